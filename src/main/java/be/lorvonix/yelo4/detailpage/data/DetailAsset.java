/*
 * Holds either one on-demand title with its favorite and bookmark, or a list of broadcast events
 * with one selected index, and answers every detail-page question from whichever is present.
 * Nearly every accessor tests vod() first and otherwise delegates to selectedBroadcast(), so the
 * on-demand title wins whenever both are set, for example after setVod on a broadcast asset. The
 * selection index is re-checked on each read, so a stale or out-of-range index yields null instead
 * of an exception. Bookmark, favorite and recording operations span all events unless told to stay
 * on the selected one; recording removals run jobs inline, while updateRecordings queues a
 * background job and reports through a delegate.
 */
package be.lorvonix.yelo4.detailpage.data;

import android.text.TextUtils;
import android.util.Pair;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.DeleteRecordingJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.PlayButtonState;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StreamingProtocol;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo4.customviews.YeloPriceBuilder;
import be.lorvonix.yelo4.detailpage.AssetKijkwijzer;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailAsset {

    // VOD
    private Vod mVod;
    /**
     * Non-null means the on-demand title counts as a favorite; isFavorite tests only this field,
     * not the item's contents.
     */
    private FavoriteItem mVodFavorite;
    /**
     * Replaced only by updateBookmark when the new bookmark passes its checks, and read by
     * hasBookmark, bookmarkTime and viewedState.
     */
    private BookmarkItem mVodBookmark;

    // Broadcast
    private ArrayList<DetailBroadcastAsset> mEPGEvents;

    /**
     * Index into mEPGEvents; -1 means nothing is selected. The no-argument constructor leaves it
     * at the int default 0, which filteredEpisode then overwrites through
     * updateDefaultSelectedEvent.
     */
    private int mSelectedEPGEvent;

    /// VOD

    public DetailAsset(Vod vod, FavoriteItem favorite, BookmarkItem bookmark)
    {
        this.mVod = vod;
        this.mVodFavorite = favorite;
        this.mVodBookmark = bookmark;
        // -1 keeps selectedBroadcast() returning null for on-demand assets, which sends
        // broadcast-only accessors to their fallback values.
        this.mSelectedEPGEvent = -1;
    }

    public void setVod(Vod mVod) {
        this.mVod = mVod;
    }

    public Vod vod()
    {
        return mVod;
    }

    /// Broadcast

    public DetailAsset(DetailBroadcastAsset e) {
        // A single event becomes a one-element list so list-based code such as hasBookmark and the
        // recording loops handles it like any other broadcast asset.
        this.mEPGEvents = new ArrayList<>();
        this.mEPGEvents.add(e);
        this.mSelectedEPGEvent = 0;
    }

    public DetailAsset(ArrayList<DetailBroadcastAsset> events) {
        // The caller's list is kept by reference, not copied, so later changes to it show up here.
        // A null or empty list gives index -1, for example an empty search result selects nothing.
        this.mEPGEvents = events;
        this.mSelectedEPGEvent = (mEPGEvents != null && mEPGEvents.size() > 0) ? 0 : -1;
    }

    /**
     * Leaves every field unset; filteredEpisode fills the fields directly afterwards.
     */
    public DetailAsset() {
    }

    // Selected broadcast
    public DetailBroadcastAsset selectedBroadcast()
    {
        // Guards against a null list and an index set out of range by setSelectedEPGEvent, e.g.
        // index 3 with two events returns null.
        if(mEPGEvents == null || mSelectedEPGEvent < 0 || mSelectedEPGEvent >= mEPGEvents.size())
            return null;
        return mEPGEvents.get(mSelectedEPGEvent);
    }

    public void setSelectedEPGEvent(int selectedEPGEvent) {
        // No range check here; selectedBroadcast() absorbs invalid values by returning null.
        this.mSelectedEPGEvent = selectedEPGEvent;
    }

    public int selectedBroadcastAssetIndex()
    {
        return mSelectedEPGEvent;
    }

    public ArrayList<DetailBroadcastAsset> broadcastAssets() {
        return mEPGEvents;
    }

    // Vod Bookmark
    public BookmarkItem vodBookmark() {
        return mVodBookmark;
    }

    // General
    public boolean isBroadcast() {
        // True even for an empty list, and not exclusive with isVod(), since setVod can add a
        // title to a broadcast asset.
        return mEPGEvents != null;
    }

    public boolean isVod() {
        return mVod != null;
    }

    public boolean isAdultContent() {
        // A missing age counts as 0, so the title is adult only when flagged propadult or rated 18
        // or above; a 16 rating without the flag is not adult.
        if (vod() != null) {
            int age = 0;
            if (vod().getKijkwijzerAge() != null) {
                age = vod().getKijkwijzerAge();
            }

            return vod().getPropadult() || age >= 18;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().isAdultContent();
        }
        return false;
    }

    public boolean onlyOnStb() {
        if (vod() != null) {
            // Not sellable at all, or sold only as TVOD with no SVOD option, limits the title to
            // the set-top box; TVOD plus SVOD is not limited.
            return !vod().getSellable() || (vod().getTvod() && !vod().getSvod());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().onlyOnStb();
        }
        return false;
    }

    // Title
    public String title() {
        if (vod() != null) {

            String titleString = vod().getTitle();

            // Sports titles replace the plain title with a string built from the two team names,
            // with or without a matchday.
            if (VodService.isSports(vod())) {
                if (vod().getMatchday() != null && vod().getMatchday().length() > 0) {
                    // The matchday must hold a decimal integer, since Integer.parseInt throws
                    // NumberFormatException on any other text.
                    Integer parsed = Integer.parseInt(mVod.getMatchday());
                    titleString = AndroidGlossary.getString("default_vod_match_title_matchday",
                            parsed,
                            mVod.getHometeam(),
                            mVod.getVisitteam()
                    );
                } else {
                    // Used when the matchday is null or empty.
                    titleString = AndroidGlossary.getString("default_vod_match_title", mVod.getHometeam(), mVod.getVisitteam());
                }
            }

            return titleString;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().title();
        }
        return null;
    }

    public String homeTeam() {
        if (mVod != null) {
            return mVod.getHometeam();
        }
        return null;
    }

    public String visitTeam() {
        if (mVod != null) {
            return mVod.getVisitteam();
        }
        return null;
    }

    public String seasonName() {
        if(mVod != null) {
           return mVod.getSeriesseasonname();
        }
        return null;
    }

    public String seriesSynopsis() {
        if(mVod != null && mVod.getSeriesseasondescription() != null) {
            return mVod.getSeriesseasondescription().trim();
        }
        return null;
    }

    public String synopsis() {
        if (vod() != null) {
            // TextUtils.isEmpty treats null and "" alike, so the long synopsis is preferred, the
            // short one is the fallback and both are trimmed; with neither, null is returned
            // without trying a broadcast.
            if (!TextUtils.isEmpty(vod().getSynopsislong())) {
                return vod().getSynopsislong().trim();
            } else if (!TextUtils.isEmpty(vod().getSynopsisshort())) {
                return vod().getSynopsisshort().trim();
            }
        } else if (selectedBroadcast() != null && selectedBroadcast().synopsis() != null) {
            return selectedBroadcast().synopsis().trim();
        }
        return null;
    }

    public boolean isSubscribable() {
        if (vod() != null) {
            return vod().getSvod();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().isSubscribable();
        }
        return false;
    }

    public boolean isUserEntitled() {
        if (vod() != null) {
            return VodService.isVodPartOfUserEntitlements(vod());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().isUserEntitled();
        }
        return false;
    }

    public boolean isRecurringBroadcast() {
        return selectedBroadcast() != null && selectedBroadcast().isRecurring();
    }

    public String upsellSegmentLogo() {
        if (vod() != null) {
            return VodService.upsellSegmentLogo(vod());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().upsellSegmentLogo();
        }
        return null;
    }

    public String entitledSegmentLogo() {
        if (vod() != null) {
            return VodService.entitledSegmentLogo(vod());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().entitledSegmentLogo();
        }
        return null;
    }

    public boolean isFree() {
        if (vod() != null) {
            return vod().getFvod();
        }
        return false;
    }

    public String expirationDateString() {
        if (vod() != null) {
            // "dd/M" pads the day but not the month, e.g. 5 March formats as 05/3.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M", Locale.getDefault());
            Date expiresOn = vod().getValiduntil();
            if (expiresOn != null) {
                Calendar validPeriod = Calendar.getInstance();
                // The date is shown only when it falls before now plus 30 days: on 1 June an
                // expiry of 20 June gives "20/6", while 1 August gives null. Dates already past
                // also fall before that limit and are shown.
                validPeriod.add(Calendar.DAY_OF_MONTH, 30);
                Date validFor30days = validPeriod.getTime();
                if (validFor30days.after(expiresOn)) {
                    return sdf.format(expiresOn);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().expirationDateString();
        }
        return null;
    }

    public int recordingStateIcon() {
        if (selectedBroadcast() != null) {
            return selectedBroadcast().recordingStateIcon();
        }
        // 0 stands for no icon, the value every on-demand asset gets.
        return 0;
    }

    public boolean recordingStatusBusy() {
        return selectedBroadcast() != null && selectedBroadcast().recordingStatusBusy();
    }

    public boolean hasTrailer() {
        if (mVod != null) {
            // A trailer counts only when its protocol list includes TN_DASH; other protocols alone
            // give false.
            return mVod.getTrailerlivefor().contains(StreamingProtocol.TN_DASH);
        }
        return false;
    }

    public AssetKijkwijzer kijkwijzer() {
        if (vod() != null) {
            // A new AssetKijkwijzer is built on every call from the title's items.
            return new AssetKijkwijzer(vod().getKijkwijzeritems());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().kijkwijzer();
        }
        return null;
    }

    public String year() {
        if (vod() != null) {
            // A missing year gives null rather than the text "null".
            return vod().getYearofproduction() != null ? String.valueOf(vod().getYearofproduction()) : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().year();
        }
        return null;
    }

    public String durationString() {
        if (vod() != null) {
            // The length is divided by 60 in getDurationMinutes, so it is treated as seconds. A
            // length of zero or less returns null without trying a broadcast.
            if (vod().getProplength() > 0) {
                return AndroidGlossary.getString("default_minutes", getDurationMinutes() );
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().durationString();
        }
        return null;
    }

    public String genre() {
        if (vod() != null) {
            // An empty genre on an on-demand title returns null; it never falls back to the
            // broadcast.
            if (!TextUtils.isEmpty(vod().getGenre())) {
                return vod().getGenre();
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().genre();
        }
        return null;
    }

    public String subGenre() {
        // Only broadcasts carry a sub-genre; on-demand titles always get null.
        if (vod() == null && selectedBroadcast() != null) {
            return selectedBroadcast().subGenre();
        }
        return null;
    }

    public String subtitleLanguage() {
        if (vod() != null) {
            return vod().getSubtitlelng();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().subtitleLanguage();
        }
        return null;
    }

    public String audioLanguage() {
        if (vod() != null) {
            return vod().getMainlanguage();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().audioLanguage();
        }
        return null;
    }

    public String dubbedStringVersion() {
        if (vod() != null) {
            if (!TextUtils.isEmpty(vod().getDubbedlng())) {
                return vod().getDubbedlng();
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().dubbedStringVersion();
        }
        return null;
    }

    public String ageString() {
        if (vod() != null) {
            return vod().getKijkwijzerAge() != null ? String.valueOf(vod().getKijkwijzerAge()) : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().ageString();
        }
        return null;
    }

    public List<String> directors() {
        if (vod() != null) {
            // The title's list is returned as is, so it may be null.
            return vod().getDirectors();
        } else if (selectedBroadcast() != null && selectedBroadcast().directors() != null) {
            return selectedBroadcast().directors();
        }
        return null;
    }

    public List<String> actors() {
        if (vod() != null) {
            return vod().getActors();
        } else if (selectedBroadcast() != null && selectedBroadcast().actors() != null) {
            return selectedBroadcast().actors();
        }
        return null;
    }

    public List<String> anchors() {
        if (vod() != null) {
            // On-demand titles never report anchors.
            return null;
        } else if (selectedBroadcast() != null && selectedBroadcast().anchors() != null) {
            return selectedBroadcast().anchors();
        }
        return null;
    }

    public boolean hasBookmark() {
        // For broadcasts any event with a bookmark counts, not only the selected one.
        if (vod() != null) {
            return mVodBookmark != null;
        } else if (mEPGEvents != null && mEPGEvents.size() > 0) {
            for(DetailBroadcastAsset e : mEPGEvents) {
                if (e.hasBookmark()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateBookmark(BookmarkItem bookmark) {
        // A null bookmark is ignored, so an existing bookmark can never be cleared through this
        // method.
        if (bookmark == null) {
            return;
        }
        if (vod() != null) {
            // Check if the bookmark is valid for this asset
            if ((bookmark.getAssetId() != null && bookmark.getAssetId().equals(vod().getLysisid()))
                    && (BookmarkHelper.viewStateForBookmarkItem(bookmark, 0, (int) vod().getProplength()) != WatchlistBookmarkViewState.NOTVIEWED ||
                    bookmark.getOffset() == 0)) {
                mVodBookmark = bookmark;
            }
        } else if (mEPGEvents != null && mEPGEvents.size() > 0) {

            for (DetailBroadcastAsset e : mEPGEvents) {
                // The event's id comes from its show's CRID, else from its first recording; an
                // event with neither stays null and is skipped.
                String id = null;
                if (e.show() != null) {
                    id = e.show().getCridImii();
                } else if (e.hasRecordings()) {
                    id = RecordingsHelper.getCridImiid(e.recording(0));
                }
                // Check if the bookmark is valid for this asset
                if (id != null && id.equals(bookmark.getAssetId())
                        && (((e.show() == null) ?
                        (BroadcastHelper.getViewedState(e.recording(0)) != WatchlistBookmarkViewState.NOTVIEWED) :
                        (BookmarkHelper.viewStateForBookmarkItem(bookmark, (int) e.show().getRecPreTimeInSeconds(), (int) e.show().getDurationInSeconds()) != WatchlistBookmarkViewState.NOTVIEWED
                                || bookmark.getOffset() == -e.show().getRecPreTimeInSeconds())) ||
                        bookmark.getOffset() == 0)) {
                    // There is no break, so every event with a matching id gets the bookmark.
                    e.setReplayBookmark(bookmark);
                }
            }
        }
    }

    /**
     * With the flag false and events present, any event counts; with the flag true only the
     * selected event is checked. A false flag on a null list falls to selectedBroadcast(), which
     * is then null, so the result is false.
     */
    public boolean hasPlannedRecordings(boolean justForSelectedEvent) {
        if (!justForSelectedEvent && mEPGEvents != null) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                if (e.hasPlannedRecordings()) {
                    return true;
                }
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().hasPlannedRecordings();
        }
        return false;
    }

    /**
     * Same all-or-selected rule as hasPlannedRecordings, applied to recordings still in progress.
     */
    public boolean hasOngoingRecordings(boolean justForSelectedEvent) {
        if (!justForSelectedEvent && mEPGEvents != null) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                if (e.hasOngoingRecordings()) {
                    return true;
                }
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().hasOngoingRecordings();
        }
        return false;
    }

    /**
     * Same all-or-selected rule as hasPlannedRecordings, applied to finished recordings.
     */
    public boolean hasRecordedRecordings(boolean justForSelectedEvent) {
        if (!justForSelectedEvent && mEPGEvents != null) {
            for(DetailBroadcastAsset e : mEPGEvents) {
                if (e.hasRecordedRecordings()) {
                    return true;
                }
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().hasRecordedRecordings();
        }
        return false;
    }

    public boolean hasWatchableRecording() {
        // Only the selected event counts here, unlike the has-recordings checks above.
        if (selectedBroadcast() != null) {
            return selectedBroadcast().hasWatchableRecording();
        }
        return false;
    }

    /**
     * Fetch all the recordings associated with this asset
     * @param delegate The fetch operation delegate
     */
    public void updateRecordings(final DetailAssetDataSource.RecordingsOperationDelegate delegate) {
        // With no events nothing is queued and the delegate is never called, so callers must not
        // wait on it in that case.
        if (mEPGEvents == null || mEPGEvents.size() == 0) {
            return;
        }

        // The load runs later through DataJobQueue and writes the recordings into the same event
        // objects this asset holds. jobRun always reports true, and the delegate, when non-null,
        // gets true or false from the queue's success or failure callback.
        DataJobQueue.getInstance().addJob(new JobContext() {
            @Override
            public boolean jobRun() {
                new DetailBroadcastBuilder().loadAndSetSingleRecordings(mEPGEvents);
                return true;
            }
            @Override
            public boolean equals(JobContext otherJobContext) {
                // Always false, so this job never compares equal to another JobContext.
                return false;
            }
            @Override
            public void onJobSuccess() {
                if (delegate != null) {
                    delegate.onFinished(true);
                }
            }
            @Override
            public void onJobFailed() {
                if (delegate != null) {
                    delegate.onFinished(false);
                }
            }
        });
    }

    /**
     * Iterates mEPGEvents without a null check, so it applies only to broadcast assets; results
     * from every event are concatenated in list order.
     */
    public ArrayList<Recording> recordingsToCancel() {
        ArrayList<Recording> result = new ArrayList<>();
        for (DetailBroadcastAsset e : mEPGEvents) {
            ArrayList<Recording> recordingsToCancel = e.recordingsToCancel();
            result.addAll(recordingsToCancel);
        }
        return result;
    }

    /**
     * Same concatenation over every event as recordingsToCancel, and the same need for a non-null
     * event list.
     */
    public ArrayList<Recording> recordingsToStop() {
        ArrayList<Recording> result = new ArrayList<>();
        for (DetailBroadcastAsset e : mEPGEvents) {
            ArrayList<Recording> recordingsToStop = e.recordingsToStop();
            result.addAll(recordingsToStop);
        }
        return result;
    }

    /**
     * Same concatenation over every event as recordingsToCancel, and the same need for a non-null
     * event list.
     */
    public ArrayList<Recording> recordingsToDelete() {
        ArrayList<Recording> result = new ArrayList<>();
        for (DetailBroadcastAsset e : mEPGEvents) {
            ArrayList<Recording> recordingsToDelete = e.recordingsToDelete();
            result.addAll(recordingsToDelete);
        }
        return result;
    }

    public ArrayList<Stb> playableStbs() {
        ArrayList<Stb> result = new ArrayList<>();
        if (mVod != null) {
            // Each pair holds a device in first and its watch options in second; a device is
            // listed only when both are present and the option list is non-empty.
            for (Pair i : AssetButtonsProxy.getWatchOptionsForAllDevices(mVod)) {
                if (i.first != null && i.second != null && ((ArrayList) i.second).size() > 0) {
                    result.add((Stb) i.first);
                }
            }
        } else if (selectedBroadcast() != null &&
                selectedBroadcast().show() != null && !Epg.isFuture(selectedBroadcast().show())
                ) {
            return selectedBroadcast().playableStbs();
        }
        return result;
    }

    public boolean isFavorite() {
        if (vod() != null) {
            // Only the stored field decides; the title's own data is not consulted.
            return mVodFavorite != null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().isFavorite();
        }
        return false;
    }

    public void setFavorite(FavoriteItem favorite) {
        // For a title, a null argument clears the favorite. For broadcasts the favorite goes to
        // the first event whose own candidate has the same asset id, then the loop stops; a null
        // or unmatched favorite changes nothing.
        if (vod() != null) {
            mVodFavorite = favorite;
        } else if (mEPGEvents != null && mEPGEvents.size() > 0) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                FavoriteItem f = e.favoriteToCreate();
                if (favorite != null && favorite.getAssetId() != null && f != null     &&
                        favorite.getAssetId().equals(f.getAssetId())) {
                    e.setFavorite(favorite);
                    break;
                }
            }
        }
    }
    public void removeFavorite() {
        if (vod() != null) {
            // Broadcast favorites are cleared on every event, not only the selected one.
            mVodFavorite = null;
        } else if (mEPGEvents != null && mEPGEvents.size() > 0) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                e.setFavorite(null);
            }
        }
    }

    public long bookmarkTime() {
        // A title without a bookmark falls through to selectedBroadcast(), which is normally null
        // for titles, so -1 results and means no bookmark.
        if (vod() != null && mVodBookmark != null) {
            return mVodBookmark.getOffset();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().bookmarkTime();
        }
        return -1L;
    }

    public WatchlistBookmarkViewState viewedState() {
        if (vod() != null && mVodBookmark != null) {
            return BookmarkHelper.viewStateForBookmarkItem(mVodBookmark, 0, (int) mVod.getProplength());
        } else if (mEPGEvents != null) {
            // Takes the view state of the event whose bookmark was created last; creation times of
            // 0 or less never win, so with none the result is null. On equal times the earlier
            // event wins because the test is strict, e.g. times 100, 300, 300 pick the second
            // event.
            WatchlistBookmarkViewState state = null;
            long latestBookmarkCreationAt = 0;
            for (DetailBroadcastAsset e : mEPGEvents) {
                WatchlistBookmarkViewState s = e.viewedState();
                long createdAt = e.bookmarkCreationTime();
                if (createdAt > latestBookmarkCreationAt) {
                    latestBookmarkCreationAt = createdAt;
                    state = s;
                }
            }
            return state;
        }
        return null;
    }

    public String homeTeamLogoUrl() {
        if (mVod != null) {
            return mVod.getHometeamlogo();
        }
        return null;
    }

    public String visitTeamLogoUrl() {
        if (mVod != null) {
            return mVod.getVisitteamlogo();
        }
        return null;
    }


    public void cancelPlannedRecordings(boolean inSelectedEvent)
    {
        // Titles without events have nothing to cancel.
        if (mEPGEvents == null || mEPGEvents.size() == 0) {
            return;
        }
        // Calculate data
        ArrayList<Recording> affectedRecordings = new ArrayList<>();
        // Collects from every event, or only from the selected one when asked. Each
        // DeleteRecordingJob then runs on the calling thread, one after another.
        if (!inSelectedEvent) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                affectedRecordings.addAll(e.recordingsToCancel());
            }
        } else {
            if (selectedBroadcast() != null) {
                affectedRecordings.addAll(selectedBroadcast().recordingsToCancel());
            }
        }

        // Delete
        for (Recording rec : affectedRecordings) {
            (new DeleteRecordingJob(rec, true)).run();
        }
    }

    public void deleteRecordings(boolean inSelectedEvent)
    {
        // Titles without events have nothing to delete.
        if (mEPGEvents == null || mEPGEvents.size() == 0) {
            return;
        }
        // Calculate data
        ArrayList<Recording> affectedRecordings = new ArrayList<>();
        // Collects from every event, or only the selected one, then runs a DeleteRecordingJob for
        // each recording inline on the calling thread.
        if (!inSelectedEvent) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                affectedRecordings.addAll(e.recordingsToDelete());
            }
        } else {
            if (selectedBroadcast() != null) {
                affectedRecordings.addAll(selectedBroadcast().recordingsToDelete());
            }
        }

        // Delete
        for (Recording rec : affectedRecordings) {
            (new DeleteRecordingJob(rec, true)).run();
        }
    }

    public void stopOngoingRecordings(boolean inSelectedEvent)
    {
        // Titles without events have nothing to stop.
        if (mEPGEvents == null || mEPGEvents.size() == 0) {
            return;
        }
        // Calculate data
        ArrayList<Recording> affectedRecordings = new ArrayList<>();
        // Collects from every event, or only the selected one; stopping also goes through
        // DeleteRecordingJob with the same arguments as the other two removals.
        if (!inSelectedEvent) {
            for (DetailBroadcastAsset e : mEPGEvents) {
                affectedRecordings.addAll(e.recordingsToStop());
            }
        } else {
            if (selectedBroadcast() != null) {
                affectedRecordings.addAll(selectedBroadcast().recordingsToStop());
            }
        }

        // Delete
        for (Recording rec : affectedRecordings) {
            (new DeleteRecordingJob(rec, true)).run();
        }
    }

    public ArrayList<FavoriteItem> favoritesToRemove() {
        ArrayList<FavoriteItem> result = new ArrayList<>();
        if (vod() != null) {
            // For a title a new item is always built from its data, whether or not it is currently
            // a favorite; for broadcasts only favorites already set on events are returned.
            result.add(FavoritesHelper.buildFavoriteItem(vod()));
        } else {
            if (mEPGEvents != null && mEPGEvents.size() > 0) {
                for (DetailBroadcastAsset e : mEPGEvents) {
                    if (e.favorite() != null) {
                        result.add(e.favorite());
                    }
                }
            }
        }
        return result;
    }

    public FavoriteItem favoriteToCreate() {
        if (vod() != null) {
            return FavoritesHelper.buildFavoriteItem(vod());
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().favoriteToCreate();
        }
        return null;
    }

    public ImageTile still()
    {
        if (vod() != null) {
            // Falls back from the title's still to its season still and then its series still, all
            // at CardLarge size.
            RecipeImageTile rit = new RecipeImageTile(vod().getImagestill(), RecipeImageTile.UseCase.CardLarge);
            rit.addFallbackUrl( vod().getSeasonstill(), RecipeImageTile.UseCase.CardLarge   );
            rit.addFallbackUrl(vod().getSeriesstill(), RecipeImageTile.UseCase.CardLarge  );

            return rit;
        } else if (mEPGEvents != null && mEPGEvents.size() > 0) {
            // Broadcasts return the first event with a still, which need not be the selected one.
            for(DetailBroadcastAsset e : mEPGEvents) {
                ImageTile s = e.still();
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    public ImageTile poster() {
        // Phones never get a poster for a title. Elsewhere sports titles get a fixed drawable, and
        // an empty poster URL gives null.
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        if (vod() != null) {
            if (!isPhone) {
                if (VodService.isSports(vod())) {
                    return new ImageTile(R.drawable.sport_poster_bg);
                } else if (!TextUtils.isEmpty(vod().getImageposter())) {
                    return new RecipeImageTile(vod().getImageposter(), RecipeImageTile.UseCase.Card);
                }
            }
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().poster();
        }
        return null;
    }

    public ImageTile background() {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        if (vod() != null) {
            ImageTile backdrop;
            // Larger screens use the Detail backdrop with the poster as fallback; phones get a
            // CardLarge backdrop with no fallback.
            if (!isPhone) {
                backdrop = new RecipeImageTile(vod().getBackdrop(), RecipeImageTile.UseCase.Detail);
                ((RecipeImageTile)backdrop).addFallbackUrl( vod().getImageposter(), RecipeImageTile.UseCase.DetailFromPoster);
            } else {
                backdrop = new RecipeImageTile(vod().getBackdrop(), RecipeImageTile.UseCase.CardLarge);
            }
            return backdrop;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().background();
        }
        return null;
    }

    public ImageTile channelLogo()
    {
        if(selectedBroadcast() != null) {
            return selectedBroadcast().channelLogo();
        }
        return null;
    }

    public Integer seasonNumber() {
        if (vod() != null) {
            return vod().getSeriesseason();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().seasonNumber();
        }
        return null;
    }

    public Integer episodeNumber() {
        if (vod() != null) {
            return vod().getSeriesepisode();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().episodeNumber();
        }
        return null;
    }

    public long startTime() {
        if (selectedBroadcast() != null) {
            return selectedBroadcast().startTime();
        }
        // Titles have no start time and get 0.
        return 0;
    }

    public long endTime() {
        if (vod() != null) {
            // A title returns its length from getProplength, not a clock time, while broadcasts
            // return their event's end time.
            return vod().getProplength();
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().endTime();
        }
        return 0;
    }

    public RecordOptions recordOptions() {
        if (selectedBroadcast() != null) {
            // Record options exist only for a selected broadcast; titles get null.
            return RecordOptions.createOptions(selectedBroadcast());
        }
        return null;
    }

    public void planRecording(RecordOptions options) {
        // Does nothing when no broadcast is selected.
        if (selectedBroadcast() != null) {
            selectedBroadcast().planRecording(options);
        }
    }

    public String priceString() {
        if (vod() != null) {
            // The price is cast to int before formatting, so any fractional part is dropped.
            int price = (int)vod().getPpvprice();
            String priceString = YeloPriceBuilder.buildHtml(price);
            return priceString;
        }
        return null;
    }

    public String whyWatchText() {

        // Used only for the null check; the later calls read the same field through vod().
        Vod theVod = vod();

        if (theVod != null) {
            return vod().getWhywatch() != null ? vod().getWhywatch().getText() : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().whyWatchText();
        }
        return null;
    }

    public String whyWatchAuthorName() {

        Vod theVod = vod();

        if (theVod != null) {
            // Both the why-watch block and its publisher must be present; otherwise null.
            return vod().getWhywatch() != null && vod().getWhywatch().getPublisher() != null ? vod().getWhywatch().getPublisher().getName() : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().whyWatchAuthorName();
        }
        return null;
    }

    public String whyWatchAuthorImage() {

        Vod theVod = vod();

        if (theVod != null) {
            return vod().getWhywatch() != null && vod().getWhywatch().getPublisher() != null ? vod().getWhywatch().getPublisher().getImage() : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().whyWatchAuthorImage();
        }
        return null;
    }

    public String whyWatchAuthorDescription() {

        Vod theVod = vod();

        if (theVod != null) {
            return vod().getWhywatch() != null && vod().getWhywatch().getPublisher() != null ? vod().getWhywatch().getPublisher().getBiography() : null;
        } else if (selectedBroadcast() != null) {
            return selectedBroadcast().whyWatchAuthorDescription();
        }
        return null;
    }

    // Filters
    public DetailAsset filteredEpisode(DetailRecordingsFilterOption filterOption)
    {
        // Returns this same instance, not a copy, so changes to the result reach the original.
        if (filterOption == DetailRecordingsFilterOption.AllOnTV) {
            return this;
        }

        // New asset
        DetailAsset asset = new DetailAsset();
        // The title fields are shared with the original; only the event list is new, and it holds
        // the same event objects, so setting bookmarks or favorites on the filtered asset changes
        // the original events too.
        asset.mVod = mVod;
        asset.mVodBookmark = mVodBookmark;
        asset.mVodFavorite = mVodFavorite;

        // Filtered events
        if (mEPGEvents != null) {
            // The selection index is still 0 from the no-argument constructor here;
            // updateDefaultSelectedEvent runs after filtering to set the real one. With a null
            // event list it is never called, and selectedBroadcast() stays null.
            asset.mEPGEvents = new ArrayList<>();
            for (DetailBroadcastAsset e : mEPGEvents) {
                // && binds tighter than ||: Planned keeps events with planned recordings, Recorded
                // keeps events with finished or ongoing recordings, and any other option keeps
                // every event.
                if (filterOption == DetailRecordingsFilterOption.Planned && !e.hasPlannedRecordings()
                        || filterOption == DetailRecordingsFilterOption.Recorded && !e.hasRecordedRecordings() && !e.hasOngoingRecordings()) {
                    continue;
                }
                asset.mEPGEvents.add(e);
            }

            // Select the default event
            (new DetailBroadcastBuilder()).updateDefaultSelectedEvent(asset, null, null, filterOption);
        }

        return asset;
    }

    /// Private helpers

    private int getDurationMinutes() {
        // Rounds up to whole minutes, e.g. 5430 becomes 90.5 and then 91.
        return (int)Math.ceil(mVod.getProplength() / 60.0);
    }

    private boolean canPlayBroadcastOtt() {
        // Assumes a selected event; canPlayOtt checks for one before calling.
        DetailBroadcastAsset e = selectedBroadcast();

        // Playable recording?
        if (e.hasWatchableRecording()) {
            // A watchable recording is enough even when the show itself cannot be streamed.
            return true;
        }

        // Playable Program?
        return e.show() != null && Epg.getPlayButtonState(e.show()) == PlayButtonState.OTT;
    }

    // Vod
    private boolean canPlayVodOtt()
    {
        return VodService.isPlayableOTT(mVod);
    }

    public boolean canPlayOtt() {
        // A title decides alone when present; with neither a title nor a selected broadcast the
        // answer is false.
        return mVod != null ? canPlayVodOtt() : (selectedBroadcast() != null ? canPlayBroadcastOtt() : false);
    }
}
