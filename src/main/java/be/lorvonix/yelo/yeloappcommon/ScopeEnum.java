/*
 * Scope of a stored item: bookmark or favorite.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum ScopeEnum {
    TN_BOOKMARK,
    TN_FAVORITE
}
