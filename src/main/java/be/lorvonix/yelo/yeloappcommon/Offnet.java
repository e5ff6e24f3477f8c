/*
 * Exposes one static factory, createLocationChecker(), which delegates to OffnetImpl and may
 * return null. CppProxy carries a native handle that is released at most once, plus its own static
 * native createLocationChecker that needs no instance.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class Offnet {

    @Nullable
    public static LocationChecker createLocationChecker()
    {
        return OffnetImpl.createLocationChecker();
    }

    public static final class CppProxy extends Offnet
    {

        private final long nativeRef;

        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic flag makes release idempotent across explicit calls and finalization.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        @Nullable
        public static native LocationChecker createLocationChecker();
    }
}
