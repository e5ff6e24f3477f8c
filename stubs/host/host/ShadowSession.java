// Host stand-in (Robolectric shadow) for the Cast framework's session base, whose state lives in
// Play services on a phone: a session made by the stand-in session manager is connected until it ends.
package host;

import android.content.Context;

import com.google.android.gms.cast.framework.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Session.class)
public class ShadowSession {
    private String sessionId;
    boolean connected;

    @Implementation
    protected void __constructor__(Context context, String category, String sessionId) {
        this.sessionId = sessionId;
    }

    @Implementation
    protected String getSessionId() {
        return sessionId;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected boolean isDisconnected() {
        return !connected;
    }
}
