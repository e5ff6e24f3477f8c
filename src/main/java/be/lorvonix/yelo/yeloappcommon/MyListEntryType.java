package be.lorvonix.yelo.yeloappcommon;

/** Enum for media types for My List */
public enum MyListEntryType {
    /** Enum value declaring the type as "bookmark". */
    TN_BOOKMARK,
    /** Enum value declaring the type as "favorite". */
    TN_FAVORITE
}
