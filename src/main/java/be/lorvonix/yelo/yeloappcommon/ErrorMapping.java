package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
   Utility class containing a function to retrieve error dialog information of a error code.
 */
@SuppressWarnings("unused")
public abstract class ErrorMapping {
    
    /**
	   Returns an ErrorDialogInfo for a given error code.
	 */
    @NonNull
    public static ErrorDialogInfo errorDialogInfoForCode(@NonNull final String error) {
        // Passes the code to the core and returns its result. There is no fallback here for
        // an unknown code.
        return ErrorMappingImpl.errorDialogInfoForCode(error);
    }

    /**
     * Wraps a native handle and refuses a zero one. The atomic flag makes the native release run
     * at most once, whether it is called directly or from finalize.
     */
    public static final class CppProxy extends ErrorMapping
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @NonNull
        public static native ErrorDialogInfo errorDialogInfoForCode(@NonNull String error);
    }
}
