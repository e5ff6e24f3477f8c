/*
 * Gathers one EPG broadcast, its recordings, a replay bookmark and a favorite into a single object
 * that the detail page reads. Many getters use the first recording when recordings exist and
 * otherwise the broadcast, and return null, 0, -1 or false when neither supplies a value. The full
 * constructor resolves the channel once, from the broadcast's channel id or else from the first
 * recording's channel name, and setChannel can replace it later. Many methods that read the
 * recordings list are synchronized on the instance, as is addRecordings, but the setters,
 * recordings(), bookmarkTime and the recordingsTo filters are not.
 */
package be.lorvonix.yelo4.detailpage.data;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.BookmarkReference;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Formatter;
import be.lorvonix.yelo.yeloappcommon.ImagePvr;
import be.lorvonix.yelo.yeloappcommon.PlayButtonState;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo4.detailpage.AssetKijkwijzer;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.recordings.CreateRecordingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Common data object used in detailpage for various EPG object types.
 */
public class DetailBroadcastAsset {
    /**
     * Broadcast behind most text and image getters; it can be null when the asset is built only
     * from recordings.
     */
    private EpgBroadcast mShow;
    /**
     * Null and empty mean the same thing through hasRecordings. Several getters read only index 0,
     * so the list order decides which recording supplies the start, end, title, icon and viewed
     * state.
     */
    private ArrayList<Recording> mRecordings;
    /**
     * Replay bookmark, used for bookmark times and viewed state only when a broadcast is also
     * present.
     */
    private BookmarkItem mReplayBookmark;
    private FavoriteItem mFavorite;

    /**
     * Set by the constructor's lookup or by setChannel; stays null when neither source yields a
     * channel, and then the channel-based getters return null or false.
     */
    private EpgChannel mChannel;
    /**
     * ORed with the season-number check in isRecurring, so setting it to false does not make a
     * season 0 or 9999 broadcast non-recurring.
     */
    private boolean mIsRecuringSeries;

    /**
     * Leaves every reference null and the flag false, so all values must come from the setters; no
     * channel lookup happens here.
     */
    public DetailBroadcastAsset() {
    }

    /**
     * Passes no recordings, bookmark or favorite, so the channel can only come from the
     * broadcast's channel id.
     */
    public DetailBroadcastAsset(@Nullable EpgBroadcast show, boolean isRecuringSeries) {
        this(show, null, null, null, isRecuringSeries);
    }

    public DetailBroadcastAsset(@Nullable EpgBroadcast show, @Nullable ArrayList<Recording> recordings, BookmarkItem bookmarkItem, FavoriteItem favoriteItem) {
        this(show, recordings, bookmarkItem, favoriteItem, false);
    }

    /**
     * Stores the list reference as passed, so a later addRecordings call also grows the caller's
     * list.
     */
    public DetailBroadcastAsset(@Nullable EpgBroadcast show, @Nullable ArrayList<Recording> recordings,
            BookmarkItem bookmark, FavoriteItem favorite, boolean isRecuringSeries) {
        mShow = show;
        mRecordings = recordings;
        mReplayBookmark = bookmark;
        mFavorite = favorite;

        // find channel
        if (show != null && show.getChannelid() != null) {
            mChannel = Epg.getChannel(show.getChannelid());
        } else if (recordings != null && !recordings.isEmpty()) {
            final Recording r = recordings.get(0);
            if (r.getEventChannel() != null) {
                mChannel = Epg.getChannelFromStbName(r.getEventChannel());
            }
        }

        mIsRecuringSeries = isRecuringSeries;
    }

    /**
     * A null season is never recurring; season 0 or 9999 is. For example, season 3 gives false.
     */
    private boolean seasonNumberIsRecurring() {
        Integer seasonNumber = seasonNumber();
        return seasonNumber != null && (seasonNumber == 0 || seasonNumber == 9999);
    }

    public List<String> actors() {
        if (show() != null) {
            return show().getActors();
        }
        return null;
    }

    /**
     * Creates the list on first use, so an asset built without recordings can still collect them
     * one by one.
     */
    public synchronized void addRecordings(Recording recording) {
        if (mRecordings == null) {
            mRecordings = new ArrayList<>();
        }
        mRecordings.add(recording);
    }

    /**
     * Turns the integer age into text, for example 12 becomes "12"; a missing age gives null
     * rather than "null".
     */
    public String ageString() {
        if (show() != null && show().getKijkwijzerAge() != null) {
            return String.valueOf(show().getKijkwijzerAge());
        }
        return null;
    }

    public List<String> anchors() {
        if (show() != null) {
            return show().getAnchors();
        }
        return null;
    }

    public String audioLanguage() {
        if (show() != null) {
            return show().getLanguage();
        }
        return null;
    }

    /**
     * Builds one tile with two fallbacks: landscape art first, then the poster, then portrait art.
     * Tablets use the Detail use cases and phones use CardLarge, and the portrait fallback uses
     * DetailFromPoster on tablets and DetailFromThumb on phones.
     */
    public ImageTile background() {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        if (show() != null) {
            if (!isPhone) {
                RecipeImageTile img = new RecipeImageTile(show().getEpgbacklandscape(),
                        RecipeImageTile.UseCase.Detail);

                img.addFallbackUrl(show().getPoster(), RecipeImageTile.UseCase.Detail);

                img.addFallbackUrl(show().getEpgbackportrait(),
                        RecipeImageTile.UseCase.DetailFromPoster);

                return img;
            } else {
                RecipeImageTile img = new RecipeImageTile(show().getEpgbacklandscape(), RecipeImageTile.UseCase.CardLarge);

                img.addFallbackUrl(show().getPoster(), RecipeImageTile.UseCase.CardLarge);

                img.addFallbackUrl(show().getEpgbackportrait(),
                        RecipeImageTile.UseCase.DetailFromThumb);

                return img;
            }
        }
        return null;
    }

    /**
     * When recordings exist, only the first recording counts, and only if it has a bookmark and an
     * end time; the replay bookmark is then never consulted. Without recordings, the replay
     * bookmark's creation date is used.
     */
    public synchronized long bookmarkCreationTime() {
        if (hasRecordings()) {
            final Recording r = mRecordings.get(0);
            if (r.getBookmark() != null && r.getRecordingEndTime() != null) {
                return r.getRecordingEndTime().getTime();
            }
        } else if (show() != null) {
            return mReplayBookmark != null && mReplayBookmark.getDateCreated() != null ? mReplayBookmark.getDateCreated().getTime() : 0;
        }
        return 0;
    }

    /**
     * Returns an absolute playback position in epoch milliseconds, or -1 when no bookmark applies.
     */
    public long bookmarkTime() {
        long time = -1;
        if (hasRecordings()) {
            final Recording r = mRecordings.get(0);
            if (r.getBookmark() != null && r.getRecordingStartTime() != null) {
                // The recording bookmark is in seconds from the recording start, so a 600 s
                // bookmark on a recording that started at T gives T plus 600000 ms.
                time = r.getRecordingStartTime().getTime() + r.getBookmark() * 1000;
            }
        }
        if (show() != null && mReplayBookmark != null) {
            // The replay bookmark overrides when no recording position was found or the first
            // recording cannot be watched here. When time is still -1 the check stops there, and
            // otherwise recordings exist, so get(0) is only reached with a non-empty list.
            if (time == -1 || !RecordingsHelper.isRecordingWatchableOnDevice(mRecordings.get(0))) {
                double offset = mReplayBookmark.getOffset();
                // This reference counts from the start of the recording, so the pre-recording time
                // is subtracted to measure from the broadcast start. For example, an offset of 900
                // s with 120 s of pre-time gives start plus 780000 ms.
                if (mReplayBookmark.getReference() == BookmarkReference.TN_FROM_BEGIN_OF_RECORDING) {
                    offset -= show().getRecPreTimeInSeconds();
                }
                time = show().getStarttime().getTime() + (long) (offset * 1000.0);
            }
        }
        return time;
    }

    /**
     * The checks run in order, so mChannel and show() are tested for null before the Epg calls
     * receive them.
     */
    public boolean canWatchReplayAtSomePoint() {
        return mChannel != null && mChannel.getStreamingEnabledForReplay() && show() != null
                && Epg.isReplay(show()) && Epg.isUserReplayEntitledForChannel(mChannel);
    }

    /**
     * Adds one condition to the replay check: broadcasts that have not started yet are excluded.
     */
    public boolean canWatchReplayNow() {
        return canWatchReplayAtSomePoint() && !Epg.isFuture(show());
    }

    public EpgChannel channel() {
        return mChannel;
    }

    public ImageTile channelLogo() {
        if (mChannel != null) {
            return new RecipeImageTile(mChannel.getSquarelogo(),
                    RecipeImageTile.UseCase.ChannelLogo);
        }
        return null;
    }

    public List<String> directors() {
        if (show() != null) {
            return show().getDirectors();
        }
        return null;
    }

    public String dubbedStringVersion() {
        if (show() != null && !TextUtils.isEmpty(show().getDubbedlng())) {
            return show().getDubbedlng();
        }
        return null;
    }

    /**
     * Unlike startTime and endTime, the broadcast takes precedence here over the recordings.
     * Integer division drops partial minutes: 5430 s gives 90 minutes, not 91.
     */
    public synchronized String durationString() {
        if (show() != null) {
            return AndroidGlossary.getString("default_minutes",
                    (int) (show().getDurationInSeconds() / 60));
        } else if (hasRecordings()) {
            final Recording r = recordings().get(0);
            if (r.getEventDuration() != null) {
                return AndroidGlossary.getString("default_minutes",
                        r.getEventDuration() / 60);
            }
        }
        return null;
    }

    /**
     * Prefers the first recording's end time, so padding added to a recording shows up here.
     * Without a usable recording it falls back to the broadcast end, and then to 0.
     */
    public synchronized long endTime() {
        if (hasRecordings()) {
            final Recording r = mRecordings.get(0);
            if (r.getRecordingEndTime() != null) {
                return r.getRecordingEndTime().getTime();
            }
        }
        final EpgBroadcast broadcast = show();
        if (broadcast != null) {
            return broadcast.getEndtime().getTime();
        } else {
            return 0;
        }
    }

    public String entitledSegmentLogo() {
        if (mChannel != null) {
            return Epg.entitledSegmentLogoForChannel(mChannel);
        }
        return null;
    }

    public Integer episodeNumber() {
        return mShow != null ? mShow.getEpisode() : null;
    }

    /**
     * Returns the date until which the replay stays valid. See
     * <code>Epg.getReplayValidUntil(show)</code> for details. The date is
     * formatted as a LONG date. If there are recordings
     * and one of them is watchable on a device, then null is returned.
     *
     * @return a string representing a date or null if there is no replay to
     * watch.
     */
    public String expirationDateString() {
        // Shows an expiry only for broadcasts that have already ended and only when no recording
        // is watchable here; a missing replay date also gives null.
        if (!hasWatchableRecording() && show() != null && Epg.isPast(show())) {
            final Date replayValiduntil = Epg.getReplayValidUntil(show());
            if (replayValiduntil != null) {
                return Formatter.getPalFormatter().formatDateLong(replayValiduntil, false);
            }
        }
        return null;
    }

    public FavoriteItem favorite() {
        return mFavorite;
    }

    /**
     * With a broadcast, builds the favorite from it directly. Otherwise it looks up a cached
     * broadcast using the first recording's getEventCrid and getEventImiid values; both must be
     * non-empty, and a cache miss gives null.
     */
    public synchronized FavoriteItem favoriteToCreate() {
        if (show() != null) {
            return FavoritesHelper.buildFavoriteItem(show(), channel());
        } else if (hasRecordings()) {
            final Recording r = mRecordings.get(0);
            if (!TextUtils.isEmpty(r.getEventCrid()) && !TextUtils.isEmpty(r.getEventImiid())) {
                final EpgBroadcast broadcast = Epg.getBroadcastFromCridImiFromCache(
                        r.getEventCrid(), r.getEventImiid());
                if (broadcast != null) {
                    return FavoritesHelper.buildFavoriteItem(broadcast, channel());
                }
            }
        }
        return null;
    }

    public String genre() {
        if (show() != null) {
            return show().getFormatlabel();
        } else {
            return null;
        }
    }

    public boolean hasBookmark() {
        return mReplayBookmark != null;
    }

    /**
     * True as soon as any recording, not only the first, is reported as being recorded by
     * RecordingsHelper.
     */
    public synchronized boolean hasOngoingRecordings() {
        if (!hasRecordings()) {
            return false;
        }

        for (Recording r : mRecordings) {
            if (RecordingsHelper.isBeingRecorded(r)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Planned means TN_PENDING or TN_PENDING_CONFLICT, the same two states that recordingsToCancel
     * collects. The null check only skips recordings with no state.
     */
    public synchronized boolean hasPlannedRecordings() {
        if (!hasRecordings()) {
            return false;
        }

        for (Recording r : mRecordings) {
            if (r.getRecordingState() != null &&
                    (r.getRecordingState() == RecordingRecordingState.TN_PENDING ||
                            r.getRecordingState() == RecordingRecordingState.TN_PENDING_CONFLICT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Covers the three finished states plus anything still being recorded, so it overlaps with
     * hasOngoingRecordings. recordingsToDelete, in contrast, takes only the finished states.
     */
    public synchronized boolean hasRecordedRecordings() {
        if (!hasRecordings()) {
            return false;
        }

        for (Recording r : mRecordings) {
            if (r.getRecordingState() == RecordingRecordingState.TN_FAILED ||
                    r.getRecordingState() == RecordingRecordingState.TN_INCOMPLETE ||
                    r.getRecordingState() == RecordingRecordingState.TN_COMPLETED ||
                    RecordingsHelper.isBeingRecorded(r)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every read of mRecordings.get(0) in this class sits behind this check, or behind a value
     * that can only be set after it passed.
     */
    public synchronized boolean hasRecordings() {
        return mRecordings != null && mRecordings.size() > 0;
    }

    /**
     * Checks every recording, unlike the getters that read only the first one.
     */
    public synchronized boolean hasWatchableRecording() {
        if (hasRecordings()) {
            for (Recording recording : mRecordings) {
                if (RecordingsHelper.isRecordingWatchableOnDevice(recording)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAdultContent() {
        // An age of 18 or more counts as adult; 16 gives false, and a missing age gives false.
        return mShow != null && mShow.getKijkwijzerAge() != null && mShow.getKijkwijzerAge() >= 18;
    }

    public boolean isFavorite() {
        return mFavorite != null;
    }

    /**
     * Both comparisons are strict, so the exact start or end millisecond is not live. When there
     * is neither a recording nor a broadcast, both times are 0 and the result is false.
     */
    public boolean isLive() {
        final long now = System.currentTimeMillis();
        return startTime() < now && now < endTime();
    }

    public boolean isRecurring() {
        return mIsRecuringSeries || seasonNumberIsRecurring();
    }

    public boolean isSubscribable() {
        if (show() != null) {
            return Epg.isSubscribable(show());
        }
        return false;
    }

    public boolean isUserEntitled() {
        if (show() != null) {
            return Epg.isUserEntitled(show());
        }
        return false;
    }

    public AssetKijkwijzer kijkwijzer() {
        if (show() != null) {
            return new AssetKijkwijzer(show().getKijkwijzeritems());
        }
        return null;
    }

    /**
     * A recording that can be watched on this device rules out set-top-box-only playback;
     * otherwise the broadcast's play button state decides.
     */
    public boolean onlyOnStb() {
        if (hasWatchableRecording()) {
            return false;
        }

        if (show() != null) {
            return Epg.getPlayButtonState(show()) == PlayButtonState.STB;
        }

        return false;
    }

    /**
     * Returns without any effect when the options, the selected box or the broadcast is missing.
     * The chosen box is saved as the default before the recording is created, and the recording
     * step runs at once on the calling thread.
     */
    public void planRecording(RecordOptions recordOptions) {
        if (recordOptions == null) {
            return;
        }
        Stb selectedDigiBox = recordOptions.getSelectedDigibox();
        if (selectedDigiBox == null) {
            return;
        }

        if (show() == null) {
            return;
        }

        UserPreferences.setRecordingsDefaultBoxID(selectedDigiBox.getStbId());

        final RecordingSettingsHelper settings = recordOptions.getSettings();
        CreateRecordingHelper.createRecordingForShow(mShow, settings).run();
    }

    /**
     * @return a list of all STBs on which this asset can be played (watched) back.
     */
    public ArrayList<Stb> playableStbs() {
        ArrayList<Stb> returnList = new ArrayList<>();
        // Each pair is a box with its list of watch options; a box is kept only when both are
        // non-null and the list is non-empty.
        for (Pair pair : AssetButtonsProxy.getWatchOptionsForAllDevices(recordings(), show(), channel(), replayBookmark())) {
            if (pair.first != null && pair.second != null && ((ArrayList) pair.second).size() > 0) {
                returnList.add((Stb) pair.first);
            }
        }
        return returnList;
    }

    /**
     * Phones always get null. Other devices get a Card tile only when the broadcast has a
     * non-empty landscape image.
     */
    public ImageTile poster() {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        if (show() != null && !isPhone) {
            if (!TextUtils.isEmpty(show().getEpgbacklandscape())) {
                return new RecipeImageTile(show().getEpgbackportrait(),
                        RecipeImageTile.UseCase.Card);
            }
        }
        return null;
    }

    @Nullable
    public synchronized Recording recording(int pos) {
        if(mRecordings != null && mRecordings.size() > pos && pos >= 0) return mRecordings.get(pos);
        return null;
    }

    /**
     * The icon comes from the first recording and the broadcast. If the helper throws a
     * NullPointerException, it is called again with no recording so that an icon is still
     * returned.
     */
    public synchronized int recordingStateIcon() {
        try {
            final Recording recording = hasRecordings() ? mRecordings.get(0) : null;
            return BroadcastHelper.getStateIcon(recording, mShow);
        } catch (NullPointerException e) {
            return BroadcastHelper.getStateIcon(null, mShow);
        }
    }

    /**
     * Asks RecordingsService whether a change is in progress for the broadcast's event pvr id;
     * without a broadcast this is false.
     */
    public boolean recordingStatusBusy() {
        if (show() != null) {
            return RecordingsService.getRecordingBeingChanged(show().getEventpvrid());
        }
        return false;
    }

    public ArrayList<Recording> recordings() {
        return mRecordings;
    }

    /**
     * Builds a new list on every call, so callers get an empty list rather than null and may
     * change it freely.
     */
    public ArrayList<Recording> recordingsToCancel() {
        final ArrayList<Recording> list = new ArrayList<>();
        if (!hasRecordings()) {
            return list;
        }

        // cancel actually means cancel planned and waiting for records.
        for (Recording r : recordings()) {
            if (r.getRecordingState() == RecordingRecordingState.TN_PENDING_CONFLICT ||
                    r.getRecordingState() == RecordingRecordingState.TN_PENDING) {
                list.add(r);
            }
        }
        return list;
    }

    /** The list of recordings that are completed, incomplete or failed
     * and can therefore be deleted.
     *
     * @return a filled, possibly empty list of recordings
     */
    public ArrayList<Recording> recordingsToDelete() {
        // Builds a new list on every call, so callers get an empty list rather than null.
        final ArrayList<Recording> list = new ArrayList<>();
        if (!hasRecordings()) {
            return list;
        }

        for (Recording r : recordings()) {
            if (r.getRecordingState() == RecordingRecordingState.TN_COMPLETED ||
                    r.getRecordingState() == RecordingRecordingState.TN_INCOMPLETE ||
                    r.getRecordingState() == RecordingRecordingState.TN_FAILED) {
                list.add(r);
            }
        }
        return list;
    }

    /** The list of recordings that are currently being recorded
     * and can therefore be stopped.
     *
     * @return a filled, possibly empty list of recordings
     */
    public ArrayList<Recording> recordingsToStop() {
        // Builds a new list on every call, so callers get an empty list rather than null.
        final ArrayList<Recording> list = new ArrayList<>();
        if (!hasRecordings()) {
            return list;
        }

        // only recordings that are being recorded currently can be stopped.
        for (Recording r : recordings()) {
            if (RecordingsHelper.isBeingRecorded(r)) {
                list.add(r);
            }
        }
        return list;
    }

    public BookmarkItem replayBookmark() {
        return mReplayBookmark;
    }

    public Integer seasonNumber() {
        return mShow != null ? mShow.getSeason() : null;
    }

    /**
     * Replaces the channel resolved by the constructor; later channel-based getters use this
     * value.
     */
    public void setChannel(EpgChannel channel) {
        mChannel = channel;
    }

    public void setFavorite(FavoriteItem favorite) {
        mFavorite = favorite;
    }

    /**
     * Swaps the whole list reference without re-resolving the channel.
     */
    public void setRecordings(ArrayList<Recording> recordings) {
        mRecordings = recordings;
    }

    public void setRecurringSeries(boolean recurringSeries) {
        mIsRecuringSeries = recurringSeries;
    }

    public void setReplayBookmark(BookmarkItem bookmark) {
        mReplayBookmark = bookmark;
    }

    /**
     * The channel is not looked up again, so a channel set earlier stays in place even if the new
     * broadcast is on another channel.
     */
    public void setShow(EpgBroadcast show) {
        mShow = show;
    }

    public EpgBroadcast show() {
        return mShow;
    }

    /**
     * Falls back in order: the first recording's actual start, then its printed event start, then
     * the broadcast start, and finally 0.
     */
    public synchronized long startTime() {
        if (hasRecordings()) {
            final Recording r = mRecordings.get(0);
            if (r.getRecordingStartTime() != null) {
                return r.getRecordingStartTime().getTime();
            } else if (r.getEventPrintedStartTime() != null) {
                return r.getEventPrintedStartTime().getTime();
            }
        }

        final EpgBroadcast broadcast = show();
        if (broadcast != null) {
            return broadcast.getStarttime().getTime();
        } else {
            return 0;
        }
    }

    /**
     * Without a broadcast, it looks up an image using the first recording's event pvr id and
     * printed start time. Any exception during that lookup gives null instead of being raised.
     */
    public synchronized ImageTile still() {
        if (show() != null) {
            return new RecipeImageTile(show().getPoster(), RecipeImageTile.UseCase.Card);
        } else if (hasRecordings()) {
            try {
                final String ePvrId = mRecordings.get(0).getEventPvrId();
                if (!TextUtils.isEmpty(ePvrId)) {
                    ImagePvr pvr = Epg.getImageForShowWithPvrId(ePvrId, recordings().get(0).getEventPrintedStartTime());
                    return new RecipeImageTile(pvr.getPoster(), RecipeImageTile.UseCase.Card);
                }
            } catch (Exception e) {
                // image lookup failed; fall through and return null
            }
        }
        return null;
    }

    public String subGenre() {
        if (show() != null) {
            return show().getContentlabel();
        } else {
            return null;
        }
    }

    public String subtitleLanguage() {
        if (show() != null) {
            return show().getSubtitlelng();
        }
        return null;
    }

    public String synopsis() {
        if (show() != null) {
            return show().getLongestSynopsis();
        }
        return null;
    }

    /**
     * A recurring broadcast is titled by its date: the full weekday name, the day number and the
     * full month name in the device's default locale. Otherwise the subtitle wins over the title,
     * and without a broadcast the first recording's event title is used.
     */
    public synchronized String title() {
        if (show() != null) {
            if (isRecurring()) {
                return new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(show().getStarttime());
            }
            if (!TextUtils.isEmpty(show().getSubtitle())) {
                return show().getSubtitle();
            } else {
                return show().getTitle();
            }
        } else if (hasRecordings()) {
            return mRecordings.get(0).getEventTitle();
        }
        return null;
    }

    public String upsellSegmentLogo() {
        if (mChannel != null) {
            return Epg.upsellSegmentLogoForChannel(mChannel);
        }
        return null;
    }

    /**
     * The first recording's state wins unless it is NOTVIEWED. Only then is the replay bookmark
     * checked, using the broadcast's pre-time and duration truncated to whole seconds; null means
     * neither source applies.
     */
    public synchronized WatchlistBookmarkViewState viewedState() {
        if (hasRecordings()) {
            final WatchlistBookmarkViewState viewedState = BroadcastHelper.getViewedState(mRecordings
                    .get(0));
            if (viewedState != WatchlistBookmarkViewState.NOTVIEWED) {
                return viewedState;
            }
        }

        if (show() != null && mReplayBookmark != null) {
            return BookmarkHelper.viewStateForBookmarkItem(mReplayBookmark, (int)show().getRecPreTimeInSeconds(), (int)show().getDurationInSeconds());
        }

        return null;
    }

    /**
     * This and the next two getters need the same non-null chain of broadcast, why-watch data and
     * publisher, and return null when any link is missing.
     */
    public String whyWatchAuthorDescription() {
        EpgBroadcast show = show();
        if (show != null && show.getWhywatch() != null && show.getWhywatch().getPublisher() != null) {
            return show.getWhywatch().getPublisher().getBiography();
        }
        return null;
    }

    public String whyWatchAuthorImage() {
        EpgBroadcast show = show();
        if (show != null && show.getWhywatch() != null && show.getWhywatch().getPublisher() != null) {
            return show.getWhywatch().getPublisher().getImage();
        }
        return null;
    }

    public String whyWatchAuthorName() {
        EpgBroadcast show = show();
        if (show != null && show.getWhywatch() != null && show.getWhywatch().getPublisher() != null) {
            return show.getWhywatch().getPublisher().getName();
        }
        return null;
    }

    /**
     * Needs only the broadcast and its why-watch data, not a publisher.
     */
    public String whyWatchText() {
        EpgBroadcast show = show();
        if (show != null && show.getWhywatch() != null) {
            return show.getWhywatch().getText();
        }
        return null;
    }

    /**
     * Converts the numeric year to text; a missing year gives null rather than "null".
     */
    public String year() {
        if (show() != null && show().getYear() != null) {
            return String.valueOf(show().getYear());
        }
        return null;
    }
}
