/*
 * Queues one lookup per add call and, on submit, runs them in the order added on a single worker.
 * Both kinds of lookup use first(), which filters the list call by this asset's type and id and
 * keeps only the first match. A missing entry therefore reaches the delegate as a success with
 * null, not as a failure. Each lookup posts its own outcome, so a failed bookmark lookup does not
 * stop the favourite lookup.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Java core behind {@link WatchlistItemUpdater}: submit asks the backend for the asset's bookmark
 * and favourite on a worker thread; each delegate hears the answer (null: none) on the main thread.
 */
final class WatchlistItemUpdaterImpl extends WatchlistItemUpdater {
    private final AssetClass type;
    private final String assetId;
    private final ArrayList<WatchlistImpl.Lookup<?>> lookups = new ArrayList<>();

    WatchlistItemUpdaterImpl(AssetClass type, String assetId) {
        this.type = type;
        this.assetId = assetId;
    }

    /** The first of the user's bookmarks or favourites of the asset, or null. */
    private JsonObject first(String kind) {
        // The filters give, for example,
        // ".../v1/watchlist/bookmarks?assetType=<type>&assetId=<encoded id>"; the arguments must
        // come as name, value pairs.
        ArrayList<JsonObject> list = WatchlistImpl.list(kind, "assetType", type.name(), "assetId", assetId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Nullable
    @Override
    public WatchlistItemUpdater addUpdateBookmarkRequest(@Nullable final WatchlistItemBookmarkUpdaterDelegate delegate) {
        // Adding this request twice queues two lookups, and the delegate is then called twice.
        lookups.add(new WatchlistImpl.Lookup<BookmarkItem>() {
            @Override
            BookmarkItem find() {
                JsonObject o = first("bookmarks");
                return o == null ? null : WatchlistImpl.bookmark(o);
            }

            @Override
            void success(BookmarkItem result) {
                if (delegate != null) delegate.onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdaterImpl.this, result);
            }

            @Override
            void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdaterImpl.this, errors);
            }
        });
        return this;
    }

    @Nullable
    @Override
    public WatchlistItemUpdater addUpdateFavoriteRequest(@Nullable final WatchlistItemFavoriteUpdaterDelegate delegate) {
        lookups.add(new WatchlistImpl.Lookup<FavoriteItem>() {
            @Override
            FavoriteItem find() {
                JsonObject o = first("favorites");
                return o == null ? null : WatchlistImpl.favorite(o);
            }

            @Override
            void success(FavoriteItem result) {
                if (delegate != null) delegate.onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdaterImpl.this, result);
            }

            @Override
            void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdaterImpl.this, errors);
            }
        });
        return this;
    }

    @Override
    public boolean submit() {
        // False means no request was added, and no worker is started.
        if (lookups.isEmpty()) return false;
        // The queue is copied but not cleared, so a later submit runs these lookups again along
        // with any added since.
        WatchlistImpl.submit("watchlistItemUpdate", new ArrayList<>(lookups));
        return true;
    }
}
