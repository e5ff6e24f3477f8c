/*
 * Wraps a native clock-check event behind a single submit() call. CppProxy keeps the non-zero
 * native handle, forwards submit() to native code and frees the native object at most once. That
 * release happens through _djinni_private_destroy() or through the finalizer, whichever runs
 * first.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class ClockCheckEvent {
    abstract public boolean submit();

    static final class CppProxy extends ClockCheckEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at once, so every native call later gets a real reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // getAndSet returns the old flag, so only the first caller sees false and calls
            // nativeDestroy.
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
