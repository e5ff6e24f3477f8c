/*
 * Wraps a native error event that Java can only submit. CppProxy holds the native handle, forwards
 * submit() with it and frees the native object once, whether it is destroyed explicitly or
 * finalized.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class ErrorEvent {
    abstract public boolean submit();

    static final class CppProxy extends ErrorEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // The constructor accepts only a non-zero handle, which every later native call relies
            // on.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Whichever comes first, an explicit destroy or finalize(), flips the flag and frees
            // the native object; the other then does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
