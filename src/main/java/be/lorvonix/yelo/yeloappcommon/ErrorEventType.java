/*
 * Five error-event levels; ordinal() follows declaration order, ET_DEBUG first.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ErrorEventType
{
    ET_DEBUG,

    ET_INFO,

    ET_WARNING,

    ET_MAJOR_ERROR,

    ET_CRITICAL_ERROR
}
