/*
 * Builds the continue-watching list from a user's bookmarks. jobRun walks the bookmarks in order
 * and resolves each VOD bookmark to its details and each EPG bookmark to its broadcast. The filter
 * methods then drop entries that can't be shown, and insertContinueWatchingBookmark adds the rest.
 * The list is kept sorted by the order of the source bookmarks and capped at a resource-defined
 * count. onContinueWatchingBookmarksUpdated fires after each insert, and onJobSuccess delivers the
 * final list or calls onNoBookmarks. The loop and both filters recheck isActive, so an inactive
 * job stops adding entries.
 */
package be.lorvonix.YeloCore.bookmark;

import android.text.TextUtils;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetContinueWatchingBookmarksJob extends JobContext {
    private static final String TAG = "GetCWBookmarksJob";

    /**
     * Source bookmarks, walked by jobRun and also used by the comparator as the reference order.
     */
    private ArrayList<BookmarkItem> mBookmarks;
    private ArrayList<ContinueWatchingBookmark> mContinueWatchingBookmarks;

    /**
     * Cap on kept entries, read from the continuewatching_card_count integer resource when the job
     * is built.
     */
    private int mMaxBookmarkCount;
    /**
     * Mirrors the list size after trimming, so jobRun can stop as soon as the list is full.
     */
    private int mBookmarkCounter;


    public GetContinueWatchingBookmarksJob(ArrayList<BookmarkItem> bookmarks) {
        mContinueWatchingBookmarks = new ArrayList<>();
        mBookmarks = bookmarks;
        mMaxBookmarkCount = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.continuewatching_card_count);
    }

    private void filterReplayBookmark(BookmarkItem bookmarkItem, EpgBroadcast epgBroadcast) {
        // A null broadcast also arrives when the EPG lookup in jobRun fails, so nothing is added.
        if (epgBroadcast == null || epgBroadcast.getChannelid() == null) {
            return;
        }

        if (!isActive()) {
            return;
        }

        // Dropped only when both STB_REPLAY and OTT_REPLAY blackouts apply; a blackout on just one
        // of them still passes.
        if (epgBroadcast.getBlackout().contains(EpgBlackout.STB_REPLAY) && epgBroadcast.getBlackout().contains(EpgBlackout.OTT_REPLAY)) {
            epgBroadcast.getTitle();
            return;
        }

        // Only broadcasts that Epg reports as replay or future are kept.
        if (!Epg.isReplay(epgBroadcast) && !Epg.isFuture(epgBroadcast)) {
            epgBroadcast.getTitle();
            return;
        }

        // Attaches the recording found by the broadcast's event PVR id.
        Recording recording = RecordingsService.recordingByEventPvrId(epgBroadcast.getEventpvrid());
        insertContinueWatchingBookmark(new ContinueWatchingBookmark(bookmarkItem, epgBroadcast, recording));

    }

    /**
     * Orders entries by the index of their asset id in the source bookmark list. An id not found
     * counts as index 0, and if an id appears more than once the last match wins. For example,
     * with source [A, B, C], entries for C and A sort to A, C.
     */
    public static class ContinueWatchingBookmarkComparator implements Comparator<ContinueWatchingBookmark> {

        public ArrayList<BookmarkItem> mOriginalBookmarks;

        public ContinueWatchingBookmarkComparator(ArrayList<BookmarkItem> bookmarks) {
            mOriginalBookmarks = bookmarks;
        }

        @Override
        public int compare(ContinueWatchingBookmark continueWatchingBookmark, ContinueWatchingBookmark t1) {
            String cw1AssetId = continueWatchingBookmark.getBookmarkItem().getAssetId();
            String cw2AssetId = t1.getBookmarkItem().getAssetId();
            int cw1Index = 0;
            int cw2Index = 0;

            // One pass over the list looks up both ids, so each comparison costs a full scan of
            // the source bookmarks.
            for (int i = 0; i < mOriginalBookmarks.size(); i++) {
                BookmarkItem bookmarkItem = mOriginalBookmarks.get(i);
                if (bookmarkItem.getAssetId() != null && bookmarkItem.getAssetId().equals(cw1AssetId)) {
                    cw1Index = i;
                }
                if (bookmarkItem.getAssetId() != null && bookmarkItem.getAssetId().equals(cw2AssetId)) {
                    cw2Index = i;
                }
            }

            if (cw1Index < cw2Index) {
                return -1;
            }

            if (cw1Index == cw2Index) {
                return 0;
            }

            return 1;
        }
    }

    private void filterVodBookmark(BookmarkItem bookmarkItem, Vod vod) {
        if (vod == null) {
            return;
        }

        if (!isActive()) {
            return;
        }

        // VODs reported as invalid are dropped.
        if (!vod.getValid()) {
            vod.getTitle();
            return;
        }

        // A VOD with positive episode and season numbers counts as an episode. It is added only
        // when its series crid is set and VodService.getVODIndexBySeriesCrid succeeds, and a
        // failing lookup drops it silently. Any other VOD is added on its own.
        if (vod.getSeriesepisode() != null && vod.getSeriesseason() != null && vod.getSeriesepisode() > 0 && vod.getSeriesseason() > 0) {
            if (!TextUtils.isEmpty(vod.getSeriescrid())) {
                try {
                    onVodEpisodeFiltered(bookmarkItem, vod, VodService.getVODIndexBySeriesCrid(vod.getSeriescrid()));
                } catch (Exception e) {
                }
            }
        } else {
            onVodFiltered(bookmarkItem, vod);
        }

    }

    /**
     * OVERRIDABLES
     */
    public void onContinueWatchingBookmarksUpdated() {
    }

    /**
     * Receives the final list from onJobSuccess when at least one entry was kept.
     */
    public void onContinueWatchingBookmarksFinished(ArrayList<ContinueWatchingBookmark> continueWatchingBookmarkArrayList) {
    }

    /**
     * Called instead when nothing was kept, which includes a null or empty bookmark list.
     */
    public void onNoBookmarks() {
    }

    /**
     * Sorting before trimming makes the cut remove whatever ranks last in bookmark order. For
     * example, with a cap of 3 and entries at source positions 0, 2 and 4, adding one at position
     * 1 drops the entry at 4.
     */
    private void insertContinueWatchingBookmark(ContinueWatchingBookmark continueWatchingBookmark) {
        mContinueWatchingBookmarks.add(continueWatchingBookmark);
        sortContinueWatchingBookmarks();

        while (mContinueWatchingBookmarks.size() > mMaxBookmarkCount) {
            mContinueWatchingBookmarks.remove(mContinueWatchingBookmarks.size() - 1);
        }
        mBookmarkCounter = mContinueWatchingBookmarks.size();

        onContinueWatchingBookmarksUpdated();
    }

    private void onVodEpisodeFiltered(BookmarkItem bookmarkItem, Vod vod, ArrayList<Vod> vodSeriesEpisodes) {
        insertContinueWatchingBookmark(new ContinueWatchingBookmark(bookmarkItem, vod, vodSeriesEpisodes));
    }

    private void onVodFiltered(BookmarkItem bookmarkItem, Vod vod) {
        insertContinueWatchingBookmark(new ContinueWatchingBookmark(bookmarkItem, vod));
    }

    /**
     * A new comparator is created for every sort and reads mBookmarks each time.
     */
    private void sortContinueWatchingBookmarks() {
        Collections.sort(mContinueWatchingBookmarks, new ContinueWatchingBookmarkComparator(mBookmarks));
    }

    /**
     * JOB FUNCTIONS
     */
    @Override
    public boolean jobRun() {
        long start = System.currentTimeMillis();

        if (!isActive()) {
            return false;
        }

        // A null or empty bookmark list counts as a successful run with an empty result.
        if (mBookmarks == null || mBookmarks.size() == 0) {
            return true;
        }

        for (BookmarkItem bookmarkItem : mBookmarks) {

            if (!isActive()) {
                return false;
            }
            // Entries are only ever added, so once the cap is reached the remaining bookmarks are
            // not examined.
            if (mBookmarkCounter >= mMaxBookmarkCount) {
                start = System.currentTimeMillis();
                break;
            }

            // VOD bookmarks use the asset id as the crid for the detail lookup, and an empty id or
            // a failing lookup skips the bookmark. Asset types other than TN_VOD and TN_EPG are
            // ignored.
            if (bookmarkItem.getAssetType() == AssetClass.TN_VOD) {

                if (!TextUtils.isEmpty(bookmarkItem.getAssetId())) {
                    try {
                        Vod vodDetails = VodService.getVODDetailsForCrid(bookmarkItem.getAssetId());
                        filterVodBookmark(bookmarkItem, vodDetails);
                    } catch (Exception ex) {
                    }
                }
            } else if (bookmarkItem.getAssetType() == AssetClass.TN_EPG) {
                try {
                    // EPG asset ids hold two comma-separated parts, which are trimmed and passed
                    // to Epg.getBroadcastFromCridImi in that order, so "a, b" gives "a" and "b". A
                    // null id or a missing second part throws and lands in the catch.
                    String[] split = bookmarkItem.getAssetId().split(",");
                    EpgBroadcast epgBroadcast = Epg.getBroadcastFromCridImi(split[0].trim(), split[1].trim());
                    filterReplayBookmark(bookmarkItem, epgBroadcast);
                } catch (Exception ex) {
                    // Passing null makes filterReplayBookmark return without adding anything.
                    filterReplayBookmark(bookmarkItem, null);
                }

            }
        }

        start = System.currentTimeMillis();

        return true;


    }


    @Override
    public void onJobSuccess() {
        // The null check only guards; the constructor always creates the list.
        if (mContinueWatchingBookmarks == null || mContinueWatchingBookmarks.size() == 0) {
            onNoBookmarks();
        } else {
            onContinueWatchingBookmarksFinished(mContinueWatchingBookmarks);
        }
    }

    @Override
    public boolean equals(JobContext jobContext) {
        // Every other JobContext counts as equal to this job, whatever its bookmarks.
        return true;
    }

}
