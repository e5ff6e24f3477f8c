/*
 * Loads a VOD item by id, then its watchlist favorite (only when favorites are enabled) and its
 * bookmark, and hands all three to onCompleted as one DetailAsset. Each watchlist request is
 * submitted with a delegate that counts down a latch, so jobRun blocks until it is answered and
 * reads fields the callbacks have set.
 */
package be.lorvonix.yelo4.detailpage.data;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemFavoriteUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class DetailGetVodJob extends JobContext {

	/**
	 * Used both as the crid for the VOD lookup and as the key for equality.
	 */
	private String mVodId;

	private Vod mVod;
	private FavoriteItem mFavoriteItem;
	private BookmarkItem mBookmarkItem;

	public DetailGetVodJob(String vodId) {
		mVodId = vodId;
	}

	@Override
	public boolean equals(JobContext c) {
		// False until jobRun has loaded the VOD; then jobs match on the same id.
		return mVod != null && c instanceof DetailGetVodJob && mVodId.equals(((DetailGetVodJob) c).mVodId);
	}

	@Override
	public boolean jobRun() {

		// Load VOD Details
		mVod = VodService.getVODDetailsForCrid(mVodId);
		if (!isActive())
			return false;

		// A missing VOD fails the job, which reports null to the subclass.
		if (mVod == null)
			return false;

		// Load Watchlist Data
		if (AndroidGlobalConfig.getWatchlistFavoritesEnabled()) {
			final CountDownLatch favoriteJobLatch = new CountDownLatch(1);
			final WatchlistItemUpdater updater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, mVod.getLysisid());
			final WatchlistItemFavoriteUpdaterDelegate getFavoriteDelegate = new WatchlistItemFavoriteUpdaterDelegate() {
				@Override
				public void onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdater watchlistUpdater, FavoriteItem favorite) {
					// A null favorite is stored as is.
					mFavoriteItem = favorite;
					FavoritesHelper.lastFavoritesCallSuccess = true;
					favoriteJobLatch.countDown();
				}

				@Override
				public void onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdater watchlistUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
					FavoritesHelper.lastFavoritesCallSuccess = false;
					favoriteJobLatch.countDown();
				}
			};
			updater.addUpdateFavoriteRequest(getFavoriteDelegate).submit();

			try {
				favoriteJobLatch.await();
			} catch (final InterruptedException e) {
			}
		}

		if (!isActive())
			return false;

		// Requested whether or not favorites are enabled. A failure leaves mBookmarkItem null but
		// the job still succeeds.
		final CountDownLatch bookmarkJobLatch = new CountDownLatch(1);
		final WatchlistItemUpdater updater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, mVod.getLysisid());
		final WatchlistItemBookmarkUpdaterDelegate getBookmarkDelegate = new WatchlistItemBookmarkUpdaterDelegate() {
			@Override
			public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater watchlistUpdater, BookmarkItem bookmarkItem) {
				if (bookmarkItem == null) {
					bookmarkJobLatch.countDown();
					return;
				}
				// Unlike broadcasts, VOD has no pre-time, so only offset 0 counts as default; the
				// view state uses 0 as start and the VOD length as duration.
				final boolean isDefaultRunningTime = bookmarkItem.getOffset() == 0;

				if (BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, 0, (int) mVod.getProplength()) != WatchlistBookmarkViewState.NOTVIEWED || isDefaultRunningTime) {
					mBookmarkItem = bookmarkItem;
				}
				bookmarkJobLatch.countDown();
			}

			@Override
			public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater watchlistUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				bookmarkJobLatch.countDown();
			}
		};
		updater.addUpdateBookmarkRequest(getBookmarkDelegate).submit();

		try {
			bookmarkJobLatch.await();
		} catch (final InterruptedException e) {
		}


		return true;
	}

	@Override
	public void onJobFailed() {
		if (!isActive())
			return;

		onCompleted(null);
	}

	@Override
	public void onJobSuccess() {
		if (!isActive())
			return;

		// Favorite and bookmark may each be null here.
		onCompleted(new DetailAsset(mVod, mFavoriteItem, mBookmarkItem));
	}

	public abstract void onCompleted(DetailAsset vodInfo);

}
