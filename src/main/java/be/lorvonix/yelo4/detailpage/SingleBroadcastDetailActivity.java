/*
 * Shows the detail page for one EPG broadcast, which must arrive in the launching intent under
 * "broadcast". onCreate titles the page, builds a single-show DetailAssetDataSource from the
 * broadcast's crid id, loads a cover image and registers one notification delegate for four
 * notification names; onDestroy removes that delegate for the same names, unregisters from the
 * event bus and stops the data source's jobs. initDataSource takes the data source and fills each
 * detail view from it, and the bookmark and recording notifications later refresh some of those
 * views. Selecting a different broadcast through a BroadcastSelected event replaces this activity
 * with a new detail page.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.customviews.YeloScrollView;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.event.BroadcastSelected;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.util.IntentResolver;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleBroadcastDetailActivity extends BaseDetailActivity {

    public static final String TAG = "SingleBroadcastDetailActivity";
    /**
     * Kept in a field so the very same delegate object can be removed in onDestroy for each of the
     * four names it was added under.
     */
    private NotificationDelegate mBookmarkNotificationDelegate;
    /**
     * Looked up in initDataSource and null until then, or if the layout has no such view;
     * notifyRecordingsUpdated checks it before use.
     */
    private DetailRecordingsFilterTabStrip mDetailRecordingsFilterTabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // call BaseDetailActivity.onCreate()

        setContentView(R.layout.detailpage_main_single); // inflate this layout

        EpgBroadcast broadcast = getIntent().getParcelableExtra("broadcast");

        // The page has nothing to show without a broadcast, so a missing extra fails right here,
        // before the data source or any listener is set up.
        if (broadcast == null) {
            throw new IllegalArgumentException("no broadcast in intent");
        }

        // The subtitle wins when it is non-empty; a null or "" subtitle falls back to the
        // broadcast title.
        setTitle(!TextUtils.isEmpty(broadcast.getSubtitle()) ? broadcast.getSubtitle() : broadcast.getTitle());

        DataSourceDataSourceDelegate assetDataSourceDelegate = new DataSourceDataSourceDelegate(this);
        // The data source is keyed by the broadcast's crid id and reports back through the
        // delegate created above.
        mAssetDataSource = DetailAssetDataSource.createForSingleShow(broadcast.getCridImii(), assetDataSourceDelegate);

        initLayout();

        RecipeImageTile url;
        // Both branches try the landscape back image first, then the poster, then the portrait
        // back image, and differ only in the recipe use case requested; tablets use detail sizes,
        // phones use card sizes.
        if (!mIsPhone) {
            url = new RecipeImageTile(broadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.Detail);
            url.addFallbackUrl(broadcast.getPoster(), RecipeImageTile.UseCase.Detail);
            url.addFallbackUrl(broadcast.getEpgbackportrait(), RecipeImageTile.UseCase.DetailFromPoster);
        } else {
            url = new RecipeImageTile(broadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.CardLarge);
            url.addFallbackUrl(broadcast.getPoster(), RecipeImageTile.UseCase.CardLarge);
            url.addFallbackUrl(broadcast.getEpgbackportrait(), RecipeImageTile.UseCase.DetailFromThumb);
        }

        // On error, tablets show background_fallback while phones pass resource 0 instead of a
        // drawable.
        Glide.with(this).load(url.getUrl()).error(mIsPhone ? 0 : R.drawable.background_fallback).into(mDetailCoverImage);

        // Listen to EPG broadcast bookmarks changes or recordings updates
        mBookmarkNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(String name, HashMap<String, String> params) {
                // The branch order matters: an edit notification is handled first, then any
                // notification whose params carry "stream/item_id", and only then the
                // recordings-updated and create-finished names, so one of those carrying
                // "stream/item_id" takes the bookmark branch.
                if ("NotifyRecordingEditFinished".equals(name)) {
                    String recordingId = params.get("NotifyRecordingId");
                    DetailAsset featuredAsset = mAssetDataSource.featuredAsset();
                    if (featuredAsset != null && featuredAsset.selectedBroadcast() != null && featuredAsset.selectedBroadcast().recordings() != null
                            && !featuredAsset.selectedBroadcast().recordings().isEmpty()) {
                        // Only a recording that belongs to the currently selected broadcast
                        // triggers a reload; an edit to any other recording is ignored.
                        for (final Recording recording : featuredAsset.selectedBroadcast().recordings()) {
                            if (recording.getRecordingId().equals(recordingId)) {
                                mAssetDataSource.updateRecordings(success -> {
                                    // The title bookmark and description are refreshed only when
                                    // the reload reports success.
                                    if (success) {
                                        if (SingleBroadcastDetailActivity.this.mTitle != null) {
                                            SingleBroadcastDetailActivity.this.mTitle.updateBookmark(mAssetDataSource);
                                        }
                                        if (SingleBroadcastDetailActivity.this.mDescription != null) {
                                            SingleBroadcastDetailActivity.this.mDescription.initData(mAssetDataSource);
                                        }
                                    }
                                });
                                // At most one reload per notification, even if several recordings
                                // shared the id.
                                break;
                            }
                        }
                    }
                } else if (params.containsKey("stream/item_id")) {
                    String cridImii = params.get("stream/item_id");
                    EpgBroadcast show = null;
                    DetailAsset featuredAsset = mAssetDataSource.featuredAsset();
                    // The bookmark branch acts only when the notified id equals the crid id of the
                    // show now selected on this page; otherwise show stays null and nothing
                    // happens.
                    if (featuredAsset != null && featuredAsset.selectedBroadcast() != null && featuredAsset.selectedBroadcast().show() != null && cridImii.equals(featuredAsset.selectedBroadcast().show().getCridImii())) {
                        show = featuredAsset.selectedBroadcast().show();
                    }
                    if (show != null) {
                        // Duration and front padding are read in seconds and captured as finals
                        // for the anonymous delegate, which casts them to int.
                        final long duration = show.getDurationInSeconds();
                        final long frontPadding = show.getRecPreTimeInSeconds();

                        // Asks the watchlist for the current bookmark of this EPG item; submit
                        // sends the request and the result arrives in the delegate below.
                        WatchlistItemUpdater watchlistItemUpdater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, show.getCridImii());
                        watchlistItemUpdater
                                .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                                    @Override
                                    public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater watchlistItemUpdater, BookmarkItem result) {
                                        if (result != null) {
                                            // A bookmark is applied if its view state is anything
                                            // but NOTVIEWED, or if its offset is 0; for example a
                                            // non-zero offset whose state is still NOTVIEWED is
                                            // dropped, while a zero offset is applied whatever its
                                            // state.
                                            if (BookmarkHelper.viewStateForBookmarkItem(result, (int) frontPadding, (int) duration) != WatchlistBookmarkViewState.NOTVIEWED || result.getOffset() == 0) {
                                                if (SingleBroadcastDetailActivity.this.mAssetDataSource != null) {
                                                    SingleBroadcastDetailActivity.this.mAssetDataSource.updateBookmarks(result);
                                                }
                                                if (SingleBroadcastDetailActivity.this.mTitle != null) {
                                                    SingleBroadcastDetailActivity.this.mTitle.updateBookmark(mAssetDataSource);
                                                }
                                                if (SingleBroadcastDetailActivity.this.mDescription != null) {
                                                    SingleBroadcastDetailActivity.this.mDescription.initData(mAssetDataSource);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater watchlistItemUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                                    }
                                })
                                .submit();
                    }
                } else if ("NotifyRecordingsUpdated".equals(name) || "NotifyRecordingCreateFinished".equals(name)) {
                    // Both names lead to the same delayed recordings reload.
                    notifyRecordingsUpdated();
                }
            }
        };

        // Every name added here has a matching removeListener in onDestroy; adding a name means
        // adding its removal too.
        YeloApi.instance().getNotificationCenter().addListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers the case where onEventMainThread already unregistered this activity
        // before finishing it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAssetDataSource != null) {
            // Stops the data source's running work once the page is torn down.
            mAssetDataSource.terminateAllJobs();
        }

        // Remove listeners of the notification center
        YeloApi.instance().getNotificationCenter().removeListener("EPGBookmarkUpdated", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mBookmarkNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void initDataSource(DetailAssetDataSource assetDataSource) {
        // Replaces whatever data source onCreate stored with the one passed in.
        mAssetDataSource = assetDataSource;

        // mTitle, mDescription, mDetailEntitlement, mWhyWatch, mMeta and mTrailer are used without
        // null checks, so they must be present; poster, buttons and team logos are checked first.
        mTitle.initData(mAssetDataSource);
        mDescription.initData(mAssetDataSource);
        mDetailEntitlement.initData(mAssetDataSource);

        if (mAssetDataSource.background() != null) {
            // When the data source has its own background, it replaces the cover loaded in
            // onCreate.
            Glide.with(this).load(mAssetDataSource.background().getUrl()).into(mDetailCoverImage);
        }
        if (mPoster != null) {
            mPoster.initData(mAssetDataSource, mWatchButtonCover, mWatchButtonPoster, mButtonsDelegate);
        }
        if (mButtons != null) {
            mButtons.initData(mAssetDataSource, mButtonsDelegate);
        }
        if (mTeamLogos != null) {
            mTeamLogos.initData(mAssetDataSource);
        }
        mWhyWatch.initData(mAssetDataSource);
        // Tapping a metadata tag opens a search with that tag passed as "searchquery".
        mMeta.initData(mAssetDataSource, tag -> {
            // start search for tag
            Intent intent = new Intent(SingleBroadcastDetailActivity.this, SearchActivity.class);
            intent.putExtra("searchquery", tag);
            startActivity(intent);
        });
        mTrailer.initData(mAssetDataSource, mButtonsDelegate);

        // Only on tablets with a poster view does the poster stay pinned while the detail scroll
        // view scrolls.
        if (!mIsPhone && mPoster != null) {
            ((YeloScrollView) findViewById(R.id.detail_scrollview)).addStickyView(mPoster); // add the top thumb to the sticky posterArea
        }

        mDetailRecordingsFilterTabStrip = (DetailRecordingsFilterTabStrip) findViewById(R.id.detail_recordingsfilter_layout);
        if (mDetailRecordingsFilterTabStrip != null) {
            mDetailRecordingsFilterTabStrip.initData(mAssetDataSource);
            // Offsets the strip by the status bar height (the top of the visible display frame) so
            // it sits below the status bar.
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            mDetailRecordingsFilterTabStrip.setY(frame.top);
        }

    }

    @Override
    public void triggerPageView() {
        // The empty map URL is what gets submitted when there is no data source, no featured
        // asset, or the source is not a broadcast.
        String mapUrl = "";
        if (mAssetDataSource != null) {
            DetailAsset featuredAsset = mAssetDataSource.featuredAsset();
            if (featuredAsset != null && mAssetDataSource.isBroadcast()) {
                if (featuredAsset.selectedBroadcast() == null || featuredAsset.selectedBroadcast().show() == null) {
                    // A broadcast without a selected show submits no page view at all.
                    return;
                }
                mapUrl = featuredAsset.selectedBroadcast().show().getMapurl();
            }
        }
        // The page view is always reported under the EPG detail page name, with or without a map
        // URL.
        pageViewSubmitter().submit(mapUrl, getResources().getString(R.string.pv_epg_detail));
    }

    @Override
    public void playAsset(long fromposition) {
        // Only broadcast data sources play; any other kind makes this call do nothing.
        if (mAssetDataSource != null && mAssetDataSource.featuredAsset() != null) {
            if (mAssetDataSource.isBroadcast()) {

                // add 15 seconds to the position, unless starting at the beginning (fromposition = 0)
                if (fromposition > 0) {
                    // For example a resume position of 120 becomes 135, while 0 stays 0 so
                    // playback from the start is not shifted.
                    fromposition += 15l;
                }
                if (mAssetDataSource.featuredAsset() != null && mAssetDataSource.featuredAsset().selectedBroadcast() != null) {
                    PlayerHelper.startReplayStream(this, mAssetDataSource.featuredAsset().selectedBroadcast().show(), null, fromposition, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BroadcastSelected event) {
        if (mAssetDataSource != null && mAssetDataSource.featuredAsset() != null) {
            // The selected index is set before the single-show check, so it is updated for every
            // data source kind.
            mAssetDataSource.featuredAsset().setSelectedEPGEvent(event.broadcastIndex);
            if (mAssetDataSource.isSingleShow()) { // if another broadcast was selected replace this activity, otherwise just update internal state
                EpgBroadcast selectedBroadcast = mAssetDataSource.featuredAsset().selectedBroadcast().show();
                EpgBroadcast broadcastParam = getIntent().getParcelableExtra("broadcast");

                // Selecting the broadcast already shown only updates the selected index. A
                // different broadcast id ("crid,imi") opens a new detail page for it.
                if (!selectedBroadcast.getCridImii().equals(broadcastParam.getCridImii())) {
                    // Unregistering first stops this finishing instance from handling further
                    // BroadcastSelected events; onDestroy then sees it is no longer registered.
                    EventBus.getDefault().unregister(this);

                    // The "from" source that opened this page is passed on to the new page.
                    Intent intent = IntentResolver.getIntentForEpgBroadcast(selectedBroadcast, this, (IntentResolver.Source) getIntent().getSerializableExtra("from"));
                    startActivity(intent);
                    // Finishing leaves the new detail page in place of this one rather than on top
                    // of it.
                    finish();
                }
            }
        }
    }

    private void notifyRecordingsUpdated() {
        // Without a data source there is nothing to reload, so no delayed task is posted.
        if (mAssetDataSource == null) {
            return;
        }

        // The reload runs 200 ms after the notification on the activity's handler. Each notification
        // in that window schedules its own reload. The data source is checked only when posting.
        mRecordingsHandler.postDelayed(() -> {
            // The success flag is not checked here, unlike the edit branch; title recording state,
            // record button and filter strip are refreshed after every reload.
            mAssetDataSource.updateRecordings(success -> {
                if (mTitle != null) {
                    mTitle.updateRecordingState(mAssetDataSource);
                }
                if (mButtons != null) {
                    mButtons.updateRecordButton(mAssetDataSource);
                }
                if (mDetailRecordingsFilterTabStrip != null) {
                    mDetailRecordingsFilterTabStrip.updateSelection(mAssetDataSource);
                }
            });
        }, 200L);
    }

}
