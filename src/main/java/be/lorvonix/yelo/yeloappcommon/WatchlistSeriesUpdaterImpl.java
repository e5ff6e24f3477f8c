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
    private WatchlistSeriesBookmarkUpdaterDelegate bookmarksDelegate;
    private WatchlistSeriesFavoriteUpdaterDelegate favoriteDelegate;
    private boolean bookmarksAsked;
    private boolean favoriteAsked;

    WatchlistSeriesUpdaterImpl(AssetClass type, String seriesId) {
        this.type = type;
        this.seriesId = seriesId;
    }

    @Nullable
    @Override
    public WatchlistSeriesUpdater addUpdateBookmarksRequest(@Nullable WatchlistSeriesBookmarkUpdaterDelegate delegate) {
        bookmarksAsked = true;
        bookmarksDelegate = delegate;
        return this;
    }

    @Nullable
    @Override
    public WatchlistSeriesUpdater addUpdateFavoriteRequest(@Nullable WatchlistSeriesFavoriteUpdaterDelegate delegate) {
        favoriteAsked = true;
        favoriteDelegate = delegate;
        return this;
    }

    @Override
    public boolean submit() {
        final boolean bookmarks = bookmarksAsked;
        final boolean favorite = favoriteAsked;
        final WatchlistSeriesBookmarkUpdaterDelegate bookmarksTo = bookmarksDelegate;
        final WatchlistSeriesFavoriteUpdaterDelegate favoriteTo = favoriteDelegate;
        if (!bookmarks && !favorite) return false;
        Core.background("watchlistSeriesUpdate", new Runnable() {
            @Override
            public void run() {
                if (bookmarks) answerBookmarks(bookmarksTo);
                if (favorite) answerFavorite(favoriteTo);
            }
        });
        return true;
    }

    private void answerBookmarks(final WatchlistSeriesBookmarkUpdaterDelegate delegate) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        ArrayList<Error> errors = null;
        try {
            for (JsonObject o : WatchlistImpl.list("bookmarks", "assetType", type.name(), "assetGroup", seriesId)) {
                items.add(WatchlistImpl.bookmark(o));
            }
        } catch (Core.Failure f) {
            errors = f.errors;
        }
        final ArrayList<Error> failure = errors;
        Core.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (failure == null) {
                    delegate.onWatchlistSeriesBookmarksUpdateSuccess(WatchlistSeriesUpdaterImpl.this, items);
                } else {
                    delegate.onWatchlistSeriesBookmarksUpdateFailure(WatchlistSeriesUpdaterImpl.this, failure);
                }
            }
        });
    }

    private void answerFavorite(final WatchlistSeriesFavoriteUpdaterDelegate delegate) {
        FavoriteItem item = null;
        ArrayList<Error> errors = null;
        try {
            ArrayList<JsonObject> list = WatchlistImpl.list("favorites", "assetType", type.name(), "assetId", seriesId,
                    "grouping", FavoriteGrouping.TN_SERIES.name());
            item = list.isEmpty() ? null : WatchlistImpl.favorite(list.get(0));
        } catch (Core.Failure f) {
            errors = f.errors;
        }
        final FavoriteItem found = item;
        final ArrayList<Error> failure = errors;
        Core.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (failure == null) {
                    delegate.onWatchlistSeriesFavoriteUpdateSuccess(WatchlistSeriesUpdaterImpl.this, found);
                } else {
                    delegate.onWatchlistSeriesFavoriteUpdateFailure(WatchlistSeriesUpdaterImpl.this, failure);
                }
            }
        });
    }
}
