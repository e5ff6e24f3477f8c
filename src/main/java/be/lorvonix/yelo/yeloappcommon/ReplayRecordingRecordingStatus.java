/*
 * Outcome of a recording: recorded, partial or failed.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ReplayRecordingRecordingStatus {
    TN_RECORDED,
    TN_PARTIAL,
    TN_FAILED
}
