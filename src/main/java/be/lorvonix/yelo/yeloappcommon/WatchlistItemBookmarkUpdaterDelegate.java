package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistItemUpdater's bookmark delegate defines the methods called when the updater process is finished.
 */
public abstract class WatchlistItemBookmarkUpdaterDelegate {
    /**
     * Triggered when a request is unsuccessfully finished.
     * Passes an array of encountered errors.
     */
    public abstract void onWatchlistItemBookmarkUpdateFailure(@Nullable WatchlistItemUpdater updater, @Nullable ArrayList<Error> errors);

    /**
     *  Triggered when a request is successfully finished.
     */
    public abstract void onWatchlistItemBookmarkUpdateSuccess(@Nullable WatchlistItemUpdater updater, @Nullable BookmarkItem bookmark);
}
