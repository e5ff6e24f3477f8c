package be.lorvonix.yelo.yeloappcommon;

/** A streaming protocol. */
public enum StreamingProtocol {
    TN_DASH
}
