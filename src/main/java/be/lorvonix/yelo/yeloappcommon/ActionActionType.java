package be.lorvonix.yelo.yeloappcommon;

/** action type on content */
public enum ActionActionType {
    /** played content in player */
    TN_WATCH,
    /** watched trailer of content */
    TN_WATCHTRAILER,
    /** selected add to favorites */
    TN_FAVORITE,
}
