package be.lorvonix.yelo.yeloappcommon;

/**
 *  The different viewing states of a bookmark.
 */
public enum WatchlistBookmarkViewState {
    /**
     *  The event is not yet viewed.
     */
    NOTVIEWED,
    /**
     *  The event is partially viewed.
     */
    PARTIALLYVIEWED,
    /**
     *  The event is fully viewed.
     */
    FULLYVIEWED;
}
