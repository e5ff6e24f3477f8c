/*
 * Shows the detail page for a show or series. onCreate shows a loading layout, reads the crid
 * extras and starts a DetailAssetDataSource. The data source's delegate calls initDataSource when
 * loading succeeds, or finishes the activity when it fails. initDataSource picks the single or
 * series layout, sizes the header and covers the page with a black view; after one layout pass it
 * measures the status bar and runs initDataSourcePostMeasurement, which binds each section view to
 * the same data source and reveals the page. After that, EventBus broadcast selections,
 * notification-center bookmark and recording events, and scrolling keep the views, the action bar
 * and the status bar in step with mAssetDataSource, until onDestroy removes the listeners and
 * cancels pending work.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Error;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemFavoriteUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.customviews.YeloScrollView;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.event.BroadcastSelected;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.player.PlayerUIActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.util.IntentResolver.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view fields stay null until initDataSourcePostMeasurement runs, so code that can run
 * earlier (notifications, callbacks, onDestroy) checks them before use.
 */
public class DetailActivity extends PlayerUIActivity {
    public static final String TAG = "DetailActivity";

    /**
     * Intent extra keys. A series crid selects the series loader, the show crid selects the
     * single-show loader, and the opening Source decides whether a linked episode is opened.
     */
    public static final String EXTRA_DETAIL_SHOW_CRIDIMIID = "showid";
    public static final String EXTRA_DETAIL_SHOW_SERIESCRID = "showseriesid";
    public static final String EXTRA_DETAIL_OPENED_FROM = "from";
    public static final String EXTRA_DETAIL_SHOW_REC_FILTER = "showrecfilter";
    public static final String EXTRA_DETAIL_SHOW_SILO = "showsilo";
    /**
     * Four spaces are used as the toolbar title before the data is loaded and while the bar is
     * cleared during scrolling.
     */
    public static final String EMPTY_TITLE = "    ";
    private boolean mIsPhone;
    private DetailTitle mTitle;
    private DetailDescription mDescription;
    private DetailTeamLogos mTeamLogos;
    private DetailWhyWatch mWhyWatch;
    private DetailMeta mMeta;
    private DetailTrailer mTrailer;
    private DetailPosterAndButtons mPosterAndButtons;
    private DetailEntitlement mDetailEntitlement;
    private DetailSeriesEpisodesCarousel mEpisodesCarousel;
    private DetailRecordingsFilterTabStrip mDetailRecordingsFilterTabStrip;
    private DetailButtonsDelegate mButtonsDelegate;
    private YeloScrollView mScrollview;
    private ImageView mWatchButtonCover;
    private ImageView mWatchButtonPoster;
    private TextView mSeriesTitle;
    private TextView mSeriesYear;
    private ActionBarFiller mActionBarFiller;

    private DetailAssetDataSource mAssetDataSource;

    /**
     * Episode crid to open inside a series page. onCreate sets it to null when the page is opened
     * from IDK or search, so that no episode is opened then.
     */
    private String mLinkedBroadcastEpisodeCridImiid;
    private Source mOpenedFrom;

    /**
     * One delegate is registered in onCreate for four notification names, and onDestroy removes it
     * for the same four names.
     */
    private NotificationDelegate mBookmarkNotificationDelegate;
    /**
     * Top of the window's visible frame, measured after the first layout pass. It is used as the Y
     * position of the toolbar and of the recordings tab strip.
     */
    private int mStatusbarHeight;
    /**
     * Background thread that starts the bookmark and favorite refresh for a newly selected
     * single-show broadcast. A newer selection interrupts the previous thread before starting its
     * own.
     */
    private Thread mUpdateAssetFavAndBookmarkThread;
    /**
     * Created with the looper of the thread that constructs the activity. It runs the delayed
     * recordings refresh, and onDestroy clears it so no refresh fires after destruction.
     */
    private final Handler mRecordingsHandler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setDefaultMenuActions(true, true);
        // The superclass receives null, not savedInstanceState, so the page is rebuilt from the
        // intent extras every time.
        super.onCreate(null);

        // Fullscreen
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Lets the layout extend under the status bar, which is why the toolbar and tab strip are
        // later offset by the status-bar height. Colour 0 makes the status bar fully transparent.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setStatusBarColor(0);

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Placeholder layout with a progress indicator until the data source reports back.
        // initDataSource then replaces it with the real layout.
        setLoadingContentView();

        // Init Intent params
        String crid = getIntent().getStringExtra(EXTRA_DETAIL_SHOW_CRIDIMIID);
        String seriesCrid = getIntent().getStringExtra(EXTRA_DETAIL_SHOW_SERIESCRID);

        // The extra may be absent, which leaves mOpenedFrom null; null counts as neither IDK nor
        // search.
        mOpenedFrom = (Source) getIntent().getSerializableExtra(EXTRA_DETAIL_OPENED_FROM);
        mLinkedBroadcastEpisodeCridImiid = crid;
        // when coming from IDK or search we don't want to open the linked episode, so make mLinkedBroadcastEpisodeCridImiid null
        if (mOpenedFrom == Source.FromIDK || mOpenedFrom == Source.FromSearch)
            mLinkedBroadcastEpisodeCridImiid = null;

        // Holds the activity weakly, so a load still running after the activity is gone does not
        // keep it alive.
        DataSourceDataSourceDelegate sourceDelegate = new DataSourceDataSourceDelegate(this);
        // A series crid takes priority over the show crid, and the series loader also gets the
        // linked episode crid. If neither extra is present, the activity finishes without loading
        // anything.
        if (seriesCrid != null)
            DetailAssetDataSource.createForSeriesShow(seriesCrid, mLinkedBroadcastEpisodeCridImiid, sourceDelegate).startLoading();
        else if (crid != null)
            DetailAssetDataSource.createForSingleShow(crid, sourceDelegate).startLoading();
        else {
            // no crid passed
            finish();
        }

        // Listen for bookmark and recording notifications
        mBookmarkNotificationDelegate = new NotificationDelegate() {
            // Redraws only the views that show bookmark progress. Each view may be null if the
            // notification arrives before the page is built.
            void updateBookmarkUi() {
                if (mTitle != null)
                    mTitle.updateBookmark(mAssetDataSource);
                if (mDescription != null)
                    mDescription.initData(mAssetDataSource);
                if (mEpisodesCarousel != null)
                    mEpisodesCarousel.updateBookmarks();
            }
            @Override
            public void onNotify(@NonNull String notification, HashMap<String, String> notificationInfo) {
                // Notifications that arrive before the data source has loaded are dropped.
                if (mAssetDataSource == null) return;
                // For recording edits, the recordings are refreshed only when the edited recording
                // id belongs to a broadcast shown on this page.
                if ("NotifyRecordingEditFinished".equals(notification)) {
                    String recordingId = notificationInfo.get("NotifyRecordingId");
                    // Runs after updateRecordings completes. The bookmark views are redrawn only
                    // when the refresh reported a change.
                    DetailAssetDataSource.RecordingsOperationDelegate dataDelegate = hadRecordingChanges -> {
                        if (hadRecordingChanges) {
                            updateBookmarkUi();
                        }
                    };
                    // For a broadcast series, the selected broadcast of each episode is searched.
                    // The first matching recording starts one refresh and ends the handler.
                    if (mAssetDataSource.isBroadcastSeries()) {
                        for (DetailAsset asset : mAssetDataSource.episodeAssets()) {
                            if ((asset.selectedBroadcast() != null) &&
                                (asset.selectedBroadcast().recordings() != null) &&
                                (!asset.selectedBroadcast().recordings().isEmpty())) {
                                for (Recording recording : asset.selectedBroadcast().recordings()) {
                                    if (Objects.equals(recording.getRecordingId(), recordingId)) {
                                        mAssetDataSource.updateRecordings(dataDelegate);
                                        return;
                                    }
                                }
                            }
                        }
                    } else if (mAssetDataSource.isBroadcast()) {
                        // For a single broadcast, only the featured asset's selected broadcast is
                        // checked. The break stops at the first match, so at most one refresh
                        // starts.
                        DetailAsset asset = mAssetDataSource.featuredAsset();
                        if ((asset != null) && (asset.selectedBroadcast() != null) &&
                            (asset.selectedBroadcast().recordings() != null) &&
                            (!asset.selectedBroadcast().recordings().isEmpty())) {
                            for (Recording recording : asset.selectedBroadcast().recordings()) {
                                if (recording.getRecordingId().equals(recordingId)) {
                                    mAssetDataSource.updateRecordings(dataDelegate);
                                    break;
                                }
                            }
                        }
                    }
                }
                else if (notificationInfo.containsKey("stream/item_id")) {
                    // Bookmark notifications are recognised by the stream/item_id key, not by
                    // their name. This branch is tested before the recordings-updated names.
                    String streamItemId = notificationInfo.get("stream/item_id");
                    EpgBroadcast show = null;

                    if (mAssetDataSource.isBroadcastSeries()) {
                        // The loop does not stop at a match, so if several episodes share the id,
                        // the last one found is used.
                        for(DetailAsset asset : mAssetDataSource.episodeAssets())
                            if (asset.selectedBroadcast() != null && asset.selectedBroadcast().show() != null && streamItemId.equals(asset.selectedBroadcast().show().getCridImii())) {
                                show = asset.selectedBroadcast().show();
                            }

                    } else if (mAssetDataSource.isBroadcast() && (mAssetDataSource.featuredAsset() != null) && (mAssetDataSource.featuredAsset().selectedBroadcast() != null))
                        show = mAssetDataSource.featuredAsset().selectedBroadcast().show();

                    // Find a show, so we can check the viewstate
                    if (show != null) {
                        // Stored as finals for the asynchronous callback, which uses them to
                        // classify the fetched bookmark. For example, with a padding of 120 s,
                        // offsets 0 and -120 still count.
                        final long duration = show.getDurationInSeconds();
                        final long frontPadding = show.getRecPreTimeInSeconds();

                        // Fetches the current bookmark for this one EPG item from the watchlist. A
                        // failed fetch changes nothing on the page.
                        WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, streamItemId);
                        watchlistItemUpdater.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                            @Override
                            public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, BookmarkItem bookmarkItem) {
                                if (bookmarkItem != null) {
                                    WatchlistBookmarkViewState viewState = BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) frontPadding, (int) duration);
                                    // A NOTVIEWED bookmark is applied only when its offset is
                                    // exactly 0 or minus the front padding, as in the single-show
                                    // update; any other not-viewed offset is ignored.
                                    if (viewState != WatchlistBookmarkViewState.NOTVIEWED || (bookmarkItem.getOffset() == 0) || bookmarkItem.getOffset() == -frontPadding) {
                                        if (mAssetDataSource != null) {
                                            mAssetDataSource.updateBookmarks(bookmarkItem);
                                        }
                                        updateBookmarkUi();
                                    }
                                }
                            }

                            @Override
                            public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updater, ArrayList<Error> errors) {
                            }
                        }).submit();
                    }
                } else if ("NotifyRecordingsUpdated".equals(notification) || "NotifyRecordingCreateFinished".equals(notification)) {
                    // Both notification names lead to the same delayed recordings refresh.
                    notifyRecordingsUpdated();
                }
            }
        };
        // The same delegate handles all four names, and onDestroy removes exactly these four.
        YeloApi.instance().getNotificationCenter().addListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    /**
     * Returns the four-space placeholder until the data source has loaded.
     */
    public String getActionBarTitle() {
        if(mAssetDataSource == null) {
            return EMPTY_TITLE;
        }

        return mAssetDataSource.topBarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing before the data source loads. Once it has loaded, each resume records a
        // page view again.
        triggerPageView();

        // handle recordings in background
        if(mAssetDataSource != null) {
            // The shared recordings cache is switched to its normal update interval only after
            // data is present.
            Recordings.cache().useShortUpdateInterval(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Drops any pending notifyRecordingsUpdated refresh so it cannot touch a destroyed page.
        mRecordingsHandler.removeCallbacksAndMessages(null);
        if(mAssetDataSource != null)
            mAssetDataSource.terminateAllJobs();

        YeloApi.instance().getNotificationCenter().removeListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
    }

    private void initDataSource(final DetailAssetDataSource dataSource) {
        final Resources resources = this.getResources();
        // Read from a resource boolean, so the phone or tablet resource variant decides its value.
        mIsPhone = resources.getBoolean(R.bool.isPhone);

        mAssetDataSource = dataSource;

        // Series pages use their own layout. Some ids looked up later may exist in only one of the
        // two layouts, which is why most lookups are null-checked.
        if(!dataSource.isSeries()) {
            setContentView(R.layout.detailpage_main_single);
        } else {
            setContentView(R.layout.detailpage_main_series);
        }

        // adjust header height;
        View headerView = findViewById(R.id.detail_header);
        if(headerView != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int heightPercentage = 40;
            // The header is 40 percent of the display height; on a display 1920 px tall that is
            // 768 px. The content anchor gets the same value as its top margin, so it starts
            // directly below the header.
            int headerHeight = (int) ((((double) size.y) * ((double) heightPercentage)) / 100);
            RelativeLayout.LayoutParams headerLayout = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            headerLayout.height = headerHeight;
            headerView.setLayoutParams(headerLayout);

            View detailContent = findViewById(R.id.detail_content_anchor);
            if(detailContent != null) {
                RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams) detailContent.getLayoutParams();
                contentLayout.topMargin = headerHeight;
                detailContent.setLayoutParams(contentLayout);
            }
        }

        layoutReady();

        // Covers the newly set layout with an opaque black view until every section is bound.
        // showRootView removes it at the end of initDataSourcePostMeasurement.
        hideRootView();

        // The only place where we can get the correct size of the status bar
        // is when the layout has been measured, which we do not have at this moment.
        // As a workaround we need to wait for the view to be fully measured, which we then do.
        View rootView = this.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.post(() -> {
                Rect rectangle= new Rect();
                DetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
                mStatusbarHeight = rectangle.top;
                // the actual hard part starts here. Get our hands back on to loading
                // the data source and such
                initDataSourcePostMeasurement(dataSource);
            });
        }
    }

    /**
     * Runs from the posted runnable after the first layout pass, so mStatusbarHeight is already
     * known. It binds every section to dataSource and finishes by revealing the page.
     */
    private void initDataSourcePostMeasurement(DetailAssetDataSource dataSource) {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        if(toolbar != null) {
            // The toolbar becomes the support action bar, starts with the blank title, and sits at
            // the status-bar height because the window draws under the status bar.
            setSupportActionBar(toolbar);
            toolbar.setTitle(EMPTY_TITLE);
            toolbar.setY(mStatusbarHeight);
            invalidateOptionsMenu();
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Non-null only when the page was opened with a crid from a source other than IDK or
        // search, because onCreate cleared it for those two sources.
        boolean fromSingleEpisode = mLinkedBroadcastEpisodeCridImiid != null;
        boolean fromIDKOrSearch = (mOpenedFrom == Source.FromIDK || mOpenedFrom == Source.FromSearch);

        // coming from a broadcast, !fromIDKOrSearch && fromSingleEpisode
        // this is also true for sesons and their episodes
        boolean shouldShowBroadcastEpisode = mAssetDataSource.isSeries() && fromSingleEpisode && !fromIDKOrSearch;

        mScrollview = findViewById(R.id.detail_scrollview);
        mDetailRecordingsFilterTabStrip = findViewById(R.id.detail_recordingsfilter_layout);
        if(mDetailRecordingsFilterTabStrip != null) {
            mDetailRecordingsFilterTabStrip.initData(dataSource);
            // put the tab strip on the status bar height
            mDetailRecordingsFilterTabStrip.setY(mStatusbarHeight);
        }
        mTitle = findViewById(R.id.detail_title_box);
        if(mTitle != null)
            mTitle.initData(dataSource);

        // On phones, when the title's progress bar shows a live broadcast, the content is pulled
        // up by 6 dp. At density 3.0 that gives a top margin of -18 px.
        if (mIsPhone && (mTitle != null) && (mTitle.getProgressbar() != null))
            if (mTitle.getProgressbar().isLive()) {
                View detailContentLayout = findViewById(R.id.detail_content_layout);
                RelativeLayout.LayoutParams detailContentLayoutParams = (RelativeLayout.LayoutParams) detailContentLayout.getLayoutParams();
                detailContentLayoutParams.setMargins(detailContentLayoutParams.leftMargin, (int) (getResources().getDisplayMetrics().density * -6.0F), detailContentLayoutParams.rightMargin, detailContentLayoutParams.bottomMargin);
                detailContentLayout.setLayoutParams(detailContentLayoutParams);
            }

        // On phones, a series whose featured asset has no bookmark hides the title box.
        boolean featuredBroadcastSeriesHasBookmark = dataSource.isSeries() && (dataSource.featuredAsset() != null) && dataSource.featuredAsset().hasBookmark();
        if (mIsPhone && dataSource.isSeries() && !featuredBroadcastSeriesHasBookmark) {
            mTitle.setVisibility(View.GONE);
        }

        // This drawable is shared with ActionBarFiller, which changes its colour as the page
        // scrolls.
        ColorDrawable actionbarDrawable = new ColorDrawable(getResources().getColor(R.color.default_actionbar));
        if(getSupportActionBar() != null) {
            // By default the bar starts transparent over the header image with a blank title. When
            // the page opens on a broadcast episode, the bar starts with the real title and, if it
            // applies, the recordings tab strip.
            if (!shouldShowBroadcastEpisode) {
                actionbarDrawable.setAlpha(0);
            } else {
                getSupportActionBar().setTitle(dataSource.topBarTitle());
                if ((mDetailRecordingsFilterTabStrip != null) && mDetailRecordingsFilterTabStrip.shouldBeVisible(mAssetDataSource)) {
                    mDetailRecordingsFilterTabStrip.setVisibility(View.VISIBLE);
                }
            }
            getSupportActionBar().setBackgroundDrawable(actionbarDrawable);
            // setStatusBarColor below raises any non-zero colour with alpha under 33.
            setStatusBarColor(actionbarDrawable.getColor());
        }

        // For mobile set the series title in toolbar when scrolled > background image
        if(mIsPhone && dataSource.isSeries()) {
            // The phone series layout must contain this title view; requireNonNull throws if it
            // does not. The year is shown in parentheses, and only when the data source has one.
            mSeriesTitle = findViewById(R.id.detail_multiple_series_title);
            Objects.requireNonNull(mSeriesTitle).setText(dataSource.series().title());
            mSeriesYear = findViewById(R.id.detail_multiple_series_year);
            if(dataSource.year() != null) {
                mSeriesYear.setText("(" + dataSource.year() + ")");
            }
        }

        // Initialize the action bar filler
        mActionBarFiller = new ActionBarFiller(getSupportActionBar(), actionbarDrawable, (mIsPhone && dataSource.isSeries()) ? mSeriesTitle : mTitle);
        mActionBarFiller.setObserver(new ActionBarFiller.Observer() {
            @Override
            public void onStatusChanged(Status status) {
                if(getSupportActionBar() == null) {
                    return;
                }
                // At EndFilling the bar is fully coloured, so the real title and the tab strip
                // appear. StartClearing reverses this and puts back the blank title.
                if(status == Status.EndFilling) {
                    getSupportActionBar().setTitle(dataSource.topBarTitle());
                    if ((mDetailRecordingsFilterTabStrip != null) && mDetailRecordingsFilterTabStrip.shouldBeVisible(mAssetDataSource)) {
                        mDetailRecordingsFilterTabStrip.setVisibility(View.VISIBLE);
                    }
                }

                if(status == Status.StartClearing) {
                    getSupportActionBar().setTitle(EMPTY_TITLE);
                    if ((mDetailRecordingsFilterTabStrip != null) && mDetailRecordingsFilterTabStrip.shouldBeVisible(mAssetDataSource)) {
                        mDetailRecordingsFilterTabStrip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onColorChanged(int newColor) {
                if(mDetailRecordingsFilterTabStrip != null) {
                    mDetailRecordingsFilterTabStrip.setBackgroundColor(newColor);
                }
                setStatusBarColor(newColor);
            }
        });

        // The background image goes into the cover image; the bar is filled with the action-bar
        // colour at once only when the page opens on an episode, since the bar is then already
        // opaque.
        if (dataSource.background() != null) {
            Glide.with(this).load(dataSource.background().getUrl()).into((ImageView) findViewById(R.id.detail_cover_image));
        }
        if (shouldShowBroadcastEpisode) {
            // The target colour is set before filling, so the bar is filled at once when the page
            // opens on an episode.
            mActionBarFiller.setFillColor(actionBarColor());
            mActionBarFiller.fill(actionBarColor());
        }
        // Each section below binds itself to the same data source. updateUI binds the
        // broadcast-dependent ones again when another broadcast is selected.
        mDescription = findViewById(R.id.detail_description_box);
        if(mDescription != null)
            mDescription.initData(dataSource);
        mDetailEntitlement = findViewById(R.id.detail_entitlement_box);
        if(mDetailEntitlement != null) {
            mDetailEntitlement.initData(dataSource);
        }

        // Both watch button views are handed to the poster-and-buttons block, which repositions
        // them on each scroll.
        mWatchButtonCover = findViewById(R.id.discover_asset_buttons_watch_1);
        mWatchButtonPoster = findViewById(R.id.discover_asset_buttons_watch_2);
        mButtonsDelegate = new DetailButtonsDelegate(this);
        mPosterAndButtons = findViewById(R.id.detailpage_poster_buttons_layout);
        if(mPosterAndButtons != null)
            mPosterAndButtons.initData(dataSource, mWatchButtonCover, mWatchButtonPoster, mButtonsDelegate);
        mTeamLogos = findViewById(R.id.detail_team_container);
        if(mTeamLogos != null)
            mTeamLogos.initData(dataSource);
        mWhyWatch = findViewById(R.id.detail_whywatch_box);
        if(mWhyWatch != null)
            mWhyWatch.initData(dataSource);
        mMeta = findViewById(R.id.detail_meta_box);
        if(mMeta != null) {
            // Tapping a meta value opens SearchActivity with that value as the searchquery extra.
            // updateUI installs the same handler again.
            mMeta.initData(dataSource, searchValue -> {
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("searchquery", searchValue);
                startActivity(searchIntent);
            });
        }
        mTrailer = findViewById(R.id.detail_trailer_box);
        if(mTrailer != null)
            mTrailer.initData(dataSource, mButtonsDelegate);

        // Shows the channel logo only when both the view and a logo exist; otherwise the view's
        // visibility is left as it is.
        updateChannelLogo();

        // Every scroll repositions the watch buttons and updates the bar's fill state.
        mScrollview.setScrollListener((l, t, old_l, old_t) -> {
            mPosterAndButtons.updateWatchButtonPosition(mAssetDataSource, mIsPhone);
            updateBar();
        });

        // When the tab strip is shown above the paging scroll view, the panel offset makes room
        // for the strip's height.
        if (mDetailRecordingsFilterTabStrip != null && (mScrollview instanceof  DetailSeriesPagingScrollView) && mDetailRecordingsFilterTabStrip.shouldBeVisible(mAssetDataSource)) {
            int tabStripHeight = getResources().getDimensionPixelSize(R.dimen.grid_tabstrip_height);
            ((DetailSeriesPagingScrollView)mScrollview).setPanelOffset(tabStripHeight);
        }

        mEpisodesCarousel = findViewById(R.id.detail_episodes);
        // Series pages, and every phone page, get the episodes carousel with sticky season
        // headers. Non-series tablet pages pin the poster-and-buttons block in the scroll view
        // instead.
        if(dataSource.isSeries() || mIsPhone) {
            if (mEpisodesCarousel != null) {
                // coming from IDK or search, the linked episode isn't opened
                if (fromIDKOrSearch) {
                    mLinkedBroadcastEpisodeCridImiid = null;
                }

                mEpisodesCarousel.setDataSource(mAssetDataSource, null, mLinkedBroadcastEpisodeCridImiid, mButtonsDelegate);
                DetailSeriesEpisodesStickyHeaders detailSeriesEpisodesStickyHeaders = findViewById(R.id.detail_episode_season_header);
                detailSeriesEpisodesStickyHeaders.setDataSource(mAssetDataSource, mEpisodesCarousel);
                mEpisodesCarousel.setStickyHeaders(detailSeriesEpisodesStickyHeaders);
                // When the page opens on a specific episode, the paging scroll view is moved to
                // its second panel.
                if (shouldShowBroadcastEpisode) {
                    if (mScrollview instanceof DetailSeriesPagingScrollView) {
                        ((DetailSeriesPagingScrollView) mScrollview).scrollToSecondPanel();
                    }
                }
            }
        } else
            mScrollview.addStickyView(mPosterAndButtons);

        // All sections are bound, so the black cover is removed.
        showRootView();

        // The addfavorite extra creates a favorite only if the asset is not one already. The
        // autoplay extra starts playback with the startoffset extra, whose default of -1 playAsset
        // turns into 0.
        if(getIntent().getBooleanExtra("addfavorite", false) && !mAssetDataSource.isFavorite())
            mAssetDataSource.createFavorite();
        if(getIntent().getBooleanExtra("autoplay", false))
            playAsset(getIntent().getLongExtra("startoffset", -1));

        // onResume skips the page view while mAssetDataSource is null, so the first page view with
        // loaded data is recorded here.
        triggerPageView();
    }

    /**
     * Re-reads the action bar colour and asks the filler to update. Does nothing before the filler
     * exists.
     */
    private void updateBar() {
        if(mActionBarFiller != null) {
            mActionBarFiller.setFillColor(actionBarColor());
            mActionBarFiller.update();
        }
    }

    private void updateChannelLogo() {
        ImageView channelLogoView = findViewById(R.id.detail_channellogo);
        ImageTile channelLogo = mAssetDataSource.channelLogo();
        if(channelLogoView != null && channelLogo != null){
            channelLogoView.setVisibility(View.VISIBLE);
            Glide.with(this).load(channelLogo.getUrl()).into(channelLogoView);
        }
    }

    /**
     * The colour the bar is filled with when scrolling and when restoring from full screen.
     */
    private int actionBarColor() {
        return ContextCompat.getColor(this, R.color.default_actionbar);
    }

    /**
     * The black cover added by hideRootView, kept so that showRootView removes that same view.
     */
    private View mCoverUpView;
    /**
     * Adds a black full-screen view over the content. It returns early if a view with the cover id
     * already exists, so repeated calls never stack covers.
     */
    private void hideRootView() {
        if (findViewById(R.id.fullscreen_cover) != null)
            return;

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        mCoverUpView = new View(this);
        mCoverUpView.setId(R.id.fullscreen_cover);
        mCoverUpView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverUpView.setBackground(new ColorDrawable(Color.parseColor("#ff000000"))); //TODO: make color
        if (rootView != null) {
            rootView.addView(mCoverUpView);
        }
    }

    /**
     * The removal is posted to the content view's queue, so it runs after the UI work currently in
     * progress. Removing a view that is not a child changes nothing.
     */
    private void showRootView() {
        ViewGroup local = (ViewGroup) findViewById(android.R.id.content);
        if(local != null) {
            local.post(() -> local.removeView(mCoverUpView));
        }
    }

    public void restoreActionBarFromFullScreen(boolean animated) {
        // Re-applies the bar fill and sets the status bar back to the action bar colour.
        updateBar();
        setStatusBarColor(actionBarColor());
    }

    @Override public void updateFullScreenActionBar() {
        // In full screen, the status bar takes the translucent action bar colour after the
        // superclass has updated the bar.
        super.updateFullScreenActionBar();
        setStatusBarColor(ContextCompat.getColor(this, R.color.translucent_action_bar));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    // Follow selected broadcast
    public void onEventMainThread(BroadcastSelected event) {
        if(mAssetDataSource == null || mAssetDataSource.featuredAsset() == null){
            return;
        }

        mAssetDataSource.featuredAsset().setSelectedEPGEvent(event.broadcastIndex);

        if(mAssetDataSource.isSingleShow()) {
            // The cover stays up until updateUI runs after both watchlist requests have answered.
            hideRootView();

            // A fetch that is still running for an earlier selection is interrupted before the new
            // one starts.
            if(mUpdateAssetFavAndBookmarkThread!=null && mUpdateAssetFavAndBookmarkThread.isAlive())
                mUpdateAssetFavAndBookmarkThread.interrupt();
            mUpdateAssetFavAndBookmarkThread = new Thread(() -> {
                updateAssetFavoriteAndBookmark(event.broadcastAsset);
            });
            mUpdateAssetFavAndBookmarkThread.start();
        } else {
            // We have a new broadcast selected. Update the data for the items that are influenced by this
            if(mDescription != null)
                updateUI();
        }
    }

    // Update all data that differs between 'broadcast', so that the data is refreshed for the
    // new broadcast
    private void updateUI() {
        // Returns if the activity is finishing or destroyed, because the watchlist callback that
        // posts this method can arrive late.
        if(isFinishing() || isDestroyed())
            return;

        if(mTitle != null)
            mTitle.initData(mAssetDataSource);
        updateChannelLogo();

        // Binds each section that depends on the selected broadcast again; the poster block only
        // updates its buttons.
        mDescription.initData(mAssetDataSource);
        mMeta.initData(mAssetDataSource, searchValue -> {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtra("searchquery", searchValue);
            startActivity(searchIntent);
        });
        mDetailEntitlement.initData(mAssetDataSource);
        mPosterAndButtons.updateButtons(mAssetDataSource);

        // Removes the cover added by hideRootView in the single-show path.
        showRootView();
    }

    /**
     * Runs two watchlist requests in sequence for the broadcast's crid. The bookmark request goes
     * first, then the favorite request, whether or not the bookmark call succeeded. The last
     * callback posts updateUI to the main thread.
     */
    private void updateAssetFavoriteAndBookmark(DetailBroadcastAsset broadcastAsset) {
        WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, broadcastAsset.show().getCridImii());
        watchlistItemUpdater.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
            @Override
            public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, BookmarkItem bookmarkItem) {
                if (bookmarkItem != null) {
                    // A bookmark at 0 or at minus the recording pre-time counts as the start. With
                    // a 300 s pre-time, offsets 0 and -300 are kept even when their view state is
                    // NOTVIEWED.
                    boolean isStartOfDay = bookmarkItem.getOffset() == -broadcastAsset.show().getRecPreTimeInSeconds() || bookmarkItem.getOffset() == 0;
                    WatchlistBookmarkViewState viewState = BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) broadcastAsset.show().getRecPreTimeInSeconds(), (int) broadcastAsset.show().getDurationInSeconds());
                    if (viewState != WatchlistBookmarkViewState.NOTVIEWED || isStartOfDay) {
                        broadcastAsset.setReplayBookmark(bookmarkItem);
                    }
                }
                complete();
            }

            @Override
            public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updater, ArrayList<Error> errors) {
                complete();
            }

            // Starts the favorite request. The inner anonymous class declares its own complete,
            // and that is the one its callbacks call.
            void complete() {
                WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, broadcastAsset.show().getCridImii());
                watchlistItemUpdater.addUpdateFavoriteRequest(new WatchlistItemFavoriteUpdaterDelegate() {
                    @Override
                    public void onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdater updater, FavoriteItem favoriteItem) {
                        broadcastAsset.setFavorite(favoriteItem);
                        // Records in the shared FavoritesHelper flag whether the last favorites
                        // call succeeded.
                        FavoritesHelper.lastFavoritesCallSuccess = true;
                        complete();
                    }

                    @Override
                    public void onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdater updater, ArrayList<Error> errors) {
                        FavoritesHelper.lastFavoritesCallSuccess = false;
                        complete();
                    }

                    void complete() {
                        // Skips the refresh if the activity is going away or the thread running
                        // this callback has been interrupted. Thread.interrupted also clears that
                        // flag.
                        if(!DetailActivity.this.isFinishing() && !DetailActivity.this.isDestroyed() && !Thread.interrupted()) {
                            runOnUiThread(() -> updateUI());
                        }
                    }
                })
                        .submit();
            }
        })
                .submit();
    }

    /**
     * Waits 200 ms, then asks the data source to refresh its recordings. After the refresh, every
     * recording indicator that exists is updated, whether or not anything changed.
     */
    private void notifyRecordingsUpdated() {
        if (mAssetDataSource == null) return;

        mRecordingsHandler.postDelayed(() -> {
            mAssetDataSource.updateRecordings(hadRecordingChanges -> {
                if(mTitle != null) mTitle.updateRecordingState(mAssetDataSource);
                if(mPosterAndButtons != null) mPosterAndButtons.updateRecordButton(mAssetDataSource);
                if(mEpisodesCarousel != null) mEpisodesCarousel.updateRecordingsState();
                if((mDetailRecordingsFilterTabStrip != null))
                    mDetailRecordingsFilterTabStrip.updateSelection(mAssetDataSource);
            });
        }, 200);
    }

    /**
     * Submits a page view with the selected broadcast's mapping URL for broadcast pages, and with
     * an empty string for other pages.
     */
    protected void triggerPageView() {
        DetailAssetDataSource dataSource = mAssetDataSource;
        if(dataSource == null) {
            return;
        }

        DetailAsset detailAsset =    dataSource.featuredAsset() ;
        String mappingUri = "";
        if(detailAsset != null) {
            if(dataSource.isBroadcastSeries()) {
                // A broadcast page whose selected broadcast has no show submits no page view at
                // all.
                EpgBroadcast show = detailAsset.selectedBroadcast() != null ? detailAsset.selectedBroadcast().show() : null;
                if (show == null) {
                    return;
                }
                mappingUri = show.getMapurl();
            }
            else if(dataSource.isBroadcast()){
                EpgBroadcast show = detailAsset.selectedBroadcast() != null ? detailAsset.selectedBroadcast().show() : null;
                if (show == null) {
                    return;
                }
                mappingUri = show.getMapurl();
            }
        }

        pageViewSubmitter().submit(mappingUri, getResources().getString(R.string.pv_epg_detail));
    }

    private void playAsset (long offset) {
        if (mAssetDataSource == null || mAssetDataSource.featuredAsset() == null)
            return; // TODO: show error

        // A positive offset is moved 15 forward, so 120 becomes 135. Zero or a negative offset,
        // including the -1 default, becomes 0, and then the replay bookmark offset is used if the
        // featured asset has one.
        if (offset > 0)
            offset += 15;
        else
            offset = 0;

        // Both broadcast branches start the same replay stream for the selected broadcast's show.
        // Other asset kinds do not start playback here.
        if (mAssetDataSource.isBroadcastSeries()) {
            if( (mAssetDataSource.featuredAsset() != null) && ( mAssetDataSource.featuredAsset().selectedBroadcast() != null)) {
                if (offset == 0 && mAssetDataSource.featuredAsset().hasBookmark())
                    offset = mAssetDataSource.featuredAsset().selectedBroadcast().replayBookmark().getOffset();
                PlayerHelper.startReplayStream(this, mAssetDataSource.featuredAsset().selectedBroadcast().show(), null, offset, false);
            }
        }
        else if (mAssetDataSource.isBroadcast()) {
            if ((mAssetDataSource.featuredAsset() != null) && (mAssetDataSource.featuredAsset().selectedBroadcast() != null)) {
                if (offset == 0 && mAssetDataSource.featuredAsset().hasBookmark())
                    offset = mAssetDataSource.featuredAsset().selectedBroadcast().replayBookmark().getOffset();
                PlayerHelper.startReplayStream(this, mAssetDataSource.featuredAsset().selectedBroadcast().show(), null, offset, false);
            }
        }
    }

    /**
     * Any non-zero colour with an alpha below 33 keeps its RGB and gets alpha 33, so 0x10FF0000
     * becomes 0x21FF0000. Colour 0 stays fully transparent, and an alpha of 33 or more passes
     * unchanged.
     */
    public void setStatusBarColor(int color){
        if(color != 0 && android.graphics.Color.alpha(color) < 33){
            color = android.graphics.Color.argb(
                    33, // reset value
                    android.graphics.Color.red(color),
                    android.graphics.Color.green(color),
                    android.graphics.Color.blue(color));
        }
        getWindow().setStatusBarColor(color);
    }

    /**
     * Shows the loading layout and starts its progress indicator, if the layout has one.
     */
    protected void setLoadingContentView() {
        setContentView(R.layout.discover_asset_detail_loading);

        ContentLoadingProgressBar progressBar = findViewById(R.id.discover_asset_loading_progress_indicator);
        if (progressBar != null) {
            progressBar.show();
        }
    }

    @Override
    public void setToolbarTranslationY() {
        // After the superclass runs, the tab strip is moved down by the platform status_bar_height
        // dimension, or by 0 when no such resource is found.
        super.setToolbarTranslationY();

        if (mDetailRecordingsFilterTabStrip != null) {
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            mDetailRecordingsFilterTabStrip.setTranslationY(statusBarHeight);
        }
    }

    @Override
    public void resetToolbarTranslationY() {
        // Puts the tab strip at the same status-bar offset as setToolbarTranslationY. It then
        // applies the fullscreen layout flags from onCreate again, without calling the superclass.
        if (mDetailRecordingsFilterTabStrip != null) {
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            mDetailRecordingsFilterTabStrip.setTranslationY(statusBarHeight);
        }

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Forwards data-source callbacks to the activity only while it is alive; otherwise every
     * callback returns without doing anything.
     */
    static class DataSourceDataSourceDelegate implements DetailAssetDataSource.DataSourceDelegate {
        private WeakReference<DetailActivity> mActivity;

        public DataSourceDataSourceDelegate(DetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource assetDataSource, boolean success) {
            DetailActivity activity = getActivity();
            if(activity == null)
                return;

            // A successful load builds the page, and a failed load closes it.
            if(success) {
                activity.initDataSource(assetDataSource);
            } else {
                // TODO: Report failed initializing datasource
                activity.finish();
            }
        }

        @Override
        public void assetDetailDataSourceFavoriteEdited(DetailAssetDataSource assetDataSource, boolean success, Error error) {
            DetailActivity activity = getActivity();
            // After a successful favorite edit, a confirmation for the new state is shown and the
            // favorite button is updated.
            if(!success || activity == null) {
                return;
            }

            FavoritesHelper.showFavoriteConfirmation(activity, assetDataSource.isFavorite());
            activity.mPosterAndButtons.updateFavoriteButton(assetDataSource);
        }

        @Override
        public void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource assetDataSource) {
            DetailActivity activity =  getActivity();
            if(activity == null) {
                return;
            }

            // A changed recordings filter only affects the episode list.
            if(activity.mEpisodesCarousel != null) {
                activity.mEpisodesCarousel.notifyFilterUpdated();
            }
        }

        @Nullable DetailActivity getActivity(){
            // Returns null when the activity has been collected, is finishing or is destroyed.
            if(mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing() && !mActivity.get().isDestroyed()) {
                return mActivity.get();
            }

            return null;
        }
    }
}
