/*
 * Represents a session-lookup job that can be run or cancelled. CppProxy passes each call to a
 * native method along with the handle given to its constructor. The handle is freed once, either
 * through _djinni_private_destroy or when the proxy is finalized.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

/** Executor of session lookup job */
public abstract class SessionLookupExecutor
{
    public abstract void execute();

    public abstract void cancel();

    public static final class CppProxy extends SessionLookupExecutor
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every later native call receives a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic flag lets an explicit destroy followed by finalization free the native
            // side only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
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
            // The stored handle tells the native code which job to run. cancel below works the
            // same way.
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
