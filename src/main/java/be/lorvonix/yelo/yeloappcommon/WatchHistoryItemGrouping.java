/*
 * Enum offering exactly two grouping choices: TN_ITEM and TN_SERIES.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum WatchHistoryItemGrouping {
    TN_ITEM,
    TN_SERIES;
}
