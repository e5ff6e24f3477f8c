// Host stand-in (Robolectric shadow) for the remote media client of a Cast session, whose receiver
// is a device these machines lack: it takes what the app loads (media info and load options), then
// reports a playing status to the registered callbacks, and stops on request.
package host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(RemoteMediaClient.class)
public class ShadowRemoteMediaClient {
    private final List<RemoteMediaClient.Callback> callbacks = new ArrayList<>();
    private final List<RemoteMediaClient.Listener> listeners = new ArrayList<>();
    private MediaInfo mediaInfo;
    private MediaLoadOptions loadOptions;
    private MediaStatus status;

    @Implementation
    protected void __constructor__(com.google.android.gms.cast.internal.zzah channel) {
    }

    @Implementation
    protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        this.mediaInfo = mediaInfo;
        this.loadOptions = options;
        try {
            // Unlike the real client, which sends the load to the receiver and learns its state
            // from later status messages, this status is made at once as PLAYING at the requested
            // position, with the milliseconds turned into the seconds the status JSON holds (90000
            // becomes 90.0).
            status = new MediaStatus(new JSONObject().put("mediaSessionId", 1).put("playerState", "PLAYING")
                    .put("currentTime", options.getPlayPosition() / 1000.0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return changed();
    }

    @Implementation
    protected PendingResult<RemoteMediaClient.MediaChannelResult> stop() {
        mediaInfo = null;
        loadOptions = null;
        status = null;
        return changed();
    }

    /** The receiver's answer comes later, as a status update, then the request's result. */
    private PendingResult<RemoteMediaClient.MediaChannelResult> changed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RemoteMediaClient.Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
            for (RemoteMediaClient.Listener listener : new ArrayList<>(listeners)) listener.onStatusUpdated();
        });
        return PendingResults.immediatePendingResult(new RemoteMediaClient.MediaChannelResult() {
            @Override
            public JSONObject getCustomData() {
                return null;
            }

            @Override
            public MediaError getMediaError() {
                return null;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    @Implementation
    protected MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Implementation
    protected MediaStatus getMediaStatus() {
        return status;
    }

    @Implementation
    protected MediaQueueItem getCurrentItem() {
        return mediaInfo == null ? null : new MediaQueueItem.Builder(mediaInfo).build();
    }

    @Implementation
    protected boolean hasMediaSession() {
        return status != null;
    }

    @Implementation
    protected void registerCallback(RemoteMediaClient.Callback callback) {
        callbacks.add(callback);
    }

    @Implementation
    protected void unregisterCallback(RemoteMediaClient.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected void addListener(RemoteMediaClient.Listener listener) {
        listeners.add(listener);
    }

    @Implementation
    protected void removeListener(RemoteMediaClient.Listener listener) {
        listeners.remove(listener);
    }

    /** The receiver's position is only read when asked (no progress is pushed). */
    @Implementation
    protected boolean addProgressListener(RemoteMediaClient.ProgressListener listener, long periodMs) {
        return true;
    }

    @Implementation
    protected void removeProgressListener(RemoteMediaClient.ProgressListener listener) {
    }

    @Implementation
    protected long getApproximateStreamPosition() {
        // The position stays where the last load put it, while the real client extrapolates it
        // from the last status and the time since.
        return status == null ? 0 : status.getStreamPosition();
    }

    @Implementation
    protected int getIdleReason() {
        return status == null ? MediaStatus.IDLE_REASON_NONE : status.getIdleReason();
    }

    @Implementation
    protected long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    /** The load options of what was loaded last (its position and custom data). */
    public MediaLoadOptions getLoadOptions() {
        return loadOptions;
    }
}
