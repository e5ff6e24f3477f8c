/*
 * Names the two places where log output can be sent: the console or a log API.
 */
package be.lorvonix.yelo.yeloappcommon;

/**
 * Log destinations.
 */
public enum LogDestinationsEnum {
    TN_CONSOLE,
    TN_LOGAPI
}
