/*
 * Handle to one token retrieval, with cancel and execute operations. CppProxy passes each call to
 * a native method along with its nativeRef handle. It owns that native object and releases it at
 * most once, whether destroy is called directly or by finalize.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RetrieveTokenOpenidExecutor {

    public RetrieveTokenOpenidExecutor() {
    }

    public abstract void cancel();

    public abstract void execute();

    public static final class CppProxy extends RetrieveTokenOpenidExecutor
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        @Override
        public void cancel()
        {
            native_cancel(this.nativeRef);
        }

        @Override
        public void execute()
        {
            native_execute(this.nativeRef);
        }

        private native void native_cancel(long ref);

        private native void native_execute(long ref);

        @Override public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public void _djinni_private_destroy()
        {
            // The AtomicBoolean stops a double release when finalize runs after an explicit
            // destroy, or when two threads call destroy at once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

    }}
