/*
 * Enumerates three VOD source kinds: TN_MOVIE, TN_TRAILER and TN_DOWNLOAD.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum VodSourceVodType {
    TN_MOVIE, TN_TRAILER, TN_DOWNLOAD
}
