/*
 * Two asset kinds, used as a BookmarkItem's asset type.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum AssetClass {
    TN_EPG,
    TN_VOD,
}
