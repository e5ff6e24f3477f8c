package be.lorvonix.yelo.yeloappcommon;

/**
 * These are the watchlist grouping elements.
 */
@SuppressWarnings("unused")
public enum FavoriteGrouping {
    /**
	 * Grouping by item (tn_item)
	 */
    TN_ITEM,
    /**
	 * Grouping by series (tn_series)
	 */
    TN_SERIES
}
