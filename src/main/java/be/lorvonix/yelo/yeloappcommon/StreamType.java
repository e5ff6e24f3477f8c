/*
 * Lists five stream kinds; ordinal() follows this declaration order.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum StreamType {
    LIVE,
    REC,
    REPLAY,
    VOD,
    TRAILER
}
