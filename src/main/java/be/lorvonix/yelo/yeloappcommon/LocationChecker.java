/*
 * Abstract location check that reports its outcome through a LocationCheckerDelegate rather than a
 * return value. The nested CppProxy implements the check by calling a native method with its
 * stored handle. It refuses a zero handle and frees the handle at most once, guarded by an atomic
 * flag.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/** Interface for checking the location of the user. */
public abstract class LocationChecker {
    /** checkLocation attempts to fetch the Location. */
    public abstract void checkLocation(
                    @Nullable LocationCheckerDelegate delegate);

    public static final class CppProxy extends LocationChecker
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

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

        @Override
        public void checkLocation(@Nullable LocationCheckerDelegate delegate)
        {
            // Passes the stored handle without looking at the destroyed flag; delegate may be
            // null.
            native_checkLocation(this.nativeRef, delegate);
        }
        private native void native_checkLocation(long _nativeRef, @Nullable LocationCheckerDelegate delegate);

        private native void nativeDestroy(long _nativeRef);
    }
}
