/*
 * Replay source type; one value, TN_REPLAY, is defined.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ReplaySourceReplayType {
    TN_REPLAY
}
