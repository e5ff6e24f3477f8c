// Host stand-in (Robolectric shadow) for the device side of the Cast framework, which these
// machines lack (its module comes with Play services on a phone): the shared Cast context, made on
// first use as the framework makes it (its options from the app's options provider named in the
// manifest), with its session manager and the media-route selector of the receiver app. Each start
// of the app is a new process with a new shared context (under Robolectric the starts share a JVM).
package host;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.OptionsProvider;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(CastContext.class)
public class ShadowCastContext {
    private static CastContext sInstance;
    private static android.app.Application started;
    private final List<CastStateListener> listeners = new ArrayList<>();
    private SessionManager sessionManager;
    private Context context;
    private CastOptions options;

    @Resetter
    public static void reset() {
        sInstance = null;
    }

    @Implementation
    protected void __constructor__(Context context, CastOptions options, List<?> providers) {
        this.context = context;
        this.options = options;
    }

    /** The context of this start of the app: each start is a new process, with a new shared context. */
    private static CastContext current() {
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            sInstance = null;
        }
        return sInstance;
    }

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        if (current() == null) {
            CastOptions options;
            try {
                Context app = context.getApplicationContext();
                String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                options = ((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance()).getCastOptions(app);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
                throw new IllegalStateException("No usable cast options provider", e);
            }
            sInstance = Shadow.newInstance(CastContext.class, new Class<?>[]{Context.class, CastOptions.class, List.class},
                    new Object[]{context.getApplicationContext(), options, new ArrayList<>()});
        }
        return sInstance;
    }

    @Implementation
    protected static CastContext zza(Context context) {
        return getSharedInstance(context);
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return options;
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId())).build();
    }

    @Implementation
    protected static CastContext getSharedInstance() {
        return current();
    }

    @Implementation
    protected SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = Shadow.newInstance(SessionManager.class,
                    new Class<?>[]{com.google.android.gms.cast.framework.zzt.class, Context.class}, new Object[]{null, context});
        }
        return sessionManager;
    }

    @Implementation
    protected int getCastState() {
        return getSessionManager().getCurrentCastSession() != null ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }
}
