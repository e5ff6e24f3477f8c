/*
 * Starts a session lookup. The delegate goes to SessionLookupImpl, and the caller gets back an
 * executor whose execute and cancel drive the job. The nested CppProxy wraps a native handle and
 * declares the native form of lookupSession.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/** This is an API for initiating lookup specific session */
public abstract class SessionLookup
{
    /**
     * @return Session lookup job
     */
    @Nullable
    public static SessionLookupExecutor lookupSession(@Nullable SessionLookupDelegate delegate)
    {
        // Forwards to the core. The result may be null.
        return SessionLookupImpl.lookupSession(delegate);
    }

    /**
     * Holds a nonzero native handle and releases it at most once.
     */
    public static final class CppProxy extends SessionLookup
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes sure only the first call reaches nativeDestroy. That holds whether
            // the call comes from user code or from finalize, and even when threads race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Nullable
        public static native SessionLookupExecutor lookupSession(@Nullable SessionLookupDelegate delegate);
    }
}
