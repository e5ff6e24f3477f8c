package be.lorvonix.yelo.yeloappcommon;

/** What a set-top box is showing. */
public enum DeviceOnlineInfoStatus {
    TN_LIVE,
    TN_REPLAY,
    TN_REC,
    TN_VOD,
    TN_TRAILER,
    TN_STANDBY
}
