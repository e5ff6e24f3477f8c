package be.lorvonix.yelo.yeloappcommon;

/**
 * Tells how a bookmark's millisecond playback position is measured.
 */
public enum BookmarkReference {
    /**
     * Used for a playback position relative to the request time (ms)
     */
    TN_FROM_PRINT_START,
    /**
     * Used for a playback position relative to the program start (ms)
     */
    TN_FROM_BEGIN_OF_RECORDING
}
