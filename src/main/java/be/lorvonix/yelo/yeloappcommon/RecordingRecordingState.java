package be.lorvonix.yelo.yeloappcommon;

/** The state of a recording on the set-top box. */
public enum RecordingRecordingState {
    TN_PENDING,
    TN_PENDING_CONFLICT,
    TN_PROGRESS,
    TN_PROGRESS_ERROR,
    TN_PROGRESS_INCOMPLETE,
    TN_COMPLETED,
    TN_INCOMPLETE,
    TN_FAILED
}
