package be.lorvonix.yelo.yeloappcommon;

/**
 * Set top box capabilities, passed as lists when client events are created.
 */
public enum CapabilitiesEnum {
    /**
     * Set top box supports PVR recordings
     */
    TN_RECORDER,
    /**
     * Set top box supports HD streams
     */
    TN_HD,
    /**
     * Set top box supports swipe
     */
    TN_SWIPE,
    /**
     * Set top box supports instant replay
     */
    TN_REPLAY
}
