// Host stand-in (Robolectric shadow) for the Cast framework's session manager on a device with no
// Cast device near: it keeps the app's session listeners; no session runs.
package host;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(SessionManager.class)
public class ShadowSessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private Session current;

    @Implementation
    protected void __constructor__(com.google.android.gms.cast.framework.zzt internal, Context context) {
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
    protected void endCurrentSession(boolean stopCasting) {
        current = null;
    }

    @Implementation
    protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.add(listener);
    }

    @Implementation
    protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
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
