package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  Interface definition for updating a series Watchlist (bookmarks and favorite).
 *  Use "addUpdateBookmarksRequest" or "addUpdateFavoriteRequest" to create all the request options.
 *  Use "submit" to send out all requests.
 */
public abstract class WatchlistSeriesUpdater {
    /*
     *  Add a "update bookmarks" request to the request queue.
     *  Will return the WatchlistSeriesUpdater to allow for fluid interface.
     */
    @Nullable
    public abstract WatchlistSeriesUpdater addUpdateBookmarksRequest(@Nullable WatchlistSeriesBookmarkUpdaterDelegate delegate);

    /*
     *  Add a "update favorite" request to the request queue.
     *  Will return the WatchlistSeriesUpdater to allow for fluid interface.
     */
    @Nullable
    public abstract WatchlistSeriesUpdater addUpdateFavoriteRequest(@Nullable WatchlistSeriesFavoriteUpdaterDelegate delegate);

    /**
     *  Submit all requests.
     *  Will return "true" if updater could submit. "false" otherwise.
     */
    public abstract boolean submit();

    /**
     *  Proxy to the native implementation; releases the native reference once.
     */
    public static final class CppProxy extends WatchlistSeriesUpdater {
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
         * The delegate receives only this request's bookmarks or errors. The returned updater may
         * be null, so check it before chaining.
         */
        @Override
        public WatchlistSeriesUpdater addUpdateBookmarksRequest(WatchlistSeriesBookmarkUpdaterDelegate delegate) {
            return native_addUpdateBookmarksRequest(nativeRef, delegate);
        }

        @Override
        public WatchlistSeriesUpdater addUpdateFavoriteRequest(WatchlistSeriesFavoriteUpdaterDelegate delegate) {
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

        private native WatchlistSeriesUpdater native_addUpdateBookmarksRequest(long nativeRef,
                WatchlistSeriesBookmarkUpdaterDelegate delegate);

        private native WatchlistSeriesUpdater native_addUpdateFavoriteRequest(long nativeRef,
                WatchlistSeriesFavoriteUpdaterDelegate delegate);

        private native boolean native_submit(long nativeRef);
    }
}
