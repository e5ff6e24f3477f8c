/*
 * Four position-reference constants with no fields or methods.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum PlayoutPositionReference {
        TN_FROM_PRINT_START,

        TN_FROM_ACTUAL_START,

        TN_FROM_BEGIN_OF_RECORDING,

        TN_RELATIVE
}
