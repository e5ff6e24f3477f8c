package be.lorvonix.yelo.yeloappcommon;

/** The loading state of the recordings cache for one set-top box filter. */
public enum RecordingsCacheStatus {
    LOADING,
    LOADED,
    FAILED
}
