package com.lanrilor.sdk;

/**
 * The outcome of an SSO session check or authentication request.
 */
public enum SsoSessionReturnCode {
    SUCCESS,
    FAIL,
    SSO_MODE_DISABLED,
    BROKER_APP_NOT_AVAILABLE,
    BROKER_APP_NOT_ENROLLED,
    AUTH_IN_PROGRESS
}
