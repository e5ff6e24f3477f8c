/*
 * Gathers one TV or on-demand series for the detail page, built either from EPG series info or
 * from a VOD category, together with a series-level DetailAsset and the episode DetailAssets.
 * Metadata getters pick the VOD category first, then the EPG series info, then the series asset,
 * though the order differs per getter. Recording features walk each episode's broadcast assets:
 * updateRecordings reloads them through a queued job, planRecording schedules the earliest
 * upcoming broadcast per selected channel, and the delete and stop methods gather recordings from
 * each episode and run a series job. The filtered episodes(...) list drives seasons and
 * seasonCount.
 */
package be.lorvonix.yelo4.detailpage.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.detailpage.AssetKijkwijzer;
import be.lorvonix.yelo4.detailpage.recordings.DeleteRecordingSeriesJob;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.detailpage.recordings.StopAndCancelRecordingSeriesJob;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.recordings.CreateRecordingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailSeriesAsset {

    private final String TAG = "DetailSeriesAsset";
    private final DetailAsset mSeriesInfoAsset;
    /**
     * Keeps the most recently queued recordings-update job so the next updateRecordings call can
     * terminate it before queuing a new one.
     */
    private JobContext mUpdateRecordingsJob;

    /**
     * Set only by the EPG constructor; when it is non-null, isEpg is true, which the recording
     * update, planning and busy checks require.
     */
    private SeriesInfo mEPGSeriesInfo;
    private final ArrayList<DetailAsset> mEpisodeAssets;
    /**
     * Null when the EPG constructor receives null, or when the VOD constructor receives no
     * favorite; isFavorite treats null and empty alike.
     */
    private ArrayList<FavoriteItem> mSeriesFavorites;
    private VodCategory mVodCategory;
    /**
     * Only set through setSilo; a non-empty value lets channelLogo pick the most frequent channel
     * and makes isSiloOrAllBroadcastsOnSameChannel true.
     */
    private String mSilo;

    /**
     * EPG variant: mVodCategory stays null, so the getters below fall through to the series info
     * or the series asset.
     */
    public DetailSeriesAsset(SeriesInfo seriesInfo, DetailAsset seriesInfoAsset, ArrayList<DetailAsset> episodes, ArrayList<FavoriteItem> favorites) {
        mEPGSeriesInfo = seriesInfo;
        mEpisodeAssets = episodes;
        mSeriesFavorites = favorites;
        mSeriesInfoAsset = seriesInfoAsset;
    }

    /**
     * VOD variant: mEPGSeriesInfo stays null, so isEpg is false and updateRecordings,
     * planRecording and recordingStatusBusy do nothing.
     */
    public DetailSeriesAsset(VodCategory vodCategory, DetailAsset seriesInfoAsset, ArrayList<DetailAsset> episodes, FavoriteItem favorite) {
        mVodCategory = vodCategory;
        mSeriesInfoAsset = seriesInfoAsset;
        mEpisodeAssets = episodes;
        if (favorite != null) {
            mSeriesFavorites = new ArrayList<>();
            mSeriesFavorites.add(favorite);
        }
    }

    public ArrayList<FavoriteItem> seriesFavorites() {
        return mSeriesFavorites;
    }

    /**
     * Replaces the list instead of clearing it, so passing null leaves an empty list and
     * isFavorite then returns false.
     */
    public void setSeriesFavorite(FavoriteItem favorite) {
        mSeriesFavorites = new ArrayList<>();
        if (favorite != null) {
            mSeriesFavorites.add(favorite);
        }
    }

    public void setSilo(String silo) {
        mSilo = silo;
    }

    public VodCategory vodCategory() {
        return mVodCategory;
    }

    @Nullable
    public SeriesInfo seriesInfo() {
        return mEPGSeriesInfo;
    }

    public ArrayList<DetailAsset> episodes() {
        return mEpisodeAssets;
    }

    public String silo() {
        return mSilo;
    }

    /**
     * The VOD category name wins over the EPG title; null when the object has neither source.
     */
    public String title() {
        if (mVodCategory != null) {
            return mVodCategory.getName();
        } else if (mEPGSeriesInfo != null) {
            return mEPGSeriesInfo.getTitle();
        } else {
            return null;
        }
    }

    /**
     * Unlike title, the EPG series info is checked first and the series asset is the fallback; the
     * VOD category is never used.
     */
    public String synopsis() {
        if (mEPGSeriesInfo != null) {
            return mEPGSeriesInfo.getLongestSynopsis();
        } else if (mSeriesInfoAsset != null) {
            return mSeriesInfoAsset.seriesSynopsis();
        } else {
            return null;
        }
    }

    public String genre() {
        if (mVodCategory != null) {
            return mVodCategory.getGenre();
        } else if (mSeriesInfoAsset != null) {
            return mSeriesInfoAsset.genre();
        }
        return null;
    }

    public String subGenre() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.subGenre() : null;
    }

    public String year() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.year() : null;
    }

    public List<String> actors() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.actors() : null;
    }

    public List<String> directors() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.directors() : null;
    }

    public String ageString() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.ageString() : null;
    }

    public AssetKijkwijzer kijkwijzer() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.kijkwijzer() : null;
    }

    public String audioLanguage() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.audioLanguage() : null;
    }

    public String subtitleLanguage() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.subtitleLanguage() : null;
    }

    /**
     * Non-phone layouts use the Detail use case and phones use CardLarge; only the VOD path adds
     * the category poster as a fallback image. Returns null when neither the VOD category nor the
     * EPG series info is set.
     */
    public ImageTile background() {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        ImageTile imageTile = null;
        if (mVodCategory != null) {
            if (!isPhone) {
                imageTile = new RecipeImageTile(mVodCategory.getBackground(), RecipeImageTile.UseCase.Detail);
                ((RecipeImageTile) imageTile).addFallbackUrl(mVodCategory.getImageposter(),
                    RecipeImageTile.UseCase.DetailFromPoster);
            } else {
                imageTile = new RecipeImageTile(mVodCategory.getBackground(), RecipeImageTile.UseCase.CardLarge);
            }
        } else if (mEPGSeriesInfo != null) {
            if (!isPhone) {
                imageTile = new RecipeImageTile(mEPGSeriesInfo.getEpgbacklandscape(), RecipeImageTile.UseCase.Detail);
            } else {
                imageTile = new RecipeImageTile(mEPGSeriesInfo.getEpgbacklandscape(), RecipeImageTile.UseCase.CardLarge);
            }
        }
        return imageTile;
    }

    /**
     * Phones never get a poster. A VOD category also needs a non-empty poster URL, while the EPG
     * portrait URL is passed on without an emptiness check.
     */
    public ImageTile poster() {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);

        if (mVodCategory != null) {
            if (!isPhone && !TextUtils.isEmpty(mVodCategory.getImageposter())) {
                return new RecipeImageTile(mVodCategory.getImageposter(), RecipeImageTile.UseCase.Card);
            }
        } else if (mEPGSeriesInfo != null) {
            if (!isPhone) {
                return new RecipeImageTile(mEPGSeriesInfo.getEpgbackportrait(), RecipeImageTile.UseCase.Card);
            }
        }
        return null;
    }

    /**
     * Chooses which channel logo to show from the per-channel broadcast counts. One distinct
     * channel gives that channel. Several channels give a logo only when a silo is set, and then
     * it is the most frequent channel; with counts {A:3, B:5} the loop keeps B. With no
     * broadcasts, or several channels and no silo, the result is null.
     */
    public ImageTile channelLogo() {
        EpgChannel logoChannel = null;

        HashMap<EpgChannel, Integer> channelFrequency = channelFrequency();
        if (channelFrequency.size() == 1) {
            logoChannel = channelFrequency.keySet().iterator().next();
        } else if (!TextUtils.isEmpty(silo())) {
            int maxFrequency = 0;
            for (Map.Entry<EpgChannel, Integer> entry : channelFrequency.entrySet()) {
                // The strict comparison means that on a tie the first channel met in HashMap
                // iteration order is kept, and that order is unspecified.
                if (entry.getValue() > maxFrequency) {
                    logoChannel = entry.getKey();
                    maxFrequency = entry.getValue();
                }
            }
        }
        if (logoChannel != null) {
            return new RecipeImageTile(logoChannel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo);
        }
        return null;
    }

    /**
     * Counts how many broadcasts of all episodes are on each channel.
     * This method will check all channels from all episodes regardless if they are selectable as broadcast to record
     */
    private HashMap<EpgChannel, Integer> channelFrequency() {
        // Channels are HashMap keys, so counting depends on EpgChannel equality. Broadcasts
        // without a channel are skipped. For example, episodes airing on A, A and B give {A:2,
        // B:1}.
        HashMap<EpgChannel, Integer> channelFrequencyTable = new HashMap<>();
        if (mEpisodeAssets != null) {
            for (DetailAsset detailAsset : mEpisodeAssets) {
                ArrayList<DetailBroadcastAsset> broadcasts = detailAsset.broadcastAssets();
                if (broadcasts != null) {
                    for (DetailBroadcastAsset broadcast : broadcasts) {
                        if (broadcast.channel() == null) { continue; }
                        Integer frequency = channelFrequencyTable.get(broadcast.channel());
                        channelFrequencyTable.put(broadcast.channel(), frequency == null ? 1 : frequency + 1);
                    }
                }
            }
        }
        return channelFrequencyTable;
    }

    public boolean isFavorite() {
        return mSeriesFavorites != null && mSeriesFavorites.size() > 0;
    }

    /**
     * @return True if all episodes in this series are on the same channel OR if the series is part of a silo
     */
    public boolean isSiloOrAllBroadcastsOnSameChannel() {
        // Either condition is enough; a silo counts even when the episodes span many channels or
        // have no broadcasts at all.
        return !TextUtils.isEmpty(silo()) || channelFrequency().size() == 1;
    }

    public boolean isEpg() {
        return mEPGSeriesInfo != null;
    }

    /**
     * A VOD category takes priority. For EPG series the channel comes from the series asset's
     * selected broadcast and is passed as null when there is none.
     */
    public FavoriteItem favoriteToCreate() {
        FavoriteItem doobdie;
        if (mVodCategory != null) {
            doobdie = FavoritesHelper.buildFavoriteItem(mVodCategory);
        } else if (mEPGSeriesInfo != null) {
            EpgChannel channel = null;
            if (mSeriesInfoAsset != null && mSeriesInfoAsset.selectedBroadcast() != null) {
                channel = mSeriesInfoAsset.selectedBroadcast().channel();
            }
            doobdie = FavoritesHelper.buildFavoriteItem(mEPGSeriesInfo, channel);
        } else {
            return null;
        }

        return doobdie;
    }

    /**
     * For VOD the category's passion flag decides alone; otherwise the series asset decides, with
     * false when it is absent.
     */
    public boolean isAdultContent() {
        if (mVodCategory != null) {
            return mVodCategory.getIspassion();
        }
        return mSeriesInfoAsset != null && mSeriesInfoAsset.isAdultContent();
    }

    public int seasonCount() {
        // AllOnTV makes episodes(...) return every episode unfiltered.
        return seasonCount(DetailRecordingsFilterOption.AllOnTV);
    }

    public int seasonCount(DetailRecordingsFilterOption filterOption) {
        return seasons(filterOption).size();
    }

    /**
     * Get all the season numbers of the episodes that match the filter option
     */
    public ArrayList<Integer> seasons(DetailRecordingsFilterOption filterOption) {
        // Only adjacent repeats are collapsed, so the result has distinct values only when
        // episodes come grouped by season: 1,1,2,2,3 gives [1,2,3], but 1,2,1 gives [1,2,1]. The
        // -1 start value means the first non-null season is always added. Null season numbers are
        // skipped and leave lastSeason unchanged.
        ArrayList<Integer> seasons = new ArrayList<>();

        ArrayList<DetailAsset> episodes = episodes(filterOption);
        if (episodes == null || episodes.size() == 0) {
            return seasons;
        }

        int lastSeason = -1;
        for (DetailAsset episode : episodes) {
            if (episode.seasonNumber() != null && episode.seasonNumber() != lastSeason) {
                seasons.add(episode.seasonNumber());
                lastSeason = episode.seasonNumber();
            }
        }

        return seasons;
    }

    public boolean isRecurring() {
        // Only EPG series whose type is exactly "recurringshow" count; VOD series never do.
        return mEPGSeriesInfo != null && "recurringshow".equals(mEPGSeriesInfo.getType());
    }

    public RecordOptions recordOptions() {
        return RecordOptions.createOptions(this);
    }

    /**
     * Whether at least one episode already has a recorded recording.
     */
    public boolean hasRecordedRecordings() {
        boolean hasRecordings = false;
        if (mEpisodeAssets != null) {
            for (DetailAsset episode : mEpisodeAssets) {
                // Stops at the first episode that reports a recorded recording; the two methods
                // below follow the same pattern for planned and ongoing recordings.
                if (episode.hasRecordedRecordings(false)) {
                    hasRecordings = true;
                    break;
                }
            }
        }
        return hasRecordings;
    }

    /**
     * Whether at least one episode already has a planned recording.
     */
    public boolean hasPlannedRecordings() {
        boolean hasRecordings = false;
        if (mEpisodeAssets != null) {
            for (DetailAsset episode : mEpisodeAssets) {
                if (episode.hasPlannedRecordings(false)) {
                    hasRecordings = true;
                    break;
                }
            }
        }
        return hasRecordings;
    }

    /**
     * Whether at least one episode has an ongoing recording.
     */
    public boolean hasOngoingRecordings() {
        boolean hasRecordings = false;
        if (mEpisodeAssets != null) {
            for (DetailAsset episode : mEpisodeAssets) {
                if (episode.hasOngoingRecordings(false)) {
                    hasRecordings = true;
                    break;
                }
            }
        }
        return hasRecordings;
    }

    /**
     * True as soon as any broadcast is marked in RecordingsService as being changed. A broadcast
     * with recordings is looked up by the legacy master id of its first recording; a broadcast
     * without recordings is looked up by its show's PVR event id. VOD series always give false.
     */
    public boolean recordingStatusBusy() {
        if (isEpg() && episodes() != null) {
            for (DetailAsset episode : episodes()) {
                if (episode.broadcastAssets() == null) { continue;}

                for (DetailBroadcastAsset broadcastAsset :  episode.broadcastAssets()) {
                    if (broadcastAsset.hasRecordings()) {
                        Recording record = broadcastAsset.recording(0);
                        String recordID = record != null ? record.getEventLegacyMasterId() : null;
                        if (recordID != null && RecordingsService.getRecordingBeingChanged(recordID)) {
                            return true;
                        }
                    } else if (broadcastAsset.show() != null) {
                        String pvrEventId = broadcastAsset.show().getEventpvrid();
                        if (!TextUtils.isEmpty(pvrEventId) && RecordingsService.getRecordingBeingChanged(pvrEventId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public String whyWatchText() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.whyWatchText() : null;
    }

    public String whyWatchAuthorName() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.whyWatchAuthorName() : null;
    }

    public String whyWatchAuthorDescription() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.whyWatchAuthorDescription() : null;
    }

    public String whyWatchAuthorImage() {
        return mSeriesInfoAsset != null ? mSeriesInfoAsset.whyWatchAuthorImage() : null;
    }

    /**
     * Reloads the recordings of every episode in the background and reports the outcome to the
     * delegate. The earlier job is terminated first, and the callbacks check isActive, so only the
     * latest request can report back.
     */
    public void updateRecordings(DetailAssetDataSource.RecordingsOperationDelegate delegate) {
        if (!isEpg() || episodes() == null) { return; }
        if (mUpdateRecordingsJob != null) {mUpdateRecordingsJob.terminate(); }

        mUpdateRecordingsJob = new JobContext() {
            @Override
            public boolean jobRun() {
                // A job terminated before it starts returns success at once without loading
                // anything; its success callback is still silenced by the isActive check.
                if (!this.isActive()) {
                    return true;
                }
                DetailBroadcastBuilder builder = new DetailBroadcastBuilder();
                // The builder writes the loaded recordings back into this series object, not into
                // a copy held by the job.
                builder.loadAndSetSeriesRecordings(DetailSeriesAsset.this);
                return true;
            }

            @Override
            public void onJobFailed() {
                if (delegate != null && this.isActive()) {
                    delegate.onFinished(false);
                }
            }

            @Override
            public void onJobSuccess() {
                if (delegate != null && this.isActive()) {
                    delegate.onFinished(true);
                }
            }

            @Override
            public boolean equals(JobContext context) {
                // This overload answers true for every context passed to it.
                return true;
            }
        };
        mUpdateRecordingsJob.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);

        DataJobQueue.getInstance().addJob(mUpdateRecordingsJob);
    }

    /**
     * Updates the bookmarks of all episodes with the given bookmark.
     *
     * @param updateBookmark the updated bookmark
     */
    public void updateBookmarks(BookmarkItem updateBookmark) {
        // With no episode list nothing happens; otherwise each episode receives the same bookmark
        // and decides for itself whether it applies.
        if (mEpisodeAssets == null) { return; }

        for (DetailAsset episode : mEpisodeAssets) {
            episode.updateBookmark(updateBookmark);
        }
    }

    /* Returns the episodes matching the filter option, each with its recordings filtered */
    public ArrayList<DetailAsset> episodes(DetailRecordingsFilterOption filterOption) {
        // Returns null when there are no episodes. A null filter or AllOnTV returns the backing
        // list itself, so changes to it affect this object.
        if (mEpisodeAssets == null) { return null; }
        if (filterOption == null || filterOption == DetailRecordingsFilterOption.AllOnTV) {
            return mEpisodeAssets;
        }

        ArrayList<DetailAsset> episodes = new ArrayList<>();
        for (DetailAsset episodeAsset : mEpisodeAssets) {
            // Planned keeps episodes with a planned recording. Recorded keeps episodes with a
            // finished or ongoing recording. Any other option keeps every episode, and each kept
            // episode is replaced by its filteredEpisode result.
            if (filterOption == DetailRecordingsFilterOption.Planned && !episodeAsset.hasPlannedRecordings(false)) {
                continue;
            }
            if (filterOption == DetailRecordingsFilterOption.Recorded && !episodeAsset.hasRecordedRecordings(false)
                && !episodeAsset.hasOngoingRecordings(false)) {
                continue;
            }
            DetailAsset assetWithFilteredRecordings = episodeAsset.filteredEpisode(filterOption);
            episodes.add(assetWithFilteredRecordings);
        }
        return episodes;
    }

    public void planRecording(RecordOptions options) {
        if (!isEpg() || options == null) { return; }
        Stb selectedDigibox = options.getSelectedDigibox();
        if (selectedDigibox == null) { return; }
        // The chosen box is saved as the default before any broadcast is checked, so it is stored
        // even when nothing ends up scheduled.
        UserPreferences.setRecordingsDefaultBoxID(selectedDigibox.getStbId());

        // Holds one broadcast per channel, so a series gets at most one new recording per selected
        // channel; if channel A airs at 100 and at 50, the broadcast at 50 is kept.
        HashMap<EpgChannel, DetailBroadcastAsset> earliestBroadcasts = new HashMap<>();

        if (episodes() == null) { return; }
        for (DetailAsset detailAsset : episodes()) {
            if (detailAsset.broadcastAssets() == null) { continue; }
            for (DetailBroadcastAsset broadcastAsset : detailAsset.broadcastAssets()) {
                // Broadcasts without a show, or whose show Epg.isPast reports as past, cannot be
                // scheduled and are left out.
                if (broadcastAsset.show() == null || Epg.isPast(broadcastAsset.show())) { continue; }
                if (broadcastAsset.channel() == null) { continue; }
                if (!options.isChannelSelected(broadcastAsset.channel())) { continue; }
                if (!earliestBroadcasts.containsKey(broadcastAsset.channel())) {
                    earliestBroadcasts.put(broadcastAsset.channel(), broadcastAsset);
                } else if (earliestBroadcasts.get(broadcastAsset.channel()).startTime() > broadcastAsset.startTime()) {
                    earliestBroadcasts.put(broadcastAsset.channel(), broadcastAsset);
                }
            }
        }

        for (Map.Entry<EpgChannel, DetailBroadcastAsset> entry : earliestBroadcasts.entrySet()) {
            // Each recording helper runs directly on the calling thread through run().
            CreateRecordingHelper.createRecordingForShow(entry.getValue().show(), options.getSettings()).run();
        }
    }

    public void deleteRecordings() {
        // Collects recordingsToDelete from every episode in the unfiltered list and runs one
        // deletion job under the series title; the job is only built when there is something to
        // delete, and its completion callback does nothing.
        if (episodes() == null || episodes().isEmpty()) {return;}

        ArrayList<Recording> recordings = new ArrayList<>();
        for (DetailAsset episode : episodes()) {
            recordings.addAll(episode.recordingsToDelete());
        }

        if (!recordings.isEmpty()) {
            DeleteRecordingSeriesJob job = new DeleteRecordingSeriesJob(title(), recordings, false) {
                @Override
                public void onRecordingSeriesDeleted(boolean success) {
                }
            };
            job.run();
        }
    }

    /**
     * Gathers each episode's recordings to stop (ongoing) and to cancel (planned) into two lists
     * for a single job.
     */
    public void stopPlannedAndOngoingRecordings() {
        if (episodes() == null) {return;}

        ArrayList<Recording> recordingsToStop = new ArrayList<>();
        ArrayList<Recording> recordingsToCancel = new ArrayList<>();
        for (DetailAsset episode : episodes()) {
            ArrayList<Recording> cancels = episode.recordingsToCancel();
            ArrayList<Recording> stops = episode.recordingsToStop();
            recordingsToStop.addAll(stops);
            recordingsToCancel.addAll(cancels);

        }
        // Unlike deleteRecordings, the job is created and run even when both lists are empty, and
        // its completion callback does nothing.
        StopAndCancelRecordingSeriesJob job = new StopAndCancelRecordingSeriesJob(title(), recordingsToStop, recordingsToCancel) {
            @Override
            public void onRecordingSeriesCancelled(boolean success) {

            }
        };

        job.run();
    }
}
