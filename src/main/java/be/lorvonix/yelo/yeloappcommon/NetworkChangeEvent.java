/*
 * Abstract event with a single submit() that returns a boolean. CppProxy implements it over a
 * native object: submit() passes the stored handle to a JNI method, and the native object is
 * released either by _djinni_private_destroy() or by the finalizer.
 */
package be.lorvonix.yelo.yeloappcommon;

public abstract class NetworkChangeEvent {
    public abstract boolean submit();

    public static final class CppProxy extends NetworkChangeEvent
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
            // getAndSet is atomic, so an explicit destroy and a later finalization together call
            // nativeDestroy only once.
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

        @Override
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
