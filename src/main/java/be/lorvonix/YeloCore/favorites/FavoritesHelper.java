/*
 * Builds, adds and removes watchlist favorites, logs favorite analytics events, and shows the
 * confirmation snackbar. The buildFavoriteItem overloads turn a VOD item, VOD series, EPG
 * broadcast or series info into a FavoriteItem, each returning null when a needed argument is
 * null. addToFavorite and removeFromFavorites submit that item through a WatchlistEditor and
 * forward the result to the caller's delegate. logFavoriteEvent maps a detail page's data source
 * onto the typed sendToggleFavorite overloads. The snackbar action and DelegatingClickListener
 * branch 0 both end in showFavorites, which reopens the main activity on the my-list tab.
 */
package be.lorvonix.YeloCore.favorites;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.snackbar.SnackbarHelper;
import be.lorvonix.YeloCore.watchlist.WatchlistMetaBuilder;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.ContentType;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.FavoriteGrouping;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.MyListEntryType;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistAssetMeta;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditor;
import be.lorvonix.yelo.yeloappcommon.WatchlistEditorDelegate;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailSeriesAsset;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;

import java.util.ArrayList;
import java.util.Date;

public class FavoritesHelper {

    private static final String TAG = "FavoritesHelper";

    public static boolean lastFavoritesCallSuccess = true;

    /**
     * Submits a create request and forwards the sender and error list unchanged to the caller's
     * delegate.
     */
    public static void addToFavorite(FavoriteItem favorite, @NonNull final WatchlistEditorDelegate callback) {
        WatchlistEditor editor = Watchlist.createWatchlistEditor();

        editor.addFavoriteCreateRequest(favorite).submit(new WatchlistEditorDelegate() {
            @Override
            public void onWatchlistEditFinished(WatchlistEditor sender, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                callback.onWatchlistEditFinished(sender, errors);
            }
        });
    }

    /**
     * Small helper function to convert a Vod item into a FavoriteItem
     */
    public static FavoriteItem buildFavoriteItem(Vod vod) {
        // Stays null for a null vod. Otherwise it is a single-item VOD favorite keyed by the lysis
        // id, with no channel, the session user id (default ""), the same instant in both date
        // slots, and the age rating with null mapped to 0.
        FavoriteItem item = null;
        if (vod != null) {
            Date date = new Date();
            item = new FavoriteItem(
                    AssetClass.TN_VOD,
                    vod.getLysisid(),
                    null,
                    FavoriteGrouping.TN_ITEM,
                    UserPreferences.getSessionUserId(""),
                    null,
                    date,
                    date,
                    vod.getKijkwijzerAge() == null ? 0 : vod.getKijkwijzerAge(),
                    null,
                    WatchlistMetaBuilder.buildAssetMeta(vod));
        }

        return item;
    }

    public static FavoriteItem buildFavoriteItem(VodCategory vodCategory) {
        // Series-level VOD favorite keyed by the series crid, with the age fixed at 0.
        FavoriteItem item = null;
        if (vodCategory != null) {
            Date date = new Date();
            item = new FavoriteItem(
                    AssetClass.TN_VOD,
                    vodCategory.getSeriescrid(),
                    null,
                    FavoriteGrouping.TN_SERIES,
                    UserPreferences.getSessionUserId(""),
                    null,
                    date,
                    date,
                    0,
                    null,
                    WatchlistMetaBuilder.buildAssetMeta(vodCategory));
        }

        return item;
    }

    public static FavoriteItem buildFavoriteItem(EpgBroadcast broadcast, EpgChannel channel) {
        // Needs both a broadcast and a channel; either one null yields null.
        FavoriteItem item = null;
        if (broadcast != null && channel != null) {
            String uniqueId;
            WatchlistAssetMeta meta;
            FavoriteGrouping subgroup;
            int kijkwijzerAge;
            // TextUtils.isEmpty is true for null or "". A broadcast without a series crid becomes
            // a single item keyed by its cridImii and keeps its age rating. A broadcast with
            // series crid S becomes a series favorite keyed by S with age 0.
            if (TextUtils.isEmpty(broadcast.getSeriescrid())) {
                uniqueId = broadcast.getCridImii();
                subgroup = FavoriteGrouping.TN_ITEM;
                kijkwijzerAge = broadcast.getKijkwijzerAge() == null ? 0 : broadcast.getKijkwijzerAge();
                meta = WatchlistMetaBuilder.buildAssetMeta(broadcast);
            } else {
                uniqueId = broadcast.getSeriescrid();
                subgroup = FavoriteGrouping.TN_SERIES;
                kijkwijzerAge = 0;
                // Series metadata is assembled here from the channel's STB unique name, the
                // broadcast title and the series crid, not through WatchlistMetaBuilder.
                meta = new WatchlistAssetMeta(AssetClass.TN_EPG, uniqueId, channel.getStbuniquename(), null, 0, broadcast.getTitle(), broadcast.getSeriescrid(),
                        null, 0);
            }
            Date date = new Date();
            item = new FavoriteItem(
                    AssetClass.TN_EPG,
                    uniqueId,
                    channel.getStbuniquename(),
                    subgroup,
                    UserPreferences.getSessionUserId(""),
                    null,
                    date,
                    date,
                    kijkwijzerAge,
                    null,
                    meta);
        }

        return item;
    }

    /**
     * Same series shape as the broadcast case, but keyed by the series info crid, with metadata
     * built from the series info and channel.
     */
    public static FavoriteItem buildFavoriteItem(SeriesInfo seriesInfo, EpgChannel channel) {
        FavoriteItem item = null;
        if (seriesInfo != null && channel != null) {
            Date date = new Date();
            item = new FavoriteItem(
                    AssetClass.TN_EPG,
                    seriesInfo.getCrid(),
                    channel.getStbuniquename(),
                    FavoriteGrouping.TN_SERIES,
                    UserPreferences.getSessionUserId(""),
                    null,
                    date,
                    date,
                    0,
                    null,
                    WatchlistMetaBuilder.buildAssetMeta(seriesInfo, channel));
        }

        return item;
    }

    public static void logFavoriteEvent(DetailAssetDataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        // Inverted, so a data source now marked favorite logs a remove event and one not marked
        // logs an add.
        boolean isFavorite = !dataSource.isFavorite();
        DetailAsset asset = dataSource.featuredAsset();
        if (asset != null) {
            // A VOD takes precedence; otherwise the selected broadcast's show is logged.
            if (asset.vod() != null) {
                sendToggleFavorite(isFavorite, asset.vod());
            } else {
                sendToggleFavorite(isFavorite, asset.selectedBroadcast().show());
            }
        }

        // Checked independently of the featured asset, so one call can send two events: one for
        // the asset and one for its series.
        DetailSeriesAsset seriesAsset = dataSource.series();
        if (seriesAsset != null) {
            if (seriesAsset.seriesInfo() != null) {
                sendToggleFavorite(isFavorite, seriesAsset.seriesInfo());
            } else {
                sendToggleFavorite(isFavorite, seriesAsset.vodCategory());
            }
        }

    }

    private static void sendToggleFavorite(boolean isFavorite, @Nullable Vod vod) {
        if (vod == null) {
            return;
        }
        ContentType contentType;
        // TVOD wins over SVOD, which wins over free; a vod flagged both TVOD and SVOD is logged as
        // TVOD.
        if (vod.getTvod()) {
            contentType = ContentType.TN_TVOD;
        } else if (vod.getSvod()) {
            contentType = ContentType.TN_SVOD;
        } else {
            contentType = ContentType.TN_FVOD;
        }
        if (isFavorite) {
            ClientEvent
                .createAddToMyList(MyListEntryType.TN_FAVORITE, contentType)
                .contentId(vod.getLysisid())
                .contentTitle(vod.getTitle())
                .submit();
        } else {
            ClientEvent
                .createRemoveFromMyList(MyListEntryType.TN_FAVORITE, contentType)
                .contentId(vod.getLysisid())
                .contentTitle(vod.getTitle())
                .submit();
        }
    }

    private static void sendToggleFavorite(boolean isFavorite, @Nullable VodCategory vodCategory) {
        if (vodCategory == null) {
            return;
        }
        ContentType contentType;
        // Same precedence as for a single vod, with the series crid and category name as content
        // id and title.
        if (vodCategory.getTvod()) {
            contentType = ContentType.TN_TVOD;
        } else if (vodCategory.getSvod()) {
            contentType = ContentType.TN_SVOD;
        } else {
            contentType = ContentType.TN_FVOD;
        }
        if (isFavorite) {
            ClientEvent
                .createAddToMyList(MyListEntryType.TN_FAVORITE, contentType)
                .contentId(vodCategory.getSeriescrid())
                .contentTitle(vodCategory.getName())
                .submit();
        } else {
            ClientEvent
                .createRemoveFromMyList(MyListEntryType.TN_FAVORITE, contentType)
                .contentId(vodCategory.getSeriescrid())
                .contentTitle(vodCategory.getName())
                .submit();
        }
    }

    private static void sendToggleFavorite(boolean isFavorite, @Nullable EpgBroadcast broadcast) {
        if (broadcast == null) {
            return;
        }
        // Broadcasts are logged as replay content and, unlike the other overloads, also carry the
        // channel name.
        if (isFavorite) {
            ClientEvent
                .createAddToMyList(MyListEntryType.TN_FAVORITE, ContentType.TN_REPLAY)
                .contentId(broadcast.getCridImii())
                .contentTitle(broadcast.getTitle())
                .channelName(broadcast.getChannelname())
                .submit();
        } else {
            ClientEvent
                .createRemoveFromMyList(MyListEntryType.TN_FAVORITE, ContentType.TN_REPLAY)
                .contentId(broadcast.getCridImii())
                .contentTitle(broadcast.getTitle())
                .channelName(broadcast.getChannelname())
                .submit();
        }
    }

    private static void sendToggleFavorite(boolean isFavorite, @Nullable SeriesInfo seriesInfo) {
        if (seriesInfo == null) {
            return;
        }
        // Series info is logged as replay content keyed by its crid, without a channel name.
        if (isFavorite) {
            ClientEvent
                .createAddToMyList(MyListEntryType.TN_FAVORITE, ContentType.TN_REPLAY)
                .contentId(seriesInfo.getCrid())
                .contentTitle(seriesInfo.getTitle())
                .submit();
        } else {
            ClientEvent
                .createRemoveFromMyList(MyListEntryType.TN_FAVORITE, ContentType.TN_REPLAY)
                .contentId(seriesInfo.getCrid())
                .contentTitle(seriesInfo.getTitle())
                .submit();
        }
    }

    /**
     * Mirror of addToFavorite, submitting a remove request for the same kind of item.
     */
    public static void removeFromFavorites(FavoriteItem favorite, @NonNull final WatchlistEditorDelegate callback) {
        WatchlistEditor editor = Watchlist.createWatchlistEditor();

        editor.addFavoriteRemoveRequest(favorite).submit(new WatchlistEditorDelegate() {
            @Override
            public void onWatchlistEditFinished(WatchlistEditor sender, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                callback.onWatchlistEditFinished(sender, errors);
            }
        });
    }

    public static void showFavoriteConfirmation(Activity activity, boolean favoriteAdded) {
        // Prefers the app's main_content view as the snackbar anchor and falls back to the
        // window's root content view when the layout lacks it.
        View snackbarRoot = activity.findViewById(R.id.main_content);
        if (snackbarRoot == null) {
            snackbarRoot = activity.findViewById(android.R.id.content);
        }

        // Only the added case offers an action; it opens the favorites list.
        if (favoriteAdded) {
            SnackbarHelper.getThemedSnackbar(snackbarRoot,
                    Glossary.localizedString("android_epg_favorite_added_subtitle"))
                    .setAction(Glossary.localizedString("default_action_show_favorites"),
                            view -> onFavoriteConfirmationClicked(activity, view))
                    .show();
        } else {
            SnackbarHelper
                    .getThemedSnackbar(snackbarRoot,
                            Glossary.localizedString("default_epg_favorite_removed_subtitle"))
                    .show();
        }
    }

    /**
     * The view parameter is unused; the signature matches the call made by DelegatingClickListener
     * branch 0.
     */
    public static void onFavoriteConfirmationClicked(Activity activity, View view) {
        showFavorites(activity);
    }

    private static void showFavorites(Activity activity) {
        // Reopens the main activity with extras naming the my-list tab by localized title and
        // index 0. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance instead of
        // stacking a new copy on top.
        Intent intent = new Intent(activity, YeloMainActivity.class);
        intent.putExtra("EXTRA_OPEN_TAB_TITLE", Glossary.localizedString("default_mylist_title"));
        intent.putExtra("EXTRA_OPEN_TAB_NUMBER", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
