package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts an in-home check; the result goes to the delegate.
 */
@SuppressWarnings("unused")
public abstract class InHomeChecker {
    public abstract void doInHomeCheck(@Nullable RemoteControlInHomeDelegate delegate);

    static final class CppProxy extends InHomeChecker
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused before any native call can use it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Only the first of repeated or concurrent calls frees the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final void doInHomeCheck(@Nullable RemoteControlInHomeDelegate delegate)
        {
            // The delegate may be null and is passed to native code unchanged.
            native_doInHomeCheck(this.nativeRef, delegate);
        }
        private native void native_doInHomeCheck(long _nativeRef, RemoteControlInHomeDelegate delegate);
    }
}
