package be.lorvonix.yelo.yeloappcommon;

/** State of the line. */
public enum IdtvLineState {
    /** Line is Active */
    TN_ACTIVE,
    /** Line is Suspended */
    TN_SUSPENDED
}
