/*
 * retrieveUri hands a nullable PrepareOpenidDelegate to PrepareOpenidImpl.retrieveUri and returns
 * the PrepareOpenidExecutor that call yields, which may itself be null. CppProxy keeps a native
 * handle that is released at most once, and declares a static native retrieveUri with the same
 * parameters and return type.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/**
 * Static entry point only: retrieveUri passes the listener to the core and returns an executor.
 */
public abstract class PrepareOpenid {
    @Nullable
    public static PrepareOpenidExecutor retrieveUri(
            @Nullable PrepareOpenidDelegate listener) {
        return PrepareOpenidImpl.retrieveUri(
                listener);
    }

    public static final class CppProxy extends PrepareOpenid
    {

        private final long nativeRef;

        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused, so every native call gets a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic flag makes nativeDestroy run once, even when destroy is called before
            // finalization.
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
        public static native PrepareOpenidExecutor retrieveUri(@Nullable PrepareOpenidDelegate listener);
    }
}
