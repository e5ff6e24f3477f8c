package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link Watchlist}. */
final class WatchlistImpl {
    private WatchlistImpl() {
    }

    static WatchlistEditor createWatchlistEditor() {
        throw Core.notImplemented();
    }

    static WatchlistFullUpdater createWatchlistFullUpdater() {
        throw Core.notImplemented();
    }

    static WatchlistItemUpdater createWatchlistItemUpdater(AssetClass type, String assetId) {
        return new WatchlistItemUpdaterImpl(type, assetId);
    }

    static WatchlistSeriesUpdater createWatchlistSeriesUpdater(AssetClass type, String seriesId, String seasonId) {
        throw Core.notImplemented();
    }
}
