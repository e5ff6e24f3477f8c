package be.lorvonix.yelo.yeloappcommon;

/**
 * Enum describing the live streaming error pack.
 */
public enum LiveStreamErrorPack {
    /**
     * After TN_0 each suffix doubles, from 1000 up to 32000.
     */
    TN_0,
    TN_1000,
    TN_2000,
    TN_4000,
    TN_8000,
    TN_16000,
    TN_32000
}
