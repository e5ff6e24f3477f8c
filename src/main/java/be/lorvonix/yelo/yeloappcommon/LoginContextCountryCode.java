package be.lorvonix.yelo.yeloappcommon;

/** Country code of the login context. */
public enum LoginContextCountryCode {
    /**
     * Belgium is the only country code defined for login.
     */
    TN_BE
}
