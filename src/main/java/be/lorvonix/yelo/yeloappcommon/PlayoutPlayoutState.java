/*
 * Three playout states, playing, stopped and paused, as plain constants.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum PlayoutPlayoutState {
        TN_PLAYING,
        TN_STOPPED,
        TN_PAUSED
}
