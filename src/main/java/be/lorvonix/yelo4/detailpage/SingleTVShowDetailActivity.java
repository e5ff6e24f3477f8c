/*
 * Detail screen for one TV show, built from the show id passed in the intent. onCreate creates a
 * DetailAssetDataSource for that id, and initDataSource (an override of the base activity) fills
 * the title, description, poster, buttons, trailer and metadata views from it. A full-screen black
 * cover view hides the content until the data is ready. updateUI and showRootView remove that
 * cover. Choosing another broadcast through an EventBus event covers the screen again and starts a
 * thread that requests the bookmark and then the favorite before updateUI runs on the UI thread.
 * Notification-center listeners are added in onCreate and removed in onDestroy, and they reload
 * recordings and bookmarks when the backend reports changes.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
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
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.event.BroadcastSelected;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SingleTVShowDetailActivity extends BaseDetailActivity {

    public static final String TAG = "DetailActivity";

    /**
     * Intent extra holding the show id; onCreate finishes the activity at once when it is absent.
     */
    public static final String EXTRA_DETAIL_SHOW_CRIDIMIID = "showid";
    public static final String EXTRA_DETAIL_SHOW_SILO = "showsilo";
    public static final String EXTRA_DETAIL_OPENED_FROM = "from";

    /**
     * One delegate instance serves all four notification names; onDestroy needs this same
     * reference to remove each listener.
     */
    private NotificationDelegate mBookmarkNotificationDelegate;
    private View mCoverUpView; // blacks out the whole screen while the favorite + bookmark data is being updated
    /**
     * Runs updateAssetFavoriteAndBookmark for the latest broadcast selection; a newer selection
     * interrupts it, and the favorite callback checks Thread.interrupted() before scheduling
     * updateUI.
     */
    private Thread mUpdateAssetFavAndBookmarkThread;
    /**
     * Kept so initDataSource can remove the previous listener before adding a new one, which stops
     * listeners from piling up when initDataSource runs more than once.
     */
    private AppBarLayout.OnOffsetChangedListener mAppBarOffsetListener;

    /**
     * Binds the data source to every section while the screen is covered, and uncovers it only
     * when a featured asset is present; it then handles autoplay and sends a page view.
     */
    @Override
    public void initDataSource(DetailAssetDataSource datasource) {
        mAssetDataSource = datasource;

        if(!mIsPhone) {
            mAppBarLayout.removeOnOffsetChangedListener(mAppBarOffsetListener);
            mAppBarLayout.addOnOffsetChangedListener(mAppBarOffsetListener = (appBarLayout, verticalOffset) -> {
                // Reposition the watch button when the app bar is fully expanded or fully collapsed
                if(verticalOffset == 0) {
                    mPoster.updateWatchButtonPosition(mAssetDataSource, mIsPhone);
                }
                else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mPoster.updateWatchButtonPosition(mAssetDataSource, mIsPhone);
                }
            });
        }

        // The cover goes up before any view is filled, so half-bound content is never shown.
        hideRootView();

        mToolbar.setTitle(datasource.topBarTitle());
        mCollapsingToolbarLayout.setTitle(datasource.topBarTitle());

        mTitle.initData(datasource);

        // Posted so the margin is computed after layout, when measured heights are known rather
        // than still 0.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                adjustExpandedTitleMargin();
            }
        });

        if(mIsPhone) {
            // On a phone with a live broadcast, shift the content layout up
            if(mTitle != null && mTitle.getProgressbar() != null && mTitle.getProgressbar().isLive() == true) {
                RelativeLayout.LayoutParams outerlayoutparams = (RelativeLayout.LayoutParams)findViewById(R.id.detail_content_layout).getLayoutParams();
                // Converts -6 dp to pixels for the top margin; at density 3.0 this gives -18 px.
                outerlayoutparams.setMargins(outerlayoutparams.leftMargin, (int)(-6 * getResources().getDisplayMetrics().density), outerlayoutparams.rightMargin, outerlayoutparams.bottomMargin);
                findViewById(R.id.detail_content_layout).setLayoutParams(outerlayoutparams);
            }
        }

        // Details Section
        if(datasource.background() != null) {
            Glide.with(this)
                    .load(datasource.background().getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView)findViewById(R.id.detail_cover_image));
        }
        mDescription.initData(datasource);

        mDetailEntitlement.initData(datasource);

        // Layouts with a poster get both watch buttons handed to it; layouts without one fall back
        // to updateWatchButton.
        mWatchButtonCover = findViewById(R.id.discover_asset_buttons_watch_1);
        mWatchButtonPoster = findViewById(R.id.discover_asset_buttons_watch_2);
        DetailButtonsDelegate buttonsdelegate = new DetailButtonsDelegate(this);
        mPoster = findViewById(R.id.detailpage_poster_layout);
        if(mPoster != null) {
            mPoster.initData(datasource, mWatchButtonCover, mWatchButtonPoster, buttonsdelegate);
        }
        else {
            updateWatchButton(datasource);
        }
        mButtons = findViewById(R.id.detailpage_buttons_layout);
        if(mButtons != null) {
            mButtons.initData(datasource, buttonsdelegate);
        }
        mWhyWatch = findViewById(R.id.detail_whywatch_box);
        mWhyWatch.initData(datasource);

        // Open the search page for the selected metadata entry
        mMeta.initData(datasource, query -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchquery", query);
            startActivity(intent);
        });

        mTrailer = findViewById(R.id.detail_trailer_box);
        mTrailer.initData(datasource, buttonsdelegate);

        updateChannelLogo();     // Using findViewById - so needs to be called after setContentView

        // Without a featured asset the cover stays up until a later showRootView call, such as the
        // one at the end of updateUI.
        if(datasource.featuredAsset() != null)
            showRootView(); // no need to continue blocking the rootview

        // Play directly if requested through intent
        if(getIntent().getBooleanExtra("autoplay", false)) {
            // The default of -1 makes playAsset treat the request as having no offset and use the
            // bookmark if there is one.
            playAsset(getIntent().getLongExtra("startoffset", -1));
        }

        // Trigger pageview
        triggerPageView ();
    }

    /**
     * Does nothing if a cover with R.id.fullscreen_cover already exists, so repeated calls add
     * only one cover and mCoverUpView always refers to the view that is attached.
     */
    private void hideRootView() {
        if(findViewById(R.id.fullscreen_cover) != null) {
            return;
        }
        ViewGroup root = findViewById(android.R.id.content);
        mCoverUpView = new View(this);
        mCoverUpView.setId(R.id.fullscreen_cover);
        mCoverUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque black, fully hiding the content beneath.
        mCoverUpView.setBackground(new ColorDrawable(Color.parseColor("#ff000000")));
        if(root != null) {
            root.addView(mCoverUpView);
        }
    }

    /**
     * The removal is posted to the root view's queue, so it happens on a later pass of the main
     * thread rather than inside the current call.
     */
    private void showRootView() {
        ViewGroup root = findViewById(android.R.id.content);
        if (root != null) {
            root.post(() -> removeCoverView(root));
        }
    }

    /**
     * Removes the view held in mCoverUpView, which is the one hideRootView attached.
     */
    private void removeCoverView(@NonNull ViewGroup root) {
        root.removeView(mCoverUpView);
    }

    /**
     * Chains two watchlist requests for the show: the bookmark request completes first, and its
     * complete() then submits the favorite request. The favorite's complete() posts updateUI to
     * the UI thread. Failure paths also call complete(), so the chain still reaches updateUI and
     * the cover is removed. The only exception is when the activity is finishing or destroyed, or
     * the interrupt flag is set.
     */
    private void updateAssetFavoriteAndBookmark(final DetailBroadcastAsset asset) {
        Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, asset.show().getCridImii())
                .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                    // Bookmark is done (or failed): continue with the favorite
                    public void complete() {
                        Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, asset.show().getCridImii())
                                .addUpdateFavoriteRequest(new WatchlistItemFavoriteUpdaterDelegate() {
                                    public void complete() {
                                        if(!SingleTVShowDetailActivity.this.isFinishing() && !SingleTVShowDetailActivity.this.isDestroyed() && !Thread.interrupted()) {
                                            SingleTVShowDetailActivity.this.runOnUiThread(() -> SingleTVShowDetailActivity.this.updateUI());
                                        }
                                    }

                                    @Override
                                    public void onWatchlistItemFavoriteUpdateFailure(WatchlistItemUpdater updater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                                        // The shared static flag records whether the most recent
                                        // favorites call succeeded.
                                        FavoritesHelper.lastFavoritesCallSuccess = false;
                                        complete();
                                    }

                                    @Override
                                    public void onWatchlistItemFavoriteUpdateSuccess(WatchlistItemUpdater updater, FavoriteItem favoriteItem) {
                                        asset.setFavorite(favoriteItem);
                                        FavoritesHelper.lastFavoritesCallSuccess = true;
                                        complete();
                                    }
                                }).submit();
                    }

                    @Override
                    public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        complete();
                    }

                    @Override
                    public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, BookmarkItem bookmarkItem) {
                        if(bookmarkItem != null) {
                            // A bookmark counts as at the start when its offset is 0 or minus the
                            // recording pre-time; with a 120 s pre-time, an offset of -120 gives
                            // true.
                            boolean atStart = bookmarkItem.getOffset() == -asset.show().getRecPreTimeInSeconds() || bookmarkItem.getOffset() == 0;
                            // The bookmark is stored as the replay bookmark when its view state is
                            // anything other than NOTVIEWED, or when it sits at the start.
                            if(BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int)asset.show().getRecPreTimeInSeconds(), (int)asset.show().getDurationInSeconds()) != WatchlistBookmarkViewState.NOTVIEWED || atStart) {
                                asset.setReplayBookmark(bookmarkItem);
                            }
                        }
                        complete();
                    }
                }).submit();
    }

    /**
     * Does nothing when the layout has no logo view or the data source has no logo; the view is
     * made visible only when both exist.
     */
    private void updateChannelLogo() {
        ImageView channellogo = this.findViewById(R.id.detail_channellogo);
        ImageTile tile = mAssetDataSource.channelLogo();

        if(channellogo == null || tile == null)
            return;

        channellogo.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().centerInside();
        Glide.with(this)
                .load(tile.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(channellogo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultMenuActions(true, true);
        // Passes null instead of the saved state, so the superclass restores nothing from a
        // previous instance.
        super.onCreate(null);
        setContentView(R.layout.detailpage_main_single);

        // Without a show id the activity finishes and returns before any notification listener is
        // registered.
        String id = getIntent().getStringExtra(EXTRA_DETAIL_SHOW_CRIDIMIID);
        if(id != null) {
            mAssetDataSource = DetailAssetDataSource.createForSingleShow(id, new DataSourceDataSourceDelegate<>(this));
            initLayout();
        }
        else {
            finish();
            return;
        }

        // A single handler branches on the notification name, or on the presence of a stream item
        // id in the event data.
        mBookmarkNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(@NonNull String notifyName, HashMap<String, String> eventdata) {
                // An edited recording always triggers a reload. A second reload follows only when
                // the edited recording belongs to the currently selected broadcast.
                if("NotifyRecordingEditFinished".equals(notifyName)) {
                    notifyRecordingsUpdated();

                    final String updatedRecordingId = eventdata.get("NotifyRecordingId");
                    if(mAssetDataSource.isBroadcast()) {
                        DetailAsset asset = mAssetDataSource.featuredAsset();
                        if(asset != null && asset.selectedBroadcast() != null && asset.selectedBroadcast().recordings() != null && asset.selectedBroadcast().recordings().isEmpty() == false) {
                            for(Recording recording : asset.selectedBroadcast().recordings()) {
                                if(Objects.equals(recording.getRecordingId(), updatedRecordingId)) {
                                    mAssetDataSource.updateRecordings(updated -> {
                                        if(updated) {
                                            notifyRecordingsUpdated();
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }
                else if(eventdata.containsKey("stream/item_id")) {
                    // Reached for any notification whose data carries this key. It fetches the
                    // bookmark for that asset id but uses the duration and pre-time of the
                    // selected broadcast.
                    final String assetId = eventdata.get("stream/item_id");
                    EpgBroadcast epgBroadcast = null;
                    if(mAssetDataSource.isBroadcast() == true && mAssetDataSource.featuredAsset() != null && mAssetDataSource.featuredAsset().selectedBroadcast() != null) {
                        epgBroadcast = mAssetDataSource.featuredAsset().selectedBroadcast().show();
                    }

                    // Only a broadcast data source with a selected broadcast has an EPG show to
                    // measure the bookmark against.
                    if(epgBroadcast == null) {
                        return;
                    }

                    final long durationInSeconds = epgBroadcast.getDurationInSeconds();
                    final long recPreTimeInSeconds = epgBroadcast.getRecPreTimeInSeconds();
                    WatchlistItemUpdater updater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, assetId);
                    updater.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                        @Override
                        public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, final BookmarkItem bookmarkWatchlistItem) {
                            if(bookmarkWatchlistItem != null) {
                                final WatchlistBookmarkViewState viewState = BookmarkHelper.viewStateForBookmarkItem(bookmarkWatchlistItem, (int)recPreTimeInSeconds, (int)durationInSeconds);
                                // As in the single-show update, a bookmark is applied when it has
                                // been viewed or sits at offset 0 or minus the recording pre-time.
                                if(viewState != WatchlistBookmarkViewState.NOTVIEWED || bookmarkWatchlistItem.getOffset() == 0 || bookmarkWatchlistItem.getOffset() == -recPreTimeInSeconds) {
                                    if(mAssetDataSource != null) {
                                        mAssetDataSource.updateBookmarks(bookmarkWatchlistItem);
                                    }
                                    updateBookmarkUi();
                                }
                            }
                        }

                        // Refreshes the title's bookmark state and rebuilds the description from
                        // the updated data source.
                        private void updateBookmarkUi() {
                            BaseDetailActivity activity = SingleTVShowDetailActivity.this;
                            if(activity.mTitle != null) {
                                activity.mTitle.updateBookmark(activity.mAssetDataSource);
                            }
                            if(activity.mDescription != null) {
                                activity.mDescription.initData(activity.mAssetDataSource);
                            }
                        }

                        // Failures leave the current bookmark UI unchanged.
                        @Override
                        public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        }
                    }).submit();
                }
                else if("NotifyRecordingsUpdated".equals(notifyName) || "NotifyRecordingCreateFinished".equals(notifyName)) {
                    notifyRecordingsUpdated();
                }
            }
        };
        // Each of these four registrations is matched by a removeListener call in onDestroy.
        YeloApi.instance().getNotificationCenter().addListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus only when registered, after which onEventMainThread no longer
        // receives selections.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the data source's pending work once the activity is gone.
        if(mAssetDataSource != null)
            mAssetDataSource.terminateAllJobs();
        YeloApi.instance().getNotificationCenter().removeListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
    }

    /**
     * Handles the selection of another broadcast of the show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BroadcastSelected evt) {

        // Ignores selections that arrive before a featured asset exists.
        if(mAssetDataSource == null || mAssetDataSource.featuredAsset() == null) {
            return;
        }

        // Switches the featured asset to the chosen broadcast index before any view is refreshed.
        mAssetDataSource.featuredAsset().setSelectedEPGEvent(evt.broadcastIndex);

        // For a single show the screen is covered and the bookmark and favorite are re-fetched.
        // updateUI then runs from the end of that chain and removes the cover.
        if (mAssetDataSource.isSingleShow()) {
            //For a single show only the title, description and playbutton + bookmarking have to be updated
            this.hideRootView();
            // Interrupts the previous fetch so that, if its favorite callback sees the flag, it
            // skips its own updateUI.
            if(mUpdateAssetFavAndBookmarkThread != null && mUpdateAssetFavAndBookmarkThread.isAlive()) {
                mUpdateAssetFavAndBookmarkThread.interrupt();
            }
            mUpdateAssetFavAndBookmarkThread = new Thread(() -> updateAssetFavoriteAndBookmark(evt.broadcastAsset));
            mUpdateAssetFavAndBookmarkThread.start();
        }
        else {
            // Other data sources skip the fetch and refresh at once, provided the description view
            // exists.
            if (mDescription != null)
                this.updateUI();
        }
    }

    /**
     * Updates the UI of this activity after it has changed
     */
    final void updateUI() {

        // Rebinds every section to the current data source and finishes by removing the cover. It
        // returns early for a finishing or destroyed activity. mDescription, mMeta and
        // mDetailEntitlement are used without null checks, so they must exist.
        if(this.isFinishing() || this.isDestroyed()) {
            return;
        }

        if(mTitle != null) {
            mTitle.initData(mAssetDataSource);
            // Posted for the same reason as in initDataSource: the margin needs measured heights.
            mTitle.post(new Runnable() {
                @Override
                public void run() {
                    SingleTVShowDetailActivity.this.updateUiTitleMargin();
                }
            });
        }
        updateChannelLogo();

        // Rebuilding the description also reflects the replay bookmark set by the favorite and
        // bookmark chain.
        mDescription.initData(mAssetDataSource);
        mMeta.initData(mAssetDataSource, query -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchquery", query);
            startActivity(intent);
        });
        mDetailEntitlement.initData(mAssetDataSource);
        if(mPoster != null) {
            mPoster.updateButtons(mAssetDataSource);
        }
        else {
            this.updateWatchButton(mAssetDataSource);
        }
        if(mButtons != null) {
            mButtons.updateButtons(mAssetDataSource);
        }

        // Ends the cover started by hideRootView, whether it was raised by initDataSource or by a
        // broadcast selection.
        this.showRootView();
    }

    /**
     * Expanded title bottom margin is the title block height minus the title text height plus an
     * extra dimension; for example 300 − 60 + 24 = 264 px.
     */
    private void updateUiTitleMargin() {
        View titleview = mTitle.findViewById(R.id.discover_asset_cover_title);
        if(titleview != null) {
            mCollapsingToolbarLayout.setExpandedTitleMarginBottom(mTitle.getMeasuredHeight() - titleview.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.details_collapging_title_extra_margin_bottom));
        }
    }

    /**
     * Same margin calculation as updateUiTitleMargin. It also sets the entitlement view's bottom
     * margin to the full title height.
     */
    private void adjustExpandedTitleMargin() {
        View titleview = mTitle.findViewById(R.id.discover_asset_cover_title);
        if(titleview != null) {
            mCollapsingToolbarLayout.setExpandedTitleMarginBottom(mTitle.getMeasuredHeight() - titleview.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.details_collapging_title_extra_margin_bottom));
            ViewGroup.MarginLayoutParams detailslp = (ViewGroup.MarginLayoutParams)mDetailEntitlement.getLayoutParams();
            // Written into the existing layout params object, so the new margin applies on the
            // next layout pass.
            detailslp.bottomMargin = mTitle.getMeasuredHeight();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // trigger pageView
        triggerPageView ();

        if(mAssetDataSource != null) {
            // Sends a page view, then switches the recordings cache back to its normal update
            // interval when a data source exists.
            Recordings.cache().useShortUpdateInterval(false);
        }
    }

    /**
     * Recordings changed. Reload them after a short delay and refresh the recording views.
     */
    final void notifyRecordingsUpdated() {
        // Does nothing before a data source exists. Otherwise it reloads recordings 200 ms later
        // and refreshes the recording views.
        if(mAssetDataSource == null) {
            return;
        }

        // The activity's handler runs the reload after a 200 ms pause; onDestroy drops it.
        mRecordingsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh runs whatever the updated flag says.
                mAssetDataSource.updateRecordings(updated -> refreshRecordingViews());
            }
        }, 200);
    }

    /**
     * Updates only the recording-related parts: the title's recording state, the description and
     * the record button, each skipped when absent.
     */
    void refreshRecordingViews() {
        if(mTitle != null)
            mTitle.updateRecordingState(mAssetDataSource);
        if(mDescription != null)
            mDescription.initData(mAssetDataSource);
        if(mButtons != null)
            mButtons.updateRecordButton(mAssetDataSource);
    }

    @Override
    public void playAsset(long startOffset) {
        if(mAssetDataSource == null || mAssetDataSource.featuredAsset() == null)
            return;

        long playerstartoffset = 0;
        // The offset arrives in milliseconds. Zero and negative offsets, including the -1 default
        // used for autoplay, leave the offset at 0. A requested offset of 600 000 ms starts
        // playback at 615 s.
        if(startOffset > 0)
            playerstartoffset = startOffset / 1000 + 15; // start 15 seconds past the requested offset

        if(mAssetDataSource.isBroadcast() && mAssetDataSource.featuredAsset() != null) {
            if(mAssetDataSource.featuredAsset().selectedBroadcast() != null) {

                // With no explicit offset, playback resumes from the selected broadcast's replay
                // bookmark offset, passed through as is.
                if(playerstartoffset == 0 && mAssetDataSource.featuredAsset().hasBookmark()) {
                    playerstartoffset = mAssetDataSource.featuredAsset().selectedBroadcast().replayBookmark().getOffset();
                }
                // Only broadcast data sources start playback; for any other source this method
                // does nothing.
                PlayerHelper.startReplayStream(this, mAssetDataSource.featuredAsset().selectedBroadcast().show(), null, playerstartoffset, false);
            }
        }
    }

    @Override
    public void triggerPageView () {

        if (mAssetDataSource != null) {
            DetailAsset detailAsset = mAssetDataSource.featuredAsset();
            // Stays empty for non-broadcast assets, which submit a page view without a map URL.
            String mapUrl = "";
        
            //Get mapurl if available
            if (detailAsset != null && mAssetDataSource.isBroadcast()) {
                // A broadcast without a selected show submits no page view at all.
                if (detailAsset.selectedBroadcast() == null
                        || detailAsset.selectedBroadcast().show() == null) {
                    return;
                }
                mapUrl = detailAsset.selectedBroadcast().show().getMapurl();
            }

            Resources res = getResources();
            // The page view is labelled with the EPG detail string resource, whatever kind of data
            // source is shown.
            pageViewSubmitter().submit(mapUrl, res.getString(R.string.pv_epg_detail));
        }
    }
}
