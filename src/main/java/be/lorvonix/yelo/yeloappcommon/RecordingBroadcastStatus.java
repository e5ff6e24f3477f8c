/*
 * Three broadcast states; ordinal() follows this order: IN_PROGRESS, IN_FUTURE, IN_PAST.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum RecordingBroadcastStatus
{
    IN_PROGRESS,

    IN_FUTURE,

    IN_PAST
}
