package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link BookmarkHelper}. */
final class BookmarkHelperImpl {
    private BookmarkHelperImpl() {
    }

    /**
     * The bookmark's offset (seconds, less the front padding) against the duration (seconds), by
     * the masterdata's "discover" thresholds: not viewed below both "timeToPartiallyViewed" seconds
     * and "percentageToPartiallyViewed"; fully viewed within "timeToViewComplete" seconds of the
     * end and past "percentageToViewComplete"; partially viewed in between.
     */
    static WatchlistBookmarkViewState viewStateForBookmarkItem(BookmarkItem item, int progress, int duration) {
        if (item == null) return WatchlistBookmarkViewState.NOTVIEWED;
        return viewState(Math.max(0, item.getOffset() - progress), duration);
    }

    /** The view state of what was seen (seconds) of a duration (seconds), by those thresholds. */
    static WatchlistBookmarkViewState viewState(long seen, long duration) {
        YeloGlobalConfig config = YeloApi.instance().getGlobalConfig();
        float percent = duration <= 0 ? 0 : 100f * seen / duration;
        if (seen < config.integerForKey("discover.timeToPartiallyViewed", 120)
                && percent < config.integerForKey("discover.percentageToPartiallyViewed", 10)) {
            return WatchlistBookmarkViewState.NOTVIEWED;
        }
        if (duration > 0 && seen >= duration - config.integerForKey("discover.timeToViewComplete", 120)
                && percent > config.integerForKey("discover.percentageToViewComplete", 90)) {
            return WatchlistBookmarkViewState.FULLYVIEWED;
        }
        return WatchlistBookmarkViewState.PARTIALLYVIEWED;
    }
}
