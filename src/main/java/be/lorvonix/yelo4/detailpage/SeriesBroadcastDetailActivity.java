/*
 * Shows the detail page for a broadcast series. onCreate requires series info in the intent and
 * builds a DetailAssetDataSource, either from a recording or from the series and an optional
 * episode id. It then shows the loading bar until the delegate reports back. On success
 * initDataSource binds every section of the page to the data source, and on failure the activity
 * finishes. A single notification listener, registered in onCreate and removed in onDestroy,
 * reloads recordings after a short delay through applyRecordingsState. It also fetches fresh
 * bookmarks and pushes them to the title, description and episode carousel, while playAsset and
 * triggerPageView act on the featured broadcast.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SeriesBroadcastDetailActivity extends BaseDetailActivity {

    public static final String TAG = "SeriesEPGDetail";

    /**
     * Intent extra keys read in onCreate and initDataSource: series info is required, the episode
     * id is optional, and the recordings filter option is read only when the intent also carries a
     * recording.
     */
    public static final String EXTRA_DETAIL_SERIESINFO = "seriesinfo";
    public static final String EXTRA_DETAIL_BROADCAST_CRIDIMII = "episodeId";
    public static final String EXTRA_DETAIL_SHOW_REC_FILTER = "showrecfilter";

    private TextView mSeriesYear;
    /**
     * May be null when the layout has no detail_episodes view, so every use checks it first.
     */
    DetailSeriesEpisodesCarousel mEpisodesCarousel;
    /**
     * Shown only while the app bar is fully collapsed, as decided by updateTabStripVisibility.
     */
    private DetailRecordingsFilterTabStrip mDetailRecordingsFilterTabStrip;

    private ContentLoadingProgressBar mLoadingBar;

    /**
     * One listener serves all four notification names; onDestroy removes it under the same names
     * it was added with.
     */
    private NotificationDelegate mBookmarkNotificationDelegate;

    /**
     * Kept as a single reference so initDataSource can remove it before adding it again, and
     * repeated passes never stack listeners.
     */
    private final AppBarLayout.OnOffsetChangedListener mTabStripOffsetListener = this::updateTabStripVisibility;

    /**
     * Passed to the meta section as its search callback; the filter text travels in the
     * "searchquery" extra.
     */
    private void openSearch(String filter) {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        searchIntent.putExtra("searchquery", filter);
        startActivity(searchIntent);
    }

    /**
     * AppBarLayout reports offset 0 when fully expanded and a negative offset while collapsing.
     * The strip shows only once the absolute offset reaches the total scroll range, e.g. offset
     * -400 with range 400, and stays invisible at every other position.
     */
    private void updateTabStripVisibility(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            mDetailRecordingsFilterTabStrip.setVisibility(View.INVISIBLE);
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            mDetailRecordingsFilterTabStrip.setVisibility(View.VISIBLE);
        } else {
            mDetailRecordingsFilterTabStrip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback for updateRecordings that pushes the new recording state to the title, record
     * button, carousel and filter strip. It returns early when the activity is finishing or
     * destroyed, because the reload can complete after the screen has gone.
     */
    void applyRecordingsState(boolean showError) {
        if (isFinishing() || isDestroyed()) return;

        if (mTitle != null) {
            mTitle.updateRecordingState(mAssetDataSource);
        }
        if (mButtons != null) {
            mButtons.updateRecordButton(mAssetDataSource);
        }
        if (mEpisodesCarousel != null) {
            mEpisodesCarousel.updateRecordingsState();
        }
        if (mDetailRecordingsFilterTabStrip != null) {
            mDetailRecordingsFilterTabStrip.updateSelection(mAssetDataSource);
        }
    }

    private void reloadRecordings() {
        mAssetDataSource.updateRecordings(this::applyRecordingsState);
    }

    /**
     * The reload is deferred by 200 ms rather than run at once, on the activity's handler, which
     * onDestroy clears.
     */
    final void notifyRecordingsUpdated() {
        // Nothing is scheduled before a data source exists.
        if (mAssetDataSource == null) return;

        mRecordingsHandler.postDelayed(this::reloadRecordings, 200);
    }

    /**
     * True until the first initDataSource finishes; the app bar is collapsed automatically only on
     * later passes.
     */
    private boolean mFirstPass = true;

    private void updateChannelLogo() {
        ImageView channelLogo = findViewById(R.id.detail_channellogo);
        ImageTile channelImage = mAssetDataSource.channelLogo();
        // Without the view or a logo from the data source, the logo view keeps its visibility from
        // the layout.
        if (channelLogo == null || channelImage == null) {
            return;
        }
        channelLogo.setVisibility(View.VISIBLE);
        // centerInside scales the logo down so it fits whole inside the view without cropping.
        Glide.with(this)
                .load(channelImage.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerInside())
                .into(channelLogo);
    }

    /**
     * Called by the loading delegate with a successfully loaded data source, and it may run again
     * later. Sections that only some layouts have (poster, buttons, team logos, carousel) are
     * null-checked, while the others are bound unconditionally.
     */
    @Override
    public void initDataSource(DetailAssetDataSource assetDataSource) {
        mAssetDataSource = assetDataSource;
        mCollapsingToolbarLayout.setTitle(mAssetDataSource.series().title());
        mToolbar.setTitle(mAssetDataSource.series().title());

        mTitle.initData(mAssetDataSource);

        // A bookmark counts only for a series whose featured asset has one; this flag drives both
        // the phone title visibility and the app bar collapse below.
        boolean hasBookmark = mAssetDataSource.isSeries() && mAssetDataSource.featuredAsset() != null
                && mAssetDataSource.featuredAsset().hasBookmark();
        boolean showTitle = true;
        // On phones a series without a bookmark hides the whole title section (GONE), and the
        // year, when known, is shown wrapped in parentheses.
        if (mIsPhone) {
            if (mAssetDataSource.isSeries() && !hasBookmark) {
                showTitle = false;
            }
            if (mAssetDataSource.year() != null) {
                mSeriesYear.setText("(" + mAssetDataSource.year() + ")");
            }
        }
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        mDescription.initData(mAssetDataSource);
        mDetailEntitlement.initData(mAssetDataSource);

        // With a poster view the poster binds the watch buttons; without one the activity updates
        // the watch button itself.
        if (mPoster != null) {
            mPoster.initData(mAssetDataSource, mWatchButtonCover, mWatchButtonPoster, mButtonsDelegate);
        } else {
            updateWatchButton(mAssetDataSource);
        }

        if (mButtons != null)
            mButtons.initData(mAssetDataSource, mButtonsDelegate);

        if (mTeamLogos != null)
            mTeamLogos.initData(mAssetDataSource);

        mWhyWatch.initData(mAssetDataSource);

        mMeta.initData(mAssetDataSource, this::openSearch);

        mTrailer.initData(mAssetDataSource, mButtonsDelegate);

        updateChannelLogo();

        if (mEpisodesCarousel != null) {
            // The episode id comes from the intent, or is derived from a recording in the intent
            // when only the recording was given.
            String eventCridImii = getIntent().getStringExtra(EXTRA_DETAIL_BROADCAST_CRIDIMII);
            Recording recording = getIntent().getParcelableExtra("recording");
            // If we only get a recording we don't have an eventId.
            if (eventCridImii == null && recording != null) {
                eventCridImii = RecordingsHelper.getCridImiid(recording);
            }
            mEpisodesCarousel.setDataSource(mAssetDataSource, null, eventCridImii, mButtonsDelegate);

            // Headers and carousel are linked both ways: the headers get the carousel and the
            // carousel gets the headers.
            DetailSeriesEpisodesStickyHeaders stickyHeaders = findViewById(R.id.detail_episode_season_header);
            stickyHeaders.setDataSource(mAssetDataSource, mEpisodesCarousel);
            mEpisodesCarousel.setStickyHeaders(stickyHeaders);

            // The app bar collapses, animated, when a specific episode was requested or a bookmark
            // exists, but never on the first pass.
            boolean collapseAppBar = eventCridImii != null || hasBookmark;
            if (collapseAppBar && !mFirstPass) {
                mAppBarLayout.setExpanded(false, true);
            }
        }

        // When the strip applies, the offset listener drives its visibility and the toolbar gets a
        // bottom margin to leave room for it; otherwise the strip stays invisible and no listener
        // is added.
        mDetailRecordingsFilterTabStrip.initData(mAssetDataSource);
        if (mDetailRecordingsFilterTabStrip.shouldBeVisible(mAssetDataSource)) {
            mAppBarLayout.removeOnOffsetChangedListener(mTabStripOffsetListener);
            mAppBarLayout.addOnOffsetChangedListener(mTabStripOffsetListener);
            CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            toolbarParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.recording_tabs_top_maring);
            mToolbar.setLayoutParams(toolbarParams);
        } else {
            mDetailRecordingsFilterTabStrip.setVisibility(View.INVISIBLE);
        }

        // The cover image is loaded only when the data source has a background.
        if (mAssetDataSource.background() != null) {
            Glide.with(this)
                    .load(mAssetDataSource.background().getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mDetailCoverImage);
        }

        // Cleared last, so every step above still sees the first pass as first.
        mFirstPass = false;
    }

    /**
     * Reads and checks the intent, builds the data source with a delegate, looks up views, starts
     * the loading bar and registers notification listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detailpage_main_series);
        mLoadingBar = findViewById(R.id.detail_loading);

        String broadcastCridImii = getIntent().getStringExtra(EXTRA_DETAIL_BROADCAST_CRIDIMII);

        SeriesInfo series = getIntent().getParcelableExtra(EXTRA_DETAIL_SERIESINFO);
        // Without series info the activity fails at once instead of showing an empty page.
        if (series == null) {
            throw new IllegalArgumentException("no series info in intent");
        }

        // The delegate reaches the activity only through its mActivity reference and returns when
        // that yields null, so a late callback does nothing.
        DataSourceDataSourceDelegate delegate = new DataSourceDataSourceDelegate<SeriesBroadcastDetailActivity>(this) {

            @Override
            public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource data, boolean success) {
                if (mActivity == null || mActivity.get() == null) return;

                SeriesBroadcastDetailActivity activity = mActivity.get();

                // Success binds the page, checks the favorite and hides the loading bar; failure
                // closes the activity.
                if (success) {
                    activity.initDataSource(data);

                    activity.checkAddFavorite();
                    activity.mLoadingBar.hide();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource data) {
                final SeriesBroadcastDetailActivity activity = mActivity.get();
                if (activity == null) return;

                if (activity.mEpisodesCarousel != null) {
                    activity.mEpisodesCarousel.notifyFilterUpdated();
                }
            }
        };

        // A recording selects the recording-based data source plus a recordings filter, defaulting
        // to AllOnTV; otherwise the source is built from the series crid and the optional episode
        // id.
        Recording recording = getIntent().getParcelableExtra("recording");
        if (recording == null) {
            mAssetDataSource = DetailAssetDataSource.createForSeriesShow(series.getCrid(), broadcastCridImii, series, delegate);
        } else {
            mAssetDataSource = DetailAssetDataSource.createForRecording(recording, series, delegate);
            DetailRecordingsFilterOption recordingsFilterOption =
                    (DetailRecordingsFilterOption) getIntent().getSerializableExtra(EXTRA_DETAIL_SHOW_REC_FILTER);
            if (recordingsFilterOption == null) {
                recordingsFilterOption = DetailRecordingsFilterOption.AllOnTV;
            }
            mAssetDataSource.setRecordingsFilterOption(recordingsFilterOption);
        }

        setTitle(mAssetDataSource.topBarTitle());

        mSeriesYear = findViewById(R.id.detail_multiple_series_year);
        mEpisodesCarousel = findViewById(R.id.detail_episodes);

        mDetailRecordingsFilterTabStrip = findViewById(R.id.detail_recordingsfilter_layout);

        // Posting to the view's message queue makes the bar's show call run after onCreate
        // returns.
        mLoadingBar.post(mLoadingBar::show);

        initLayout();

        mBookmarkNotificationDelegate = new NotificationDelegate() {

            // Used as an updateRecordings callback; the carousel bookmarks are refreshed only when
            // sync is true.
            private void refreshEpisodeBookmarks(boolean sync) {
                if (sync && mEpisodesCarousel != null) {
                    mEpisodesCarousel.updateBookmarks();
                }
            }

            @Override
            public void onNotify(@NonNull String notificationName, HashMap<String, String> data) {

                // After an edit, all recordings reload after the delay. If the edited recording id
                // also belongs to the selected broadcast of any episode, the recordings are
                // updated once more with the bookmark refresh as callback; the flag and the breaks
                // stop the search at the first match.
                if ("NotifyRecordingEditFinished".equals(notificationName)) {
                    notifyRecordingsUpdated();

                    String recordingId = data.get("NotifyRecordingId");
                    if (mAssetDataSource.isBroadcastSeries()) {
                        boolean alreadyUpdated = false;
                        for (DetailAsset asset : mAssetDataSource.episodeAssets()) {
                            if (alreadyUpdated) break;

                            if (asset.selectedBroadcast() != null && asset.selectedBroadcast().recordings() != null &&
                                    !asset.selectedBroadcast().recordings().isEmpty()) {
                                for (Recording rec : asset.selectedBroadcast().recordings()) {
                                    if (Objects.equals(rec.getRecordingId(), recordingId)) {
                                        mAssetDataSource.updateRecordings(this::refreshEpisodeBookmarks);
                                        alreadyUpdated = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("NotifyRecordingsUpdated".equals(notificationName) ||
                        "NotifyRecordingCreateFinished".equals(notificationName)) {

                    notifyRecordingsUpdated();

                } else if (data.containsKey("stream/item_id")) {
                    String cridImii = data.get("stream/item_id");
                    EpgBroadcast show = null;
                    if (mAssetDataSource.isBroadcastSeries()) {
                        // The loop does not stop early, so when several episodes match the last
                        // matching show is used.
                        for (DetailAsset asset : mAssetDataSource.episodeAssets()) {
                            if (asset.selectedBroadcast() != null &&
                                    asset.selectedBroadcast().show() != null &&
                                    Objects.equals(cridImii, asset.selectedBroadcast().show().getCridImii())) {
                                show = asset.selectedBroadcast().show();
                            }
                        }
                    }

                    // The bookmark is fetched fresh from the watchlist for that broadcast; its
                    // duration and pre-recording padding feed the view-state check below.
                    if (show != null) {
                        long duration = show.getDurationInSeconds();
                        long frontPadding = show.getRecPreTimeInSeconds();

                        Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, show.getCridImii())
                                .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                                    @Override
                                    public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater request, BookmarkItem bookmarkItem) {
                                        // Ignore a missing bookmark, or one that is NOTVIEWED yet
                                        // has an offset other than 0 or minus the front padding.
                                        // A NOTVIEWED bookmark at either offset is still applied.
                                        if (bookmarkItem == null ||
                                                (BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) frontPadding, (int) duration) == WatchlistBookmarkViewState.NOTVIEWED &&
                                                        bookmarkItem.getOffset() != 0 && bookmarkItem.getOffset() != -frontPadding)) {
                                            return;
                                        }

                                        // The data source is updated first so that the title,
                                        // description and carousel redraw from the new bookmark.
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

                                    @Override
                                    public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updateBookmarkRequest, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {

                                    }
                                }).submit();
                    }
                }
            }
        };
        // Registered after the data source and views exist, since the handlers use both.
        YeloApi.instance().getNotificationCenter().addListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAssetDataSource != null)
            mAssetDataSource.terminateAllJobs();

        YeloApi.instance().getNotificationCenter().removeListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    /**
     * Acts only for a broadcast series with a featured asset; without a selected broadcast nothing
     * is played.
     */
    @Override
    public void playAsset(long bookmark) {
        if (mAssetDataSource != null && mAssetDataSource.featuredAsset() != null && mAssetDataSource.isBroadcastSeries()) {
            // The offset arrives in milliseconds. A positive one becomes seconds moved 15 forward,
            // e.g. 120 000 becomes 135. A bookmark of 0 still starts at the beginning.
            if (bookmark > 0) {
                bookmark = bookmark / 1000 + 15;
            }

            // Starts a replay stream of the selected show at the converted bookmark.
            if (mAssetDataSource.featuredAsset() != null && mAssetDataSource.featuredAsset().selectedBroadcast() != null) {
                // we use replay because this is a serie broadcast
                PlayerHelper.startReplayStream(this, mAssetDataSource.featuredAsset().selectedBroadcast().show(), null, bookmark, false);
            }
        }
    }

    /**
     * Submits a page view with the featured show's map url for a broadcast series, and with an
     * empty url for any other asset. A broadcast series whose featured asset has no show submits
     * nothing.
     */
    @Override
    public void triggerPageView() {
        if (mAssetDataSource == null) return;

        String url = "";
        DetailAsset asset = mAssetDataSource.featuredAsset();
        if (asset != null && mAssetDataSource.isBroadcastSeries()) {
            EpgBroadcast epgBroadcast = asset.selectedBroadcast() != null ? asset.selectedBroadcast().show() : null;
            if (epgBroadcast == null) return;

            url = epgBroadcast.getMapurl();
        }
        pageViewSubmitter().submit(url, getResources().getString(R.string.pv_epg_detail));
    }
}
