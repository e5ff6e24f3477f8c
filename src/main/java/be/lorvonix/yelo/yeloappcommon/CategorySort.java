package be.lorvonix.yelo.yeloappcommon;

/**
 * Sort order requested for category items; DATE puts the newest first.
 */
public enum CategorySort {
    /**
     * indicates that the items must be sorted by their release dates in an order which shows the most recent items first
     */
    DATE,
    /**
     * indicates that the items must be sorted according to the position they have in the currently displayed program guide, even if the items are not programs
     */
    POPULARITY
}
