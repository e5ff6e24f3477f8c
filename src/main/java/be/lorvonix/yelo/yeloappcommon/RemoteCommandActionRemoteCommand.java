package be.lorvonix.yelo.yeloappcommon;

/** A command sent to a set-top box by the remote control. */
public enum RemoteCommandActionRemoteCommand {
    TN_POWERON,
    TN_PLAY,
    TN_PAUSE,
    TN_FASTFORWARD,
    TN_REWIND,
    TN_SKIPFWD,
    TN_SKIPBACK,
    TN_MUTE,
    TN_UNMUTE,
    TN_ADJUSTVOLUME
}
