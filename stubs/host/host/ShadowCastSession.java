// Host stand-in (Robolectric shadow) for a connected Cast session, which needs a Cast device these
// machines lack: it has its device and its remote media client, and keeps the messages the app
// sends on its channels.
package host;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(CastSession.class)
public class ShadowCastSession extends ShadowSession {
    /** The messages sent to the receiver, as "namespace message". */
    public final List<String> messages = new ArrayList<>();
    CastDevice device;
    private RemoteMediaClient remoteMediaClient;

    @Implementation
    protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                                   com.google.android.gms.internal.cast.zzq api,
                                   com.google.android.gms.cast.framework.media.internal.zzk tracker) {
        super.__constructor__(context, category, sessionId);
    }

    @Implementation
    protected CastDevice getCastDevice() {
        return device;
    }

    @Implementation
    protected RemoteMediaClient getRemoteMediaClient() {
        if (remoteMediaClient == null) {
            remoteMediaClient = Shadow.newInstance(RemoteMediaClient.class,
                    new Class<?>[]{com.google.android.gms.cast.internal.zzah.class}, new Object[]{null});
        }
        return remoteMediaClient;
    }

    /** The receiver's volume doesn't change here: the listeners are kept, none is told. */
    @Implementation
    protected void addCastListener(com.google.android.gms.cast.Cast.Listener listener) {
    }

    @Implementation
    protected void removeCastListener(com.google.android.gms.cast.Cast.Listener listener) {
    }

    @Implementation
    protected boolean isMute() {
        return false;
    }

    @Implementation
    protected double getVolume() {
        return 1.0;
    }

    @Implementation
    protected PendingResult<Status> sendMessage(String namespace, String message) {
        messages.add(namespace + " " + message);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
