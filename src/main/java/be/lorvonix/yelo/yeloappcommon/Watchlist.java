package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static entry point whose factories all forward to the native side through CppProxy. It keeps no
 * state of its own.
 */
public abstract class Watchlist {
    /**
     *  Config key defining how long a watchlist document is cached in the local library database
     *  before forcing an update.
     */
    @NonNull
    public static final String APPCONFIGWATCHLISTCACHEINTERVAL = "watchlist.localCacheTimeout";

    /**
     *  Config key defining if the user can set/use favorites or not.
     */
    @NonNull
    public static final String APPCONFIGWATCHLISTFAVORITESENABLED = "watchlist.favoritesEnabled";

    /**
     *  Factory method to create a new WatchlistEditor to add and remove bookmarks and favorites.
     *  Returns null if interface can't be instantiated.
     */
    @Nullable
    public static WatchlistEditor createWatchlistEditor() {
        // May return null when the core cannot build an editor, so check the result before
        // chaining requests on it.
        return WatchlistImpl.createWatchlistEditor();
    }

    /**
     *  Factory method to create a new WatchlistFullUpdater to retrieve or update the full watchlist.
     *  Returns null if interface can't be instantiated.
     */
    @Nullable
    public static WatchlistFullUpdater createWatchlistFullUpdater() {
        return WatchlistImpl.createWatchlistFullUpdater();
    }

    /**
     *  Factory method to create a new WatchlistItemUpdater to update a single event bookmark or favorite.
     *  Returns null if interface can't be instantiated.
     */
    @Nullable
    public static WatchlistItemUpdater createWatchlistItemUpdater(@NonNull AssetClass type,
                                                                 @Nullable String assetId) {
        // assetId is forwarded exactly as given, null included. Any validation of it happens in
        // the core.
        return WatchlistImpl.createWatchlistItemUpdater(type, assetId);
    }

    /**
     *  Factory method to create a new WatchlistSeriesUpdater to update a single series of event bookmarks or favorites.
     *  Returns null if interface can't be instantiated.
     */
    @Nullable
    public static WatchlistSeriesUpdater createWatchlistSeriesUpdater(@NonNull AssetClass type,
                                                                     @Nullable String seriesId,
                                                                     @Nullable String seasonId) {
        // seriesId and seasonId are both nullable and passed through unchanged.
        return WatchlistImpl.createWatchlistSeriesUpdater(type, seriesId, seasonId);
    }

    /**
     *  Proxy to the native implementation; releases the native reference once.
     */
    public static final class CppProxy extends Watchlist {
        /**
         * Ensures nativeDestroy runs at most once, even when an explicit destroy and finalize both
         * run, or run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Zero means there is no native object. Rejecting it here guarantees nativeDestroy
            // never receives a zero handle.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet is atomic, so only the first caller sees false and releases the handle.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        /**
         * Fallback release for a proxy that is garbage collected without an explicit destroy.
         * Finalization timing is not guaranteed, so call _djinni_private_destroy when done.
         */
        @Override
        public void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Nullable
        public static native WatchlistEditor createWatchlistEditor();

        @Nullable
        public static native WatchlistFullUpdater createWatchlistFullUpdater();

        @Nullable
        public static native WatchlistItemUpdater createWatchlistItemUpdater(@NonNull AssetClass type,
                                                                     @Nullable String assetId);

        @Nullable
        public static native WatchlistSeriesUpdater createWatchlistSeriesUpdater(@NonNull AssetClass type,
                                                                         @Nullable String seriesId,
                                                                         @Nullable String seasonId);

        private native void nativeDestroy(long nativeRef);
    }
}
