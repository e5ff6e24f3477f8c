/*
 * Builds the detail data for a broadcast series and hands it to the subclass through onCompleted.
 * jobRun loads the series info, the broadcast named by the crid/imiid pair, the episode catalog
 * and this series' cached recordings, and wraps each as a DetailBroadcastAsset. Those assets then
 * get their bookmarks and are grouped per show crid into DetailAsset entries, which are sorted and
 * used to pick a featured entry. The results are kept in fields that onJobSuccess reads later. The
 * bookmark and favorite lookups block the running thread on a CountDownLatch until their callbacks
 * fire.
 */
package be.lorvonix.yelo4.detailpage.data;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.bookmark.BookmarkHelper;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesFavoriteUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesUpdater;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public abstract class DetailGetBroadcastSeriesJob extends JobContext {

	private static final String TAG = "GetBroadcastSeriesJob";

	private final String mShowSeriesCrid;
	/**
	 * Expected as "crid,imiid"; jobRun splits it on commas and uses only the first two trimmed
	 * parts.
	 */
	private final String mEpisodeCridImiid;
	private final String mLegacyMasterId;
	private final DetailRecordingsFilterOption mRecordingsFilterOption;
	/**
	 * When true, jobRun skips the series bookmark request, so no asset gets a replay bookmark and
	 * the featured choice falls back to live or first.
	 */
	private final boolean mSkipSeriesBookmarks;

	/**
	 * Stays null when the pair string is null, has fewer than two parts, or its lookup throws.
	 */
	private EpgBroadcast mInitiatingBroadcast;
	private SeriesInfo mEPGSeriesInfo;

	/**
	 * One entry per distinct show crid, each holding its broadcasts; a recording-only asset always
	 * gets an entry of its own.
	 */
	private ArrayList<DetailAsset> mEpisodes;
	/**
	 * Set by determineFeaturedBroadcast, so it is still null while jobRun's default-selection loop
	 * runs on a fresh job.
	 */
	private DetailAsset mFeaturedAsset;
	private DetailSeriesAsset mSeriesAsset;

	public DetailGetBroadcastSeriesJob(String showSeriesCrid, String episodeCridImiid, String legacyMasterId, DetailRecordingsFilterOption recordingsFilterOption, boolean skipSeriesBookmarks) {
		mShowSeriesCrid = showSeriesCrid;
		mEpisodeCridImiid = episodeCridImiid;
		mLegacyMasterId = legacyMasterId;
		mRecordingsFilterOption = recordingsFilterOption;
		mSkipSeriesBookmarks = skipSeriesBookmarks;
	}

	/**
	 * Returns false until jobRun has loaded this job's series info; after that, two jobs match
	 * when their series info is equal.
	 */
	@Override
	public boolean equals(JobContext c) {

		if (c instanceof DetailGetBroadcastSeriesJob) {
			final DetailGetBroadcastSeriesJob job = (DetailGetBroadcastSeriesJob) c;
			return mEPGSeriesInfo != null && mEPGSeriesInfo.equals(job.mEPGSeriesInfo);
		} else {
			return false;
		}
	}

	@Override
	public boolean jobRun() {

		// Returning false here leads to onJobFailed, which reports (null, null) to the subclass.
		if (mShowSeriesCrid == null)
			return false;

		// Load Series Info
		mEPGSeriesInfo = Epg.getSeriesInfo(mShowSeriesCrid);
		if (mEPGSeriesInfo == null)
			return false;

		// Each isActive check stops a cancelled job before its next blocking lookup.
		if (!isActive())
			return false;

		if (mEpisodeCridImiid != null) {
			final String[] parts = mEpisodeCridImiid.split(",");

			// For "crid1, imi2" the lookup gets "crid1" and "imi2". Any lookup exception is
			// swallowed and leaves the broadcast null.
			if (parts.length >= 2) {
				try {
					mInitiatingBroadcast = Epg.getBroadcastFromCridImi(parts[0].trim(), parts[1].trim());
				} catch (final Exception e) {
				}
			}
		}

		if (!isActive())
			return false;

		// Load catalogs of episodes
		ArrayList<EpgBroadcast> broadcastList;

		try {
			broadcastList = Epg.getCatalogForBroadcastSeries(mEPGSeriesInfo);
		} catch (final Exception e) {
			// A failed catalog load is treated like an empty catalog rather than failing the job.
			broadcastList = new ArrayList<>();
		}

		if (broadcastList.isEmpty()) {
			if (mInitiatingBroadcast != null)
				broadcastList.add(0, mInitiatingBroadcast);
		}

		if (!isActive())
			return false;

		if (!broadcastList.isEmpty()) {
			// Walking backwards keeps remove(i) from shifting entries not yet visited. Past
			// broadcasts are dropped unless they are available as replay.
			for (int i = broadcastList.size() - 1; i >= 0; --i) {
				final EpgBroadcast broadcast = broadcastList.get(i);
				if (Epg.isPast(broadcast) && !Epg.isReplay(broadcast)) {
					broadcastList.remove(i);
				}
			}
		}

		// Puts the initiating broadcast back at the end if filtering removed it or the catalog
		// never had it. Matching is by crid-imii.
		if (mInitiatingBroadcast != null) {
			boolean foundInBroadcast = false;
			for (EpgBroadcast broadcast : broadcastList) {
				if (broadcast.getCridImii().equals(mInitiatingBroadcast.getCridImii())) {
					foundInBroadcast = true;
					break;
				}
			}

			if (!foundInBroadcast) {
				broadcastList.add(mInitiatingBroadcast);
			}
		}


		// Passed to every asset and to the builder's recordings step.
		final boolean isRecurring = "recurringshow".equals(mEPGSeriesInfo.getType());

		final ArrayList<DetailBroadcastAsset> episodes = new ArrayList<>();
		for (EpgBroadcast broadcast : broadcastList) {
			// Each broadcast gets the recordings whose event pvr id matches its own.
			final ArrayList<Recording> recordingSList = Recordings.createRecordingsHandler().recordingsForEventPvrId(broadcast.getEventpvrid());

			final DetailBroadcastAsset episode = new DetailBroadcastAsset(broadcast, recordingSList, null, null, isRecurring);
			episodes.add(episode);
		}

		if (!isActive())
			return false;

		// Load atomic recordings
		{
			final ArrayList<Recording> recordings = Recordings.cache().recordingsForStbIdFilter(null);

			if (!recordings.isEmpty()) {
				for (Recording recording : recordings) {
					// A cached recording of this series crid with a pvr id becomes its own
					// show-less asset holding just that recording. The same event can also appear
					// above as a catalog broadcast.
					if (mEPGSeriesInfo.getCrid().equals(recording.getEventSeriesCrid()) && recording.getEventPvrId() != null) {
						final ArrayList<Recording> aR = new ArrayList<>(Collections.singletonList(recording));
						try {
							Epg.getImageForShowWithPvrId(recording.getEventPvrId(), recording.getEventPrintedStartTime());
						} catch (final Exception e) {
						}

						final DetailBroadcastAsset episode = new DetailBroadcastAsset(null, aR, null, null, isRecurring);
						episodes.add(episode);
					}
				}
			}
		}

		// Load & set bookmarks for episodes
		if (!mSkipSeriesBookmarks) {
			// Must finish before determineFeaturedBroadcast, which chooses on the replay bookmarks
			// set here.
			loadAndSetBookmarks(mEPGSeriesInfo.getCrid(), episodes);
		}

		if (!isActive())
			return false;

		final DetailBroadcastBuilder builder = new DetailBroadcastBuilder();
		// The returned silo is stored on the series asset once that asset exists.
		final String featuredSilo = builder.filterOnSiloAndLanguageGroup(mEpisodeCridImiid, episodes);
		builder.loadAndSetSeriesRecordings(episodes, mLegacyMasterId, isRecurring);

		//--------
		// group broadcasts by crid
		//--------

		mEpisodes = new ArrayList<>();

		for (DetailBroadcastAsset broadcastEpisode : episodes) {

			// Assets with neither a show nor any recordings are left out of the groups.
			if (broadcastEpisode.show() == null && (broadcastEpisode.recordings() == null || broadcastEpisode.recordings().isEmpty()))
				continue;

			boolean found = false;

			// Compares against the first broadcast of each group; a show-less asset never matches,
			// so each one forms a group by itself.
			for (DetailAsset seriesAsset : mEpisodes) {
				final ArrayList<DetailBroadcastAsset> broadcasts = seriesAsset.broadcastAssets();
				if (broadcasts != null && broadcasts.size() > 0) {
					if (broadcasts.get(0).show() != null && broadcastEpisode.show() != null) {
						if (broadcasts.get(0).show().getCrid().equals(broadcastEpisode.show().getCrid())) {
							seriesAsset.broadcastAssets().add(broadcastEpisode);
							found = true;
							break;
						}
					}
				}
			}

			if (!found) {
				mEpisodes.add(new DetailAsset(broadcastEpisode));
			}
		}

		for (DetailAsset seriesAsset : mEpisodes) {
			final ArrayList<DetailBroadcastAsset> broadcasts = seriesAsset.broadcastAssets();
			if (broadcasts != null) {
				// Broadcasts are sorted within each group first, then the groups themselves are
				// ordered.
				Collections.sort(broadcasts, new DetailBroadcastBuilder.BroadcastComparator());
			}
		}

		Collections.sort(mEpisodes, new DetailBroadcastBuilder.BroadcastEpisodeComparator());

		// Series info for reference
		DetailAsset seriesInfoAsset = null;

		// Must run after sorting, since it takes the last group.
		seriesInfoAsset = determineSeriesInfoAsset();
		mSeriesAsset = new DetailSeriesAsset(mEPGSeriesInfo, seriesInfoAsset, mEpisodes, null);
		mSeriesAsset.setSilo(featuredSilo);

		if (!isActive())
			return false;

		// Load & set if series is favorite
		loadAndSetSeriesFavorite(mEPGSeriesInfo.getCrid(), episodes, mSeriesAsset);

		/*
		 *	Pick suitable initial selected episodes
		 */
		for (DetailAsset episode : mEpisodes) {
			// Each group picks a default selected event here; determineFeaturedBroadcast then
			// moves the selection for bookmarked groups.
			builder.updateDefaultSelectedEvent(episode, mInitiatingBroadcast, mFeaturedAsset, mRecordingsFilterOption);
		}

		determineFeaturedBroadcast();

		return true;
	}

	/**
	 * Returns the last group, or null when there are none. If its selected broadcast has a show,
	 * that show is fetched again from Epg by crid and imiid and replaces the old one.
	 */
	private DetailAsset determineSeriesInfoAsset() {
		DetailAsset seriesInfoAsset = null;
		if (mEpisodes != null && mEpisodes.size() > 0) {
			DetailAsset lastSeriesAsset = mEpisodes.get(mEpisodes.size() - 1);
			if (lastSeriesAsset != null) {
				seriesInfoAsset = lastSeriesAsset;
			}
		}

		if (seriesInfoAsset != null && seriesInfoAsset.selectedBroadcast() != null && seriesInfoAsset.selectedBroadcast().show() != null) {
			seriesInfoAsset.selectedBroadcast().setShow(Epg.getBroadcastFromCridImi(seriesInfoAsset.selectedBroadcast().show().getCrid(), seriesInfoAsset.selectedBroadcast().show().getImiid()));
		}

		return seriesInfoAsset;
	}

	/**
	 * The featured group is the one with the most recent replay bookmark; failing that, the last
	 * group found live; failing that, the first group. setSelectedEPGEvent runs on each new best
	 * candidate, so a group later beaten keeps its changed selection. Example: group A has a
	 * bookmark at index 0 and group B a newer one at index 2, so B becomes featured with event 2
	 * selected.
	 */
	private void determineFeaturedBroadcast() {

		if (mEpisodes == null || mEpisodes.size() == 0)
			return;

		DetailAsset fbAsset = null;
		DetailAsset liveAsset = null;

		DetailBroadcastAsset fbBroadcast = null;

		//--------
		// featured broadcast
		//--------

		int eventIndex;

		for (final DetailAsset episode : mEpisodes) {
			// The index is counted within one group's broadcast list, matching
			// setSelectedEPGEvent.
			eventIndex = 0;

			for (final DetailBroadcastAsset broadcast : episode.broadcastAssets()) {

				if (broadcast.replayBookmark() != null) {
					if (fbAsset == null) {
						episode.setSelectedEPGEvent(eventIndex);
						fbAsset = episode;
						fbBroadcast = broadcast;
					} else {
						if (bookmarkIsMoreRecent(broadcast, fbBroadcast)) {
							episode.setSelectedEPGEvent(eventIndex);
							fbAsset = episode;
							fbBroadcast = broadcast;
						}
					}
				}

				//--------
				// find live program
				//--------

				if (broadcast.show() != null && Epg.isLive(broadcast.show()))
					liveAsset = episode;

				// A later live group overwrites an earlier one, so the last one wins.
				eventIndex++;
			}
		}

		if (fbAsset != null) {
			mFeaturedAsset = fbAsset;
		} else if (liveAsset != null) {
			mFeaturedAsset = liveAsset;
		} else {
			mFeaturedAsset = mEpisodes.get(0);
		}

		// Refreshes the featured broadcast's show from Epg, as determineSeriesInfoAsset does.
		if (mFeaturedAsset != null && mFeaturedAsset.selectedBroadcast() != null && mFeaturedAsset.selectedBroadcast().show() != null) {
			mFeaturedAsset.selectedBroadcast().setShow(Epg.getBroadcastFromCridImi(mFeaturedAsset.selectedBroadcast().show().getCrid(), mFeaturedAsset.selectedBroadcast().show().getImiid()));
		}
	}

	/**
	 * Returns true when first's bookmark was created later than second's; any missing asset or
	 * bookmark gives false. Equal creation dates fall back to season, then episode, when all four
	 * numbers exist, else to start time. Example: same date, S2E1 against S1E9 gives true since 2
	 * > 1.
	 */
	private boolean bookmarkIsMoreRecent(DetailBroadcastAsset first, DetailBroadcastAsset second) {
		if (first != null && second != null && first.replayBookmark() != null && second.replayBookmark() != null) {
			if (Objects.equals(first.replayBookmark().getDateCreated(), second.replayBookmark().getDateCreated())) {
				if (first.seasonNumber() != null &&
						second.seasonNumber() != null &&
						first.episodeNumber() != null &&
						second.episodeNumber() != null) {
					if (first.seasonNumber().equals(second.seasonNumber())) {
						return first.episodeNumber() > second.episodeNumber();
					} else {
						return first.seasonNumber() > second.seasonNumber();
					}
				} else {
					return first.startTime() > second.startTime();
				}
			} else {
				return first.replayBookmark().getDateCreated().after(second.replayBookmark().getDateCreated());
			}
		} else {
			return false;
		}
	}

	//--------------------
	// watchlist data
	//--------------------

	private void loadAndSetBookmarks(String seriesCrid, final ArrayList<DetailBroadcastAsset> broadcasts) {

		// Counted down on success, on null bookmarks and on failure, so the await below returns on
		// each outcome. An interrupt is swallowed and the job carries on.
		final CountDownLatch countDownLatch = new CountDownLatch(1);

		final WatchlistSeriesUpdater updater = Watchlist.createWatchlistSeriesUpdater(AssetClass.TN_EPG, seriesCrid, null);

		final WatchlistSeriesBookmarkUpdaterDelegate getBookmarkDelegate = new WatchlistSeriesBookmarkUpdaterDelegate() {
			@Override
			public void onWatchlistSeriesBookmarksUpdateSuccess(WatchlistSeriesUpdater watchlistUpdater, ArrayList<BookmarkItem> bookmarks) {
				if (bookmarks == null) {
					countDownLatch.countDown();
					return;
				}

				for (BookmarkItem i : bookmarks) {
					for (final DetailBroadcastAsset b : broadcasts) {

						final String crid = i.getAssetId();

						// Broadcasts without a show pass null and are not expected to match.
						if (BookmarkHelper.isCridImiiForAsset(b.show() != null ? b.show().getCridImii() : null, crid)) {

							// Example: with a pre-time of 120 seconds, an offset of -120 or 0
							// counts as default. Such a bookmark, or any not NOTVIEWED, is kept;
							// the last matching bookmark wins.
							final boolean isDefaultRunningTime = i.getOffset() == -b.show().getRecPreTimeInSeconds() || i.getOffset() == 0;

							if (be.lorvonix.yelo.yeloappcommon.BookmarkHelper.viewStateForBookmarkItem(i, (int) b.show().getRecPreTimeInSeconds(), (int) b.show().getDurationInSeconds()) != WatchlistBookmarkViewState.NOTVIEWED || isDefaultRunningTime) {
								b.setReplayBookmark(i);
							}
						}
					}
				}
				countDownLatch.countDown();
			}

			@Override
			public void onWatchlistSeriesBookmarksUpdateFailure(WatchlistSeriesUpdater watchlistUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				countDownLatch.countDown();
			}
		};

		updater.addUpdateBookmarksRequest(getBookmarkDelegate).submit();
		try {
			countDownLatch.await();
		} catch (final InterruptedException e) {
		}
	}

	private void loadAndSetSeriesFavorite(String seriesCrid, final ArrayList<DetailBroadcastAsset> broadcasts, final DetailSeriesAsset seriesAsset) {
		// Does nothing unless watchlist favorites are enabled in the global config.
		if (AndroidGlobalConfig.getWatchlistFavoritesEnabled()) {
			// Fetch the favorite once per unique channel name
			final ArrayList<String> channelNamesUsed = new ArrayList<>();
			for (DetailBroadcastAsset broadCastAsset : broadcasts) {
				if (broadCastAsset.channel() != null) {
					String channelName = broadCastAsset.channel().getStbuniquename();
					if (!channelNamesUsed.contains(channelName)) {
						channelNamesUsed.add(channelName);
					}
				}
			}

			// One count per distinct channel name. With no channels the count is zero and await
			// returns at once.
			final CountDownLatch favoriteJobLatch = new CountDownLatch(channelNamesUsed.size());
			for (String channelname : channelNamesUsed) {
				final WatchlistSeriesUpdater updater = Watchlist.createWatchlistSeriesUpdater(AssetClass.TN_EPG, seriesCrid, channelname);

				final WatchlistSeriesFavoriteUpdaterDelegate getFavoriteDelegate = new WatchlistSeriesFavoriteUpdaterDelegate() {
					@Override
					public void onWatchlistSeriesFavoriteUpdateSuccess(WatchlistSeriesUpdater watchlistUpdater, FavoriteItem favorite) {
						if (favorite != null) {
							// Any channel with a favorite sets it, so the last callback to arrive
							// wins.
							seriesAsset.setSeriesFavorite(favorite);
						}
						// A static flag shared with other callers; it reflects whichever callback
						// ran last.
						FavoritesHelper.lastFavoritesCallSuccess = true;
						favoriteJobLatch.countDown();
					}

					@Override
					public void onWatchlistSeriesFavoriteUpdateFailure(WatchlistSeriesUpdater watchlistUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
						FavoritesHelper.lastFavoritesCallSuccess = false;
						favoriteJobLatch.countDown();
					}
				};

				updater.addUpdateFavoriteRequest(getFavoriteDelegate).submit();
			}

			try {
				favoriteJobLatch.await();
			} catch (final InterruptedException e) {
			}
		}
	}

	//--------------------
	// status
	//--------------------

	@Override
	public void onJobFailed() {
		// A cancelled job reports nothing to the subclass.
		if (!isActive())
			return;

		onCompleted(null, null);
	}

	@Override
	public void onJobSuccess() {
		if (!isActive())
			return;

		onCompleted(mSeriesAsset, mFeaturedAsset);
	}


	/**
	 * Receives (null, null) on failure; on success the featured asset is null when no groups were
	 * built.
	 */
	public abstract void onCompleted(DetailSeriesAsset series, DetailAsset asset);

}
