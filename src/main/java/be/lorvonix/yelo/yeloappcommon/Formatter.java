package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for various text formatting tasks.
 */
@SuppressWarnings("unused")
public abstract class Formatter {
    
    /**
	    Returns the current PAL formatter if there was one set by a previous init call,
	    null otherwise
	 */
    @Nullable
    public static PalFormatter getPalFormatter() {
        // Returns null until init has set a formatter.
        return FormatterImpl.getPalFormatter();
    }

    /**
	 * Returns a textual description of the start time of the given `from` and `until` values.
	 * @param from the start Date of the program
	 * @param until the end Date of the program
	 */
    @NonNull
    public static String getStartTimeButtonText(@NonNull final Date from, @NonNull final Date until) {
        // Both dates are required and go to the native side unchanged. Nothing here checks that
        // from comes before until.
        return CppProxy.getStartTimeButtonText(from, until);
    }

    /**
	    Inits the main formatting utility to use the given `palFormatter`.
	 */
    public static void init(@Nullable final PalFormatter palFormatter) {
        FormatterImpl.init(palFormatter);
    }

    /**
     * Holds a native handle that must be nonzero. The atomic flag keeps the native release to one
     * run, even if _djinni_private_destroy is called again or finalize follows.
     */
    public static final class CppProxy extends Formatter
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

        @Nullable
        public static native PalFormatter getPalFormatter();

        @NonNull
        public static native String getStartTimeButtonText(@NonNull Date from, @NonNull Date until);

        public static native void init(@Nullable PalFormatter palFormatter);
    }
}
