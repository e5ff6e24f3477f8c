package be.lorvonix.yelo.yeloappcommon;

/** Placeholder tag */
public enum NavigationFileElementPlaceholder {
    /** linked list vertical */
    TN_VERTICAL,
    /** linked list genre */
    TN_GENRE
}
