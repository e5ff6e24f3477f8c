// Host stand-in (Robolectric shadow) for the Cast framework's session manager, whose Cast devices
// these machines lack: it keeps the app's session listeners; a session runs once a device is
// picked (connect, as the cast dialog's route selection does), until it ends. The picked device is
// on the network: its media route carries it, as the framework's route provider publishes it.
package host;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(SessionManager.class)
public class ShadowSessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private Session current;
    private Context context;

    @Implementation
    protected void __constructor__(com.google.android.gms.cast.framework.zzt internal, Context context) {
        this.context = context;
    }

    /** Picks the Cast device: its session starts, then connects, as the listeners hear. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CastSession connect(String deviceId, String friendlyName) {
        // The real session manager has no such call: here the session is built directly, its
        // device is given a loopback address, and both listener calls run at once on the caller's
        // thread rather than asynchronously.
        CastOptions options = CastContext.getSharedInstance().getCastOptions();
        CastSession session = Shadow.newInstance(CastSession.class, new Class<?>[]{Context.class, String.class, String.class,
                        CastOptions.class, com.google.android.gms.internal.cast.zzq.class,
                        com.google.android.gms.cast.framework.media.internal.zzk.class},
                new Object[]{context, options.getReceiverApplicationId(), "session-" + deviceId, options, null, null});
        ShadowCastSession shadow = Shadow.extract(session);
        shadow.device = ReflectionHelpers.callConstructor(CastDevice.class,
                ClassParameter.from(String.class, deviceId), ClassParameter.from(String.class, "127.0.0.1"),
                ClassParameter.from(String.class, friendlyName), ClassParameter.from(String.class, "Stand-in receiver"),
                ClassParameter.from(String.class, "1"), ClassParameter.from(int.class, 8009),
                ClassParameter.from(List.class, new ArrayList<>()), ClassParameter.from(int.class, CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT),
                ClassParameter.from(int.class, -1), ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null), ClassParameter.from(byte[].class, null),
                ClassParameter.from(String.class, null));
        publish(shadow.device, options.getReceiverApplicationId());
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
        current = session;
        shadow.connected = true;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, session.getSessionId());
        return session;
    }

    /** The device's media route, which the app's media router lists. */
    private void publish(CastDevice device, String appId) {
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastMediaControlIntent.categoryForCast(appId));
        MediaRouteProvider provider = new MediaRouteProvider(context) { };
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder(
                device.getDeviceId(), device.getFriendlyName()).addControlFilter(filter).setExtras(extras).build()).build());
        MediaRouter.getInstance(context).addProvider(provider);
    }

    @Implementation
    protected Session getCurrentSession() {
        return current;
    }

    @Implementation
    protected CastSession getCurrentCastSession() {
        return current instanceof CastSession ? (CastSession) current : null;
    }

    @Implementation
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void endCurrentSession(boolean stopCasting) {
        // stopCasting is ignored, and the ended session always reports error code 0.
        Session session = current;
        if (session == null) return;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnding(session);
        current = null;
        ((ShadowSession) Shadow.extract(session)).connected = false;
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionEnded(session, 0);
    }

    @Implementation
    protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    @Implementation
    protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        // The type is ignored, so such a listener hears every session, where the real manager
        // passes it only sessions of that type.
        listeners.add(listener);
    }

    @Implementation
    protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
        listeners.remove(listener);
    }
}
