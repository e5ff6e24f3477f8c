package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  Interface definition for updating the user's entire Watchlist data.
 */
public abstract class WatchlistFullUpdater {
    /**
     *  Submit a full update.
     *  Will return "true" if updater could submit. "false" otherwise.
     */
    public abstract boolean submit(@Nullable WatchlistFullUpdaterDelegate delegateMainThread);

    /**
     *  Proxy to the native implementation; releases the native reference once.
     */
    public static final class CppProxy extends WatchlistFullUpdater {
        /**
         * Ensures the native handle is released at most once, across explicit destroy and
         * finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                // A zero handle has no native updater behind it, so construction fails.
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * The boolean only says whether the update could be submitted. Bookmarks, favorites or
         * errors come through the delegate, which may be null.
         */
        @Override
        public boolean submit(WatchlistFullUpdaterDelegate delegateMainThread) {
            return native_submit(nativeRef, delegateMainThread);
        }

        private native void nativeDestroy(long nativeRef);

        private native boolean native_submit(long nativeRef, WatchlistFullUpdaterDelegate delegateMainThread);
    }
}
