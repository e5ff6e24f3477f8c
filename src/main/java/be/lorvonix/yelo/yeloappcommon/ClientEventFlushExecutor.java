/*
 * Handle for one client event flush. execute starts a cancellable task and cancel stops the task
 * that execute began; both forward to native methods on the same nativeRef. The proxy releases its
 * native object at most once, guarded by an AtomicBoolean, whether through _djinni_private_destroy
 * or finalize.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

//
// Execution class to perform a client event flush
//
public abstract class ClientEventFlushExecutor {
    /**
     * When called, a cancellable task will be started
     */
    public abstract void execute();
    /**
     * Cancellation of task created when execute() was called
     */
    public abstract void cancel();

    public static final class CppProxy extends ClientEventFlushExecutor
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
        public void execute()
        {
            native_execute(this.nativeRef);
        }
        private native void native_execute(long _nativeRef);

        @Override
        public void cancel()
        {
            // cancel addresses the task started by execute on this same handle, so it only makes
            // sense after execute.
            native_cancel(this.nativeRef);
        }
        private native void native_cancel(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
