package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistSeriesUpdater favorite delegate defines the methods called when the updater process is finished.
 */
public abstract class WatchlistSeriesFavoriteUpdaterDelegate {
    /**
     * Triggered when a request is unsuccessfully finished.
     * Passes an array of encountered errors.
     */
    public abstract void onWatchlistSeriesFavoriteUpdateFailure(@Nullable WatchlistSeriesUpdater updater,
                                                        @Nullable ArrayList<Error> errors);

    /**
     *  Triggered when a request is successfully finished.
     */
    public abstract void onWatchlistSeriesFavoriteUpdateSuccess(@Nullable WatchlistSeriesUpdater updater,
                                                        @Nullable FavoriteItem favorite);
}
