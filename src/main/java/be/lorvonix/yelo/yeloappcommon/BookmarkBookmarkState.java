/*
 * Two bookmark visibility states, stored in BookmarkItem.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum BookmarkBookmarkState {
    TN_HIDDEN,
    TN_VISIBLE,
}
