package be.lorvonix.yelo.yeloappcommon;

/** favorite action type on content */
public enum ActionFavoriteAction {
    /** made content favorite */
    TN_ADD,
}
