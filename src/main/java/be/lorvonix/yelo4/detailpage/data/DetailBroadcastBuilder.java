/*
 * Attaches recordings to the broadcast assets of a detail page and picks which broadcast or
 * episode is selected by default. Recordings are fetched by series code or crid, and
 * matchRecordings pairs each one with an asset by event PVR id, by the first attached recording's
 * id, or by crid+imii. Recordings that match no asset are either turned into new assets or
 * re-checked against the assets, in both cases through a synchronous GetDetailPvrJob.
 * getDefaultSelectedEventIndex applies a fixed priority chain, the two comparators order assets by
 * start time or by season and episode, and filterOnSiloAndLanguageGroup trims a list in place to
 * one channel silo and language.
 */
package be.lorvonix.yelo4.detailpage.data;

import android.text.TextUtils;

import be.lorvonix.YeloCore.epg.GetDetailPvrJob;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

import java.util.ArrayList;
import java.util.Comparator;

public class DetailBroadcastBuilder {

	public void loadAndSetSeriesRecordings(DetailSeriesAsset seriesAsset) {
		String mmcode = getSeriesMMCode(seriesAsset);
		// Must run before matchRecordings, because the legacy master id is read from recordings
		// still attached to the assets and matchRecordings clears them.
		String legacyMasterId = getLegacyMasterId(seriesAsset);
		ArrayList<Recording> recordings = RecordingsService.recordingBySeriesMMCode(mmcode, legacyMasterId);
		matchRecordings(recordings, seriesAsset);
	}

	/**
	 * Recordings matching no existing asset become new assets appended to broadcastAssets, flagged
	 * with forcetypeIsRecurring; a null asset from an interrupted job is skipped.
	 */
	public void loadAndSetSeriesRecordings(ArrayList<DetailBroadcastAsset> broadcastAssets, String legacyMasterId, boolean forcetypeIsRecurring) {
		String mmcode = getSeriesMMCode(broadcastAssets);
		ArrayList<Recording> recordings = RecordingsService.recordingBySeriesMMCode(mmcode, legacyMasterId);
		ArrayList<Recording> outliers = matchRecordings(recordings, broadcastAssets);
		
		if(outliers != null && outliers.size() > 0) {
			for (Recording recording : outliers) {
				DetailBroadcastAsset broadcastAsset = createBroadcastForRecordings(recording, forcetypeIsRecurring);
				if (broadcastAsset != null)
					broadcastAssets.add(broadcastAsset);
			}
		}
	}

	public void loadAndSetSingleRecordings(ArrayList<DetailBroadcastAsset> assets) {
		// The crid comes from the first asset whose show has one; every asset's recordings are
		// replaced by those fetched for it.
		String crid = getCrid(assets);
		ArrayList<Recording> recordings = RecordingsService.recordingsByCrid(crid);
		matchRecordings(recordings, assets);
	}

	public void updateDefaultSelectedEvent(DetailAsset asset, EpgBroadcast broadcast, DetailAsset featuredAsset, DetailRecordingsFilterOption filterOption) {
		if (asset == null) {
			return;
		}
		// Stores -1 when the asset has no broadcasts.
		int defaultval = getDefaultSelectedEventIndex(asset.broadcastAssets(), broadcast, featuredAsset, filterOption);
		asset.setSelectedEPGEvent(defaultval);
	}

	/**
	 * Priority: the asset whose show crid+imii equals broadcast's, the featured asset's selected
	 * broadcast, then for Recorded the asset holding the latest-starting recording, for Planned
	 * the earliest-starting one, then the first live asset, the replayable asset with the latest
	 * start, the earliest start after now, and finally 0.
	 */
	public int getDefaultSelectedEventIndex(ArrayList<DetailBroadcastAsset> broadcastAssets, EpgBroadcast broadcast, DetailAsset featuredAsset, DetailRecordingsFilterOption filterOption) {
		
		if (broadcastAssets == null || broadcastAssets.size() == 0)
			return -1;

		long now = System.currentTimeMillis();
		// Starting at 0 makes index 0 the result when no broadcast starts after now.
		int offlineDefault = 0;
		int epgDefault = -1;

		
		//check if the passed in broadcast is one of the broadcast assets, then that is our default
		if(broadcast != null)
		{
			for(int i=0; i<broadcastAssets.size(); i++)
			{
				if(broadcastAssets.get(i).show() != null && !(broadcastAssets.get(i).show().getCridImii() == null) && broadcastAssets.get(i).show().getCridImii().equals(broadcast.getCridImii()))
				{
					return i;
				}
			}
		}
		

		//when we have a featured event we can select it being the last selected event
		if (featuredAsset != null && featuredAsset.selectedBroadcast() != null)
		{
			for(int i=0; i<broadcastAssets.size(); i++)
			{
				// Reference comparison, so only the same object counts, not an equal copy.
				if(broadcastAssets.get(i) == featuredAsset.selectedBroadcast())
				{
					return i;
				}
			}
		}


		//when we are in recordedlist select last recording
		if(filterOption == DetailRecordingsFilterOption.Recorded)
		{
			//get latest recording
			int	latestrecording = -1;
			// Starting at 0 means a recording must start after the epoch to win, and the strict >
			// keeps the earlier asset on equal timestamps.
			long latestrecordingtimestamp = 0;
			for (int assetIndex = 0; assetIndex < broadcastAssets.size(); assetIndex++) 
			{
				DetailBroadcastAsset asset = broadcastAssets.get(assetIndex);
				// Ongoing recordings count for both Recorded and Planned; an asset with only
				// planned recordings is skipped here.
				if (!asset.hasOngoingRecordings() && !asset.hasRecordedRecordings())
					continue;
				ArrayList<Recording> recordings = asset.recordings();
				for (int i = 0; i < recordings.size(); i++) 
				{
					if (recordings.get(i).getRecordingStartTime() == null)
						continue;
					long recstart = recordings.get(i).getRecordingStartTime().getTime();
					if (recstart > latestrecordingtimestamp) 
					{
						latestrecording = assetIndex;
						latestrecordingtimestamp = recordings.get(i).getRecordingStartTime().getTime();
					}

				}

			}
			//return any latest record
			if(latestrecording >= 0)
			{
				return latestrecording;
			}
			
		}
		else if(filterOption == DetailRecordingsFilterOption.Planned)
		{

			//get first planned
			int	firstplanned = 0;
			// Long.MAX_VALUE marks that nothing was found, since firstplanned stays 0 either way;
			// the check below uses the timestamp, not the index.
			long firstplannedstamp = Long.MAX_VALUE;
			for (int assetIndex = 0; assetIndex < broadcastAssets.size(); assetIndex++) 
			{
				DetailBroadcastAsset asset = broadcastAssets.get(assetIndex);
				if (!asset.hasOngoingRecordings() && !asset.hasPlannedRecordings())
					continue;
				ArrayList<Recording> recordings = asset.recordings();
				for (int i = 0; i < recordings.size(); i++) 
				{
					if (recordings.get(i).getRecordingStartTime() == null)
						continue;
					long recstart = recordings.get(i).getRecordingStartTime().getTime();
					if (recstart < firstplannedstamp) 
					{
						firstplanned = assetIndex;
						firstplannedstamp = recordings.get(i).getRecordingStartTime().getTime();
					}

				}

			}
			//return first planned record
			if(firstplannedstamp != Long.MAX_VALUE)
			{
				return firstplanned;
			}
			
		}



	
		//then we check for live events
		int livestreaming = -1;
		// The first live asset in list order wins, even if several are live.
		for (int assetIndex = 0; assetIndex < broadcastAssets.size(); assetIndex++) 
		{
			DetailBroadcastAsset asset = broadcastAssets.get(assetIndex);
			if (asset.isLive()) 
			{
				livestreaming = assetIndex;
				break;
			}
		}
		if(livestreaming != -1)
			return livestreaming;

		//then we get most recent replay
		//initialise on very small timestamp
		long latestreplaytstamp = Long.MIN_VALUE;
		int latestreplay = -1;


		// Example: replayable assets starting at 100 and 300 at indexes 0 and 2 give index 2.
		for (int assetIndex = 0; assetIndex < broadcastAssets.size(); assetIndex++) 
		{
			DetailBroadcastAsset asset = broadcastAssets.get(assetIndex);
			if (asset.canWatchReplayNow()) 
			{

				long replaystart = asset.startTime();
				if (replaystart > latestreplaytstamp)
				{
					latestreplay = assetIndex;
					latestreplaytstamp = replaystart;
				}
			}
		}
		if(latestreplay != -1)
		{
			return latestreplay;
		}

		// Example: with now at 1000 and starts 500, 1500, 1200, the result is index 2, since only
		// starts strictly after now qualify.
		long startImmediateAfter = Long.MAX_VALUE;
		//then we get first next upcoming 
		for (int assetIndex = 0; assetIndex < broadcastAssets.size(); assetIndex++) 
		{
			DetailBroadcastAsset asset = broadcastAssets.get(assetIndex);
			long start = asset.startTime();
			if (start > now && start < startImmediateAfter) {
				startImmediateAfter = start;
				offlineDefault = assetIndex;
			}
		}
		epgDefault = offlineDefault;
		
		return epgDefault;
	}



	/**
	 * Orders ascending by start time.
	 */
	public static class BroadcastComparator implements Comparator<DetailBroadcastAsset> {

		@Override
		public int compare(DetailBroadcastAsset lhs, DetailBroadcastAsset rhs) {
			long startLHS = lhs.startTime();
			long startRHS = rhs.startTime();
			return compareStartTime(startLHS, startRHS);
		}

	}

	/**
	 * Orders by season, then episode, then start time; a missing season on either side drops
	 * straight to start time, and a missing episode does so once seasons are equal.
	 */
	public static class BroadcastEpisodeComparator implements Comparator<DetailAsset> {

		@Override
		public int compare(DetailAsset lhs, DetailAsset rhs) {
			Integer lhsSeasonNumber = lhs.seasonNumber();
			Integer lhsEpisodeNumber = lhs.episodeNumber();

			Integer rhsSeasonNumber = rhs.seasonNumber();
			Integer rhsEpisodeNumber = rhs.episodeNumber();

			if (lhsSeasonNumber == null || rhsSeasonNumber == null) {
				return compareStartTime(lhs.startTime(), rhs.startTime());
			}

			int compSeason = lhsSeasonNumber.compareTo(rhsSeasonNumber);
			if (compSeason == 0) {
				if (lhsEpisodeNumber == null || rhsEpisodeNumber == null) {
					return compareStartTime(lhs.startTime(), rhs.startTime());
				}

				int compEpisode = lhsEpisodeNumber.compareTo(rhsEpisodeNumber);
				if (compEpisode == 0) {
					return compareStartTime(lhs.startTime(), rhs.startTime());
				}
				return compEpisode;
			}
			return compSeason;
		}

	}

	/**
	 * Returns -1, 0 or +1 from a comparison, so no long difference is narrowed to int.
	 */
	private static int compareStartTime(long startLHS, long startRHS) {
		if (startLHS == startRHS)
			return 0;

		return (startLHS < startRHS ? -1 : +1);
	}

	/**
	 * Returns the first non-null series code in list order, or null when none is found.
	 */
	private String getSeriesMMCode(ArrayList<DetailBroadcastAsset> assets) {
		String mmcode = null;

		for (DetailBroadcastAsset asset : assets) {
			if (asset.show() == null || asset.show().getSeriemmcode() == null)
				continue;

			mmcode = asset.show().getSeriemmcode();
			break;
		}
		return mmcode;
	}

	private String getCrid(ArrayList<DetailBroadcastAsset> assets) {
		String crid = null;

		if (assets == null || assets.size() == 0)
			return crid;

		for (DetailBroadcastAsset asset : assets) {
			if (asset.show() == null || asset.show().getCrid() == null)
				continue;

			crid = asset.show().getCrid();
			break;
		}
		return crid;
	}

	/**
	 * Runs a detail job synchronously on the calling thread; when it reports a broadcast through
	 * onDetailUpdated, rec is added to the first asset with the same crid+imii, otherwise rec is
	 * dropped.
	 */
	private void checkBroadcastForRecordings(final Recording rec, final ArrayList<DetailBroadcastAsset> assets) {
		if (rec == null || assets == null)
			return;

		try {
			be.lorvonix.YeloCore.job.JobContext job = new GetDetailPvrJob(rec) {
				@Override
				public void onDetailUpdated(EpgBroadcast show) {
					if (show == null)
						return;

					for (DetailBroadcastAsset asset : assets) {
						EpgBroadcast b = asset.show();
						if (b != null && b.getCridImii() != null && b.getCridImii().equals(show.getCridImii())) {
							asset.addRecordings(rec);
							break;
						}
					}
				}
			};
			if (job.jobRun())
				job.onJobSuccess();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	// builds a new broadcast asset for a recording that matched none of the existing assets
	private DetailBroadcastAsset createBroadcastForRecordings(final Recording rec, boolean forcetypeIsRecurring) {
		final DetailBroadcastAsset broadcastAsset = new DetailBroadcastAsset();
		broadcastAsset.setRecurringSeries(forcetypeIsRecurring);
		// Show, channel and recording are set only in the callback. If the job fails, the
		// returned asset has none of them; if it is interrupted, null is returned.
		be.lorvonix.YeloCore.job.JobContext job = new GetDetailPvrJob(rec) {
			@Override
			public void onDetailUpdated(EpgBroadcast show) {
				broadcastAsset.setShow(show);
				broadcastAsset.setChannel(Epg.getChannelFromStbName(rec.getEventChannel()));
				broadcastAsset.addRecordings(rec);
			}
		};
		try {
			if (job.jobRun())
				job.onJobSuccess();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return broadcastAsset;
	}

	/**
	 * Clears every asset's recordings first, even when recordings is null, so reloading never
	 * accumulates duplicates. Each recording goes to the first asset matching any of three rules,
	 * else it is returned as an outlier; the result is never null.
	 */
	private ArrayList<Recording> matchRecordings(ArrayList<Recording> recordings,ArrayList<DetailBroadcastAsset> assets) {
		ArrayList<Recording> outliers = new ArrayList<Recording>();
		if (assets == null)
			return outliers;

		for (DetailBroadcastAsset asset : assets) {
			asset.setRecordings(null);
		}

		if (recordings == null)
			return outliers;

		for (Recording rec : recordings) {
			DetailBroadcastAsset matchingAsset = null;
			for (int i = 0; i < assets.size() && matchingAsset == null; i++) {
				DetailBroadcastAsset asset = assets.get(i);
				if (asset.show() != null && asset.show().getEventpvrid().equals(rec.getEventPvrId())) {
					matchingAsset = asset;
				} else if (asset.hasRecordings() && asset.recording(0).getEventPvrId().equals(rec.getEventPvrId())) {
					matchingAsset = asset;
				} else if (asset.show() != null && asset.show().getCridImii() != null && asset.show().getCridImii().equals(RecordingsHelper.getCridImiid(rec))) {
					matchingAsset = asset;
				}
			}

			if (matchingAsset == null) {
				outliers.add(rec);
			} else {
				matchingAsset.addRecordings(rec);
			}
		}
		return outliers;
	}

	/**
	 * Only EPG series are handled; broadcasts of all episodes are flattened, and unmatched
	 * recordings are looked up through checkBroadcastForRecordings instead of becoming new assets.
	 */
	public void matchRecordings(ArrayList<Recording> recordings, DetailSeriesAsset asset) {
		if (asset == null)
			return;

		if(!asset.isEpg())
			return;
		
		ArrayList<DetailBroadcastAsset> assets = new ArrayList<>();
		for (DetailAsset detailAsset : asset.episodes()) {
			if (detailAsset.broadcastAssets() == null)
				continue;
			assets.addAll(detailAsset.broadcastAssets());
		}
		
		ArrayList<Recording> outliers = matchRecordings(recordings, assets);
		if(outliers != null && outliers.size() > 0) {
			for (Recording rec : outliers) {
				checkBroadcastForRecordings(rec, assets);
			}
		}
	}

	/**
	 * Walks episodes, then their broadcasts, and returns the first series code found; null for a
	 * non-EPG or null asset.
	 */
	private String getSeriesMMCode(DetailSeriesAsset asset) {
		String mmcode = null;
		if (asset != null && asset.isEpg()) {
			for (DetailAsset episode : asset.episodes()) {
				if (episode.broadcastAssets() == null)
					continue;
				for (DetailBroadcastAsset bAsset : episode.broadcastAssets()) {
					if (bAsset.show() == null)
						continue;

					if (bAsset.show().getSeriemmcode() == null)
						continue;

					mmcode = bAsset.show().getSeriemmcode();
					return mmcode;
				}
			}
		}
		return mmcode;
	}

	/**
	 * Reads from recordings currently attached to the assets, skipping empty ids.
	 */
	private String getLegacyMasterId(DetailSeriesAsset asset) {
		String legacyMasterId = null;
		if (asset != null && asset.isEpg()) {
			for (DetailAsset episode : asset.episodes()) {
				if (episode.broadcastAssets() == null)
					continue;
				for (DetailBroadcastAsset bAsset : episode.broadcastAssets()) {
					if (!bAsset.hasRecordings())
						continue;
					for (Recording rec : bAsset.recordings()) {
						if (!TextUtils.isEmpty(rec.getEventLegacyMasterId())) {
							return rec.getEventLegacyMasterId();
						}
					}
				}
			}
		}
		return legacyMasterId;
	}
	
	/**
	 * Takes silo and main language from the channel of the asset whose crid+imii equals
	 * initiatingCridImii, treating empty values as null. It then removes, in place, assets whose
	 * channel differs in whichever of the two is set. With no match or no channel nothing is
	 * removed; the silo is returned.
	 */
	public String filterOnSiloAndLanguageGroup(String initiatingCridImii, ArrayList<DetailBroadcastAsset> broadcastList) {
		String silo = null;
		String language = null;

		if(broadcastList == null || broadcastList.size() == 0)
			return silo;

		for (DetailBroadcastAsset asset : broadcastList) {
			if (asset.show() == null)
				continue;
			
			String cridImii = asset.show().getCridImii();
			if(cridImii == null)
				continue;
			
			if (cridImii.equals(initiatingCridImii)) {
				EpgChannel channel = Epg.getChannel(asset.show().getChannelid());
				if (channel == null)
					break;
				
				silo = TextUtils.isEmpty(channel.getSilo()) ? null : channel.getSilo();
				language = TextUtils.isEmpty(channel.getMainlanguage()) ? null : channel.getMainlanguage();
				break;
			}	
		}
		
		//remove all items if those properties are not equal
		for (int index = broadcastList.size() - 1;  index >= 0;  index--) {
			// Walking backwards keeps removals from shifting indexes not yet visited.
			DetailBroadcastAsset asset = broadcastList.get(index);
			if (asset.show() == null)
				continue;

			// Assets without a show or with an unknown channel are always kept.
			EpgChannel channel = Epg.getChannel(asset.show().getChannelid());
			if(channel == null)
				continue;
			if(silo != null || language != null)
			{
				boolean eqSilo = silo != null ? silo.equals(channel.getSilo()) : true;
				// A property that is null matches any channel.
				boolean eqLang = language != null ? language.equals(channel.getMainlanguage()) : true;
				if(!(eqSilo && eqLang))
					broadcastList.remove(index);
			}
		}
		
		return silo;
	}

	/**
	 * The index returned refers to the collected selected broadcasts, which skip episodes without
	 * a selection, so it can differ from the episode's position in episodeAssets.
	 */
	public int getDefaultSelectedEpisodeIndex(DetailAssetDataSource dataSource, EpgBroadcast show) {
		
		DetailAsset latestSelected = null;
		DetailRecordingsFilterOption filterOption = dataSource.recordingsFilterOption();
		ArrayList<DetailBroadcastAsset> assets = new ArrayList<>();
		for (int assetIndex = 0; assetIndex < dataSource.episodeAssets().size(); assetIndex++) {
			DetailAsset asset = dataSource.episodeAssets().get(assetIndex);
			if (asset.selectedBroadcast() != null)
				assets.add(asset.selectedBroadcast());
		}
		
		// The featured asset is only a candidate when a continue-watching asset exists.
		if(dataSource.hasContinueWatchingAsset())
			latestSelected = dataSource.featuredAsset();
		
		return getDefaultSelectedEventIndex(assets, show, latestSelected, filterOption);
	}

}
