package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  Interface definition for updating an event's Watchlist status (bookmark or favorite).
 *  Use "addUpdateBookmarkRequest" or "addUpdateFavoriteRequest" to create all the request options.
 *  Use "submit" to send out all requests.
 */
public abstract class WatchlistItemUpdater {
    /*
     *  Add a "update bookmark" request to the request queue.
     *  Will return the WatchlistItemUpdater to allow for fluid interface.
     */
    @Nullable
    public abstract WatchlistItemUpdater addUpdateBookmarkRequest(@Nullable WatchlistItemBookmarkUpdaterDelegate delegate);

    /*
     *  Add a "update favorite" request to the request queue.
     *  Will return the WatchlistItemUpdater to allow for fluid interface.
     */
    @Nullable
    public abstract WatchlistItemUpdater addUpdateFavoriteRequest(@Nullable WatchlistItemFavoriteUpdaterDelegate delegate);

    /**
     *  Submit all requests.
     *  Will return "true" if updater could submit. "false" otherwise.
     */
    public abstract boolean submit();

    /**
     *  Proxy to the native implementation; releases the native reference once.
     */
    public static final class CppProxy extends WatchlistItemUpdater {
        /**
         * Ensures the native handle is released at most once, across explicit destroy and
         * finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle means there is no native updater, so construction fails.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Only the first caller sees false and frees the handle.
         */
        public void _djinni_private_destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        /**
         * The delegate receives the result of this request only. The returned updater may be null,
         * so check it before chaining.
         */
        @Override
        public WatchlistItemUpdater addUpdateBookmarkRequest(WatchlistItemBookmarkUpdaterDelegate delegate) {
            return native_addUpdateBookmarkRequest(nativeRef, delegate);
        }

        @Override
        public WatchlistItemUpdater addUpdateFavoriteRequest(WatchlistItemFavoriteUpdaterDelegate delegate) {
            return native_addUpdateFavoriteRequest(nativeRef, delegate);
        }

        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Takes no delegate because each queued request carries its own. True only means
         * submitting was possible.
         */
        @Override
        public boolean submit() {
            return native_submit(nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        private native WatchlistItemUpdater native_addUpdateBookmarkRequest(long nativeRef,
                WatchlistItemBookmarkUpdaterDelegate delegate);

        private native WatchlistItemUpdater native_addUpdateFavoriteRequest(long nativeRef,
                WatchlistItemFavoriteUpdaterDelegate delegate);

        private native boolean native_submit(long nativeRef);
    }
}
