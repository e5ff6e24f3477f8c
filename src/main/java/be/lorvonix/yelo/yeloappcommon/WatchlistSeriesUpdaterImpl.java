/*
 * Does for a series what the item updater does for one asset: each add call queues a Lookup, and
 * submit runs a copy of the queue on one worker, with each lookup posting its own outcome to its
 * delegate. The bookmark lookup returns every match, while the favourite lookup returns the first
 * match or null. The series id is matched against different fields: against the group of the
 * episode bookmarks, but against the asset id of the favourite.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Java core behind {@link WatchlistSeriesUpdater}: submit asks the backend for the bookmarks of
 * the series' episodes (those whose group is the series crid) and the series favourite on a worker
 * thread; each delegate hears the answer on the main thread.
 */
final class WatchlistSeriesUpdaterImpl extends WatchlistSeriesUpdater {
    private final AssetClass type;
    private final String seriesId;
    private final ArrayList<WatchlistImpl.Lookup<?>> lookups = new ArrayList<>();

    WatchlistSeriesUpdaterImpl(AssetClass type, String seriesId) {
        this.type = type;
        this.seriesId = seriesId;
    }

    @Nullable
    @Override
    public WatchlistSeriesUpdater addUpdateBookmarksRequest(@Nullable final WatchlistSeriesBookmarkUpdaterDelegate delegate) {
        lookups.add(new WatchlistImpl.Lookup<ArrayList<BookmarkItem>>() {
            @Override
            ArrayList<BookmarkItem> find() {
                ArrayList<BookmarkItem> items = new ArrayList<>();
                // The query filters by type and assetGroup equal to the series id, so it asks for
                // the bookmark of each episode in that series; no match gives an empty list, not
                // null.
                for (JsonObject o : WatchlistImpl.list("bookmarks", "assetType", type.name(), "assetGroup", seriesId)) {
                    items.add(WatchlistImpl.bookmark(o));
                }
                return items;
            }

            @Override
            void success(ArrayList<BookmarkItem> result) {
                if (delegate != null) delegate.onWatchlistSeriesBookmarksUpdateSuccess(WatchlistSeriesUpdaterImpl.this, result);
            }

            @Override
            void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onWatchlistSeriesBookmarksUpdateFailure(WatchlistSeriesUpdaterImpl.this, errors);
            }
        });
        return this;
    }

    @Nullable
    @Override
    public WatchlistSeriesUpdater addUpdateFavoriteRequest(@Nullable final WatchlistSeriesFavoriteUpdaterDelegate delegate) {
        lookups.add(new WatchlistImpl.Lookup<FavoriteItem>() {
            @Override
            FavoriteItem find() {
                // The query uses three filter pairs: the series is the favourite's own asset, and
                // only the TN_SERIES grouping is asked for, so an item-level favourite with the
                // same id is not requested.
                ArrayList<JsonObject> list = WatchlistImpl.list("favorites", "assetType", type.name(), "assetId", seriesId,
                        "grouping", FavoriteGrouping.TN_SERIES.name());
                return list.isEmpty() ? null : WatchlistImpl.favorite(list.get(0));
            }

            @Override
            void success(FavoriteItem result) {
                if (delegate != null) delegate.onWatchlistSeriesFavoriteUpdateSuccess(WatchlistSeriesUpdaterImpl.this, result);
            }

            @Override
            void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onWatchlistSeriesFavoriteUpdateFailure(WatchlistSeriesUpdaterImpl.this, errors);
            }
        });
        return this;
    }

    @Override
    public boolean submit() {
        // With no request added, submit returns false and starts nothing.
        if (lookups.isEmpty()) return false;
        // The copy keeps this run fixed while new lookups are added; because the queue is not
        // cleared, another submit repeats these lookups.
        WatchlistImpl.submit("watchlistSeriesUpdate", new ArrayList<>(lookups));
        return true;
    }
}
