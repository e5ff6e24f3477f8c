/*
 * Fills the spotlight banner at the top of the discover list and handles its buttons. bind picks a
 * DetailAssetDataSource for the spotlight (series, single vod or broadcast) when the holder has
 * none yet, and starts it loading with this holder as delegate. The views are filled only when
 * that source reports it finished, through initViews, which sets image, overlay colour, texts,
 * logo, watch button and favourite button. Favourite clicks go to the data source and its edited
 * callback refreshes the icon; header clicks open a detail screen through IntentResolver.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.palette.graphics.Palette;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Spotlight;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.detailpage.DetailButtonsDelegate;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.discover.adapter.DiscoverItem;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.IntentResolver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;

import java.util.Collections;

public class DiscoverSpotlightBannerViewHolder extends DiscoverBaseViewHolder implements DetailAssetDataSource.DataSourceDelegate {

    private final Button buttonWatchNow;
    private final MaterialButton buttonMyTv;
    private final TextView shortSynopsis;
    private final ImageView headerImage;
    private final ImageView headerGradientOverlay;
    private final TextView headerTitle;
    private final ImageView logo;
    private Spotlight mSpotLightItem;
    /**
     * Created on the first bind that carries a spotlight and kept for later binds; initViews and
     * the favourite handlers read it, so they must run only after bind has created it.
     */
    private DetailAssetDataSource mDataSource;

    public DiscoverSpotlightBannerViewHolder(@NonNull View itemView) {
        super(itemView);

        buttonWatchNow = itemView.findViewById(R.id.button_watch_now);
        buttonMyTv = itemView.findViewById(R.id.button_my_tv);
        shortSynopsis = itemView.findViewById(R.id.spotlight_banner_short_synopsis);
        headerImage = itemView.findViewById(R.id.spotlight_banner_img);
        headerGradientOverlay = itemView.findViewById(R.id.spotlight_banner_gradient_overlay);
        headerTitle = itemView.findViewById(R.id.spotlight_banner_title);
        logo = itemView.findViewById(R.id.spotlight_banner_logo);

        buttonWatchNow.setText(Glossary.localizedString("default_epg_action_watch_now"));
        buttonMyTv.setText(Glossary.localizedString("default_mylist_title"));

    }

    /**
     * Image and overlay colour load separately: the colour is looked up by banner URL in
     * UserPreferences, and if absent the banner is fetched again as a bitmap, run through Palette,
     * and the colour is stored under that URL before tinting the overlay.
     */
    private void initBanner() {
        Glide.with(itemView).load(mSpotLightItem.getBanner()).apply(new RequestOptions().centerCrop()).into(headerImage);
        int cachedColor = UserPreferences.getDarkMutedColor(mSpotLightItem.getBanner());
        // -1 means no color has been cached for this banner yet
        if (-1 == cachedColor) {

            // Hardware bitmaps cannot have their pixels read, so they are disallowed here so
            // Palette can sample the image.
            Glide.with(itemView)
                    .asBitmap()
                    .load(mSpotLightItem.getBanner())
                    .apply(new RequestOptions().disallowHardwareConfig())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // Palette generation is asynchronous; applyPalette receives the result
                            // later, possibly null.
                            Palette.from(bitmap).generate(this::applyPalette);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }


                        private void applyPalette(@Nullable Palette palette) {
                            if (null != palette) {
                                if (headerGradientOverlay != null) {
                                    // Falls back to black when there is no dark muted swatch, and
                                    // that fallback is cached too, so the image is not analysed
                                    // again.
                                    int color = palette.getDarkMutedColor(Color.BLACK);
                                    UserPreferences.setDarkMutedColor(mSpotLightItem.getBanner(), color);
                                    headerGradientOverlay.setColorFilter(color);
                                }
                            }
                        }
                    });
        } else if (headerGradientOverlay != null) {
            headerGradientOverlay.setColorFilter(cachedColor);
        }
    }

    private void initViews() {
        initBanner();
        // The synopsis fades out rather than hiding when the USP is empty, so its layout space
        // stays; the text is set either way.
        shortSynopsis.animate().alpha(TextUtils.isEmpty(mSpotLightItem.getUsp()) ? 0 : 1);
        shortSynopsis.setText(mSpotLightItem.getUsp());
        // Reads e.g. "Title, usp" when a USP is present, else just the title.
        headerImage.setContentDescription(
                mSpotLightItem.getTitle() + (TextUtils.isEmpty(mSpotLightItem.getUsp()) ? "" :
                        ", " + mSpotLightItem.getUsp()));

        headerImage.setOnClickListener(this::onHeaderImageClicked);

        // With a logo URL the logo replaces the text title, which is still set but hidden; without
        // one the text title shows.
        if (TextUtils.isEmpty(mSpotLightItem.getLogo())) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(mSpotLightItem.getTitle());
            logo.setVisibility(View.GONE);
        } else {
            Glide.with(itemView).load(mSpotLightItem.getLogo()).into(logo);
            headerTitle.setVisibility(View.GONE);
            headerTitle.setText(mSpotLightItem.getTitle());
            logo.setVisibility(View.VISIBLE);
        }
        // A vod takes precedence over a broadcast; with neither, the watch button keeps its
        // previous state.
        if (mSpotLightItem.getVod() != null) {
            updateWatchbuttonForVod(mDataSource, mSpotLightItem.getVod());
        } else if (mSpotLightItem.getBroadcast() != null) {
            EpgBroadcast broadcast = mSpotLightItem.getBroadcast();
            updateWatchbuttonForBroadcast(mDataSource, broadcast);
        }
        updateFavoriteButton(mDataSource.isFavorite());
    }

    @Override
    public void bind(DiscoverItem item) {
        mItem = item;
        mSpotLightItem = item.getSpotlightItem();
        // The order of checks sets the data source kind: a vod category means a series even if a
        // vod is also set, then a single vod, then a broadcast by getCridImii; with none of these
        // no data source exists and the views are never filled.
        if (null != mSpotLightItem && null == mDataSource) {
            if (mSpotLightItem.getVodcategory() != null) {
                mDataSource = DetailAssetDataSource.createForSeriesVod(mSpotLightItem.getVodcategory(), mSpotLightItem.getVod(), Collections.emptyList(), this);
            } else if (mSpotLightItem.getVod() != null) {
                mDataSource = DetailAssetDataSource.createForSingleVod(mSpotLightItem.getVod(), this);
            } else if (mSpotLightItem.getBroadcast() != null) {
                mDataSource = DetailAssetDataSource.createForSingleShow(mSpotLightItem.getBroadcast().getCridImii(), this);
            }

            if (mDataSource != null) {
                mDataSource.startLoading(true);
            }
            itemView.setContentDescription(mSpotLightItem.getTitle());
        }
    }

    private void onHeaderImageClicked(View view) {
        onHeaderClicked(view.getContext(), mItem);
    }

    /**
     * Toggles by the current favourite state; the outcome arrives later in
     * assetDetailDataSourceFavoriteEdited.
     */
    private void onFavoriteButtonClicked(View view) {
        if (mDataSource.isFavorite()) {
            mDataSource.removeFavorite();
        } else {
            mDataSource.createFavorite();
        }
    }

    private static void watchBroadcast(DetailButtonsDelegate detailButtonsDelegate, DetailAsset featuredAsset, View view) {
        detailButtonsDelegate.onWatchButtonClicked(featuredAsset);
    }

    private static void watchVod(DetailButtonsDelegate detailButtonsDelegate, DetailAssetDataSource dataSource, View view) {
        detailButtonsDelegate.onWatchButtonClicked(dataSource);
    }

    /**
     * Unlike bind, this checks the vod first: a vod with a category opens the series screen, a vod
     * alone the vod screen, else a broadcast its screen; otherwise nothing starts.
     */
    private void onHeaderClicked(Context context, DiscoverItem viewHolder) {
        Intent intent = null;
        if (viewHolder.getSpotlightItem().getVod() != null) {
            Vod vod = viewHolder.getSpotlightItem().getVod();
            if (viewHolder.getSpotlightItem().getVodcategory() != null) {
                intent = IntentResolver.getIntentForVodSeries(vod, context);
            } else {
                intent = IntentResolver.getIntentForVod(vod, context);
            }
        } else if (viewHolder.getSpotlightItem().getBroadcast() != null) {
            intent = IntentResolver.getIntentForEpgBroadcast(viewHolder.getSpotlightItem().getBroadcast(), context);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource dataSource, boolean authError) {
        // Runs whatever authError says, so the banner is filled even after an authentication
        // error.
        try {
            initViews();
        } catch (IllegalArgumentException iae) {
            // ignored
        }
    }

    @Override
    public void assetDetailDataSourceFavoriteEdited(DetailAssetDataSource dataSource, boolean success, @Nullable be.lorvonix.yelo.yeloappcommon.Error error) {

        // A failed edit changes no view and shows no confirmation.
        if (success) {
            updateFavoriteButton(dataSource.isFavorite());

            FavoritesHelper.showFavoriteConfirmation(getActivity(), dataSource.isFavorite());

        }
    }

    @Override
    public void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource dataSource) {
        // don't care
    }

    private void updateFavoriteButton(boolean isFavorite) {

        // Shown only when watchlist favourites are enabled and the last favourites call succeeded;
        // the listener is reattached on each update and the icon is check for a favourite, add
        // otherwise.
        if (AndroidGlobalConfig.getWatchlistFavoritesEnabled() && FavoritesHelper.lastFavoritesCallSuccess) {
            buttonMyTv.setVisibility(View.VISIBLE);
            buttonMyTv.setOnClickListener(this::onFavoriteButtonClicked);
            buttonMyTv.setIcon(ResourcesCompat.getDrawable(buttonMyTv.getResources(), isFavorite ? R.drawable.ic_baseline_check_24 : R.drawable.ic_baseline_add_24, null));
        } else {
            buttonMyTv.setVisibility(View.GONE);
        }
    }

    private void updateWatchbuttonForBroadcast(DetailAssetDataSource dataSource, EpgBroadcast broadcast) {
        DetailAsset featuredAsset = dataSource.featuredAsset();
        // A broadcast not yet started gets no watch button; one that started, e.g. 10:00 start
        // viewed at 10:05, plays the featured asset read at this moment.
        boolean broadcastIsInFuture = broadcast.getStarttime().getTime() > System.currentTimeMillis();
        if (broadcastIsInFuture) {
            buttonWatchNow.setVisibility(View.GONE);
        } else {
            DetailButtonsDelegate detailButtonsDelegate = new DetailButtonsDelegate((YeloActivity) getActivity());
            buttonWatchNow.setOnClickListener(view -> watchBroadcast(detailButtonsDelegate, featuredAsset, view));
            new DiscoverSpotlightBannerWatchButtonHelper(buttonWatchNow).init(broadcast);
        }
    }

    private void updateWatchbuttonForVod(DetailAssetDataSource dataSource, Vod vod) {
        // Clicks use a fresh data source holding just this vod as featured asset, with a favourite
        // item only if mDataSource currently reports a favourite, not mDataSource itself.
        DetailAsset asset = new DetailAsset(vod, dataSource.isFavorite() ? FavoritesHelper.buildFavoriteItem(vod) : null, null);
        DetailAssetDataSource dataSource2 = new DetailAssetDataSource();
        dataSource2.setFeaturedAsset(asset);

        DetailButtonsDelegate detailButtonsDelegate = new DetailButtonsDelegate((YeloActivity) getActivity());
        buttonWatchNow.setOnClickListener(view -> watchVod(detailButtonsDelegate, dataSource2, view));
        new DiscoverSpotlightBannerWatchButtonHelper(buttonWatchNow).init(vod);
    }

}
