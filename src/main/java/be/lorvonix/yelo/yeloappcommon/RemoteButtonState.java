package be.lorvonix.yelo.yeloappcommon;

/** Whether a remote control button may be used, and if not, why. */
public enum RemoteButtonState {
    ENABLED,
    NOFORWARDALLOWED,
    NONREPLAYCONTENT,
    NOTREPLAYENTITLED
}
