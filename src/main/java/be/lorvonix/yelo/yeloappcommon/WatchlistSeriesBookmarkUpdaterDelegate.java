package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistSeriesUpdater bookmark delegate defines the methods called when the updater process is finished.
 */
public abstract class WatchlistSeriesBookmarkUpdaterDelegate {
    /**
     * Triggered when a request is unsuccessfully finished.
     * Passes an array of encountered errors.
     */
    public abstract void onWatchlistSeriesBookmarksUpdateFailure(@Nullable WatchlistSeriesUpdater updater,
                                                         @Nullable ArrayList<Error> errors);

    /**
     *  Triggered when a request is successfully finished.
     */
    public abstract void onWatchlistSeriesBookmarksUpdateSuccess(@Nullable WatchlistSeriesUpdater updater,
                                                         @Nullable ArrayList<BookmarkItem> bookmarks);
}
