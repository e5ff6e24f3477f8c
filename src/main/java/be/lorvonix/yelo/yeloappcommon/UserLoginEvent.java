/*
 * Abstract login event with one submit operation that reports its result as a boolean. CppProxy
 * forwards submit to native code using its handle and releases that handle only once.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserLoginEvent {
    public abstract boolean submit();

    public static final class CppProxy extends UserLoginEvent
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
            // getAndSet prevents a double release when both explicit destroy and finalize run.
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
        public boolean submit()
        {
            // The boolean comes straight from native_submit.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
