package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link BookmarkHelper}. */
final class BookmarkHelperImpl {
    private BookmarkHelperImpl() {
    }

    static WatchlistBookmarkViewState viewStateForBookmarkItem(BookmarkItem item, int progress, int duration) {
        throw Core.notImplemented();
    }
}
