/*
 * Immutable event pairing two Long parameters with a bookmark item. The fields are public and
 * final, and are set only by the constructor.
 */
package be.lorvonix.yelo4.events;

import android.util.Pair;

import be.lorvonix.yelo.yeloappcommon.BookmarkItem;

public class VodBookmarkUpdated {
	public final Pair<Long, Long> parameters;
	public final BookmarkItem bookmarkItem;

	public VodBookmarkUpdated(Pair<Long, Long> parameters, BookmarkItem bookmarkItem) {
		this.parameters = parameters;
		this.bookmarkItem = bookmarkItem;
	}
}
