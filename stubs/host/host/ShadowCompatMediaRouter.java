// Host stand-in (Robolectric shadow) for a fresh process, as to the app's media router: on a phone
// the router's global state lives as long as the process and the framework's router under it;
// under Robolectric every test starts the Application again in the same JVM and resets the
// framework's router, so the first router a start asks for is made anew, as a new process would.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(MediaRouter.class)
public class ShadowCompatMediaRouter {
    private static Application started;

    @Implementation
    protected static MediaRouter getInstance(Context context) {
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        }
        return reflector(Router.class).getInstance(context);
    }

    @ForType(MediaRouter.class)
    interface Router {
        @Static
        @Direct
        MediaRouter getInstance(Context context);
    }
}
