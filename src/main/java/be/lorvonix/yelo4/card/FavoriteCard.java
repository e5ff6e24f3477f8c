/*
 * Holds one favorite item and whichever asset it resolves to: a VOD, a VOD series, or an EPG
 * broadcast with its channel and series info. From whichever asset is set, it derives the card's
 * action URL, launch intent and swipeability. VOD series favorites are resolved in the
 * constructor, and the other assets arrive later through the setters. getActionUrl and getIntent
 * check the assets in the same order (VOD, then VOD series, then broadcast), so if several are set
 * the earliest wins. All favorite cards share one adapter, and the nested holder binds the
 * favorite layout and swaps background load jobs.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.FavoriteGrouping;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.IntentResolver;

import java.util.ArrayList;

public class FavoriteCard extends Card {

    /**
     * Shared by every FavoriteCard and created on the first getAdapter call, with no
     * synchronization around the null check.
     */
    private static FavoriteCardAdapter sFavoriteCardAdapter;

    /**
     * Public flags for callers; the constructor sets loaded only for VOD series favorites, and
     * nothing here sets loading.
     */
    public boolean loading;
    public boolean loaded;

    private final FavoriteItem mFavoriteItem;

    /**
     * Each of these stays null until its setter is called, except the VOD series, which the
     * constructor may fill.
     */
    private Vod mFavoriteVod;
    private EpgBroadcast mFavoriteTVShow;
    private SeriesInfo mEPGSeriesInfo;
    private EpgChannel mFavoriteTVShowChannel;
    private VodCategory mFavoriteVodSeries;

    /**
     * Starts true; only setAvailable changes it, and isSwipeable checks it before any asset.
     */
    private boolean mAvailable = true;

    public FavoriteCard(FavoriteItem item) {
        super(new RecipeImageTile("", RecipeImageTile.UseCase.Card), Size.CARD1x1);

        mFavoriteItem = item;

        // All three conditions must hold; any other favorite keeps every asset field null and
        // loaded false until the setters run.
        if (item.getAssetType() == AssetClass.TN_VOD
                && item.getGrouping() == FavoriteGrouping.TN_SERIES
                && item.getAssetId() != null) {

            // VOD series are resolved synchronously, so the card is loaded right away
            setFavoriteVodSeries(VodService.getVodCategoryByCrid(item.getAssetId()));
            loaded = true;
        }
    }

    @Override
    public String getActionUrl(boolean forDoubleTap) {
        // For example, a VOD whose lysis id is 42 with forDoubleTap false gives
        // "/card/vod-tap#42".
        if (getFavoriteVod() != null) {
            // vod
            return "/card/vod-" + (!forDoubleTap ? "tap" : "double-tap") + "#" + getFavoriteVod().getLysisid();
        }
        else if (getFavoriteVodSeries() != null) {
            // vod series
            return "/card/vodseries-" + (!forDoubleTap ? "tap" : "double-tap") + "#" + getFavoriteVodSeries().getId();
        }
        else if (getFavoriteTVShow() != null) {
            // A null episode count or a count of 0 or 1 is treated as a single show; a count of 3
            // gives "/card/groupshow-tap#" plus the CRID.
            if (getFavoriteTVShow().getEpcnt() != null && getFavoriteTVShow().getEpcnt() > 1)
                // epg series
                return "/card/groupshow-" + (!forDoubleTap ? "tap" : "double-tap") + "#" + getFavoriteTVShow().getCridImii();
            else
                // epg show
                return "/card/show-" + (!forDoubleTap ? "tap" : "double-tap") + "#" + getFavoriteTVShow().getCridImii();
        }
        else
        {
            // Reached when no asset has been resolved yet.
            return super.getActionUrl(forDoubleTap);
        }
    }

    @Override
    public CardAdapter getAdapter() {
        if (sFavoriteCardAdapter == null)
            sFavoriteCardAdapter = new FavoriteCardAdapter();
        return sFavoriteCardAdapter;
    }

    public SeriesInfo getEPGSeriesInfo() {
        return mEPGSeriesInfo;
    }

    public FavoriteItem getFavoriteItem() {
        return mFavoriteItem;
    }

    public EpgBroadcast getFavoriteTVShow() {
        return mFavoriteTVShow;
    }

    public EpgChannel getFavoriteTVShowChannel() {
        return mFavoriteTVShowChannel;
    }

    public Vod getFavoriteVod() {
        return mFavoriteVod;
    }

    public VodCategory getFavoriteVodSeries() {
        return mFavoriteVodSeries;
    }

    @Override
    public Intent getIntent(Context context) {
        // The UI action is submitted before the asset checks, so it is logged even when this
        // method returns null.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        if (getFavoriteVod() != null)
            return IntentResolver.getIntentForVod(getFavoriteVod(), context);
        if (getFavoriteVodSeries() != null)
            return IntentResolver.getIntentForVodSeries(getFavoriteVodSeries(), context);
        if (getFavoriteTVShow() != null)
            return IntentResolver.getIntentForEpgBroadcast(getFavoriteTVShow(), context);
        return null;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    @Override
    public boolean isSwipeable() {
        // An unavailable card is never swipeable.
        if (!mAvailable) {
            return false;
        }
        // A broadcast counts only when its channel is also set; any device whose option list is
        // non-empty makes the card swipeable.
        if (mFavoriteTVShow != null && mFavoriteTVShowChannel != null) {
            for (Pair option : AssetButtonsProxy.getWatchOptionsForAllDevices(null, mFavoriteTVShow, mFavoriteTVShowChannel, null)) {
                if (option != null && ((ArrayList) option.second).size() > 0) {
                    return true;
                }
            }
        }
        if (mFavoriteVod != null) {
            // For a VOD the option list must contain the VOD watch option itself, not just any
            // option.
            for (Pair option : AssetButtonsProxy.getWatchOptionsForAllDevices(mFavoriteVod)) {
                if (option != null && ((ArrayList) option.second).contains(AssetButtonsProxyWatchOption.VOD)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passing true leaves the base card's swipeable flag as it was; only false clears it.
     */
    public void setAvailable(boolean available) {
        mAvailable = available;
        if (!available) {
            setSwipeable(false);
        }
    }

    public void setEPGSeriesInfo(SeriesInfo seriesInfo) {
        mEPGSeriesInfo = seriesInfo;
    }

    public void setFavoriteTVShow(EpgBroadcast broadcast) {
        mFavoriteTVShow = broadcast;
    }

    public void setFavoriteTVShowChannel(EpgChannel channel) {
        mFavoriteTVShowChannel = channel;
    }

    public void setFavoriteVod(Vod vod) {
        mFavoriteVod = vod;
        // Set here even though isSwipeable in this class recomputes the answer from the assets
        // rather than reading this flag.
        setSwipeable(true);
    }

    public void setFavoriteVodSeries(VodCategory vodSeries) {
        mFavoriteVodSeries = vodSeries;
        setSwipeable(false);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public final ImageView poster;
        public final View poster_overlay;
        public final View selectionOverlayTablet;
        public final View selectionOverlayPhone;
        public final ImageView selectionCheckBox;
        public final TextView showTime;
        public final TextView title;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.poster = itemView.findViewById(R.id.card_favorite_poster);
            this.poster_overlay = itemView.findViewById(R.id.card_favorite_poster_overlay);
            this.showTime = itemView.findViewById(R.id.card_favorite_time);
            this.title = itemView.findViewById(R.id.card_favorite_title);
            this.selectionOverlayTablet = itemView.findViewById(R.id.card_favorite_selectionoverlay);
            this.selectionOverlayPhone = itemView.findViewById(R.id.card_favorite_selectionoverlay_phone);
            this.selectionCheckBox = itemView.findViewById(R.id.card_favorite_checkbox);
        }

        /**
         * Any non-null tag that is not a JobContext makes this throw IllegalArgumentException, so
         * the item view's tag is reserved for load jobs. A previous job is terminated before the
         * new one is queued on the shared DataJobQueue.
         */
        public void clearAndLoad(JobContext jobContext) {
            // Also clear existing
            Object tag = itemView.getTag();
            if (tag != null) {
                if (tag instanceof JobContext) {
                    JobContext oldJobContext = (JobContext) tag;
                    oldJobContext.terminate();
                }
                else {
                    throw new IllegalArgumentException("You must not call setTag()");
                }
            }

            // Enqueue our new JobContext
            DataJobQueue.getInstance().addJob(jobContext);
        }

    }

}
