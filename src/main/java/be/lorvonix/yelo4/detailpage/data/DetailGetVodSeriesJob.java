/*
 * Loads everything a VOD series detail page needs in one background job: the series category, its
 * episode index, and optionally the series favorite and series bookmarks. It then turns the
 * episodes into detail assets, picks a featured episode and refreshes the last episode as the
 * series info. jobRun checks isActive after each network phase and returns false to abandon the
 * work. The favorite and bookmark phases block on a CountDownLatch until the watchlist updater
 * calls back. Results are kept in fields that jobRun and those callbacks write and onJobSuccess
 * reads; onJobFailed reports two nulls instead.
 */
package be.lorvonix.yelo4.detailpage.data;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.bookmark.BookmarkHelper;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesFavoriteUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistSeriesUpdater;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public abstract class DetailGetVodSeriesJob
    extends JobContext
{
    //region Abstract Methods

    public abstract void onCompleted(DetailSeriesAsset seriesAsset, DetailAsset featuredEpisode);

    //endregion

    //region Constructor

    public DetailGetVodSeriesJob(String vodSeriesCrid, boolean skipSeriesBookmarks)
    {
        mVodSeriesCrid = vodSeriesCrid;
        // When true, jobRun skips the bookmark phase, so no episode asset carries a bookmark and
        // the first valid episode becomes the featured one.
        mSkipSeriesBookmarks = skipSeriesBookmarks;
    }

    //endregion

    //region Helpers

    public static boolean bookmarkIsMoreRecent(DetailAsset rec0, DetailAsset rec1)
    {
        // A missing asset or bookmark on either side gives false, so a bookmarked asset is never
        // ranked above a null or unbookmarked one.
        if (rec0 == null
            || rec1 == null
            || rec0.vodBookmark() == null
            || rec1.vodBookmark() == null)
        {
            return false;
        }

        // The action time is used first; the creation date is used only when the bookmark has no
        // action time.
        Date d0 = rec0.vodBookmark().getActionTime();
        if (d0 == null)
        {
            d0 = rec0.vodBookmark().getDateCreated();
        }

        Date d1 = rec1.vodBookmark().getActionTime();
        if (d1 == null)
        {
            d1 = rec1.vodBookmark().getDateCreated();
        }

        // Dates decide only when both exist and differ. Equal or missing dates fall through to
        // episode order: for example, equal dates with rec0 at season 2 episode 1 and rec1 at
        // season 1 episode 9 return true, because 2 > 1.
        if (d0 != null && d1 != null && !d0.equals(d1))
        {
            return d0.after(d1);
        }
        else if (rec0.seasonNumber() != null && rec1.seasonNumber() != null
            && rec0.episodeNumber() != null && rec1.episodeNumber() != null)
        {
            if (rec0.seasonNumber().equals(rec1.seasonNumber()))
            {
                return rec0.episodeNumber() > rec1.episodeNumber();
            }
            else
            {
                return rec0.seasonNumber() > rec1.seasonNumber();
            }
        }

        // Reached when the dates tie or are missing and some season or episode number is null, so
        // such a pair is not ranked either way.
        return false;
    }

    /**
     * Sets mFeaturedEpisode to the asset with the most recent bookmark, or to the first asset when
     * none has a bookmark, and then tries to swap in a fully detailed Vod. A null or empty list
     * leaves mFeaturedEpisode unchanged.
     */
    private void determineFeaturedEpisode(ArrayList<DetailAsset> episodes)
    {
        if (episodes == null || episodes.size() == 0)
        {
            return;
        }

        DetailAsset justSomeRec = episodes.get(0);

        DetailAsset mostRecentBookmark = null;
        // The first bookmarked asset seeds the search, and a later one replaces it only if it is
        // strictly more recent. On a full tie the earlier asset in list order therefore wins.
        for (DetailAsset rec: episodes)
        {
            if (rec.vodBookmark() != null &&
                (mostRecentBookmark == null || bookmarkIsMoreRecent(rec, mostRecentBookmark)))
            {
                mostRecentBookmark = rec;
            }
        }

        Vod episode = null;
        if (mostRecentBookmark != null)
        {
            mFeaturedEpisode = mostRecentBookmark;

            // Detail lookup failures are swallowed, and a null result is ignored; in both cases
            // the featured episode keeps the Vod from the episode index.
            try
            {
                episode = VodService.getVODDetailsForCrid(mostRecentBookmark.vod().getLysisid());
                if (episode != null)
                {
                    mFeaturedEpisode.setVod(episode);
                }
            }
            catch (Exception ignored)
            {
            }
        }
        else
        {
            mFeaturedEpisode = justSomeRec;
            try
            {
                episode = VodService.getVODDetailsForCrid(justSomeRec.vod().getLysisid());
                if (episode != null)
                {
                    mFeaturedEpisode.setVod(episode);
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Wraps each valid episode Vod in a DetailAsset and attaches at most one bookmark, taken from
     * the first bookmark whose asset id matches the episode's getLysisid or getHdcrid value.
     * Invalid Vods are dropped, so the result can be shorter than the input and can be empty.
     */
    private ArrayList<DetailAsset> getSeriesEpisodeVods(ArrayList<Vod> episodes, ArrayList<BookmarkItem> allBookmarks)
    {
        ArrayList<DetailAsset> vods = new ArrayList<DetailAsset>();

        for (Vod vod : episodes)
        {
            if (!vod.getValid())
            {
                continue;
            }

            BookmarkItem foundItem = null;
            if (allBookmarks != null)
            {
                for (BookmarkItem bookmarkItem : allBookmarks)
                {
                    String bookmarkAssetId = bookmarkItem.getAssetId();

                    if (!BookmarkHelper.isCridImiiForAsset(vod.getLysisid(), bookmarkAssetId)
                        && !BookmarkHelper.isCridImiiForAsset(vod.getHdcrid(), bookmarkAssetId))
                    {
                        continue;
                    }

                    // The view state is computed over a range from 0 to the episode's proplength,
                    // cast to int.
                    WatchlistBookmarkViewState viewState = be.lorvonix.yelo.yeloappcommon.BookmarkHelper
                        .viewStateForBookmarkItem(bookmarkItem, 0, (int) vod.getProplength());
                    // Only the first matching bookmark is examined. If it has a nonzero offset but
                    // still counts as not viewed, the search ends with nothing attached; otherwise
                    // it is attached.
                    if (viewState == WatchlistBookmarkViewState.NOTVIEWED && bookmarkItem.getOffset() != 0)
                    {
                        break;
                    }
                    else
                    {
                        foundItem = bookmarkItem;
                        break;
                    }
                }
            }

            vods.add(new DetailAsset(vod, null, foundItem));
        }

        return vods;
    }

    //endregion

    //region Overridables

    @Override
    public boolean equals(JobContext other)
    {
        // Jobs for the same series crid compare equal. A job whose crid is null equals no job, not
        // even itself.
        return other instanceof DetailGetVodSeriesJob
            && (mVodSeriesCrid != null)
            && mVodSeriesCrid.equals(((DetailGetVodSeriesJob)other).mVodSeriesCrid);
    }

    /**
     * First get the servicecategory info for mVodSeriesCrid (which is a VOD seriesCrid)
     *
     * Then get all the episode vods for that series
     *
     * For favorites, check if there is a seriesCrid in the vod servicecategory info and fetch
     * the favorite for it.
     *
     * For bookmarks, check if there is a seriesCrid in the vod servicecategory info and fetch
     * the bookmarks for it.
     *
     * Finally build the episode assets, pick the featured episode and load the series info asset.
     *
     * @throws InterruptedException if interrupted while waiting for the favorite
     * @return true only if the servicecategory info and at least one episode were found while the job stayed active
     */
    @Override
    public boolean jobRun()
        throws InterruptedException
    {
        // After each blocking service or watchlist phase, isActive is checked so that an inactive
        // job stops before doing more work, and returns false.
        mVodCategory = VodService.getVodCategoryByCrid(mVodSeriesCrid);
        if (!isActive())
        {
            return false;
        }
        if (mVodCategory == null)
        {
            return false;
        }

        // An empty episode index fails the job before any watchlist call is made.
        mEpisodes = VodService.getVODIndexBySeriesCrid(mVodSeriesCrid);
        if (mEpisodes.isEmpty())
        {
            return false;
        }
        if (!isActive())
        {
            return false;
        }

        if (AndroidGlobalConfig.getWatchlistFavoritesEnabled())
        {
            // Both watchlist phases key on the category's seriescrid, not on mVodSeriesCrid. When
            // it is null the phase is skipped and mFavoriteItem or mBookmarkItems stays null.
            final String mSeriesCrid = mVodCategory != null ? mVodCategory.getSeriescrid() : null;
            if (mSeriesCrid != null)
            {
                // The latch turns the asynchronous updater into a blocking call: each callback
                // counts it down once, and await returns after the first. An interrupt while
                // waiting here propagates out of jobRun.
                final CountDownLatch phaseLatch = new CountDownLatch(1);
                WatchlistSeriesUpdater seriesCallFav =
                    Watchlist.createWatchlistSeriesUpdater(AssetClass.TN_VOD, mSeriesCrid, null);
                seriesCallFav.addUpdateFavoriteRequest(new WatchlistSeriesFavoriteUpdaterDelegate()
                {
                    @Override
                    public void onWatchlistSeriesFavoriteUpdateFailure(WatchlistSeriesUpdater updater,
                                                                       ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors)
                    {
                        // The shared static flag records the outcome of the latest favorites call;
                        // on failure mFavoriteItem stays null.
                        FavoritesHelper.lastFavoritesCallSuccess = false;
                        phaseLatch.countDown();
                    }

                    @Override
                    public void onWatchlistSeriesFavoriteUpdateSuccess(WatchlistSeriesUpdater updater,
                                                                       FavoriteItem favoriteItem)
                    {
                        // This write happens on the callback's side; the latch's countDown before
                        // await returning makes it visible to jobRun.
                        mFavoriteItem = favoriteItem;
                        FavoritesHelper.lastFavoritesCallSuccess = true;
                        phaseLatch.countDown();
                    }
                }).submit();
                phaseLatch.await();
            }
        }
        if (!isActive())
        {
            return false;
        }

        // Wait for the vodseries bookmarks
        if (!mSkipSeriesBookmarks)
        {
            final String mSeriesCrid = mVodCategory != null ? mVodCategory.getSeriescrid() : null;
            if (mSeriesCrid != null)
            {
                final CountDownLatch phaseLatch = new CountDownLatch(1);
                WatchlistSeriesUpdater seriesCallBM =
                    Watchlist.createWatchlistSeriesUpdater(AssetClass.TN_VOD, mSeriesCrid, null);
                seriesCallBM.addUpdateBookmarksRequest(new WatchlistSeriesBookmarkUpdaterDelegate()
                {
                    @Override
                    public void onWatchlistSeriesBookmarksUpdateFailure(WatchlistSeriesUpdater updater,
                                                                        ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors)
                    {
                        // Failure only releases the latch, so the job goes on with mBookmarkItems
                        // still null.
                        phaseLatch.countDown();
                    }

                    @Override
                    public void onWatchlistSeriesBookmarksUpdateSuccess(WatchlistSeriesUpdater updater,
                                                                        ArrayList<BookmarkItem> bookmarks)
                    {
                        mBookmarkItems = bookmarks;
                        phaseLatch.countDown();
                    }
                }).submit();
                // Unlike the favorite phase, an interrupt here is caught, so jobRun carries on
                // with whatever bookmarks have arrived, possibly none.
                try
                {
                    phaseLatch.await();
                }
                catch (InterruptedException e)
                {
                    // continue without waiting for the bookmarks
                }
            }
        }
        if (!isActive())
        {
            return false;
        }

        // Bookmarks have to be loaded before this step, because the featured episode is chosen
        // from the bookmarks attached here. With null mBookmarkItems every asset is unbookmarked
        // and the first valid episode is featured.
        mEpisodeAssets = getSeriesEpisodeVods(mEpisodes, mBookmarkItems);
        determineFeaturedEpisode(mEpisodeAssets);
        if (!isActive())
        {
            return false;
        }

        // The series info asset is the last episode asset in index order, and its Vod is refreshed
        // with full details, ignoring failures. If every episode was invalid the list is empty, so
        // mSeriesInfoAsset and mFeaturedEpisode stay null while the job still returns true.
        if (mEpisodeAssets != null && !mEpisodeAssets.isEmpty())
        {
            mSeriesInfoAsset = mEpisodeAssets.get(mEpisodeAssets.size() - 1);
            if (mSeriesInfoAsset.vod() != null)
            {
                try
                {
                    Vod vod = VodService.getVODDetailsForCrid(mSeriesInfoAsset.vod().getLysisid());
                    if (vod != null)
                    {
                        mSeriesInfoAsset.setVod(vod);
                    }
                }
                catch (Exception ignored)
                {
                }
            }
        }

        return true;
    }

    @Override
    public void onJobFailed()
    {
        // An inactive job reports nothing, so onCompleted is called only for jobs still active
        // when they finish.
        if (!isActive())
        {
            return;
        }
        onCompleted(null, null);
    }

    @Override
    public void onJobSuccess()
    {
        if (!isActive())
        {
            return;
        }
        // Success hands over the category, the series info asset, all episode assets and the
        // favorite together with the featured episode. The asset, episode and favorite values may
        // be null when their phases were skipped, failed or produced no valid episode.
        onCompleted(new DetailSeriesAsset(mVodCategory,
                                          mSeriesInfoAsset,
                                          mEpisodeAssets,
                                          mFavoriteItem), mFeaturedEpisode);
    }

    //endregion

    //region Fields

    private final String mVodSeriesCrid;
    private final boolean mSkipSeriesBookmarks;

    /**
     * The fields below are filled by jobRun and its watchlist callbacks and then read by
     * onJobSuccess; mVodCategory is non-null whenever jobRun returns true.
     */
    private VodCategory mVodCategory;
    private ArrayList<Vod> mEpisodes;
    private ArrayList<DetailAsset> mEpisodeAssets;
    private DetailAsset mSeriesInfoAsset;
    private DetailAsset mFeaturedEpisode;
    private ArrayList<BookmarkItem> mBookmarkItems;
    private FavoriteItem mFavoriteItem;

    //endregion
}
