/*
 * Two product classes, TN_DIGITALTV and TN_INTERNET, with no behaviour.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ProductProductClass {
        TN_DIGITALTV,
        TN_INTERNET
}
