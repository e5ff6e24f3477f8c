/*
 * Two network kinds, FIXED and CELLULAR, with no fields or behaviour.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum NetworkType {
        FIXED,
        CELLULAR
}
