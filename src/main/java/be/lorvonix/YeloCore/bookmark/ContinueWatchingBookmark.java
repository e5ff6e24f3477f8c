/*
 * Holds one continue-watching entry: the bookmark plus the content it points at, which is a replay
 * broadcast with its recording, a single VOD, or a VOD with its series episodes. Each constructor
 * sets only the fields for its kind and leaves the rest null, so callers tell the kinds apart by
 * which getters return non-null.
 */
package be.lorvonix.YeloCore.bookmark;

import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Vod;

import java.util.ArrayList;

public class ContinueWatchingBookmark {

    private BookmarkItem mBookmarkItem;
    private EpgBroadcast mReplayShow;
    private Recording mReplayRecording;

    private Vod mVod;
    private ArrayList<Vod> mSeriesEpisodes;

    /**
     * Replay form: mVod and mSeriesEpisodes stay null.
     */
    public ContinueWatchingBookmark(BookmarkItem bookmarkItem, EpgBroadcast epgBroadcast, Recording replayRecording) {
        mBookmarkItem = bookmarkItem;
        mReplayShow = epgBroadcast;
        mReplayRecording = replayRecording;
    }

    public BookmarkItem getBookmarkItem() {
        return mBookmarkItem;
    }

    public Recording getReplayRecording() {
        return mReplayRecording;
    }

    public EpgBroadcast getReplayShow() {
        return mReplayShow;
    }

    public ArrayList<Vod> getSeriesEpisodes() {
        return mSeriesEpisodes;
    }

    public Vod getVod() {
        return mVod;
    }

    /**
     * Single VOD form: the replay fields and the episode list stay null.
     */
    public ContinueWatchingBookmark(BookmarkItem bookmarkItem, Vod vod) {
        mBookmarkItem = bookmarkItem;
        mVod = vod;
    }

    /**
     * Series form for an episode whose series index has been loaded; the replay fields stay null.
     */
    public ContinueWatchingBookmark(BookmarkItem bookmarkItem, Vod vod, ArrayList<Vod> vodSeriesEpisodes) {
        mBookmarkItem = bookmarkItem;
        mVod = vod;
        mSeriesEpisodes = vodSeriesEpisodes;
    }
}
