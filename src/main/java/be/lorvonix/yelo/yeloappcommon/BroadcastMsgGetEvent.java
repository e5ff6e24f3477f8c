/*
 * Request for the list of broadcast messages, sent when the caller invokes submit, whose boolean
 * result comes from native code. CppProxy wraps a nonzero native handle, forwards submit to
 * native_submit and releases the native object at most once, guarded by an AtomicBoolean.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Get list of broadcast messages
 */
public abstract class BroadcastMsgGetEvent {
    /**
     * Submits the request to server.
     */
    public abstract boolean submit();

    public static final class CppProxy extends BroadcastMsgGetEvent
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
            // getAndSet is atomic, so if destroy and finalize both run, only one of them frees the
            // handle.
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
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
