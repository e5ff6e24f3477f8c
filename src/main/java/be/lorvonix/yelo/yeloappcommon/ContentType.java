package be.lorvonix.yelo.yeloappcommon;

/**
 * The kind of content played. It is also used as the action type of swipe events.
 */
public enum ContentType {
    /**
     * Content is live
     */
    TN_LIVE,
    /**
     * Content is recording
     */
    TN_REC,
    /**
     * Content is instant replay
     */
    TN_REPLAY,
    /**
     * Content is SVOD (Subscription VOD)
     */
    TN_SVOD,
    /**
     * Content is TVOD (Transaction VOD)
     */
    TN_TVOD,
    /**
     * Content is FVOD (Free VOD)
     */
    TN_FVOD,
    /**
     * Content is Trailer (finite clip)
     */
    TN_TRAILER
}
