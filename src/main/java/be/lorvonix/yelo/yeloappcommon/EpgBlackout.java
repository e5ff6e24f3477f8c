/*
 * Four blackout kinds: STB, STB replay, OTT replay and OTT live.
 */
package be.lorvonix.yelo.yeloappcommon;

@SuppressWarnings("unused")
public enum EpgBlackout {
    STB,
    STB_REPLAY,
    OTT_REPLAY,
    OTT_LIVE
}
