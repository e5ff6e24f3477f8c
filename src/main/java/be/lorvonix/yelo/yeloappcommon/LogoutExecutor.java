/*
 * Abstract logout operation with execute and cancel. The nested CppProxy implements both by
 * calling native methods with its stored handle. It refuses a zero handle and frees the handle at
 * most once, through an atomic flag that is checked by both explicit destroy and finalize.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

/** Interface for logging out. */
public abstract class LogoutExecutor {
    /** execute attempts to log out. */
    public abstract void execute();
    
    /** cancel cancels pending log out. */
    public abstract void cancel();
    
    public static final class CppProxy extends LogoutExecutor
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
            // Only the first caller sees false, so nativeDestroy runs at most once.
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
            // Returns nothing, so no result can be read here; the destroyed flag is not checked
            // before the native call.
            native_execute(this.nativeRef);
        }
        private native void native_execute(long _nativeRef);
        
        @Override
        public void cancel()
        {
            // Like execute, cancel passes the stored handle without checking the destroyed flag.
            native_cancel(this.nativeRef);
        }
        private native void native_cancel(long _nativeRef);
        
        private native void nativeDestroy(long _nativeRef);
    }
}
