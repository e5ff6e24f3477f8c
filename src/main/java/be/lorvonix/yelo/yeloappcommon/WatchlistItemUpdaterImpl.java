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
    private WatchlistItemBookmarkUpdaterDelegate bookmarkDelegate;
    private WatchlistItemFavoriteUpdaterDelegate favoriteDelegate;
    private boolean bookmarkAsked;
    private boolean favoriteAsked;

    WatchlistItemUpdaterImpl(AssetClass type, String assetId) {
        this.type = type;
        this.assetId = assetId;
    }

    @Nullable
    @Override
    public WatchlistItemUpdater addUpdateBookmarkRequest(@Nullable WatchlistItemBookmarkUpdaterDelegate delegate) {
        bookmarkAsked = true;
        bookmarkDelegate = delegate;
        return this;
    }

    @Nullable
    @Override
    public WatchlistItemUpdater addUpdateFavoriteRequest(@Nullable WatchlistItemFavoriteUpdaterDelegate delegate) {
        favoriteAsked = true;
        favoriteDelegate = delegate;
        return this;
    }

    @Override
    public boolean submit() {
        final boolean bookmark = bookmarkAsked;
        final boolean favorite = favoriteAsked;
        final WatchlistItemBookmarkUpdaterDelegate bookmarkTo = bookmarkDelegate;
        final WatchlistItemFavoriteUpdaterDelegate favoriteTo = favoriteDelegate;
        if (!bookmark && !favorite) return false;
        Core.background("watchlistItemUpdate", new Runnable() {
            @Override
            public void run() {
                if (bookmark) answerBookmark(bookmarkTo);
                if (favorite) answerFavorite(favoriteTo);
            }
        });
        return true;
    }

    private void answerBookmark(final WatchlistItemBookmarkUpdaterDelegate delegate) {
        BookmarkItem item = null;
        ArrayList<Error> errors = null;
        try {
            ArrayList<JsonObject> list = WatchlistImpl.list("bookmarks", "assetType", type.name(), "assetId", assetId);
            item = list.isEmpty() ? null : WatchlistImpl.bookmark(list.get(0));
        } catch (Core.Failure f) {
            errors = f.errors;
        }
        final BookmarkItem found = item;
        final ArrayList<Error> failure = errors;
        Core.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (failure == null) {
                    delegate.onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdaterImpl.this, found);
                } else {
                    delegate.onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdaterImpl.this, failure);
                }
            }
        });
    }

    private void answerFavorite(final WatchlistItemFavoriteUpdaterDelegate delegate) {
        FavoriteItem item = null;
        ArrayList<Error> errors = null;
        try {
            ArrayList<JsonObject> list = WatchlistImpl.list("favorites", "assetType", type.name(), "assetId", assetId);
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
                    delegate.onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdaterImpl.this, found);
                } else {
                    delegate.onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdaterImpl.this, failure);
                }
            }
        });
    }
}
