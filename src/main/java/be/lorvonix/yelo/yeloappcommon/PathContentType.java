/*
 * Eight content-type constants with no fields or methods.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum PathContentType {
        TN_APP,
        TN_VODCAT,
        TN_VOD,
        TN_SERVICE,
        TN_EPG,
        TN_CMS,
        TN_RECORDING,
        TN_SETTING
}
