package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  Interface definition for adding and removing the user's Watchlist data.
 *  Use "addBookmarksHideRequest" to create a batched bookmark request.
 *  Use "addFavoriteCreateRequest" or "addFavoriteRemoveRequest" to create a favorite request.
 *  Use "addFavoritesRemoveRequest" to create a batched favorite request.
 *  Use "submit" to send out all requests.
 */
public abstract class WatchlistEditor {
    /**
     *  Adds a "batch of bookmarks to be hidden" request to the request queue.
     *  Will return the WatchlistEditor to allow for fluid request creations.
     */
    @Nullable
    public abstract WatchlistEditor addBookmarksHideRequest(@Nullable ArrayList<BookmarkItem> markers);

    /**
     *  Adds a "favorite set" request to the request queue.
     *  Will return the WatchlistEditor to allow for fluid request creations.
     */
    @Nullable
    public abstract WatchlistEditor addFavoriteCreateRequest(@Nullable FavoriteItem marker);

    /**
     *  Adds a "favorite delete" request to the request queue.
     *  Will return the WatchlistEditor to allow for fluid request creations.
     */
    @Nullable
    public abstract WatchlistEditor addFavoriteRemoveRequest(@Nullable FavoriteItem marker);

    /**
     *  Adds a "favorite delete batch" request to the request queue.
     *  Will return the WatchlistEditor to allow for fluid request creations.
     */
    @Nullable
    public abstract WatchlistEditor addFavoritesRemoveRequest(@Nullable ArrayList<FavoriteItem> markers);

    /**
     *  Submit all requests.
     *  Will return "true" if editor could submit. "false" otherwise.
     */
    public abstract boolean submit(@Nullable WatchlistEditorDelegate delegateMainThread);

    /**
     *  Proxy to the native implementation; releases the native reference once.
     */
    public static final class CppProxy extends WatchlistEditor {
        /**
         * Ensures nativeDestroy runs at most once, even when an explicit destroy and finalize
         * race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle means there is no native editor. Failing here keeps every native_ call
            // supplied with a live reference.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Only the first caller flips the flag and frees the handle. Later calls do nothing.
         */
        public void _djinni_private_destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        /**
         * Returns whatever the native side hands back, which may be null. Check it before chaining
         * the next add call.
         */
        @Override
        public WatchlistEditor addBookmarksHideRequest(ArrayList<BookmarkItem> markers) {
            return native_addBookmarksHideRequest(nativeRef, markers);
        }

        @Override
        public WatchlistEditor addFavoriteCreateRequest(FavoriteItem marker) {
            return native_addFavoriteCreateRequest(nativeRef, marker);
        }

        @Override
        public WatchlistEditor addFavoriteRemoveRequest(FavoriteItem marker) {
            return native_addFavoriteRemoveRequest(nativeRef, marker);
        }

        @Override
        public WatchlistEditor addFavoritesRemoveRequest(ArrayList<FavoriteItem> markers) {
            return native_addFavoritesRemoveRequest(nativeRef, markers);
        }

        /**
         * Fallback release if the editor is collected without an explicit destroy. Finalize timing
         * is not guaranteed.
         */
        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * delegateMainThread may be null. The boolean only reports whether submitting was
         * possible, while results and errors arrive through onWatchlistEditFinished.
         */
        @Override
        public boolean submit(WatchlistEditorDelegate delegateMainThread) {
            return native_submit(nativeRef, delegateMainThread);
        }

        private native void nativeDestroy(long nativeRef);

        private native WatchlistEditor native_addBookmarksHideRequest(long nativeRef, ArrayList<BookmarkItem> markers);

        private native WatchlistEditor native_addFavoriteCreateRequest(long nativeRef, FavoriteItem marker);

        private native WatchlistEditor native_addFavoriteRemoveRequest(long nativeRef, FavoriteItem marker);

        private native WatchlistEditor native_addFavoritesRemoveRequest(long nativeRef, ArrayList<FavoriteItem> markers);

        private native boolean native_submit(long nativeRef, WatchlistEditorDelegate delegateMainThread);
    }
}
