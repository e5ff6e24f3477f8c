package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistFullUpdater delegate defines the methods called when the updater process is finished.
 */
public abstract class WatchlistFullUpdaterDelegate {
    /**
     * Triggered when a request is unsuccessfully finished.
     * Passes an array of encountered errors.
     */
    public abstract void onWatchlistFullUpdateFailure(@Nullable WatchlistFullUpdater updater, @Nullable ArrayList<Error> errors);

    /**
     *  Triggered when a request is successfully finished.
     *  Passes the bookmarks and favorites of the user's watchlist.
     */
    public abstract void onWatchlistFullUpdateSuccess(@Nullable WatchlistFullUpdater updater,
                                              @NonNull ArrayList<BookmarkItem> bookmarks,
                                              @NonNull ArrayList<FavoriteItem> favorites);
}
