/*
 * Background job that loads an EPG broadcast from a "crid,imi" string and builds a DetailAsset
 * from it and its retransmissions. jobRun fetches the show and its retransmissions, wraps each in
 * a DetailBroadcastAsset, attaches recordings, sorts by start time and filters by silo and
 * language through DetailBroadcastBuilder, then blocks until the favorite lookup answers. isActive
 * checks between steps stop early. onJobSuccess picks the default selected event and passes the
 * asset to onCompleted; onJobFailed passes null.
 */
package be.lorvonix.yelo4.detailpage.data;

import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemFavoriteUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public abstract class DetailGetBroadcastJob extends JobContext {

	private DetailAsset mAsset;
	private String mInitiatingShowCridImiid;
	private EpgBroadcast mShow;
	private ArrayList<EpgBroadcast> mRetransmissions;
	private ArrayList<DetailBroadcastAsset> mAssets;
	
	private DetailBroadcastBuilder mBuilder = null;

	public DetailGetBroadcastJob(String initiatingShowCridImiid) {
		super();
		mInitiatingShowCridImiid = initiatingShowCridImiid;
		mBuilder = new DetailBroadcastBuilder();
	}

	@Override
	public boolean jobRun() {
		// Needs at least two comma-separated parts: "abc, 12" gives crid "abc" and iMI "12"; extra
		// parts are ignored.
		String[] s = mInitiatingShowCridImiid.split(",");
		if (s.length < 2)
			return false;
		String crid = s[0].trim();
		String iMI = s[1].trim();


		mShow = Epg.getBroadcastFromCridImi(crid, iMI);
		if (!isActive())
			return false;
		if (mShow == null)
			return false;
		
		// A failed retransmission lookup is not fatal; the list falls back to holding the show
		// alone.
		try {
			mRetransmissions = Epg.getBroadcastsFromCridImi(crid , iMI);
		} catch (Exception e) {
			mRetransmissions = new ArrayList<>();
		}
		if (mRetransmissions.isEmpty())
		{
			if(mShow != null)
			{
				mRetransmissions.add(mShow);
			}
		}
		
		if (!isActive())
			return false;

		mAssets = new ArrayList<DetailBroadcastAsset>();
		boolean containsLatest = false;

		if (mRetransmissions != null) {
			for (EpgBroadcast broadcast : mRetransmissions) {
				DetailBroadcastAsset a = new DetailBroadcastAsset(broadcast, null, null, null);
				mAssets.add(a);
				// The matching retransmission is given the mShow instance; if none matches, mShow
				// is appended below, so the show is always in the list.
				if (broadcast.getCridImii().equals(mShow.getCridImii())) {
					a.setShow(mShow);
					containsLatest = true;
				}
			}
		}

		if (!containsLatest) {
			mAssets.add(new DetailBroadcastAsset(mShow, null, null, null));
		}
		mBuilder.loadAndSetSingleRecordings(mAssets);

		if (!isActive())
			return false;

		// sort the broadcastassets on time
		Collections.sort(mAssets, new DetailBroadcastBuilder.BroadcastComparator());

		mBuilder.filterOnSiloAndLanguageGroup(mInitiatingShowCridImiid, mAssets);
		
		mAsset = new DetailAsset(mAssets);
		
		// Both favorite callbacks count the latch down, so jobRun waits for either answer before
		// returning; if neither runs, await blocks.
		final CountDownLatch favoriteJobLatch = new CountDownLatch(1);
		
		//ask for if the favorite is already made
		WatchlistItemUpdater updater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, mShow.getCridImii());
		updater.addUpdateFavoriteRequest(new WatchlistItemFavoriteUpdaterDelegate() {
			@Override
			public void onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdater favoriteCollection, FavoriteItem item) {
				mAsset.setFavorite(item);
				// Shared static flag, written on every answer.
				FavoritesHelper.lastFavoritesCallSuccess = true;
				complete();
			}
			
			@Override
			public void onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdater collection, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				FavoritesHelper.lastFavoritesCallSuccess = false;
				complete();
			}
			
			public void complete() {
				favoriteJobLatch.countDown();
			}
		}).submit();
		
		try {
			favoriteJobLatch.await();
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the result depends on isActive.
			Thread.currentThread().interrupt();
		}
		
		return isActive();
	}

	public abstract void onCompleted(DetailAsset asset);

	@Override
	public void onJobFailed() {
		if (!isActive())
			return;

		onCompleted(null);
	}

	/**
	 * With no featured asset and the AllOnTV filter, selection uses the mShow crid+imii match,
	 * then live, replay and upcoming broadcasts.
	 */
	@Override
	public void onJobSuccess() {
		if (!isActive())
			return;

		//put the correct selected broadcastasset for this to be the one you are set it for
		mBuilder.updateDefaultSelectedEvent(mAsset, mShow ,null ,DetailRecordingsFilterOption.AllOnTV);
		onCompleted(mAsset);
	}

	/**
	 * Two jobs are equal only when both carry the same non-null initiating string.
	 */
	@Override
	public boolean equals(JobContext o) {
		if (o instanceof DetailGetBroadcastJob) {
			return mInitiatingShowCridImiid != null && mInitiatingShowCridImiid.equals(((DetailGetBroadcastJob) o).mInitiatingShowCridImiid);
		} else {
			return false;
		}
	}
}
