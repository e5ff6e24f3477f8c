/*
 * Controls an operation through execute() and cancel(), neither of which returns a value. CppProxy
 * forwards both, together with its native handle, to JNI methods, so results, if there are any,
 * cannot come back through these calls.
 */
package be.lorvonix.yelo.yeloappcommon;

public abstract class PrepareOpenidExecutor {
    public abstract void execute();

    public abstract void cancel();

    public static final class CppProxy extends PrepareOpenidExecutor
    {

        private final long nativeRef;

        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would be passed to native_execute and native_cancel, so it is rejected
            // here.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first destroy, whether explicit or from finalize, frees the native object.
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
        public void execute()
        {
            native_execute(this.nativeRef);
        }
        private native void native_execute(long _nativeRef);

        @Override
        public void cancel()
        {
            native_cancel(this.nativeRef);
        }
        private native void native_cancel(long _nativeRef);
    }
}
