/*
 * Static helpers for resuming playback from a bookmark: getStreamOffset turns a bookmark's stored
 * offset into a stream position, adding the broadcast's recording pre-time where the bookmark is
 * counted from TN_FROM_PRINT_START, and isCridImiiForAsset compares two identifiers loosely.
 */
package be.lorvonix.YeloCore.bookmark;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.BookmarkReference;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

public class BookmarkHelper {
    private static final String TAG = "BookmarkHelper";

    public static int getStreamOffset(BookmarkItem bookmarkItem, EpgBroadcast replayBroadcast) {
        if (bookmarkItem == null) return 0;
        if (replayBroadcast == null) return bookmarkItem.getOffset();

        // The stored offset is shifted by the pre-time; for example, offset 120 with a pre-time of
        // 300 gives 420, while other references use the offset unchanged.
        if (bookmarkItem.getReference() == BookmarkReference.TN_FROM_PRINT_START) {
            return bookmarkItem.getOffset() + (int) replayBroadcast.getRecPreTimeInSeconds();
        }

        return bookmarkItem.getOffset();

    }

    public static boolean isCridImiiForAsset(@Nullable String assetCridImii, @Nullable String itemCridImii) {
        if (assetCridImii == null || itemCridImii == null) {
            return false;
        }

        // Surrounding spaces and letter case are ignored, so " AbC " matches "abc"; a null on
        // either side gives false.
        return assetCridImii.trim().equalsIgnoreCase(itemCridImii.trim());
    }

    public static int getStreamOffset(ContinueWatchingBookmark item) {
        if (item == null) return 0;

        // Without a bookmark item the offset is 0; without a replay show the plain stored offset
        // is used.
        if (item.getBookmarkItem() != null) {
            if (item.getReplayShow() != null) {
                return getStreamOffset(item.getBookmarkItem(), item.getReplayShow());
            } else {
                return item.getBookmarkItem().getOffset();
            }
        }

        return 0;
    }
}
