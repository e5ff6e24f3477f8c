/*
 * Names the ways an asset can be played from the discover buttons and maps each one to a localized
 * button label and, for replay, an icon. Every constant also carries a bookmark item and a
 * bookmark value, set through plain setters.
 */
package be.lorvonix.yelo4.discover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

public enum AssetButtonsProxyWatchOption {
    RECORDINGFROMSTART,
    RECORDINGFROMBOXBOOKMARK,
    RECORDINGFROMCUSTOMBOOKMARK,
    REPLAYFROMSTART,
    REPLAYFROMBOOKMARK,
    LIVE,
    VOD,
    TRAILER,
    ;

    /**
     * Enum constants are single shared instances, so a bookmark set here is seen by every user of
     * the same constant until it is set again.
     */
    private BookmarkItem mBookmarkItem;
    private long mBookmarkValue;

    /**
     * Only the two replay options decode the replay drawable through the application context;
     * every other option, VOD included, returns null.
     */
    public static Bitmap getImage(AssetButtonsProxyWatchOption watchOption) {
        Bitmap icon = null;
        switch (watchOption) {
            case REPLAYFROMBOOKMARK:
            case REPLAYFROMSTART:
                icon = BitmapFactory.decodeResource(ApplicationContextProvider.getContext().getResources(), R.drawable.replay);
                break;
            case RECORDINGFROMBOXBOOKMARK:
            case RECORDINGFROMCUSTOMBOOKMARK:
            case RECORDINGFROMSTART:
            case LIVE:
            case TRAILER:
                break;
        }
        return icon;
    }

    public BookmarkItem getBookmark() {
        return mBookmarkItem;
    }

    public long getBookmarkValue() {
        return mBookmarkValue;
    }

    public void setBookmark(BookmarkItem mBookmarkItem) {
        this.mBookmarkItem = mBookmarkItem;
    }

    public void setBookmarkValue(long mBookmarkValue) {
        this.mBookmarkValue = mBookmarkValue;
    }

    /**
     * Picks one glossary key per option and adds the _on suffix when watchingNow is true. For
     * example, LIVE with watchingNow true looks up default_swipe_watch_asset_live_on. Both
     * bookmark recording kinds share one resume key, and VOD and TRAILER ignore the flag.
     */
    public static String getName(AssetButtonsProxyWatchOption watchOption, boolean watchingNow) {
        switch (watchOption) {
            case RECORDINGFROMSTART:
                return Glossary.localizedString(watchingNow ? "default_swipe_watch_asset_recording_on" : "default_swipe_watch_asset_recording");
            case RECORDINGFROMBOXBOOKMARK:
            case RECORDINGFROMCUSTOMBOOKMARK:
                return Glossary.localizedString(watchingNow ? "default_swipe_watch_asset_recording_resume_on" : "default_swipe_watch_asset_recording_resume");
            case REPLAYFROMSTART:
                return Glossary.localizedString(watchingNow ? "default_swipe_watch_asset_replay_on" : "default_swipe_watch_asset_replay");
            case REPLAYFROMBOOKMARK:
                return Glossary.localizedString(watchingNow ? "default_swipe_watch_asset_replay_resume_on" : "default_swipe_watch_asset_replay_resume");
            case LIVE:
                return Glossary.localizedString(watchingNow ? "default_swipe_watch_asset_live_on" : "default_swipe_watch_asset_live");
            case VOD:
            case TRAILER:
                return Glossary.localizedString("default_swipe_watch_asset");
        }
        // Every current constant returns above, so this empty string is only a fallthrough.
        return "";
    }
}
