/*
 * Shows the detail screen for a VOD series. onCreate reads the series category, an optional
 * selected episode and a linked episode id from the intent, then builds a DetailAssetDataSource,
 * using the cached series index when one exists. The delegate's success callback passes that
 * source to initDataSource, which fills every section of the page; on failure the screen closes. A
 * listener on "VODBookmarkUpdated" refreshes the bookmark-dependent views for a matching episode
 * and is removed in onDestroy. playAsset and triggerPageView both act on the current source's
 * featured asset.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.util.IntentResolver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * VOD Series Detail Screen
 */
public class SeriesVodDetailActivity extends BaseDetailActivity {
    public static final String TAG = "SeriesVodDetailActivity";
    public static final String EXTRA_DETAIL_VODCATEGORY = "vod_category";
    public static final String EXTRA_DETAIL_VOD_EPISODEID = "episodeId";

    private ContentLoadingProgressBar mLoadingBar;
    private TextView mSeriesYear;
    private DetailSeriesEpisodesCarousel mEpisodesCarousel;
    /**
     * Stays true until the first initDataSource finishes. Because of this, the app bar collapse is
     * skipped on the first fill and applied only when the data source is set again.
     */
    private boolean mFirstPass = true;

    /**
     * Linked episode id from the intent. It decides whether the carousel points at a linked
     * episode and whether the app bar collapses.
     */
    private String mLinkedVodEpsiodeId;
    /**
     * Entry point of the screen. FromIDK and FromSearch stop the linked episode id from being
     * passed to the carousel or triggering a collapse.
     */
    private IntentResolver.Source mOpenedFrom;

    /**
     * Kept in a field so that onDestroy removes the same instance it registered.
     */
    private NotificationDelegate mBookmarkNotificationDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailpage_main_series);

        mLoadingBar = findViewById(R.id.detail_loading);

        Vod selectedVod = getIntent().getParcelableExtra("vod");
        VodCategory vodCategory = getIntent().getParcelableExtra(EXTRA_DETAIL_VODCATEGORY);
        // The title and the data source both need the category, so opening without one fails at
        // once.
        if (vodCategory == null) {
            throw new IllegalArgumentException("no vodcategory in intent");
        }

        if (getIntent().hasExtra(EXTRA_DETAIL_VOD_EPISODEID)) {
            mLinkedVodEpsiodeId = getIntent().getStringExtra(EXTRA_DETAIL_VOD_EPISODEID);
        }
        mOpenedFrom = (IntentResolver.Source) getIntent().getSerializableExtra("from");

        setTitle(vodCategory.getName());

        // The callback reaches the activity only through mActivity. If the activity is gone, the
        // callback returns early and does nothing.
        BaseDetailActivity.DataSourceDataSourceDelegate dataSourceDelegate = new BaseDetailActivity.DataSourceDataSourceDelegate<SeriesVodDetailActivity>(this) {
            @Override
            public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource source, boolean success) {
                if (mActivity == null || mActivity.get() == null) return;

                SeriesVodDetailActivity activity = mActivity.get();
                if (success) {
                    // The source must be installed before checkAddFavorite runs and before the
                    // loading bar is hidden.
                    activity.initDataSource(source);

                    activity.checkAddFavorite();

                    activity.mLoadingBar.hide();
                } else {
                    activity.finish();
                }
            }
        };

        ArrayList<Vod> seriesVodList = null;
        // The cached index is consulted only when the category has a series info id. Otherwise
        // seriesVodList stays null, which also makes the loading bar appear below.
        if (vodCategory.getSeriesinfoid() != null) {
            seriesVodList = VodService.getVODIndexBySeriesCridFromCache(vodCategory.getSeriescrid());
        }

        mAssetDataSource = DetailAssetDataSource.createForSeriesVod(vodCategory, selectedVod, seriesVodList, dataSourceDelegate);

        // map views
        mSeriesYear = findViewById(R.id.detail_multiple_series_year);
        mEpisodesCarousel = findViewById(R.id.detail_episodes);

        // only show if we're loading from the network
        if (seriesVodList == null || seriesVodList.isEmpty()) {
            // Posted to the bar's message queue rather than called directly during onCreate.
            mLoadingBar.post(mLoadingBar::show);
        }

        initLayout();

        mBookmarkNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(String identifier, HashMap<String, String> userInfo) {
                // Only notifications with a non-empty "stream/item_id" are handled. The id is
                // compared with each episode's lysis id, and because the loop never breaks, the
                // last match wins; with no match nothing happens.
                if (userInfo.containsKey("stream/item_id")) {
                    final String lysisID = userInfo.get("stream/item_id");
                    if (TextUtils.isEmpty(lysisID)) {
                        return;
                    }

                    Vod vod = null;
                    for (DetailAsset asset : mAssetDataSource.episodeAssets()) {
                        if (asset.vod() != null) {
                            if (Objects.equals(asset.vod().getLysisid(), lysisID)) {
                                vod = asset.vod();
                            }
                        }
                    }
                    if (vod == null) {
                        return;
                    }

                    // The episode length becomes the upper bound, cast to int, for the view-state
                    // check of the returned bookmark.
                    final long length = vod.getProplength();

                    Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, vod.getLysisid())
                            .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                                @Override
                                public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater WatchlistItemUpdater, BookmarkItem bookmarkItem) {
                                    // The update is accepted when the bookmark's view state within
                                    // 0..length is anything but NOTVIEWED, or when its offset is
                                    // 0. For example, an offset of 0 passes even if it counts as
                                    // not viewed.
                                    if (bookmarkItem != null && (BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, 0, (int) length) != WatchlistBookmarkViewState.NOTVIEWED || bookmarkItem.getOffset() == 0)) {
                                        // valid bookmark or deleting, track it
                                        if (mAssetDataSource != null) {
                                            mAssetDataSource.updateBookmarks(bookmarkItem);
                                        }

                                        if (mTitle != null) {
                                            mTitle.updateBookmark(mAssetDataSource);
                                        }

                                        if (mDescription != null) {
                                            mDescription.initData(mAssetDataSource);
                                        }

                                        if (mEpisodesCarousel != null) {
                                            mEpisodesCarousel.updateBookmarks();
                                        }
                                    }
                                }

                                @Override
                                public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater watchlistItemUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                                    // we're not gonna track it
                                }
                            })
                            .submit();
                }
            }
        };
        // Registered only after mAssetDataSource is assigned, because the listener reads its
        // episode assets.
        YeloApi.instance().getNotificationCenter().addListener("VODBookmarkUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YeloApi.instance().getNotificationCenter().removeListener("VODBookmarkUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void initDataSource(DetailAssetDataSource assetDataSource) {
        // init data
        mAssetDataSource = assetDataSource;
        mCollapsingToolbarLayout.setTitle(assetDataSource.series().title());
        mToolbar.setTitle(assetDataSource.series().title());

        mTitle.initData(mAssetDataSource);

        // A null featured asset counts as having no bookmark.
        boolean hasFeaturedBookmark = assetDataSource.featuredAsset() != null ? assetDataSource.featuredAsset().hasBookmark() : false;

        // On phones the title block shows only when the featured asset has a bookmark; on other
        // devices it is always visible.
        if (mIsPhone && !hasFeaturedBookmark) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }

        if (mIsPhone && assetDataSource.year() != null) {
            StringBuilder sb = new StringBuilder();
            // The year is wrapped in parentheses. Without a year, or on non-phones, the year view
            // is left unchanged.
            sb.append("(").append(assetDataSource.year()).append(")");
            mSeriesYear.setText(sb.toString());
        }

        mDescription.initData(mAssetDataSource);
        mDetailEntitlement.initData(mAssetDataSource);
        // When a poster view exists, it sets up both watch buttons; otherwise updateWatchButton
        // handles them.
        if (mPoster != null) {
            mPoster.initData(assetDataSource, mWatchButtonCover, mWatchButtonPoster, mButtonsDelegate);
        } else {
            updateWatchButton(assetDataSource);
        }
        if (mButtons != null) {
            mButtons.initData(assetDataSource, mButtonsDelegate);
        }
        if (mTeamLogos != null) {
            mTeamLogos.initData(assetDataSource);
        }
        mWhyWatch.initData(assetDataSource);
        mMeta.initData(assetDataSource, this::startSearch);
        mTrailer.initData(assetDataSource, mButtonsDelegate);
        if (mEpisodesCarousel != null) {
            // filter out the linked episodeID when opened from IDK or search
            boolean filterEpisodeIDFromSeries = mOpenedFrom == IntentResolver.Source.FromIDK || mOpenedFrom == IntentResolver.Source.FromSearch;
            String useEpisodeID = filterEpisodeIDFromSeries ? null : mLinkedVodEpsiodeId;
            // use linked VodEpisodeID if the mOpenedFrom didn't set us into filterEpisodeID mode.
            String hardcodedVodEpisodeID = null;
            // The third argument is always null here.
            mEpisodesCarousel.setDataSource(mAssetDataSource, useEpisodeID, hardcodedVodEpisodeID, mButtonsDelegate);
            DetailSeriesEpisodesStickyHeaders stickyHeaders = findViewById(R.id.detail_episode_season_header);
            stickyHeaders.setDataSource(mAssetDataSource, mEpisodesCarousel);
            mEpisodesCarousel.setStickyHeaders(stickyHeaders);

            boolean linkedSeason = mLinkedVodEpsiodeId != null;
            // Because of operator precedence this reads (linked id and not from IDK/search) or
            // featured bookmark. For example, a search launch with a linked id and no bookmark
            // gives false, while any featured bookmark gives true.
            boolean needsCollapse = linkedSeason && !(mOpenedFrom == IntentResolver.Source.FromIDK || mOpenedFrom == IntentResolver.Source.FromSearch) || hasFeaturedBookmark;
            // Skipped on the first fill, so the collapse only happens when initDataSource runs
            // again.
            if (needsCollapse && !mFirstPass) {
                mAppBarLayout.setExpanded(false, true);
            }
        }

        // With no background, the cover image keeps whatever it already shows.
        if (assetDataSource.background() != null) {
            Glide.with(this)
                    .load(assetDataSource.background().getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mDetailCoverImage);
        }
        mFirstPass = false;
    }

    @Override
    public void playAsset(long resumeTimestamp) {
        if (mAssetDataSource == null) {
            return;
        }

        DetailAsset asset = mAssetDataSource.featuredAsset();
        if (asset != null) {
            // resume offset in seconds, shifted by 15
            if (mAssetDataSource.isVod()) {
                if (resumeTimestamp > 0) {
                    // Converts milliseconds to seconds and adds 15. For example, 90000 and 90999
                    // both become 105; values of 0 or less pass through unchanged.
                    resumeTimestamp = (resumeTimestamp / 1000) + 15;
                }
                // Nothing plays when the source is not VOD or has no featured asset.
                PlayerHelper.startVodStream(this, asset.vod(), null, true, false, resumeTimestamp);
            }
        }
    }

    @Override
    public void triggerPageView() {
        if (mAssetDataSource == null) {
            return;
        }

        DetailAsset asset = mAssetDataSource.featuredAsset();
        // Stays empty unless there is a featured VOD asset, so the page view is still submitted,
        // just without a map URL.
        String mapURL = "";
        if (asset != null) {
            if (mAssetDataSource.isVod()) {
                mapURL = asset.vod().getMapurl();
            }
        }
        pageViewSubmitter().submit(mapURL, getResources().getString(R.string.pv_vod_detail));
    }

    // helpers

    private void startSearch(String query) {
        // Passed to the meta section as its search callback, so tapping metadata opens search with
        // that text.
        Intent i = new Intent(this, SearchActivity.class);
        i.putExtra("searchquery", query);
        startActivity(i);
    }

}
