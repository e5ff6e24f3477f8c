/*
 * Three-state outcome of an operation: success, pending or failure.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ResultStatus {
    TN_SUCCESS,
    TN_PENDING,
    TN_FAILURE
}
