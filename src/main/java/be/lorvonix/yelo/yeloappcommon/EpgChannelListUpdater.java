/*
 * Wraps a native channel-list updater. submit(delegate) sends the native handle and the delegate
 * to native code and returns its boolean result. The delegate's callbacks take an updater together
 * with either a channel list or a failure reason and errors. CppProxy frees its native object at
 * most once, on explicit destroy or on finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class EpgChannelListUpdater {
    abstract public boolean submit(@Nullable EpgChannelListUpdaterDelegate delegate);

    static final class CppProxy extends EpgChannelListUpdater
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refusing a zero handle here means native_submit and nativeDestroy never see a zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // The atomic swap keeps an explicit destroy and a later finalize from freeing the same
            // native object twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final boolean submit(EpgChannelListUpdaterDelegate delegate)
        {
            // A null delegate is passed on unchanged; this method does no check of its own.
            return native_submit(this.nativeRef, delegate);
        }
        private native boolean native_submit(long _nativeRef, EpgChannelListUpdaterDelegate delegate);

        private native void nativeDestroy(long nativeRef);
    }
}
