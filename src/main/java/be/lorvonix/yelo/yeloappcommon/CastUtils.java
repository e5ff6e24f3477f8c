package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only static accessors. Both values come from native code through CppProxy.
 */
public abstract class CastUtils {
    //
    // Static methods
    //
    /**
     * Application id as registered in Google Console
     * <br><br>
     * This id is needed to start a CastContext
     */
    @NonNull
    public static String getAppId()
    {
        // Annotated non-null, because a CastContext cannot start without this id.
        return CastUtilsImpl.getAppId();
    }

    /**
     * Login context obtained during last login
     * <br><br>
     * This context can be used to create a login context in a different app
     * <br>
     * This context is updated after a login event.
     */
    @Nullable
    public static String getLoginContext()
    {
        return CastUtilsImpl.getLoginContext();
    }

    /**
     * The constructor is private and rejects a zero reference, since native calls rely on it.
     */
    public static final class CppProxy extends CastUtils
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object at most once, whether called directly or from finalize.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @NonNull
        public static native String getAppId();

        @Nullable
        public static native String getLoginContext();

        private native void nativeDestroy(long nativeRef);
    }
}
