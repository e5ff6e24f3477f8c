package be.lorvonix.yelo.yeloappcommon;

/** The viewing state of a recording, from its bookmark. */
public enum RecordingViewState {
    NOTWATCHED,
    PARTIALLYWATCHED,
    WATCHED
}
