/*
 * Shows the detail page for one VOD that arrives as the "vod" intent extra. onCreate sets the
 * title, builds the data source and layout, may start the trailer, and loads the cover image. It
 * also subscribes to "VODBookmarkUpdated" notifications, which fetch a fresh bookmark and refresh
 * the title and description; onDestroy unsubscribes. initDataSource pushes the data source into
 * every section view and, on tablets, hooks app-bar scrolling to reposition the watch button.
 * playAsset turns a millisecond resume point into seconds before starting the stream, and
 * triggerPageView reports the VOD's map URL.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.search.SearchActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SingleVodDetailActivity extends BaseDetailActivity{

    public static final String TAG = SingleVodDetailActivity.class.getSimpleName();
    private NotificationDelegate mBookmarkNotificationDelegate;
    /**
     * Keeping a single listener instance in a field lets initDataSource remove exactly the one it
     * added before.
     */
    private final AppBarLayout.OnOffsetChangedListener mAppBarOffsetListener = this::dispatchAppBarOffsetChanged;

    @Override
    public void initDataSource(DetailAssetDataSource assetDataSource) {
        mAssetDataSource = assetDataSource;
        mTitle.initData(mAssetDataSource);
        mCollapsingToolbarLayout.setTitle(getTitle());
        mToolbar.setTitle(getTitle());
        mDescription.initData(mAssetDataSource);
        // Entitlement data is set only once the loaded flag is true; before that the entitlement
        // view is left as it was.
        if(mDataSourceLoaded) {
            mDetailEntitlement.initData(mAssetDataSource);
        }
        // set the cover image
        if (mAssetDataSource.background() != null) {
            Glide.with(this)
                    .load( mAssetDataSource.background().getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mDetailCoverImage);
        }
        // init the poster and/or the watch button
        if (mPoster != null) {
            // When a poster view exists, it sets up both watch buttons itself. Without one, the
            // single watch button is updated directly.
            mPoster.initData(mAssetDataSource , mWatchButtonCover, mWatchButtonPoster , mButtonsDelegate);
        } else {
            updateWatchButton(assetDataSource);
        }

        if (mButtons != null) {
            mButtons.initData(mAssetDataSource , mButtonsDelegate);
        }

        if (mTeamLogos != null) {
            mTeamLogos.initData(mAssetDataSource);
        }

        mWhyWatch.initData(mAssetDataSource);
        // Meta rows get dispatchStartSearch as their click action, so tapping one opens search
        // with that row's text.
        mMeta.initData(mAssetDataSource , this::dispatchStartSearch);
        mTrailer.initData(mAssetDataSource ,  mButtonsDelegate);

        if (!this.mIsPhone) {
            // if we're on a tablet, we have to add a listener in order to add a scroll listener to the appBar
            mAppBarLayout.removeOnOffsetChangedListener(mAppBarOffsetListener);
            mAppBarLayout.addOnOffsetChangedListener(mAppBarOffsetListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the content view
        setContentView(R.layout.detailpage_main_single);

        // grab the vod
        Intent i = getIntent();
        final Vod vod = (Vod) i.getParcelableExtra("vod");
        // Without the extra the activity cannot build its data source, so it fails at once instead
        // of showing an empty page.
        if (vod == null) {
            throw new IllegalArgumentException("no vod in intent");
        }
        // Sports VODs get a generated "home vs visitor" title, and other VODs use their own title.
        if(VodService.isSports(vod)){
            String title = "";
            // A non-empty matchday is parsed with Integer.parseInt, so it must hold only digits or
            // NumberFormatException is thrown.
            if(vod.getMatchday() != null && vod.getMatchday().length() > 0) {
               title = AndroidGlossary.getString("default_vod_match_title_matchday", Integer.parseInt(vod.getMatchday()), vod.getHometeam(), vod.getVisitteam());
            }
            else{
                title = AndroidGlossary.getString("default_vod_match_title", vod.getHometeam(), vod.getVisitteam());
            }
            setTitle(title);
        }else{
            setTitle(vod.getTitle());
        }

        // create the data source
        mAssetDataSource = DetailAssetDataSource.createForSingleVod(vod, new DataSourceDataSourceDelegate<>(this));

        // initialize the layout
        initLayout();

        // check for playing trailer
        boolean playTrailerOnLoad = i.getBooleanExtra("playtrailer", false);
        // This runs after initLayout because playTrailer reads the data source created just above.
        if (playTrailerOnLoad) {
            playTrailer();
        }

        RecipeImageTile coverTile;
        // Tablets use the backdrop in the Detail style, with the poster image as a fallback URL.
        // Phones use the backdrop in the CardLarge style, with no fallback.
        if (!mIsPhone) {
            coverTile = new RecipeImageTile(vod.getBackdrop(), RecipeImageTile.UseCase.Detail);
            coverTile.addFallbackUrl(vod.getImageposter(), RecipeImageTile.UseCase.DetailFromPoster);
        }else{
            coverTile = new RecipeImageTile(vod.getBackdrop(), RecipeImageTile.UseCase.CardLarge);
        }
        Glide.with(this)
                .load( coverTile.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mDetailCoverImage);

        mBookmarkNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(@NonNull String notificationKey, HashMap<String, String> payload) {
                // Notifications for other items are ignored: the payload's "stream/item_id" must
                // equal this VOD's lysis id.
                if (payload.containsKey("stream/item_id") && Objects.equals(payload.get("stream/item_id"), vod.getLysisid())) {
                    WatchlistItemUpdater updater = Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, vod.getLysisid());
                    updater
                            .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                                @Override
                                public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater sender, BookmarkItem bookmarkItem) {
                                    if (bookmarkItem != null) {
                                        // The bookmark is applied when its view state is anything
                                        // but NOTVIEWED, or when its offset is exactly 0. A
                                        // bookmark with offset 0 therefore always clears the shown
                                        // progress, while a non-zero offset that still counts as
                                        // not viewed is dropped.
                                        if (BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, 0, (int) vod.getProplength()) != WatchlistBookmarkViewState.NOTVIEWED || bookmarkItem.getOffset() == 0) {
                                            // Each target is null-checked before use, and the
                                            // description is fully re-initialised, since it has no
                                            // bookmark-only update.
                                            if (mAssetDataSource != null) {
                                                mAssetDataSource.updateBookmarks(bookmarkItem);
                                            }
                                            if (mTitle != null) {
                                                mTitle.updateBookmark(mAssetDataSource);
                                            }
                                            if (mDescription != null) {
                                                mDescription.initData(mAssetDataSource);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater sender, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {

                                }
                            })
                            .submit();
                }
            }
        };
        // The same delegate instance is passed to removeListener in onDestroy. Replacing it
        // between the two calls would leave this listener registered.
        YeloApi.instance().getNotificationCenter().addListener("VODBookmarkUpdated", mBookmarkNotificationDelegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YeloApi.instance().getNotificationCenter().removeListener("VODBookmarkUpdated", mBookmarkNotificationDelegate);
    }

    void dispatchStartSearch(String query) {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        // The clicked meta text is passed to SearchActivity as the "searchquery" extra.
        searchIntent.putExtra("searchquery",query);
        startActivity(searchIntent);
    }

    void dispatchAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The watch button moves only at the two ends of the scroll. Offset 0 means fully
        // expanded, and a magnitude at least the total scroll range means fully collapsed. With a
        // range of 300, an offset of -300 triggers the move and -150 does nothing.
        if (verticalOffset == 0) {
            // we are all the way expanded
            mPoster.updateWatchButtonPosition(mAssetDataSource , mIsPhone);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            // we are fully collapsed
            mPoster.updateWatchButtonPosition(mAssetDataSource , mIsPhone);
        }
    }

    @Override
    public void playAsset(long resumePoint) {
        if ((mAssetDataSource != null) ) {
            DetailAsset asset = mAssetDataSource.featuredAsset();
            if ((asset != null) && mAssetDataSource.isVod()) {
                long resumeSeekSeconds = resumePoint;
                // Zero or negative values pass through unchanged, so playback starts from the
                // beginning. For example, 90000 becomes 90 + 15 = 105 seconds.
                if (resumeSeekSeconds > 0) {
                    // convert the resume point from milliseconds to seconds, plus 15
                    resumeSeekSeconds = (resumeSeekSeconds / 1000) + 15;
                }
                PlayerHelper.startVodStream(this, asset.vod(), null, true, false, resumeSeekSeconds);
            }
        }
    }

    private void playTrailer() {
        if ((mAssetDataSource != null)) {
            DetailAsset asset = mAssetDataSource.featuredAsset();
            if (asset != null) {
                Vod vodItem = asset.vod();
                // The trailer starts only when VodService reports it can be played over the top;
                // otherwise the call does nothing.
                if (VodService.isTrailerPlayableOTT(vodItem)) {
                    PlayerHelper.startTrailer(this, vodItem);
                }
            }
        }
    }

    @Override
    public void triggerPageView() {
        // If there is no VOD asset, the path stays empty but the page view is still submitted.
        String tn_path = "";
        if ((mAssetDataSource != null)){
            DetailAsset asset = mAssetDataSource.featuredAsset();
            if ((asset != null) && mAssetDataSource.isVod()) {
                Vod vodItem = asset.vod();
                tn_path = vodItem.getMapurl();
            }
        }
        pageViewSubmitter().submit(tn_path, getResources().getString(R.string.pv_vod_detail));
    }
}
