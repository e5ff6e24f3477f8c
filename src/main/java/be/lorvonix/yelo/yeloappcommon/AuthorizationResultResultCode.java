/*
 * Three device authorization outcomes: OK, required, limit reached.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum AuthorizationResultResultCode {
    TN_DEVICE_AUTHORIZATION_OK,
    TN_DEVICE_AUTHORIZATION_REQUIRED,
    TN_DEVICE_AUTHORIZATION_LIMIT_REACHED,
}
