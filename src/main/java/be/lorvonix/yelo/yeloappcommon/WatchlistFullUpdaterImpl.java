/*
 * Runs one lookup that fetches the full bookmark list and then the full favourite list, parses
 * every entry, and hands both lists to the delegate together. WatchlistImpl.submit runs the lookup
 * on a worker, and Lookup posts the outcome.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Java core behind {@link WatchlistFullUpdater}: submit asks the backend for all the user's visible
 * bookmarks and favourites on a worker thread; the delegate hears them on the main thread.
 */
final class WatchlistFullUpdaterImpl extends WatchlistFullUpdater {
    @Override
    public boolean submit(@Nullable final WatchlistFullUpdaterDelegate delegateMainThread) {
        ArrayList<WatchlistImpl.Lookup<?>> lookups = new ArrayList<>();
        lookups.add(new WatchlistImpl.Lookup<ArrayList<?>[]>() {
            @Override
            ArrayList<?>[] find() {
                // If either fetch or parse throws a Core.Failure, the delegate gets only the
                // failure's errors and no partial lists.
                ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
                for (JsonObject o : WatchlistImpl.list("bookmarks")) bookmarks.add(WatchlistImpl.bookmark(o));
                ArrayList<FavoriteItem> favorites = new ArrayList<>();
                for (JsonObject o : WatchlistImpl.list("favorites")) favorites.add(WatchlistImpl.favorite(o));
                // Index 0 holds the bookmarks and index 1 the favourites; the casts in success
                // depend on this order.
                return new ArrayList<?>[]{bookmarks, favorites};
            }

            @Override
            @SuppressWarnings("unchecked")
            void success(ArrayList<?>[] result) {
                if (delegateMainThread != null) delegateMainThread.onWatchlistFullUpdateSuccess(WatchlistFullUpdaterImpl.this,
                        (ArrayList<BookmarkItem>) result[0], (ArrayList<FavoriteItem>) result[1]);
            }

            @Override
            void failure(ArrayList<Error> errors) {
                if (delegateMainThread != null) delegateMainThread.onWatchlistFullUpdateFailure(WatchlistFullUpdaterImpl.this, errors);
            }
        });
        WatchlistImpl.submit("watchlistFullUpdate", lookups);
        // Always returns true; a null delegate means the outcome is dropped.
        return true;
    }
}
