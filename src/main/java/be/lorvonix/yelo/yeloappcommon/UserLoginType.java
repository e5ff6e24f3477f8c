/*
 * Three login kinds; reordering the constants changes their ordinal values.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum UserLoginType {
    TN_MASTER,

    TN_SUB,

    TN_LORVONIX
}
