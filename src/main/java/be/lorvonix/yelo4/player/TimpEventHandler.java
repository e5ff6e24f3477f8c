/*
 * Receives playback and DRM callbacks from the TiMP player, turns them into analytics reports and
 * passes what the screen needs on to a TimpEventHandlerListener. DRM callbacks enter onDrmEvent,
 * which builds a reason string per event type and hands it to notifyDrmEvent. That method reports
 * a client DRM event only while the static PlayerHelper.streamStarterResult is set, and it
 * notifies the UI only for the error types. Player callbacks enter onPlayerEvent, which submits
 * KPI events for errors, buffering and bitrate changes and forwards state changes to the listener.
 * The error and network callbacks are posted to the UI thread through the Activity. A license
 * failure for a device and portal id mismatch first runs a device DRM check, and if that succeeds
 * it stops the player and retries the last playback.
 */
package be.lorvonix.yelo4.player;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceHandler;
import be.lorvonix.yelo.yeloappcommon.DrmEvent;
import be.lorvonix.yelo.yeloappcommon.KpiHelper;
import be.lorvonix.yelo.yeloappcommon.VerifyDrmDelegate;
import be.lorvonix.yelo4.events.HideBuffering;
import be.lorvonix.yelo4.events.ShowBuffering;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.gson.Gson;
import com.lantara.TitaniumMediaPlayer.ITiMPDrmListener;
import com.lantara.TitaniumMediaPlayer.ITiMPEventListener;
import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TimpEventHandler implements ITiMPEventListener, ITiMPDrmListener {
    private static final String TAG = "TimpEventHandler";

    /**
     * Lower-case text searched for in the lower-cased load-error text to tell a lost network apart
     * from other load errors.
     */
    private static final String ERROR_UNABLE_TO_CONNECT = "unable to connect";

    private final ITiMPPlayer mPlayer;

    private final TimpEventHandlerListener mListener;

    @NonNull
    private final Activity mActivity;

    /**
     * Serializes the throwable into JSON for the error field of reported DRM events.
     */
    private final Gson mGson;

    public TimpEventHandler(@NonNull Activity activity, @NonNull ITiMPPlayer player, @NonNull TimpEventHandlerListener listener) {
        mActivity = activity;
        mPlayer = player;
        mListener = listener;
        mGson = new Gson();
    }

    /**
     * The report and the UI notification are independent: with no stream starter result nothing is
     * reported, but a notifyUI call still reaches the listener on the UI thread.
     */
    private void notifyDrmEvent(@NonNull final TiMPDrmEventType type, @Nullable String drmReason,
                                @Nullable Throwable error, boolean notifyUI) {

        DrmEvent drmEvent;

        if (PlayerHelper.streamStarterResult != null) {
            drmEvent = ClientEvent.createDrmEvent(type.toString())
                    .manifest(PlayerHelper.streamStarterResult.getStreamUrl())
                    .playerVersion("TiMP_25_11_23012020")
                    .drmVersion("TiMP_25_11_23012020");

            if (error != null) {
                // The whole throwable is serialized, not just its message, so the report carries
                // its fields as JSON.
                drmEvent = drmEvent.error(mGson.toJson(error));
            }
            (drmReason != null ? drmEvent.description(drmReason) : drmEvent).submit();
            // The client event queue is flushed after every DRM event submitted here.
            ClientEvent.flush(null).execute();
        }

        if (notifyUI && mListener != null)
            mActivity.runOnUiThread(() -> mListener.onDrmError(drmReason, type));
    }

    /**
     * The UI callback is always posted to the UI thread, while the KPI stream error is skipped for
     * idle events. For TI_MP_PLAYER_ERROR with a throwable, onPlayerEvent has already submitted
     * one stream error with the cause, so this call submits a second one carrying the throwable
     * itself.
     */
    private void notifyPlayerError(@Nullable String playerErrorReason, @NonNull ITiMPEvent playerErrorEvent,
                                   @Nullable Throwable error) {
        if (mListener == null)
            return;

        mActivity.runOnUiThread(() -> mListener.onPlayerError(playerErrorReason, playerErrorEvent));
        if (playerErrorEvent != ITiMPEvent.TI_MP_PLAYER_IDLE) {
            submitPlayerErrorClientEvent(playerErrorEvent, error);
        }
    }

    /**
     * Builds a stream error KPI from the playback position and a message. The position is
     * milliseconds divided by 1000 with truncation, so 65400 ms gives 65 s, and any exception from
     * the player leaves it at 0. The message is the event name, with the error's message appended
     * after a space when that message is not empty, e.g. "TI_MP_PLAYER_ERROR timeout".
     */
    private void submitPlayerErrorClientEvent(@NonNull ITiMPEvent playerErrorEvent, @Nullable Throwable error) {
        int currentSeconds = 0;
        try {
            currentSeconds = (int) (mPlayer.getCurrentPos() / 1000l);
        } catch (Exception ignored) {
        }
        final String playerMessage = playerErrorEvent.toString();
        final String message = (error == null || TextUtils.isEmpty(error.getMessage())) ? playerMessage : playerMessage + " " + error.getMessage();
        KpiHelper.submitStreamErrorEvent(null, currentSeconds, message);
    }

    @Override
    public void onDrmEvent(TiMPDrmEventType tiMPDrmEventType, Throwable throwable, String drmEvent) {
        // A null event text becomes empty, so the reason strings below never contain the word null
        // in its place.
        String s = drmEvent;
        if (s == null) {
            s = "";
        }

        // Each case prefixes the event name, and most error cases append the throwable's message
        // and localized message with no separator after s. For example, s "expired" with message
        // "x" gives "TIMP_DRM_EVENT_DRM_ERROR: expiredx : x".
        switch (tiMPDrmEventType) {
            case TIMP_DRM_EVENT_DRM_ERROR:
                String drmReason = "TIMP_DRM_EVENT_DRM_ERROR: " + s;
                if (throwable != null) {
                    drmReason += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                notifyDrmEvent(tiMPDrmEventType, drmReason, throwable, true);
                break;
            case TIMP_DRM_EVENT_DRM_SESSION_ERROR:
                String drmSessionReason = "TIMP_DRM_EVENT_DRM_SESSION_ERROR: " + s;
                if (throwable != null) {
                    drmSessionReason += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                notifyDrmEvent(tiMPDrmEventType, drmSessionReason, throwable, true);
                break;
            case TIMP_DRM_EVENT_DRM_KEYS_LOADED:
                // Keys loaded, license success and provisioning success are reported only and
                // never reach the UI listener.
                notifyDrmEvent(tiMPDrmEventType, "TIMP_DRM_EVENT_DRM_KEYS_LOADED: " + s, throwable, false);
                break;
            case TIMP_DRM_EVENT_LICENSE_REQUEST_SUCCESS:
                notifyDrmEvent(tiMPDrmEventType, "TIMP_DRM_EVENT_LICENSE_REQUEST_SUCCESS: " + s, null, false);
                break;
            case TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED:
                String message = "TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED: " + s;
                if (throwable != null) {
                    message += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                // Final copy of the reassigned message, because the anonymous delegate below can
                // only capture effectively final locals.
                final String failureMessage = message;

                // Only this exact server text, in any letter case, takes the verification path;
                // any other failure is reported and shown at once.
                if ("device and portal id mismatch".equalsIgnoreCase(s)) {
                    // Buffering is shown before the asynchronous device check, and both delegate
                    // callbacks hide it again.
                    EventBus.getDefault().post(new ShowBuffering());
                    Device.createDeviceHandler().verifyDrm(new VerifyDrmDelegate() {
                        @Override
                        public void onVerifyDrmSuccess(@NonNull DeviceHandler handler) {
                            // The player is stopped before the retry so the new attempt does not
                            // overlap the failed one.
                            mPlayer.stop();
                            mListener.retryLastPlayback();
                            EventBus.getDefault().post(new HideBuffering());
                        }

                        @Override
                        public void onVerifyDrmFailure(@NonNull DeviceHandler handler, @Nullable String errorStringKey,
                                                       @Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                            // If verification fails, the original license failure is reported and
                            // shown exactly as it would have been without the check.
                            notifyDrmEvent(tiMPDrmEventType, failureMessage, throwable, true);
                            EventBus.getDefault().post(new HideBuffering());
                        }
                    });
                    // error has been handled
                    return;
                }

                notifyDrmEvent(tiMPDrmEventType, failureMessage, throwable, true);
                break;
            case TIMP_DRM_EVENT_LICENSE_REQUEST_ERROR:
                String licenseReason = "TIMP_DRM_EVENT_LICENSE_REQUEST_ERROR: " + s;
                if (throwable != null) {
                    licenseReason += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                notifyDrmEvent(tiMPDrmEventType, licenseReason, throwable, true);
                break;
            case TIMP_DRM_EVENT_LICENSE_REQUEST_PROTOCOL_ERROR:
                String licenseProtocolReason = "TIMP_DRM_EVENT_LICENSE_REQUEST_PROTOCOL_ERROR: " + s;
                if (throwable != null) {
                    licenseProtocolReason += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                // Unlike the other request errors, a protocol error is reported but not shown to
                // the user.
                notifyDrmEvent(tiMPDrmEventType, licenseProtocolReason, throwable, false);
                break;
            case TIMP_DRM_EVENT_LICENSE_REQUEST_FORMAT_ERROR:
                String licenseFormatError = "TIMP_DRM_EVENT_LICENSE_REQUEST_FORMAT_ERROR: " + s;
                if (throwable != null) {
                    licenseFormatError += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                notifyDrmEvent(tiMPDrmEventType, licenseFormatError, throwable, true);
                break;
            case TIMP_DRM_EVENT_PROVISIONING_FAILED:
                String provisioningReason = "TIMP_DRM_EVENT_PROVISIONING_FAILED: " + s;
                if (throwable != null) {
                    provisioningReason += throwable.getMessage() + " : " + throwable.getLocalizedMessage();
                }
                notifyDrmEvent(tiMPDrmEventType, provisioningReason, throwable, true);
                break;
            case TIMP_DRM_EVENT_PROVISIONING_SUCCESS:
                notifyDrmEvent(tiMPDrmEventType, "TIMP_DRM_EVENT_PROVISIONING_SUCCESS: Provisioning success " + s, throwable, false);
                break;
        }
    }

    @Override
    public void onPlayerEvent(ITiMPEvent event, Throwable throwable, String s, long l) {
        event.name();
        if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) throwable;

            if (exception.headerFields != null) {
                for (Map.Entry<String, List<String>> entry : exception.headerFields.entrySet()) {
                    String k = entry.getKey();
                    for (String str : entry.getValue()) {
                    }
                }
            }


            if (exception.dataSpec != null) {
                String str = exception.dataSpec.key;
            }
        }


        switch (event) {
            case TI_MP_LOAD_ERROR:
                if (throwable != null) {
                    // With a throwable, s is replaced by the event name plus both messages, and
                    // the KPI error carries the cause rather than the throwable.
                    s = "TI_MP_LOAD_ERROR" + throwable.getMessage() + throwable.getLocalizedMessage();
                    submitPlayerErrorClientEvent(event, throwable.getCause());
                }
                // Lower-casing makes the "unable to connect" match case-insensitive, and only that
                // match triggers the no-network callback.
                if (!TextUtils.isEmpty(s) && s.toLowerCase().contains(ERROR_UNABLE_TO_CONNECT)) {
                    if (mListener == null) {
                        return;
                    }
                    mActivity.runOnUiThread(mListener::onNoNetwork);
                }
                break;
            case TI_MP_PLAYER_BEHIND_LIVE_WINDOW:
                // Falling behind the live window is recovered by reporting it, stopping, and
                // restarting the last playback.
                submitPlayerErrorClientEvent(event, throwable);
                if (throwable != null) {
                    throwable.getMessage();
                    throwable.getLocalizedMessage();
                }
                mPlayer.stop();
                mListener.retryLastPlayback();
                break;
            case TI_MP_PLAYER_IDLE:
                if (throwable != null) {
                    throwable.getMessage();
                    throwable.getLocalizedMessage();
                }
                break;
            case TI_MP_PLAYER_BUFFERING:
                // The buffering KPI flag is true when buffering starts and false when it stops,
                // and the listener is called on the delivering thread, not posted to the UI
                // thread.
                KpiHelper.submitPlayerBufferingEvent(true);
                mListener.onStartBuffering();
                break;
            case TI_MP_PLAYER_STOPPED_BUFFERING:
                KpiHelper.submitPlayerBufferingEvent(false);
                mListener.onStopBuffering();
                break;
            case TI_MP_DROPPED_FRAMES:
                // Dropped frames matter only while playing, where l is the dropped count; a KPI
                // error is submitted only when a throwable comes with it.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    String message = "TI_MP_DROPPED_FRAMES ";
                    if (l > 0) {
                        message += "(" + l + ") ";
                    }
                    if (throwable != null) {
                        message += throwable.getMessage() + throwable.getLocalizedMessage();
                        submitPlayerErrorClientEvent(event, throwable.getCause());
                    }
                }
                break;
            case TI_MP_PLAYBACK_ENDED:
                mListener.onPlaybackEnded();
                break;
            case TI_MP_PLAYER_ERROR:
                String playerErrorReason = "TI_MP_PLAYER_ERROR ";
                if (throwable != null) {
                    playerErrorReason += throwable.getMessage() + throwable.getLocalizedMessage();
                    submitPlayerErrorClientEvent(event, throwable.getCause());
                }
                // The listener receives the reason text and the event, and notifyPlayerError also
                // submits its own KPI error.
                notifyPlayerError(playerErrorReason, event, throwable);
                break;
            // A finished zap is handled like a fresh start: the listener first gets the player to
            // refresh its controls, then the start callback.
            case TI_MP_PLAYBACK_STARTED:
            case TI_MP_ZAP_COMPLETE:
                mListener.onPlayerControlUpdated(mPlayer);
                mListener.onPlaybackStarted();
                break;
            case TI_MP_BITRATE_CHANGED:
                // s carries the new bitrate as decimal text, so "2500000" is submitted as 2500000.
                final Long newBitrate = Long.valueOf(s);
                KpiHelper.submitPlayerBitrateChangeEvent(newBitrate);
                break;
            default:
                break;
        }
    }

    /**
     * Callback target for the handler. onNoNetwork, onPlayerError and onDrmError are always posted
     * to the UI thread, while the other methods run on whatever thread delivers the player event
     * or DRM check result.
     */
    public interface TimpEventHandlerListener {

        void onNoNetwork();

        void onStartBuffering();

        void onStopBuffering();

        void onPlayerControlUpdated(@NonNull ITiMPPlayer player);

        void onPlayerError(String playerErrorReason, ITiMPEvent playerErrorEvent);

        void onPlaybackStarted();

        void onPlaybackEnded();

        void onDrmError(String playerErrorReason, TiMPDrmEventType tiMPEvent);

        /**
         * Called in both retry paths, always after the player has been stopped.
         */
        void retryLastPlayback();
    }
}
