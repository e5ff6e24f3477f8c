package be.lorvonix.yelo.yeloappcommon;

/**
 * Declared from the most severe level, TN_CRITICAL, to the least severe, TN_DEBUG.
 */
public enum ClientParametersLogLevel {
    /**
     * Only log critical events during execution
     */
    TN_CRITICAL,
    /**
     * Only log error events during execution
     */
    TN_ERROR,
    /**
     * Only log warning events during execution
     */
    TN_WARNING,
    /**
     * Only log information events during execution
     */
    TN_INFO,
    /**
     * Only log debug events during execution
     */
    TN_DEBUG
}
