/*
 * Seven constants whose names end in 0, 5, 10, 15, 20, 30 and 45.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum RecordAfter {
    TN_0,

    TN_5,

    TN_10,

    TN_15,

    TN_20,

    TN_30,

    TN_45


}
