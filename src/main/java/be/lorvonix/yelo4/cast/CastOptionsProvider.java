/*
 * Supplies the Cast framework's options: the receiver app id, stopping the receiver app when the
 * session ends, and media options with a notification, the expanded controls screen and a custom
 * image picker. The picker reads the customData of the media loaded on the receiver and finds
 * artwork in one of three ways: a VOD id leads to cached VOD details, a broadcast id to a cached
 * EPG broadcast, and a channel id to the channel. Which image field is used depends on the
 * requested image type and, for some types, on whether the device is a phone. When no URL is
 * chosen, the default ImagePicker result is returned.
 */
package be.lorvonix.yelo4.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.CastUtils;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CastOptionsProvider implements OptionsProvider {

    public CastOptionsProvider() {
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // Order matters: compatActionIndices refers to these positions, so index 0 is the
        // play/pause toggle and 1 is stop casting, both shown in the compact notification.
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);
        int[] compatActionIndices = new int[]{0, 1};

        // Tapping the notification opens ExpandedControlsActivity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatActionIndices)
                .setSkipStepMs(TimeUnit.SECONDS.toMillis(30))
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .setSmallIconDrawableResId(R.drawable.yelo_cast_ic_notification_small_icon)
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setImagePicker(new CastImagePicker())
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // The receiver app id comes from CastUtils; ending the session also stops the receiver app
        // rather than leaving it running.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastUtils.getAppId())
                .setStopReceiverApplicationWhenEndingSession(true)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond the default Cast one.
        return null;
    }

    /**
     * Chooses artwork URLs for the Cast UI from app data instead of the images in MediaMetadata;
     * mediaMetadata is only passed on to the default picker when nothing is found.
     */
    public static class CastImagePicker extends ImagePicker {

        /**
         * Private, so only the enclosing provider creates it.
         */
        private CastImagePicker() {
        }

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, @NonNull ImageHints imageHints) {
            // Reduces the hints to their type so both overloads share one selection path.
            return onPickImage(mediaMetadata, imageHints.getType());
        }

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {

            CastContext castContext = CastContext.getSharedInstance();
            // With no current session, remote client, media info or customData, the default picker
            // decides.
            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            if (castSession != null) {
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                    if (mediaInfo != null) {
                        JSONObject jsonObject = mediaInfo.getCustomData();
                        if (jsonObject != null) {
                            try {
                                String selectedImageUrl = null;
                                // Key groups are checked in the order VOD, broadcast, channel; the
                                // first group present decides even if it yields no image, so a VOD
                                // key with no cached VOD never falls through to a channelId.
                                if (jsonObject.has("vodId") || jsonObject.has("trailerVodId")) {
                                    String crid;
                                    Vod vod = null;
                                    // vodId wins when both vodId and trailerVodId are present.
                                    if (jsonObject.has("vodId")) {
                                        crid = jsonObject.getString("vodId");
                                    } else {
                                        crid = jsonObject.getString("trailerVodId");
                                    }
                                    // An empty id skips both the cache lookup and the background
                                    // fetch, so the default picker is used.
                                    if (!TextUtils.isEmpty(crid)) {
                                        try {
                                            // Only the cache lookup is used on this path; any
                                            // exception leaves vod null.
                                            vod = VodService.getVODDetailsFromCacheForCrid(crid);
                                        } catch (Exception e) {
                                            // NOOP
                                        }
                                        if (vod != null) {
                                            // Example: type 0 with a backdrop picks the backdrop;
                                            // types 3 and 4 pick the poster on a phone and the
                                            // backdrop, falling back to the poster, elsewhere;
                                            // every other type picks the poster.
                                            if (type == 0) {
                                                if (!TextUtils.isEmpty(vod.getBackdrop())) {
                                                    selectedImageUrl = vod.getBackdrop();
                                                } else if (!TextUtils.isEmpty(vod.getImageposter())) {
                                                    selectedImageUrl = vod.getImageposter();
                                                }
                                            } else {
                                                if (type != 3 && type != 4) {
                                                    if (!TextUtils.isEmpty(vod.getImageposter())) {
                                                        selectedImageUrl = vod.getImageposter();
                                                    }
                                                } else if (ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone)) {
                                                    if (!TextUtils.isEmpty(vod.getImageposter())) {
                                                        selectedImageUrl = vod.getImageposter();
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(vod.getBackdrop())) {
                                                        selectedImageUrl = vod.getBackdrop();
                                                    } else if (!TextUtils.isEmpty(vod.getImageposter())) {
                                                        selectedImageUrl = vod.getImageposter();
                                                    }
                                                }
                                            }
                                        } else {
                                            // On a cache miss the details are fetched on a new
                                            // background thread and the result is discarded; this
                                            // call gets no image and falls back to the default
                                            // picker. Each miss starts another thread.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        VodService.getVODDetailsForCrid(crid);
                                                    } catch (Exception e) {
                                                        // NOOP
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                } else if (jsonObject.has("broadcastId") || jsonObject.has("recordingBroadcastId")) {
                                    String broadcastId;
                                    if (jsonObject.has("broadcastId")) {
                                        broadcastId = jsonObject.getString("broadcastId");
                                    } else {
                                        broadcastId = jsonObject.getString("recordingBroadcastId");
                                    }
                                    // An empty broadcast id skips both the lookup and the fetch.
                                    if (!TextUtils.isEmpty(broadcastId)) {
                                        EpgBroadcast epgBroadcast = null;
                                        // Broadcast ids are comma-separated pairs: "abc, 42,x"
                                        // gives crid "abc" and imi "42" with "x" ignored, while
                                        // fewer than two parts skip the cache lookup.
                                        String[] split = broadcastId.split(",");
                                        if (split.length >= 2) {
                                            String crid = split[0].trim();
                                            String imi = split[1].trim();
                                            epgBroadcast = Epg.getBroadcastFromCridImiFromCache(crid, imi);
                                        }
                                        if (epgBroadcast != null) {
                                            // Type 0 prefers the landscape back image, then the
                                            // poster; types 3 and 4 prefer the portrait back image
                                            // on a phone and the landscape one elsewhere, each
                                            // falling back to the poster; other types use only the
                                            // poster.
                                            if (type == 0) {
                                                if (!TextUtils.isEmpty(epgBroadcast.getEpgbacklandscape())) {
                                                    selectedImageUrl = epgBroadcast.getEpgbacklandscape();
                                                } else if (!TextUtils.isEmpty(epgBroadcast.getPoster())) {
                                                    selectedImageUrl = epgBroadcast.getPoster();
                                                }
                                            } else {
                                                if (type == 3 || type == 4) {
                                                    if (ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone)) {
                                                        if (!TextUtils.isEmpty(epgBroadcast.getEpgbackportrait())) {
                                                            selectedImageUrl = epgBroadcast.getEpgbackportrait();
                                                        } else if (!TextUtils.isEmpty(epgBroadcast.getPoster())) {
                                                            selectedImageUrl = epgBroadcast.getPoster();
                                                        }
                                                    } else {
                                                        if (!TextUtils.isEmpty(epgBroadcast.getEpgbacklandscape())) {
                                                            selectedImageUrl = epgBroadcast.getEpgbacklandscape();
                                                        } else if (!TextUtils.isEmpty(epgBroadcast.getPoster())) {
                                                            selectedImageUrl = epgBroadcast.getPoster();
                                                        }
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(epgBroadcast.getPoster())) {
                                                        selectedImageUrl = epgBroadcast.getPoster();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Same background fetch as for VOD, parsing the id
                                            // again; with fewer than two parts it returns without
                                            // fetching.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String crid = null;
                                                        String imi = null;
                                                        String[] split = broadcastId.split(",");
                                                        if (split.length >= 2) {
                                                            crid = split[0].trim();
                                                            imi = split[1].trim();
                                                        } else {
                                                            return;
                                                        }
                                                        Epg.getBroadcastFromCridImi(crid, imi);
                                                    } catch (Exception e) {
                                                        // NOOP
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                } else if (jsonObject.has("channelId") && !jsonObject.isNull("channelId")) {
                                    // Reached only when channelId is present and not JSON null;
                                    // getInt throws JSONException for a non-numeric value, which
                                    // the catch below turns into the default picker.
                                    int channelId = jsonObject.getInt("channelId");
                                    EpgChannel channel = Epg.getChannel(channelId);
                                    if (channel != null) {
                                        // Type 0 uses the live thumbnail and every other type the
                                        // square logo, with no fallback between them.
                                        if (type != 0) {
                                            if (!TextUtils.isEmpty(channel.getSquarelogo())) {
                                                selectedImageUrl = channel.getSquarelogo();
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(channel.getLivethumbnailurl())) {
                                                selectedImageUrl = channel.getLivethumbnailurl();
                                            }
                                        }
                                    }
                                }
                                // Each assignment above checks TextUtils.isEmpty, so only a null
                                // selection falls through; any chosen string is wrapped as a URI
                                // as it stands.
                                if (selectedImageUrl != null) {
                                    Uri uri = Uri.parse(selectedImageUrl);
                                    return new WebImage(uri);
                                }
                            } catch (JSONException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
            // Every path without a chosen URL, including a caught JSONException, ends here.
            return super.onPickImage(mediaMetadata, type);
        }
    }
}
