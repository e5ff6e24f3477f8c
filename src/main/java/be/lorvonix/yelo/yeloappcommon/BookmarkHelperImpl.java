package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link BookmarkHelper}. */
final class BookmarkHelperImpl {
    private BookmarkHelperImpl() {
    }

    /**
     * Of a bookmark at offset seconds, less progress (the front padding), in duration seconds: not
     * viewed while under both the partially-viewed time and percentage; fully viewed within the
     * view-complete time of the end and over its percentage; partially viewed otherwise (the
     * masterdata's discover.* settings). No bookmark: not viewed.
     */
    static WatchlistBookmarkViewState viewStateForBookmarkItem(BookmarkItem item, int progress, int duration) {
        if (item == null) return WatchlistBookmarkViewState.NOTVIEWED;
        YeloGlobalConfig config = YeloApi.instance().getGlobalConfig();
        long played = Math.max(0, item.getOffset() - progress);
        float percentage = duration <= 0 ? 0 : played * 100f / duration;
        if (played < config.integerForKey("discover.timeToPartiallyViewed", 120)
                && percentage < config.integerForKey("discover.percentageToPartiallyViewed", 10)) {
            return WatchlistBookmarkViewState.NOTVIEWED;
        }
        if (duration > 0 && played >= duration - config.integerForKey("discover.timeToViewComplete", 120)
                && percentage > config.integerForKey("discover.percentageToViewComplete", 90)) {
            return WatchlistBookmarkViewState.FULLYVIEWED;
        }
        return WatchlistBookmarkViewState.PARTIALLYVIEWED;
    }
}
