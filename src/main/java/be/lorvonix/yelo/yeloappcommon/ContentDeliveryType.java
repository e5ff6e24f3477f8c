/*
 * Two delivery modes, TN_STREAMING and TN_DOWNLOAD, with no further data.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ContentDeliveryType {
    TN_STREAMING,
    TN_DOWNLOAD
}
