/*
 * Event pairing a replay TVShow with a BookmarkItem. Both fields are final and are set once in the
 * constructor.
 */
package be.lorvonix.yelo4.events;

import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo4.data.TVShow;

public class ReplayBookmarkUpdated {

    public final TVShow replayShow;
    public final BookmarkItem bookmarkItem;

    public ReplayBookmarkUpdated(TVShow rs, BookmarkItem bi) {
        replayShow = rs;
        bookmarkItem = bi;
    }
}
