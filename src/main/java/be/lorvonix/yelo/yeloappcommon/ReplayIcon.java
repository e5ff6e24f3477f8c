/*
 * Two icon choices for a replay item: future or replay.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ReplayIcon {
    FUTURE,
    REPLAY
}
