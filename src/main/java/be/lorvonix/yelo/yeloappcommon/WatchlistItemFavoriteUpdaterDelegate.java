package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistItemUpdater's favorite delegate defines the methods called when the updater process is finished.
 */
public abstract class WatchlistItemFavoriteUpdaterDelegate {
    /**
     * Triggered when a request is unsuccessfully finished.
     * Passes an array of encountered errors.
     */
    public abstract void onWatchlistItemFavoriteUpdateFailure(@Nullable WatchlistItemUpdater updater,
                                                      @Nullable ArrayList<Error> errors);

    /**
     *  Triggered when a request is successfully finished.
     */
    public abstract void onWatchlistItemFavoriteUpdateSuccess(@Nullable WatchlistItemUpdater updater,
                                                      @Nullable FavoriteItem favorite);
}
