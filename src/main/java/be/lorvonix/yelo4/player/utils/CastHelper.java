/*
 * Starts playback of live channels, recordings, replays, trailers and VOD titles on a Cast
 * receiver. Each public entry point first calls connectDeviceAndPlay to make sure a Cast session
 * runs on the requested device, then, from that callback, builds a stream-start job aimed at
 * StreamTarget.CHROMECAST. The job's success hook gathers a title, subtitle, poster, duration,
 * start position and asset-specific custom data and passes them to onStartStreamSuccess, which
 * builds a DASH source description, adding Widevine data when a stream certificate exists, and
 * loads it through the session's RemoteMediaClient. Replay and VOD first refresh the watchlist
 * bookmark to choose where to resume. Positions and durations travel in seconds and are turned
 * into milliseconds only at load time.
 */
package be.lorvonix.yelo4.player.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.job.ZappingQueue;
import be.lorvonix.YeloCore.player.StartLiveStreamJob;
import be.lorvonix.YeloCore.player.StartReplayStreamJob;
import be.lorvonix.YeloCore.player.StartTrailerStreamJob;
import be.lorvonix.YeloCore.player.StartVodStreamJob;
import be.lorvonix.YeloCore.recordings.StartRecordingJob;
import be.lorvonix.YeloCore.vod.GetVodEpisodesForSeriesJob;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingViewState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo4.cast.CastInitializer;
import be.lorvonix.yelo4.cast.ExpandedControlsActivity;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.epg.EPGDateUtil;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PlayerEventPoster;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.sjl.foreground.Foreground;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and constants; no state is kept between calls, so every start request
 * is independent.
 */
public class CastHelper {

    /**
     * Log tag derived from the class's simple name.
     */
    static final String TAG = CastHelper.class.getSimpleName();

    /**
     * Image recipe appended as a "?recipe=" query to broadcast and recording poster URLs.
     */
    private static final String EPG_RECIPE = "website_epg_spotlight";

    /**
     * Image recipe appended as a "?recipe=" query to VOD and trailer poster URLs.
     */
    private static final String VOD_RECIPE = "website_discover_small_movieposter";

    /**
     * Run once a Cast session on the requested device is running, whether it was already running,
     * newly started or resumed.
     */
    public interface SessionStartCallback {
        void onSessionStarted();
    }

    /**
     * Classification produced by getViewedState. FULLY_VIEWED is only reported when a
     * partially-viewed threshold is also met.
     */
    public enum ViewedState {
        NOT_VIEWED,
        FULLY_VIEWED,
        PARTIALLY_VIEWED
    }

    /**
     * Ensures a Cast session on castDevice and then runs the callback. If no shared CastContext
     * exists, or no media route carries a device with the same id, nothing happens and the
     * callback never runs. Devices are compared only by device id.
     */
    private static void connectDeviceAndPlay(final CastDevice castDevice, SessionStartCallback sessionStartCallback) {
        CastContext castContext = CastContext.getSharedInstance();
        // Without a CastContext there is no SessionManager to query, so the request is dropped
        // silently.
        if(castContext == null) {
            return;
        }

        final SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        // Fast path: a session already connected to the same device id is reused, and the callback
        // runs at once without touching the media router.
        if(castSession != null && castSession.getCastDevice() != null && castSession.getCastDevice().getDeviceId().equals(castDevice.getDeviceId())) {
            sessionStartCallback.onSessionStarted();
        } else {
            // Otherwise the route list is scanned for the route whose extras hold a CastDevice
            // with the wanted id. Selecting that route is what makes the Cast framework start or
            // resume a session.
            final MediaRouter mediaRouter = MediaRouter.getInstance(ApplicationContextProvider.getContext());
            List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();
            // The loop does not stop at the first match, so each matching route gets its own
            // listener and selection.
            for(MediaRouter.RouteInfo routeInfo : routes) {
                CastDevice castDeviceFromRoute = CastDevice.getFromBundle(routeInfo.getExtras());
                if(castDeviceFromRoute != null && castDeviceFromRoute.getDeviceId().equals(castDevice.getDeviceId())) {

                    // One-shot listener. A start or a resume runs the callback, and a start, a
                    // resume or a failure of either removes the listener.
                    SessionManagerListener<Session> sessionManagerListener = new SessionManagerListener<Session>() {
                        @Override
                        public void onSessionStarting(Session session) {
                        }

                        @Override
                        public void onSessionStarted(Session session, String s) {
                            sessionManager.removeSessionManagerListener(this);
                            sessionStartCallback.onSessionStarted();
                        }

                        @Override
                        public void onSessionStartFailed(Session session, int error) {
                            sessionManager.removeSessionManagerListener(this);
                        }

                        @Override
                        public void onSessionEnding(Session session) { }

                        @Override
                        public void onSessionResumed(Session session, boolean wasSuspended) {
                            sessionManager.removeSessionManagerListener(this);
                            sessionStartCallback.onSessionStarted();
                        }

                        @Override
                        public void onSessionResumeFailed(Session session, int error) {
                            sessionManager.removeSessionManagerListener(this);
                        }

                        @Override
                        public void onSessionSuspended(Session session, int reason) {
                        }

                        @Override
                        public void onSessionEnded(Session session, int error) {
                        }

                        @Override
                        public void onSessionResuming(Session session, String s) { }
                    };

                    // The listener is registered before the route is selected so that the session
                    // events triggered by the selection reach it.
                    sessionManager.addSessionManagerListener(sessionManagerListener);
                    mediaRouter.selectRoute(routeInfo);
                }
            }
        }
    }

    /**
     * progress and proplength are in seconds and recPreTime is in milliseconds; every comparison
     * is done in milliseconds or as a seconds-over-seconds ratio. The four thresholds come from
     * AndroidGlobalConfig. For example, progress 600, recPreTime 120000 and proplength 3600 give
     * 480000 ms and a ratio of 480/3600 ≈ 0.133, which the config thresholds then classify.
     */
    public static ViewedState getViewedState(long progress, long proplength, long recPreTime) {
        // Strips the pre-roll padding from the watched time and clamps at zero, so a viewer still
        // inside the padding counts as having watched nothing.
        long progressWithoutRecPreTime = Math.max(0, progress * 1000 - recPreTime);
        // Time test: the effective watched time in milliseconds must reach the configured
        // partially-viewed time.
        boolean hasViewedEnoughTime = progressWithoutRecPreTime >= AndroidGlobalConfig.getViewingStatePartiallyViewedTime();
        // Ratio test written as a negated "less than", so it passes when the ratio is equal to or
        // above the configured value. A proplength of zero makes the ratio infinite or NaN, and
        // both make this negation true.
        boolean hasViewedEnoughPercentage = !((float) progressWithoutRecPreTime * 0.001f / (float) proplength < AndroidGlobalConfig.getViewingStatePartiallyViewedPercentage());
        // Fully viewed needs both conditions: the watched time lies within the configured
        // after-time of the end, and the ratio is strictly above the configured after-percentage.
        // With proplength zero the ratio part is again true, and the time part alone decides.
        boolean isFullyViewed = (progressWithoutRecPreTime >= proplength * 1000 - AndroidGlobalConfig.getViewingStateViewedAfterTime()) && !(((float) progressWithoutRecPreTime * 0.001f / (float) proplength <= AndroidGlobalConfig.getViewingStateViewedAfterPercentage()));

        // Either partial threshold qualifies. A fully-viewed result still needs one of them,
        // because isFullyViewed is only checked inside this branch.
        if(hasViewedEnoughTime || hasViewedEnoughPercentage) {

            if(isFullyViewed) {
                return ViewedState.FULLY_VIEWED;
            }
            return ViewedState.PARTIALLY_VIEWED;
        }
        return ViewedState.NOT_VIEWED;
    }

    /**
     * Same as the three-argument form with no padding removed.
     */
    public static long parseBookmark(long progress, long proplength) {
        return parseBookmark(progress, proplength, 0);
    }

    /**
     * Returns the resume position in seconds. A title that is not viewed or fully viewed restarts
     * at 0, and only a partially viewed one resumes at progress. For example, progress 1200
     * resumes at 1200 only if getViewedState says PARTIALLY_VIEWED.
     */
    public static long parseBookmark(long progress, long proplength, long recPreTime) {
        ViewedState viewedState = getViewedState(progress, proplength, recPreTime);
        // Both ends of the range map to 0: barely started titles and finished titles both play
        // from the beginning.
        if(viewedState == ViewedState.FULLY_VIEWED || viewedState == ViewedState.NOT_VIEWED) {
            return 0;
        }
        return progress;
    }

    /**
     * @param activity the current activity
     * @param startPosition  if not 0 then activate the bookmark, else start from realtime point
     * @param streamStarterResult the StreamStarterResult
     * @param guideTitle the guide title
     * @param brandingTitle the secondary title
     * @param brandingPoster the branding poster
     */
    static void onStartStreamSuccess(@NonNull final Activity activity,
                                     long startPosition,
                                     @NonNull StreamStarterResult streamStarterResult,
                                     @NonNull String guideTitle,
                                     @Nullable String brandingTitle,
                                     @Nullable Uri brandingPoster,
                                     long duration,
                                     JSONObject customDataContent) {
        // Throws NullPointerException when no shared CastContext exists, unlike
        // connectDeviceAndPlay, which returns quietly.
        CastContext castContext = Objects.requireNonNull(CastContext.getSharedInstance());

        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        // Without a current session or a stream URL nothing is loaded, but the loading indicators
        // are still hidden at the end of the method.
        if(castSession != null && streamStarterResult.getStreamUrl() != null) {

            try {
                JSONObject sourceJSONObject = new JSONObject();
                // The receiver is always told the source is DASH, whatever the asset type.
                sourceJSONObject.put("src", streamStarterResult.getStreamUrl());
                sourceJSONObject.put("type", "application/dash+xml");

                // DRM details are only attached when the stream result carries a non-empty
                // certificate, which is sent as the authToken next to the Widevine license URL.
                if (!TextUtils.isEmpty(streamStarterResult.getStreamCertificate())) {
                    JSONObject widevineJSONObject = new JSONObject();
                    widevineJSONObject.put("licenseAcquisitionURL", AndroidGlobalConfig.getDRMLinkWidevineLicenseManager());
                    widevineJSONObject.put("videoRobustness", "HW_SECURE_ALL");

                    JSONObject contentProtectionJSONObject = new JSONObject();
                    contentProtectionJSONObject.put("widevine", widevineJSONObject);
                    contentProtectionJSONObject.put("integration", "titanium");
                    contentProtectionJSONObject.put("authToken", streamStarterResult.getStreamCertificate());

                    sourceJSONObject.put("contentProtection", contentProtectionJSONObject);
                }

                // Resulting load custom data shape:
                // {"sourceDescription":{"sources":[{"src":…,"type":…,"contentProtection":{…}}]}}.
                // It holds a single source.
                JSONArray sourceJSONArray = new JSONArray();
                sourceJSONArray.put(sourceJSONObject);

                JSONObject sourcesJSONObject = new JSONObject();
                sourcesJSONObject.put("sources", sourceJSONArray);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sourceDescription", sourcesJSONObject);

                // Stream details go to the receiver through CastInitializer before the media load
                // is issued.
                CastInitializer.sendStreamDetails(castSession, streamStarterResult);


                // startPosition is in seconds and the play position in milliseconds; for example,
                // 720 becomes 720000. Zero leaves the position unset, so the receiver starts where
                // it chooses, which for live streams is the live point.
                final MediaLoadOptions.Builder builder = new MediaLoadOptions.Builder().setCustomData(jsonObject).setAutoplay(true);
                if (startPosition != 0) {
                    builder.setPlayPosition(startPosition * 1000);
                }

                MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                movieMetadata.putString(MediaMetadata.KEY_TITLE, guideTitle);

                // The subtitle key is always written, as an empty string when no branding title is
                // given, so the receiver never sees a missing subtitle.
                if (!TextUtils.isEmpty(brandingTitle)) {
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, brandingTitle);
                } else {
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
                }

                if (brandingPoster != null) {
                    movieMetadata.addImage(new WebImage(brandingPoster));
                }

                // The content id is the stream URL itself. The caller's asset data, such as a
                // channel, VOD or broadcast id, travels separately as the MediaInfo custom data.
                MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(streamStarterResult.getStreamUrl())
                          .setMetadata(movieMetadata);

                if (customDataContent != null) {
                    mediaInfoBuilder.setCustomData(customDataContent);
                }

                //setting streamType
                if (duration == 0) {
                    // A duration of 0 marks the stream as live. Any other value is treated as
                    // seconds and sent as a buffered stream of duration × 1000 ms, so 5400 becomes
                    // 5400000.
                    mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_LIVE);
                } else {
                    mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                    mediaInfoBuilder.setStreamDuration(duration * 1000);
                }

                final MediaInfo mediaInfo = mediaInfoBuilder
                          .build();

                // When the session has no RemoteMediaClient, the load is skipped without any error
                // shown.
                final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {

                    // The expanded controls screen opens only when the load succeeded and the app
                    // is still in the foreground, so a load that finishes in the background does
                    // not start an activity.
                    ResultCallback<RemoteMediaClient.MediaChannelResult> playResultCallback = mediaChannelResult -> {
                        Status status = mediaChannelResult.getStatus();
                        if(status.isSuccess() && Foreground.get().isForeground()) {
                            Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                            activity.startActivity(intent);
                        }
                    };

                    // A receiver already playing something is stopped first, and the new item
                    // loads only if the stop succeeds; a failed stop leaves the new stream
                    // unloaded.
                    if (remoteMediaClient.getCurrentItem() != null) {
                        remoteMediaClient.stop().setResultCallback(mediaChannelResult -> {
                            Status status = mediaChannelResult.getStatus();
                            if (status.isSuccess()) {
                                remoteMediaClient.load(mediaInfo, builder.build()).setResultCallback(playResultCallback);
                            }
                        });
                    } else {
                        // Nothing is playing, so the item loads directly.
                        remoteMediaClient.load(mediaInfo, builder.build()).setResultCallback(playResultCallback);
                    }
                }
            } catch (JSONException e) {
            }
        }
        // Posted right after the load is issued, without waiting for the load result, and also
        // after a JSONException or a skipped load.
        PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
    }


    /**
     * Ignores calls without an activity or channel before touching the Cast session. The live
     * stream itself is started only once the session is running.
     */
    public static void startLiveStream(final YeloActivity activity, final EpgChannel epgChannel, final AssetButtonsProxy assetButtonsProxy, final CastDevice castDevice) {
        if(activity == null || epgChannel == null) return;
        connectDeviceAndPlay(castDevice, () -> startLiveStream(activity, epgChannel, assetButtonsProxy));
    }

    /**
     * Runs inside the session callback. It queues a live-stream job whose success hook casts the
     * channel from its live point.
     */
    private static void startLiveStream(final YeloActivity activity, final EpgChannel epgChannel, final AssetButtonsProxy assetButtonsProxy) {
        // onJobFailed and onStartStreamFailed both hide the loading indicators, and the
        // stream-start failure also clears the watch button's busy state.
        JobContext jobContext = new StartLiveStreamJob(activity, epgChannel, false, StreamTarget.CHROMECAST) {
            @Override
            public void onJobFailed() {
                super.onJobFailed();
                PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
            }

            @Override
            public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
                if (assetButtonsProxy != null) {
                    assetButtonsProxy.setWatchButtonBusy(false);
                }
                PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
                // The dialog always uses code MPX128. The second argument is the failing error's
                // own id when one exists, and otherwise MPX128 again.
                if (errorDialogInfo == null) {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128",
                              "MPX128");
                } else {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
                }

                activity.displayError(errorDialogInfo);

            }

            @Override
            public void onStartStreamSuccess(long l, StreamStarterResult streamStarterResult) {
                String title = "";

                JSONObject customDataContent = null;

                // The object is assigned before the put, so a put that throws still leaves a
                // non-null, possibly empty custom data object for the receiver.
                JSONObject broadcastJSONObject = new JSONObject();
                try {
                    customDataContent = broadcastJSONObject;
                    broadcastJSONObject.put("channelId", epgChannel.getId());
                } catch (JSONException e) {
                }

                if (epgChannel.getName() != null) {
                    title = epgChannel.getName();
                }
                // Start position 0 and duration 0 make the load a live stream with no seek. The
                // channel's square logo serves as the poster, and no subtitle is sent.
                CastHelper.onStartStreamSuccess(activity, 0, streamStarterResult, title, null, Uri.parse(epgChannel.getSquarelogo()), 0, customDataContent);
            }
        };
        // Just below the integer maximum, together with a policy that cancels queued jobs of the
        // same type, so a new zap replaces pending ones.
        jobContext.setPriority(Integer.MAX_VALUE - 1);
        jobContext.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
        ZappingQueue.getInstance().execute(jobContext);

    }

    /**
     * A non-zero refBroadcastId both disables the saved bookmark and is passed on as the start
     * position. When it is zero, the recording's own bookmark decides.
     */
    public static void startRecordingStream(final YeloActivity activity, final Recording recording, final EpgBroadcast epgBroadcast, final long refBroadcastId, CastDevice castDevice) {
        connectDeviceAndPlay(castDevice, () -> startRecordingStream(activity, recording, epgBroadcast,refBroadcastId != 0, refBroadcastId));
    }

    /**
     * Null checks happen here, after the session is up, so a null recording still triggers the
     * device connection.
     */
    private static void startRecordingStream(final YeloActivity activity, final Recording recording, final EpgBroadcast epgBroadcast, boolean ignoreSavedBookmark, long startPosition) {
        if(activity == null || recording == null) return;

        // The view state only matters when the saved bookmark is used: a WATCHED recording
        // restarts at 0.
        RecordingViewState recordingViewState = RecordingsHelper.viewStateForRecording(recording);

        final long parsedBookmark;

        // use the recording's saved bookmark unless it should be ignored
        if (!ignoreSavedBookmark) {
            if (recordingViewState != RecordingViewState.WATCHED && recording.getBookmark() != null) {
                parsedBookmark = recording.getBookmark();
            } else {
                parsedBookmark = 0;
            }
        } else {
            parsedBookmark = startPosition;
        }

        // The bookmark is narrowed to int for the job, while the long value is used later as the
        // cast start position.
        StartRecordingJob jobContext = new StartRecordingJob(recording, (int) parsedBookmark, StreamTarget.CHROMECAST) {
            @Override
            public void onJobFailed() {
                super.onJobFailed();
                PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
            }

            @Override
            public void onStreamStarted(StreamStarterResult streamStarterResult) {
                // Indicators are hidden as soon as the stream starts, before the media load is
                // sent.
                PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());

                final String title;

                Uri result;
                JSONObject customDataContent = null;
                // The poster comes only from the broadcast. A recording without broadcast data
                // gets no image.
                result = (epgBroadcast != null && !TextUtils.isEmpty(epgBroadcast.getPoster())) ? Uri.parse(epgBroadcast.getPoster() + "?recipe=" + EPG_RECIPE) : null;
                long duration = 0;

                if (epgBroadcast != null) {
                    title = epgBroadcast.getTitle();
                    duration = epgBroadcast.getDurationInSeconds();
                } else {
                    title = recording.getEventTitle();
                    // Without a broadcast, the duration comes from the recording times in seconds,
                    // so 5400000 ms apart gives 5400. If either time is missing it stays 0, and
                    // the cast then treats the recording as live.
                    if (recording.getRecordingStartTime() != null && recording.getRecordingEndTime() != null) {
                        duration = TimeUnit.MILLISECONDS.toSeconds(recording.getRecordingEndTime().getTime() - recording.getRecordingStartTime().getTime());
                    }
                }

                try {
                    JSONObject recordingJSONObject = new JSONObject();
                    customDataContent = recordingJSONObject;
                    if (epgBroadcast != null) {
                        // The receiver gets a recordingBroadcastId taken from the broadcast when
                        // there is one, and otherwise derived from the recording by
                        // RecordingsHelper.
                        recordingJSONObject.put("recordingBroadcastId", epgBroadcast.getCridImii());
                    } else {
                        recordingJSONObject.put("recordingBroadcastId", RecordingsHelper.getCridImiid(recording));
                    }
                } catch (JSONException e) {

                }

                // The subtitle is the recording's date string, and a null title becomes an empty
                // string to satisfy the non-null guide title.
                CastHelper.onStartStreamSuccess(activity, parsedBookmark, streamStarterResult, title != null ? title : "", EPGDateUtil.getDateString(recording, true), result, duration, customDataContent);

            }

            @Override
            public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
                if (errorDialogInfo == null) {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128",
                              "MPX128");
                } else {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
                }

                activity.displayError(errorDialogInfo);
            }
        };

        // Run directly instead of being handed to ZappingQueue, so the priority and same-type
        // cancel policy used elsewhere do not apply.
        jobContext.run();
    }


    /**
     * positionInSeconds is used only when parseBookmark is false. When it is true, the replay's
     * own start plus the saved bookmark is used instead.
     */
    public static void startReplayStream(final YeloActivity activity, final EpgBroadcast epgBroadcast, long startPosition, CastDevice castDevice, boolean parseBookmark) {
        connectDeviceAndPlay(castDevice, () -> startReplayStream(activity, epgBroadcast, startPosition, parseBookmark));
    }

    /**
     * The watchlist bookmark is refreshed first. Both the success and the failure path start the
     * replay, the failure one without a bookmark.
     */
    private static void startReplayStream(final YeloActivity activity, final EpgBroadcast epgBroadcast, final long positionInSeconds, final boolean parseBookmark) {
        if(activity == null || epgBroadcast == null) return;

        WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, epgBroadcast.getCridImii());
        watchlistItemUpdater.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
            @Override
            public void onWatchlistItemBookmarkUpdateSuccess(@Nullable WatchlistItemUpdater updater, @Nullable BookmarkItem bookmarkItem) {
                startReplay(bookmarkItem);
            }

            @Override
            public void onWatchlistItemBookmarkUpdateFailure(@Nullable WatchlistItemUpdater updater, @Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                startReplay(null);
            }


            private void startReplay(final BookmarkItem bookmarkItem) {
                // The job is created with 0, and the real start position is computed in
                // onStartStreamSuccess from the job's reported start and the bookmark.
                JobContext jobContext = new StartReplayStreamJob(activity, epgBroadcast, 0, StreamTarget.CHROMECAST) {
                    @Override
                    public void onJobFailed() {
                        super.onJobFailed();
                        PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
                    }

                    @Override
                    public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
                        if (errorDialogInfo == null) {
                            errorDialogInfo = ErrorMapper.getErrorByCode("MPX128",
                                      "MPX128");
                        } else {
                            errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
                        }

                        activity.displayError(errorDialogInfo);
                    }

                    @Override
                    public void onStartStreamSuccess(long startPosition, final StreamStarterResult streamStarterResult) {
                        WatchlistBookmarkViewState viewedState;

                        // Only a partially viewed bookmark adds its offset. A missing, unviewed or
                        // fully viewed bookmark adds 0. The padding and duration are narrowed to
                        // int for BookmarkHelper.
                        long parsed = 0;
                        if (bookmarkItem != null) {
                            viewedState = BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) epgBroadcast.getRecPreTimeInSeconds(),
                                    (int) epgBroadcast.getDurationInSeconds());
                            if (viewedState == WatchlistBookmarkViewState.PARTIALLYVIEWED) {
                                parsed = bookmarkItem.getOffset();
                            }
                        }

                        PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());

                        Uri result = null;
                        // Starts from the broadcast duration, which is replaced by the replay
                        // window's length when the stream result gives both ends.
                        long duration = epgBroadcast.getDurationInSeconds();
                        JSONObject customDataContent = null;

                        JSONObject broadcastJSONObject = new JSONObject();
                        try {
                            customDataContent = broadcastJSONObject;
                            broadcastJSONObject.put("broadcastId", epgBroadcast.getCridImii());
                            // prePadding tells the receiver the stream's offset value from the
                            // start result.
                            broadcastJSONObject.put("prePadding", streamStarterResult.getOffset());
                        } catch (JSONException e) {
                        }

                        if (!TextUtils.isEmpty(epgBroadcast.getPoster())) {
                            result = Uri.parse(epgBroadcast.getPoster() + "?recipe=" + EPG_RECIPE);
                        }

                        if (streamStarterResult.getReplayStartTime() != null && streamStarterResult.getReplayEndTime() != null) {
                            duration = TimeUnit.MILLISECONDS.toSeconds((streamStarterResult.getReplayEndTime().getTime() - streamStarterResult.getReplayStartTime().getTime()));
                        }

                        // For example, a job-reported start of 120 and a partially viewed offset
                        // of 600 give 720 seconds, which onStartStreamSuccess turns into a 720000
                        // ms play position.
                        long startPositionTime = parseBookmark ? startPosition + parsed : positionInSeconds;

                        CastHelper.onStartStreamSuccess(activity, startPositionTime, streamStarterResult, epgBroadcast.getTitle(), Epg.getShowtimeWithChannelName(epgBroadcast), result, duration, customDataContent);
                    }
                };

                jobContext.setPriority(Integer.MAX_VALUE - 1);
                jobContext.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
                ZappingQueue.getInstance().execute(jobContext);
            }
        }).submit();

    }

    /**
     * Once the session is up, plays the trailer of vod from startPosition, using the vod's poster,
     * title and proplength.
     */
    public static void startTrailer(final YeloActivity activity, CastDevice castDevice, Vod vod, long startPosition) {
        SessionStartCallback callback = () -> startTrailerAt(activity, vod, startPosition);
        connectDeviceAndPlay(castDevice, callback);
    }

    /**
     * The trailer job has no onJobFailed override here, so only a stream-start failure reaches the
     * error dialog.
     */
    private static void startTrailer(final YeloActivity activity, Vod trailerVod, final String imageposter, final String mtitle, final long duration, final long startPosition) {
        JobContext jobContext = new StartTrailerStreamJob(activity, trailerVod, StreamTarget.CHROMECAST) {
            @Override
            public void onStartStreamSuccess(long l, StreamStarterResult streamStarterResult) {

                // An empty poster leaves the cast item without an image.
                Uri result = !TextUtils.isEmpty(imageposter) ? Uri.parse(imageposter + "?recipe=" + VOD_RECIPE) : null;

                JSONObject customDataContent = null;

                JSONObject broadcastJSONObject = new JSONObject();
                try {
                    customDataContent = broadcastJSONObject;
                    broadcastJSONObject.put("trailerVodId", trailerVod.getLysisid());
                } catch (JSONException e) {
                }

                // The subtitle is a localized "watch trailer" label. The duration is the caller's
                // proplength, and a value of 0 makes the load live.
                CastHelper.onStartStreamSuccess(activity, startPosition, streamStarterResult, mtitle, Glossary.localizedString("default_vod_trailer_watch_trailer"), result, duration, customDataContent);
            }

            @Override
            public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
                if (errorDialogInfo == null) {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128",
                              "MPX128");
                } else {
                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
                }

                activity.displayError(errorDialogInfo);
            }
        };

        jobContext.setPriority(Integer.MAX_VALUE - 1);
        jobContext.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
        ZappingQueue.getInstance().execute(jobContext);

    }

    /**
     * Once the session is up, plays the VOD through startVodAt. A positive startPosition is used
     * as is, and otherwise the saved bookmark is used.
     */
    public static void startVodStream(final YeloActivity activity, final Vod vod, CastDevice castDevice, long startPosition) {
        SessionStartCallback callback = () -> startVodAt(activity, vod, startPosition);
        connectDeviceAndPlay(castDevice, callback);
    }

    /**
     * First tries to load the series' episodes to build a series-style title, then refreshes the
     * bookmark, then queues the stream job. Each step falls through to the next even when it
     * fails.
     */
    private static void startVodStream(final YeloActivity activity, final Vod vod, final boolean ignoreSavedBookmark, final long startPosition) {
        GetVodEpisodesForSeriesJob getVodEpisodesForSeriesJob = new GetVodEpisodesForSeriesJob(vod.getSeriescrid()) {
            // Defaults used when the episode lookup fails or is skipped: the VOD title, with the
            // genre as the subtitle.
            String title = vod.getTitle();
            String subtitle = vod.getGenre();

            @Override
            public void onVodEpisodesUpdated(ArrayList<Vod> vods) {

                if (vods != null) {
                    // Starts true, so an empty list, or episodes without a season number, count as
                    // a single-season series.
                    boolean onlySeasonOne = true;
                    // Inside the loop, vod is the list element. After the loop, vod again refers
                    // to the VOD being cast.
                    for (Vod vod: vods) {
                        if (vod != null && vod.getSeriesseason() != null && vod.getSeriesseason() != 1) {
                            onlySeasonOne = false;
                            break;
                        }
                    }

                    if (onlySeasonOne) {
                        // A single-season series shows only "episode - title". Otherwise the
                        // season label is added in front, and the series name becomes the main
                        // title.
                        subtitle = AndroidGlossary.getString("default_card_vod_episode",vod.getSeriesepisode()) + " - " + vod.getTitle();
                    } else {
                        subtitle = AndroidGlossary.getString("default_card_vod_season",vod.getSeriesseason()) +
                                  ", " + AndroidGlossary.getString("default_card_vod_episode",vod.getSeriesepisode()) + " - " + vod.getTitle();
                    }
                    title = vod.getSeriesname();
                }

                startStream();
            }

            // A failed lookup streams anyway with the default title and genre subtitle.
            @Override
            public void onJobFailed() {
                startStream();
            }

            private void startStream() {
                // The bookmark is refreshed under TN_VOD with the VOD's id. Success and failure
                // both start the stream, the failure with no bookmark.
                WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, vod.getLysisid());
                watchlistItemUpdater.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                    @Override
                    public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater watchlistItemUpdater, BookmarkItem bookmarkItem) {
                        startVodStream(bookmarkItem);
                    }

                    @Override
                    public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater watchlistItemUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        startVodStream(null);
                    }

                    private void startVodStream(final BookmarkItem bookmarkItem) {
                        // A missing bookmark counts as offset 0.
                        long realBookmark = bookmarkItem == null ? 0 : bookmarkItem.getOffset();
                        // An explicit positive start wins. Otherwise the saved offset is filtered
                        // through parseBookmark, unless the saved bookmark is ignored. For
                        // example, offset 1200 on a 5400 s title resumes at 1200 only when
                        // partially viewed, and otherwise at 0.
                        long bookmark = startPosition > 0 ? startPosition : (ignoreSavedBookmark ? 0 : parseBookmark(realBookmark, vod.getProplength()));

                        JobContext jobContext = new StartVodStreamJob(activity, vod, bookmark, StreamTarget.CHROMECAST) {
                            @Override
                            public void onJobFailed() {
                                super.onJobFailed();
                                PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
                            }

                            @Override
                            public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
                                if (errorDialogInfo == null) {
                                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128",
                                              "MPX128");
                                } else {
                                    errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
                                }

                                activity.displayError(errorDialogInfo);
                            }

                            @Override
                            public void onStartStreamSuccess(long l, StreamStarterResult streamStarterResult) {
                                JSONObject customDataContent = null;

                                JSONObject vodJSONObject = new JSONObject();
                                try {
                                    customDataContent = vodJSONObject;
                                    vodJSONObject.put("vodId", vod.getLysisid());
                                } catch (JSONException e) {
                                }

                                Uri result = null;

                                if (!TextUtils.isEmpty(vod.getImageposter())) {
                                    result = Uri.parse(vod.getImageposter() + "?recipe=" + VOD_RECIPE);
                                }

                                // The same bookmark value that started the job becomes the cast
                                // play position, and proplength is the duration, with 0 meaning
                                // live.
                                CastHelper.onStartStreamSuccess(activity, bookmark, streamStarterResult, title, subtitle, result, vod.getProplength(), customDataContent);
                            }
                        };

                        jobContext.setPriority(Integer.MAX_VALUE - 1);
                        jobContext.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
                        ZappingQueue.getInstance().execute(jobContext);
                    }
                }).submit();
            }
        };

        // Only series entries query their episodes. Other titles go straight to the failure path,
        // which starts the stream with the default labels.
        if (!TextUtils.isEmpty(vod.getSeriesname())) {
            DataJobQueue.getInstance().addJob(getVodEpisodesForSeriesJob);
        } else {
            getVodEpisodesForSeriesJob.onJobFailed();
        }
    }

    /**
     * start vod at specific @param startOffset
     * @param activity YeloActivity
     * @param startOffset position where vod should start
     */
    public static void startVodAt(YeloActivity activity, Vod vod, long startOffset) {
         // Any positive offset also marks the saved bookmark as ignored. A zero or negative one
         // lets parseBookmark decide from the watchlist offset.
         startVodStream(activity, vod, startOffset > 0, startOffset);
    }

    /**
     * start trailer at specific @param startOffset
     */
    public static void startTrailerAt(YeloActivity activity, Vod vod, long startOffset) {
        // Takes the poster, title and proplength from the VOD, so one object supplies both the
        // stream and its metadata.
        startTrailer(activity, vod, vod.getImageposter(), vod.getTitle(), vod.getProplength(), startOffset);
    }


}
