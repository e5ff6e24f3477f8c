/*
 * Builds and holds the data behind an asset detail page: a single VOD, a VOD series, a single EPG
 * broadcast, a broadcast series, or a recording. A static factory stores the starting identifiers,
 * and startLoading picks one loader from whichever identifiers are set. Each loader queues a job
 * on the shared DataJobQueue, and the job's callback fills mSeries and/or mFeaturedAsset, then
 * reports through DataSourceDelegate. Most property getters then choose between the series and the
 * featured episode, showing the episode whenever it carries a bookmark. Recording, bookmark and
 * favorite actions go to that same series or asset, and terminateAllJobs stops every job this
 * instance queued.
 */
package be.lorvonix.yelo4.detailpage.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.epg.GetDetailPvrJob;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditor;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditorDelegate;
import be.lorvonix.yelo4.detailpage.AssetKijkwijzer;
import be.lorvonix.yelo4.detailpage.event.BroadcastSelected;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.image.ImageTile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Create an instance with a static factory, which also sets the delegate, and then call
 * startLoading. The loaded mSeries and mFeaturedAsset stay on the instance and back every getter
 * and action below.
 */
public class DetailAssetDataSource {
    // initial data
    private String mInitialVodId;
    /**
     * These identifiers are set by the factories. The recording loader may overwrite the show
     * identifiers, and both startLoading and isSingleShow read them in a fixed order to decide
     * what kind of page this is.
     */
    private String mInitialVodSeriesCrid;
    private String mInitialRecordingId;
    private String mInitialRecordingLegacyMasterId;
    private String mInitialRecordingBoxId;
    private String mInitialShowCridImiid;
    private String mInitialShowSeriesCrid;
    /**
     * Stored by startLoading before any loader runs, and passed on to the VOD and broadcast series
     * jobs.
     */
    private boolean mSkipSeriesBookmarks;

    // loaded data
    private DetailAsset mFeaturedAsset;
    /**
     * A non-null series marks this data source as a series. Most getters prefer the series over
     * mFeaturedAsset unless the featured asset has a bookmark.
     */
    private DetailSeriesAsset mSeries;

    // vars that need caching
    private ImageTile mBackground;
    /**
     * These image tiles are filled lazily on first read. Once a tile is non-null it is returned as
     * is, so a later change of mSeries or mFeaturedAsset does not change it.
     */
    private ImageTile mPoster;
    private ImageTile mStill;

    // delegate
    private DataSourceDelegate mDataSourceDelegate;

    // recordings filter
    private DetailRecordingsFilterOption mRecordingsFilterOption = DetailRecordingsFilterOption.AllOnTV;

    // all jobs started by this data source
    private final ArrayList<JobContext> mJobs = new ArrayList<>();

    //
    // static constructors
    //

    public static DetailAssetDataSource createForSeriesShow(String seriesCrid, String cridImiid, SeriesInfo seriesInfo, DataSourceDelegate delegate) {
        // When seriesInfo is given, a series shell with an empty episode list is built at once, so
        // isSeries() is already true before the series job returns.
        DetailAssetDataSource dataSource = new DetailAssetDataSource();
        dataSource.mDataSourceDelegate = delegate;
        dataSource.mInitialShowCridImiid = cridImiid;
        dataSource.mInitialShowSeriesCrid = seriesCrid;
        if (seriesInfo != null) {
            // mFeaturedAsset is still null here, so the shell starts without a featured episode
            // until the job supplies one.
            dataSource.mSeries = new DetailSeriesAsset(seriesInfo, dataSource.mFeaturedAsset, new ArrayList<DetailAsset>(), null);
        }
        return dataSource;
    }

    /**
     * Like the overload above, but mSeries stays null until startLoadingSeriesShow's job returns a
     * series.
     */
    public static DetailAssetDataSource createForSeriesShow(String seriesCrid, String cridImiid, DataSourceDelegate delegate) {
        DetailAssetDataSource dataSource = new DetailAssetDataSource();
        dataSource.mDataSourceDelegate = delegate;
        dataSource.mInitialShowCridImiid = cridImiid;
        dataSource.mInitialShowSeriesCrid = seriesCrid;
        return dataSource;
    }

    /**
     * category must not be null. Its series crid sends startLoading to startLoadingSeriesVod, and
     * the episodes already passed in are wrapped so the page can render before the job returns.
     */
    public static DetailAssetDataSource createForSeriesVod(VodCategory category, Vod vodForAsset, List<Vod> episodes, DataSourceDelegate delegate) {
        DetailAssetDataSource forSeriesShow = new DetailAssetDataSource();
        forSeriesShow.mDataSourceDelegate = delegate;
        forSeriesShow.mInitialVodSeriesCrid = category.getSeriescrid();

        // A null vodForAsset leaves the series without a featured episode. The shell below then
        // receives null as its featured asset.
        if (vodForAsset != null) {
            forSeriesShow.mFeaturedAsset = new DetailAsset(vodForAsset, null, null);
        }

        ArrayList<DetailAsset> episodeAssets = new ArrayList<>();
        // A null or empty list both give an empty episode list, never a null one.
        if (episodes != null && !episodes.isEmpty()) {
            for (Vod episode : episodes) {
                episodeAssets.add(new DetailAsset(episode, null, null));
            }
        }

        // The series is built even with no episodes, so isSeries() is true from construction on.
        forSeriesShow.mSeries = new DetailSeriesAsset(category, forSeriesShow.mFeaturedAsset, episodeAssets, null);
        return forSeriesShow;
    }

    /**
     * Only the crid/imiid is set, so startLoading reaches its last branch and loads a single
     * broadcast.
     */
    public static DetailAssetDataSource createForSingleShow(String cridImiid, DataSourceDelegate delegate) {
        DetailAssetDataSource dataSource = new DetailAssetDataSource();
        dataSource.mDataSourceDelegate = delegate;
        dataSource.mInitialShowCridImiid = cridImiid;
        return dataSource;
    }

    /**
     * vod must not be null. Its Lysisid becomes mInitialVodId, which wins over every other
     * identifier in startLoading, and the wrapped asset serves the getters until the VOD job
     * answers.
     */
    public static DetailAssetDataSource createForSingleVod(Vod vod, DataSourceDelegate delegate) {
        DetailAssetDataSource dataSource = new DetailAssetDataSource();
        dataSource.mDataSourceDelegate = delegate;
        dataSource.mInitialVodId = vod.getLysisid();
        dataSource.mFeaturedAsset = new DetailAsset(vod, null, null);
        return dataSource;
    }

    /**
     * recording must not be null. The recording id is set together with the crid/imiid and box id,
     * so startLoading takes the recording branch whenever the recording id and at least one of
     * these two are present.
     */
    public static DetailAssetDataSource createForRecording(Recording recording, SeriesInfo series, DataSourceDelegate delegate) {
        DetailAssetDataSource dataSource = new DetailAssetDataSource();
        dataSource.mDataSourceDelegate = delegate;
        // The crid/imiid is stored even for a series recording; getShowCridImiid and isBroadcast
        // read it.
        dataSource.mInitialShowCridImiid = RecordingsHelper.getCridImiid(recording);
        dataSource.mInitialRecordingId = recording.getRecordingId();
        dataSource.mInitialRecordingLegacyMasterId = recording.getEventLegacyMasterId();
        dataSource.mInitialRecordingBoxId = recording.getStbId();

        // if we already know this is a series
        if (series != null) {
            // A known series crid lets the recording loader go straight on to
            // startLoadingSeriesShow if it finds no other series crid.
            dataSource.mInitialShowSeriesCrid = series.getCrid();
            dataSource.mSeries = new DetailSeriesAsset(series, dataSource.mFeaturedAsset, new ArrayList<DetailAsset>(), null);
        }

        return dataSource;
    }

    //
    //-startLoading
    //

    public void startLoading() {
        // Same as startLoading(false): series bookmarks are loaded.
        startLoading(false);
    }

    /**
     * Exactly one loader runs, chosen by the first match in this order: VOD id, VOD series crid,
     * recording id with crid/imiid or box id, broadcast series crid, broadcast crid/imiid. For
     * example, a recording whose series is already known still goes through startLoadingRecording,
     * which later calls startLoadingSeriesShow.
     */
    public void startLoading(boolean skipSeriesBookmarks) {
        mSkipSeriesBookmarks = skipSeriesBookmarks;

        if (mInitialVodId != null) {
            // single vod

            startLoadingSingleVod();
        } else if (mInitialVodSeriesCrid != null) {
            // vod series

            startLoadingSeriesVod();
        } else if (mInitialRecordingId != null && (mInitialShowCridImiid != null || mInitialRecordingBoxId != null)) {
            // this is a recording

            startLoadingRecording();
        } else if (mInitialShowSeriesCrid != null) {
            // broadcast series

            startLoadingSeriesShow();
        } else if (mInitialShowCridImiid != null) {
            // single item from epg

            startLoadingSingleShow();
        } else {
            // nothing to do

            if (mDataSourceDelegate != null) {
                // With no usable identifier the delegate gets an immediate failure, and no job is
                // queued.
                mDataSourceDelegate.assetDetailDataSourceFinishedLoading(this, false);
            }
        }
    }

    private void startLoadingSeriesVod()  {
        // A null job result keeps whatever the factory built. Success therefore reports whether
        // any series exists, either prebuilt or loaded.
        DetailGetVodSeriesJob getDetailSeriesJob = new DetailGetVodSeriesJob(mInitialVodSeriesCrid, mSkipSeriesBookmarks) {
            @Override
            public void onCompleted(DetailSeriesAsset seriesAsset, DetailAsset featuredAsset) {
                if (seriesAsset != null) {
                    mSeries = seriesAsset;
                }
                if (featuredAsset != null) {
                    mFeaturedAsset = featuredAsset;
                }
                if (mDataSourceDelegate != null) {
                    mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, mSeries != null);
                }
            }
        };
        DataJobQueue.getInstance().addJob(getDetailSeriesJob);
        // Tracking the job lets terminateAllJobs stop it if the page goes away before it
        // completes.
        mJobs.add(getDetailSeriesJob);
    }

    private void startLoadingSeriesShow() {
        // load series details
        DetailGetBroadcastSeriesJob getDetailSeriesJob = new DetailGetBroadcastSeriesJob(mInitialShowSeriesCrid, mInitialShowCridImiid, mInitialRecordingLegacyMasterId, mRecordingsFilterOption, mSkipSeriesBookmarks) {
            @Override
            public void onCompleted(DetailSeriesAsset seriesAsset, DetailAsset featuredAsset) {
                // As in the VOD series loader, null results keep the current series and featured
                // asset instead of clearing them.
                if (seriesAsset != null) {
                    mSeries = seriesAsset;
                }
                if (featuredAsset != null) {
                    mFeaturedAsset = featuredAsset;
                }

                if (mSeries != null) {
                    // A filter left on Recorded or Planned falls back to AllOnTV when the loaded
                    // series has nothing in that category. For example, choosing Planned and
                    // reloading a series with no planned recordings gives AllOnTV before the
                    // delegate is told.
                    if (mRecordingsFilterOption == DetailRecordingsFilterOption.Recorded &&
                            !mSeries.hasRecordedRecordings()) {
                        mRecordingsFilterOption = DetailRecordingsFilterOption.AllOnTV;
                    } else if (mRecordingsFilterOption == DetailRecordingsFilterOption.Planned &&
                            !mSeries.hasPlannedRecordings()) {
                        mRecordingsFilterOption = DetailRecordingsFilterOption.AllOnTV;
                    }
                }

                if (mDataSourceDelegate != null) {
                    // The delegate is called after the filter is adjusted, so it reads the final
                    // filter value.
                    mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, mSeries != null);
                }
            }
        };
        DataJobQueue.getInstance().addJob(getDetailSeriesJob);
        mJobs.add(getDetailSeriesJob);
    }

    /**
     * Works out whether the recording belongs to a series, then hands off to
     * startLoadingSingleShow or startLoadingSeriesShow. With a box id the recording is looked up
     * locally and its PVR detail fetched. Without a box id, the broadcast for the crid/imiid is
     * fetched instead.
     */
    private void startLoadingRecording() {
        if (mInitialRecordingId != null && mInitialRecordingBoxId != null) {
            // A recording id the handler does not know ends loading with a failure.
            Recording rec = Recordings.createRecordingsHandler().recordingWithId(mInitialRecordingId);
            // if recording is available
            if (rec != null) {
                // load detail and figure out what to do next
                GetDetailPvrJob getDetailPvrJob = new GetDetailPvrJob(rec) {
                    // An empty or null series crid means a single broadcast. Otherwise the series
                    // loader runs with the identifiers just stored.
                    private void complete() {
                        if (TextUtils.isEmpty(mInitialShowSeriesCrid)) {
                            startLoadingSingleShow();
                        } else {
                            startLoadingSeriesShow();
                        }
                    }

                    // called when we get the epg broadcast
                    @Override
                    public void onDetailUpdated(EpgBroadcast epgBroadcast) {
                        // The broadcast's identifiers replace the factory values, so
                        // getShowCridImiid and the broadcast flags follow the resolved broadcast.
                        mInitialShowCridImiid = epgBroadcast.getCridImii();
                        mInitialShowSeriesCrid = epgBroadcast.getSeriescrid();
                        this.complete();
                    }

                    // called when failed for some reason
                    @Override
                    public void onJobFailed() {
                        // On failure the recording's own event data is used. Either a crid
                        // together with an imiid, or a series crid alone, is enough to continue;
                        // anything less ends in failure. For example, a recording with only a
                        // series crid still reaches the series loader.
                        if (!TextUtils.isEmpty(rec.getEventCrid()) && !TextUtils.isEmpty(rec.getEventImiid()) ||
                                !TextUtils.isEmpty(rec.getEventSeriesCrid())) {
                            mInitialShowCridImiid = RecordingsHelper.getCridImiid(rec);
                            mInitialShowSeriesCrid = rec.getEventSeriesCrid();
                            this.complete();
                        } else {
                            if (mDataSourceDelegate != null) {
                                mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, false);
                            }
                        }
                    }
                };
                DataJobQueue.getInstance().addJob(getDetailPvrJob);
                mJobs.add(getDetailPvrJob);
            } else {
                mDataSourceDelegate.assetDetailDataSourceFinishedLoading(this, false);
            }
        } else if (mInitialShowCridImiid != null) {
            // no box known: look up the broadcast to find out whether it belongs to a series
            GetDetailImiSCJob getDetailImiSCJob = new GetDetailImiSCJob(mInitialShowCridImiid) {
                @Override
                public void onDetailUpdated(EpgBroadcast epgBroadcast) {
                    // A null broadcast counts as a failure. Otherwise the series crid picks single
                    // or series loading, as complete() does in the box branch.
                    if (epgBroadcast != null) {
                        mInitialShowSeriesCrid = epgBroadcast.getSeriescrid();
                        if (TextUtils.isEmpty(mInitialShowSeriesCrid)) {
                            startLoadingSingleShow();
                        } else {
                            startLoadingSeriesShow();
                        }
                    } else if (mDataSourceDelegate != null) {
                        mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, false);
                    }
                }

                @Override
                public void onJobFailed() {
                    // A failed lookup ends loading. Unlike the box branch, there is no fallback to
                    // other data.
                    if (mDataSourceDelegate != null) {
                        mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, false);
                    }
                }
            };
            DataJobQueue.getInstance().addJob(getDetailImiSCJob);
            mJobs.add(getDetailImiSCJob);
        } else {
            // This runs only when called with neither a box id nor a crid/imiid, which the
            // startLoading condition does not produce.
            if (mDataSourceDelegate != null) {
                mDataSourceDelegate.assetDetailDataSourceFinishedLoading(this, false);
            }
        }
    }

    private void startLoadingSingleShow() {
        // The single broadcast job resolves the crid/imiid into one DetailAsset, including which
        // broadcast is selected.
        DetailGetBroadcastJob getDetailJob = new DetailGetBroadcastJob(mInitialShowCridImiid) {
            @Override
            public void onCompleted(DetailAsset asset) {
                if (asset != null) {
                    mFeaturedAsset = asset;
                }
                if (mDataSourceDelegate != null) {
                    // The delegate is told first and the BroadcastSelected event is posted after,
                    // so event listeners find loading already reported.
                    mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, mFeaturedAsset != null);
                }

                // Emit an event about the selected broadcast
                if (mFeaturedAsset != null) {
                    // The event on the default EventBus carries the featured asset's selected
                    // broadcast and its index. Nothing is posted when no asset exists.
                    EventBus.getDefault().post(new BroadcastSelected(mFeaturedAsset.selectedBroadcastAssetIndex(), mFeaturedAsset.selectedBroadcast()));
                }

            }
        };
        DataJobQueue.getInstance().addJob(getDetailJob);
        mJobs.add(getDetailJob);
    }

    private void startLoadingSingleVod() {
        DetailGetVodJob getDetailJob = new DetailGetVodJob(mInitialVodId) {
            @Override
            public void onCompleted(DetailAsset asset) {
                // A null result keeps the asset built in createForSingleVod, so success can be
                // true even when the job returned nothing.
                if (asset != null) {
                    mFeaturedAsset = asset;
                }
                if (mDataSourceDelegate != null) {
                    mDataSourceDelegate.assetDetailDataSourceFinishedLoading(DetailAssetDataSource.this, mFeaturedAsset != null);
                }
            }
        };
        DataJobQueue.getInstance().addJob(getDetailJob);
        mJobs.add(getDetailJob);
    }

    //
    // properties
    //

    public ArrayList<DetailAsset> episodeAssets() {
        // Without a series a new empty list is returned. The filtered overload below returns null
        // instead.
        if (mSeries != null) {
            return mSeries.episodes();
        }
        return new ArrayList<>();
    }

    public ArrayList<DetailAsset> episodeAssets(DetailRecordingsFilterOption recordingsFilterOption) {
        // Passes the filter to the series. Callers must handle null when there is no series.
        if (mSeries != null) {
            return mSeries.episodes(recordingsFilterOption);
        } else {
            return null;
        }
    }

    public boolean isSingleShow() {
        // Mirrors the startLoading branch conditions, so it is true exactly when startLoading
        // would go straight to startLoadingSingleShow. A recording page stays false even after
        // resolving to a single broadcast, because its recording id and crid/imiid are both set.
        return ((mInitialVodId == null) &&
                (mInitialVodSeriesCrid == null) &&
                ((mInitialRecordingId == null) || ((mInitialShowCridImiid == null) && (mInitialRecordingBoxId == null))) &&
                (mInitialShowSeriesCrid == null) &&
                (mInitialShowCridImiid != null));
    }

    public boolean isVod() {
        // Both this flag and isBroadcast become false once a series exists, whatever the
        // identifiers say.
        return mSeries == null && mInitialVodId != null;
    }

    public boolean isBroadcast() {
        return mSeries == null && mInitialShowCridImiid != null;
    }

    public boolean isBroadcastSeries() {
        // A VOD series never sets mInitialShowSeriesCrid, so it gives false here while isSeries is
        // true.
        return mSeries != null && mInitialShowSeriesCrid != null;
    }

    public boolean isSeries() {
        return mSeries != null;
    }

    public DetailAsset featuredAsset() {
        return mFeaturedAsset;
    }

    @Nullable
    public DetailSeriesAsset series() {
        return mSeries;
    }

    public ImageTile background() {
        // Series art is used unless the featured asset has a bookmark, in which case the continued
        // episode's art is shown. The first non-null tile is cached, so calling this before
        // loading ends can keep the earlier asset's tile.
        if (mBackground == null) {
            if (mSeries != null && !hasContinueWatchingAsset()) {
                mBackground = mSeries.background();
            } else if (mFeaturedAsset != null) {
                mBackground = mFeaturedAsset.background();
            }
        }
        return mBackground;
    }

    public ImageTile poster() {
        if (mPoster == null) {
            if (mSeries != null && !hasContinueWatchingAsset()) {
                mPoster = mSeries.poster();
            } else if (mFeaturedAsset != null) {
                mPoster = mFeaturedAsset.poster();
            }
        }
        return mPoster;
    }

    public ImageTile still() {
        if (mStill == null) {
            // A series without a bookmarked episode has no still. Null is stored, so the check
            // runs again on the next call.
            if (mSeries != null && !hasContinueWatchingAsset()) {
                mStill = null;
            } else if (mFeaturedAsset != null) {
                mStill = mFeaturedAsset.still();
            }
        }
        return mStill;
    }

    public ImageTile channelLogo() {
        // Unlike most getters, the series logo wins even when an episode has a bookmark.
        if (mSeries != null) {
            return mSeries.channelLogo();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.channelLogo();
        }
        return null;
    }

    public String title() {
        // Switches to the episode title once the featured asset has a bookmark; topBarTitle below
        // does not switch.
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.title();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.title();
        }
        return null;
    }

    public String topBarTitle() {
        // The series title whenever a series exists, so the top bar keeps the series name while
        // the body shows the continued episode.
        if (mSeries != null) {
            return mSeries.title();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.title();
        }
        return null;
    }

    /**
     * Only a series whose featured episode has a bookmark gets text. A single asset, or a series
     * with no bookmark, returns null.
     */
    public String seasonAndEpisodeStringFull(boolean full) {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        }
        if (mSeries != null && mFeaturedAsset != null) {
            Integer seasonNumber = mFeaturedAsset.seasonNumber();
            Integer episodeNumber = mFeaturedAsset.episodeNumber();
            // Recurring broadcasts get no season or episode label.
            if (mFeaturedAsset.isRecurringBroadcast()) {
                return null;
            }
            // Season 1 is hidden when the first and last episodes share a season. For example,
            // season 1 episode 4 in a one-season show sets seasonNumber to 0 and falls through to
            // the episode-only text.
            if (seasonNumber != null && seasonNumber == 1 && episodeAssets() != null && episodeAssets().size() > 0) {
                DetailAsset firstOne = episodeAssets().get(0);
                DetailAsset lastOne = episodeAssets().get(episodeAssets().size() - 1);
                if (firstOne != null && lastOne != null) {
                    if (firstOne.seasonNumber() != null && firstOne.seasonNumber().equals(lastOne.seasonNumber())) {
                        seasonNumber = 0;
                    }
                }
            }

            // Both numbers must be non-zero for a season label. Full mode prefers the season name
            // joined with the episode text, and otherwise uses the combined full season and
            // episode string.
            if (seasonNumber != null && seasonNumber != 0 && episodeNumber != null && episodeNumber != 0) {
                if (full) {
                    String seasonName = mFeaturedAsset.seasonName();
                    if (!TextUtils.isEmpty(seasonName)) {
                        return String.format("%s, %s", seasonName, AndroidGlossary.getString("default_card_vod_episode", episodeNumber));
                    } else {
                        return AndroidGlossary.getString("default_card_vod_season_episode_full", seasonNumber, episodeNumber);
                    }
                } else {
                    return AndroidGlossary.getString("default_card_vod_season_episode_short", seasonNumber, episodeNumber);
                }
            } else if(episodeNumber != null && episodeNumber != 0) {
                // With no usable season, only the episode number is shown, in full or short form.
                return AndroidGlossary.getString(full ? "default_card_vod_episode" : "default_card_vod_episode_short", episodeNumber);
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean hasPlannedRecordings() {
        // A series answers from its own aggregate, and a single asset answers for itself. The
        // result is false when neither exists; the two checks below follow the same rule.
        if (isSeries()) {
            return mSeries.hasPlannedRecordings();
        } else if (featuredAsset() != null) {
            return featuredAsset().hasPlannedRecordings(true);
        }
        return false;
    }

    public boolean hasOngoingRecordings() {
        if (isSeries()) {
            return mSeries.hasOngoingRecordings();
        } else if (featuredAsset() != null) {
            return featuredAsset().hasOngoingRecordings(true);
        }
        return false;
    }

    public boolean hasRecordedRecordings() {
        if (isSeries()) {
            return mSeries.hasRecordedRecordings();
        } else if (featuredAsset() != null) {
            return featuredAsset().hasRecordedRecordings(true);
        }
        return false;
    }

    public String upsellSegmentLogo() {
        // A series with a bookmarked episode matches neither branch and gets null. Only a series
        // with a VOD category yields an upsell logo.
        if (isSeries() && !hasContinueWatchingAsset()) {
            if (mSeries != null && mSeries.vodCategory() != null) {
                return VodService.upsellSegmentLogoForCategory(mSeries.vodCategory());
            }
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.upsellSegmentLogo();
            }
        }
        return null;
    }

    public String entitledSegmentLogo() {
        // For a series the episode's logo is used, but only when the series has a VOD category and
        // a featured asset.
        if (isSeries()) {
            if (mSeries != null && mSeries.vodCategory() != null) {
                if (mFeaturedAsset != null) {
                    return mFeaturedAsset.entitledSegmentLogo();
                }
            }
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.entitledSegmentLogo();
            }
        }
        return null;
    }

    public String synopsis() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.synopsis();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.synopsis();
        }
        return null;
    }

    public String year() {
        if (isSeries()) {
            boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
            // On a phone the series year is kept even for continue watching. On other devices the
            // bookmarked episode's year replaces it.
            return hasContinueWatchingAsset() && !isPhone ?
                    mFeaturedAsset.year() :
                    mSeries.year();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.year();
        }
        return null;
    }

    public String genre() {
        // A series with a bookmarked episode matches neither branch and returns null, unlike title
        // or synopsis. subGenre and the age rating below follow the same rule.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.genre();
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.genre();
            }
        }
        return null;
    }

    public String subGenre() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.subGenre();
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.subGenre();
            }
        }
        return null;
    }

    public AssetKijkwijzer kijwijzer() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.kijkwijzer();
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.kijkwijzer();
            }
        }
        return null;
    }

    public String dubbedStringVersion() {
        // Any series returns null here, with or without a bookmark.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return null;
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.dubbedStringVersion();
            }
        }
        return null;
    }

    public String audioLanguage() {
        // Here a bookmarked episode does supply its own language, unlike genre.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.audioLanguage();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.audioLanguage();
        }
        return null;
    }

    public String subtitleLanguage() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.subtitleLanguage();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.subtitleLanguage();
        }
        return null;
    }

    public List<String> actors() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.actors();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.actors();
        }
        return null;
    }

    public List<String> directors() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.directors();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.directors();
        }
        return null;
    }

    public List<String> anchors() {
        // The anchor list is only shown for an episode or single asset, never for the series
        // itself.
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.anchors();
        }
        return  null;
    }

    public boolean hasTrailer() {
        // A bookmarked episode's trailer is reported; a series without one never has a trailer.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return false;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.hasTrailer();
        }
        return false;
    }

    public boolean hasWatchableRecording() {
        // Any series returns false, because the second check excludes series too. Only a single
        // asset is asked.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return false;
        }
        if (!isSeries() && featuredAsset() != null) {
            return featuredAsset().hasWatchableRecording();
        }
        return false;
    }

    public boolean hasContinueWatchingAsset() {
        // This flag drives most getters: when true, series pages switch to the featured episode's
        // data.
        return mFeaturedAsset != null && mFeaturedAsset.hasBookmark();
    }

    public ArrayList<Stb> playableStbs() {
        // Returns null without a featured asset, which callers must handle.
        if (mFeaturedAsset != null) {
            return mFeaturedAsset.playableStbs();
        }
        return null;
    }

    public long bookmarkTime() {
        // -1 means no bookmark time applies, either because this is a series view or because there
        // is no asset.
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return -1;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.bookmarkTime();
        }
        return -1;
    }

    public long startTime() {
        // 0 means no time applies. endTime below uses the same value.
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return 0;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.startTime();
        }
        return 0;
    }

    public long endTime() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return 0;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.endTime();
        }
        return 0;
    }

    public String durationString() {
        // Any series gets null, because the second branch excludes series. The expiration, price
        // and free checks below behave the same way.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return null;
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.durationString();
            }
        }
        return null;
    }

    public String expirationDateString() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.expirationDateString();
            }
        }
        return null;
    }

    public boolean isFree() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            return false;
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.isFree();
            }
        }
        return false;
    }

    public boolean canPlayOtt() {
        // Asks the featured asset whether or not a series exists.
        if (mFeaturedAsset !=null) {
            return mFeaturedAsset.canPlayOtt();
        }
        return false;
    }

    public boolean onlyOnStb() {
        // A single asset is STB-only when it says so, or when it cannot play OTT and has no
        // playable box. For example, canPlayOtt false with an empty box list gives true.
        if (!isSeries() && mFeaturedAsset != null) {
            return mFeaturedAsset.onlyOnStb() || (!canPlayOtt() && playableStbs().isEmpty());
        }
        return false;
    }

    public boolean isSportContent() {
        // Both team names must be present. In a series view without a bookmark both are null, so
        // the result is false.
        return homeTeam() != null && visitTeam() != null;
    }

    public String homeTeam() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.homeTeam();
        }
        return null;
    }

    public String visitTeam() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.visitTeam();
        }
        return null;
    }

    public String homeTeamLogoUrl() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.homeTeamLogoUrl();
        }
        return null;
    }

    public String visitTeamLogoUrl() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return null;
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.visitTeamLogoUrl();
        }
        return null;
    }

    public boolean isAdultContent() {
        // A series without a bookmark uses the series flag; otherwise the featured asset decides.
        if (isSeries() && !hasContinueWatchingAsset()) {
            return mSeries.isAdultContent();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.isAdultContent();
        }
        return false;
    }

    public boolean isUserEntitled() {
        // A series with a bookmarked episode matches neither branch and returns false.
        if (isSeries() && !hasContinueWatchingAsset()) {
            if (mSeries != null && mSeries.vodCategory() != null) {
                return VodService.isVodCategoryPartOfUserEntitlements(mSeries.vodCategory());
            }
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.isUserEntitled();
            }
        }
        return false;
    }

    public boolean isSubscribable() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            if (mSeries.vodCategory() != null) {
                // For a series, subscribability is the category's svod flag.
                return mSeries.vodCategory().getSvod();
            }
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.isSubscribable();
            }
        }
        return false;
    }

    public String priceString() {
        if (isSeries() && !hasContinueWatchingAsset()) {
            return null;
        } else if (!isSeries()) {
            if (mFeaturedAsset != null) {
                return mFeaturedAsset.priceString();
            }
        }
        return null;
    }

    public String getRecordingId() {
        // The recording identifier from the factory; it is not updated during loading.
        return mInitialRecordingId;
    }

    public String getShowCridImiid() {
        // May have been replaced by the recording loader with the resolved broadcast's crid/imiid.
        return mInitialShowCridImiid;
    }

    public String whyWatchText() {
        // Editorial text follows the usual series-or-episode rule; the author fields below do the
        // same.
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.whyWatchText();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.whyWatchText();
        }
        return null;
    }

    public String whyWatchAuthorDescription() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.whyWatchAuthorDescription();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.whyWatchAuthorDescription();
        }
        return null;
    }

    public String whyWatchAuthorName() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.whyWatchAuthorName();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.whyWatchAuthorName();
        }
        return null;
    }

    public String whyWatchAuthorImage() {
        if (mSeries != null && !hasContinueWatchingAsset()) {
            return mSeries.whyWatchAuthorImage();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.whyWatchAuthorImage();
        }
        return null;
    }

    public boolean isFavorite() {
        // The series favorite wins even when an episode has a bookmark.
        if (mSeries != null) {
            return mSeries.isFavorite();
        } else if (mFeaturedAsset != null) {
            return mFeaturedAsset.isFavorite();
        } else {
            return false;
        }
    }

    public boolean isRecurringBroadcastSeries() {
        return mSeries != null && mSeries.isRecurring();
    }

    public WatchlistBookmarkViewState viewedState() {
        if (mFeaturedAsset != null) {
            return mFeaturedAsset.viewedState();
        }
        return null;
    }

    public DetailRecordingsFilterOption recordingsFilterOption() {
        return mRecordingsFilterOption;
    }

    public void setRecordingsFilterOption(DetailRecordingsFilterOption recordingsFilterOption) {
        // Stores the choice and notifies the delegate. A later series load may still reset it to
        // AllOnTV if that category is empty.
        mRecordingsFilterOption = recordingsFilterOption;
        DataSourceDelegate delegate = mDataSourceDelegate;
        if (delegate != null) {
            delegate.assetDetailDataSourceRecordingsFilterChanged(this);
        }
    }

    public void setFeaturedAsset(DetailAsset asset) {
        // The image caches are not cleared, so tiles already read keep the previous asset's
        // images.
        mFeaturedAsset = asset;
    }

    public int recordingStateIcon() {
        // 0 means no asset, and so no icon.
        if (featuredAsset() != null) {
            return featuredAsset().recordingStateIcon();
        }
        return 0;
    }

    //
    // actions
    //

    public void planRecording(RecordOptions options) {
        // A series plans using the given options across its episodes; otherwise only the featured
        // asset is planned.
        if (isSeries()) {
            mSeries.planRecording(options);
        } else if (featuredAsset() != null) {
            featuredAsset().planRecording(options);
        }
    }

    public void deleteRecordings() {
        // For a series the series removes its recordings; otherwise only the featured asset's
        // recordings go.
        if (isSeries()) {
            mSeries.deleteRecordings();
        } else if (featuredAsset() != null) {
            featuredAsset().deleteRecordings(true);
        }
    }

    public void cancelPlannedRecordings() {
        // For a series this also stops ongoing recordings, through
        // stopPlannedAndOngoingRecordings. A single asset only cancels its planned ones.
        if (isSeries()) {
            stopPlannedAndOngoingRecordings();
        } else if (featuredAsset() != null) {
            featuredAsset().cancelPlannedRecordings(true);
        }
    }

    public void stopPlannedAndOngoingRecordings() {
        // Has no effect unless a series is loaded.
        if (isSeries()) {
            mSeries.stopPlannedAndOngoingRecordings();
        }
    }

    public void stopOngoingRecordings() {
        // Acts only on the featured asset, even on a series page.
        if (featuredAsset() != null) {
            featuredAsset().stopOngoingRecordings(true);
        }
    }

    public RecordOptions recordOptions() {
        // The series options take precedence; null when nothing is loaded.
        if (isSeries()) {
            return mSeries.recordOptions();
        }
        if (featuredAsset() != null) {
            return featuredAsset().recordOptions();
        }
        return null;
    }

    public boolean recordingStatusBusy() {
        // true while the series or asset reports a recording operation in progress.
        if (isSeries()) {
            return mSeries.recordingStatusBusy();
        }
        if (featuredAsset() != null) {
            return featuredAsset().recordingStatusBusy();
        }
        return false;
    }

    //
    // notifications
    //

    public void updateRecordings(RecordingsOperationDelegate delegate) {
        // The delegate is handed to whichever of series or asset handles the update; that object
        // reports completion through onFinished.
        if (isSeries()) {
            mSeries.updateRecordings(delegate);
        } else if (featuredAsset() != null) {
            featuredAsset().updateRecordings(delegate);
        }
    }

    /**
     * Applies a bookmark change, then re-picks the featured episode as the one whose VOD bookmark
     * DetailGetVodSeriesJob.bookmarkIsMoreRecent ranks most recent. The bookmark is then applied
     * to that featured asset.
     */
    public void updateBookmarks(BookmarkItem bookmarkItem) {
        // update the series first
        if (mSeries != null) {
            // The series receives the bookmark before the episodes are scanned, so the scan sees
            // the updated bookmark.
            mSeries.updateBookmarks(bookmarkItem);

            // try to find the best bookmark
            DetailAsset latestAsset = null;
            // For a series with no episodes the method returns here, and the featured asset's
            // bookmark is not touched.
            if (episodeAssets() != null && episodeAssets().size() != 0) {
                for (DetailAsset e : episodeAssets()) {
                    if (e.vodBookmark() != null) {
                        // Episodes without a VOD bookmark are skipped. The first bookmarked
                        // episode seeds the search, and a later one replaces it only when more
                        // recent.
                        if (latestAsset == null || DetailGetVodSeriesJob.bookmarkIsMoreRecent(e, latestAsset)) {
                            // if it higher than the current best asset -> better
                            latestAsset = e;
                        }
                    }
                }
            } else {
                return;
            }

            // determine the best bookmark across all episodes and update the featured asset to that one
            if (latestAsset != null) {
                mFeaturedAsset = latestAsset;

                // Refreshes the chosen episode's VOD details. On an exception or a null result the
                // existing details are kept.
                try {
                    Vod asset = VodService.getVODDetailsForCrid(latestAsset.vod().getLysisid());
                    if (asset != null) {
                        mFeaturedAsset.setVod(asset);
                    }
                } catch (Exception e) {
                    // keep the current vod details when loading fails
                }
            }
        }

        // try to determine the featured asset from episode data
        if (mSeries != null && !mSeries.episodes().isEmpty()) {
            // A second pass over mSeries.episodes() with the same rule. When no episode has a
            // bookmark, mFeaturedAsset is left unchanged.
            DetailAsset latestAsset = null;
            for (DetailAsset e : mSeries.episodes()) {
                if (e.vodBookmark() != null) {
                    if (latestAsset == null || DetailGetVodSeriesJob.bookmarkIsMoreRecent(e, latestAsset)) {
                        // if it higher than the current best asset -> better
                        latestAsset = e;
                    }
                }
            }
            if (latestAsset != null) {
                mFeaturedAsset = latestAsset;
            }
        }

        // update the featured asset
        if (mFeaturedAsset != null) {
            // Runs for single assets and series alike, after any re-pick above.
            mFeaturedAsset.updateBookmark(bookmarkItem);
        }
    }

    //
    // job cleanup
    //

    public void terminateAllJobs() {
        // Terminates each job and forgets it, so a later startLoading tracks only its own jobs.
        for (JobContext job : mJobs) {
            job.terminate();
        }
        mJobs.clear();
    }

    //
    // interfaces
    //

    public interface DataSourceDelegate {
        /**
         * success is true when the loaded series or featured asset exists afterwards, and false on
         * any failure path.
         */
        void assetDetailDataSourceFinishedLoading(DetailAssetDataSource dataSource, boolean success);
        void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource dataSource);
        /**
         * error carries the first error when an edit fails, and is null on success.
         */
        void assetDetailDataSourceFavoriteEdited(DetailAssetDataSource dataSource, boolean success, @Nullable be.lorvonix.yelo.yeloappcommon.Error error);
    }

    //
    // -createFavorite
    //

    public void createFavorite() {
        // Builds at most one favorite, from the series if one exists and otherwise from the
        // featured asset. Nothing happens when that source offers none.
        List<FavoriteItem> items = null;
        if (mSeries != null) {
            FavoriteItem item = mSeries.favoriteToCreate();
            if (item != null) {
                items = new ArrayList<>();
                items.add(item);
            }
        } else if (mFeaturedAsset != null) {
            FavoriteItem item = mFeaturedAsset.favoriteToCreate();
            if (item != null) {
                items = new ArrayList<>();
                items.add(item);
            }
        }


        if (items != null) {
            // Only the single item built above is sent.
            FavoriteItem favoriteItem = items.get(0);

            FavoritesHelper.addToFavorite(favoriteItem, new WatchlistEditorDelegate() {
                @Override
                public void onWatchlistEditFinished(WatchlistEditor editor, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    // A null or empty error list counts as success. On failure only the first
                    // error reaches the delegate.
                    boolean isOkay = errors == null || errors.size() <= 0;
                    if (isOkay) {
                        if (mSeries != null) {
                            // Local state is only updated after the server accepts the change.
                            mSeries.setSeriesFavorite(favoriteItem);
                        } else if (mFeaturedAsset != null) {
                            mFeaturedAsset.setFavorite(favoriteItem);
                        }
                        if (mDataSourceDelegate != null) {
                            mDataSourceDelegate.assetDetailDataSourceFavoriteEdited(DetailAssetDataSource.this, true, null);
                        }
                        // This shared static flag holds the result of the most recent favorites
                        // call, whichever data source made it.
                        FavoritesHelper.lastFavoritesCallSuccess = true;
                    } else {
                        if (mDataSourceDelegate != null) {
                            mDataSourceDelegate.assetDetailDataSourceFavoriteEdited(DetailAssetDataSource.this, false, errors.get(0));
                        }
                        FavoritesHelper.lastFavoritesCallSuccess = false;
                    }
                }
            });
        }
    }

    //
    // -removeFavorite
    //

    public void removeFavorite() {
        // A series removes its series favorites, and a single asset removes its own list; an empty
        // or null list does nothing.
        ArrayList<FavoriteItem> items = null;
        if (mSeries != null) {
            items = mSeries.seriesFavorites();
        } else if (mFeaturedAsset != null) {
            items = mFeaturedAsset.favoritesToRemove();
        }

        if (items != null && items.size() > 0) {

            for(FavoriteItem favoriteItem: items) {

                // Each item gets its own request, so the delegate is called once per item and may
                // see a mix of results. The static flag ends with whichever callback ran last.
                FavoritesHelper.removeFromFavorites(favoriteItem, new WatchlistEditorDelegate() {
                    @Override
                    public void onWatchlistEditFinished(WatchlistEditor editor, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        boolean isOkay = errors == null || errors.size() <= 0;
                        if (isOkay) {
                            if (mSeries != null) {
                                // Each success clears the whole series favorite, even when other
                                // items are still pending.
                                mSeries.setSeriesFavorite(null);
                            } else if (mFeaturedAsset != null) {
                                mFeaturedAsset.removeFavorite();
                            }
                            if (mDataSourceDelegate != null) {
                                mDataSourceDelegate.assetDetailDataSourceFavoriteEdited(DetailAssetDataSource.this, true, null);
                            }
                            FavoritesHelper.lastFavoritesCallSuccess = true;
                        } else {
                            if (mDataSourceDelegate != null) {
                                mDataSourceDelegate.assetDetailDataSourceFavoriteEdited(DetailAssetDataSource.this, false, errors.get(0));
                            }
                            FavoritesHelper.lastFavoritesCallSuccess = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Completion callback passed through updateRecordings to the series or asset.
     */
    public interface  RecordingsOperationDelegate {
        void onFinished(boolean success);
    }
}
