/*
 * Represents a video-on-demand card that wraps either a single Vod or a series category with a vod
 * id. It supplies the card's sizes, its action title and URL for UI events, the intent it opens
 * and one shared adapter. The factory methods override the card size after construction. The
 * requested VodSize is kept separately and drives the adapter's layout choice. Formatted prices
 * are built once per amount and cached for every card.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.customviews.YeloPriceBuilder;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.IntentResolver;

public class VodCard extends Card {
    private static final String TAG = "VodCard";
    private static VodCardAdapter sVodCardAdapter;
    /**
     * Shared cache of formatted prices keyed by the price value. Nothing in this class removes
     * entries.
     */
    private static SparseArray<Spanned> sPrices = new SparseArray<>();
    private String mVodId;
    private Vod mVod;
    private VodCategory mCategory;
    private VodSize mVodSize;

    public VodCard(Vod vod, RecipeImageTile imageTile, VodSize vodSize) {
        // LARGE maps to the 4x2 card size. Every other VodSize maps to 2x1.
        super(imageTile, vodSize == VodSize.LARGE ? Size.CARD4x2 : Size.CARD2x1);
        this.mVodSize = vodSize;
        init(vod, null);
    }

    public VodCard(VodCategory category, String vodId, RecipeImageTile imageTile, VodSize vodSize) {
        super(imageTile, vodSize == VodSize.LARGE ? Size.CARD4x2 : Size.CARD2x1);
        this.mVodSize = vodSize;
        this.mVodId = vodId;
        init(null, category);
    }

    /**
     * The first call for a price builds it with YeloPriceBuilder. Later calls return that same
     * Spanned.
     */
    public static Spanned buildPriceText(int price) {
        if (sPrices.get(price) != null)
            return sPrices.get(price);

        Spanned priceSpannable = YeloPriceBuilder.build(price);
        sPrices.put(price, priceSpannable);
        return priceSpannable;
    }

    public static VodCard create(Vod vod) {
        boolean isSport = VodService.isSports(vod);

        VodCard vodCard;
        // Sports vods become a SportCard with a SMALL size request and all other vods a LARGE
        // VodCard. The 1x1 size set next replaces the size either constructor chose.
        if (isSport) {
            vodCard = new SportCard(vod, null, VodSize.SMALL);
        } else {
            vodCard = new VodCard(vod, null, VodSize.LARGE);
        }

        vodCard.setCardSize(Size.CARD1x1);

        vodCard.setImageTile(new RecipeImageTile(vod.getImageposter(), RecipeImageTile.UseCase.Card));
        vodCard.setLocation(Location.IDK);

        return vodCard;
    }

    public static VodCard createSeriesCard(VodCategory category, String vodId) {
        VodCard vodCard = new VodCard(category, vodId, null, VodSize.SMALL);
        // Categories hinted larger get the 4x2 card size and the rest get 2x1. The size request
        // stays SMALL either way.
        vodCard.setCardSize(category.getHintlarger() ? Size.CARD4x2 : Size.CARD2x1);

        vodCard.setImageTile(new RecipeImageTile(category.getImageposter(), RecipeImageTile.UseCase.Card));
        vodCard.setLocation(Location.IDK);

        return vodCard;
    }

    private void init(Vod vod, VodCategory category) {
        mVod = vod;
        mCategory = category;

        // 2x1 is always offered, and 4x2 only when the discovery grid has more than three columns.
        // A missing column-count resource is logged and leaves only 2x1.
        addAvailableSize(Size.CARD2x1);

        // Only allow 4x2 sizes on big screens
        try {
            if (ApplicationContextProvider.getContext().getResources().getInteger(R.integer.discovery_column_count) > 3) {
                addAvailableSize(Size.CARD4x2);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Single vods can be swiped and series cards cannot. A card with neither keeps the base
        // class setting.
        if (vod != null) {
            setSwipeable(true);
        } else if (category != null) {
            setSwipeable(false);
        }
    }

    @Override
    public String getActionTitle(boolean doubleTap) {
        if (getVod() != null) {
            return getVod().getTitle();
        } else if (getCategory() != null) {
            return getCategory().getName();
        }
        return super.getActionTitle(doubleTap);
    }

    @Override
    public String getActionUrl(boolean doubleTap) {
        if (getVod() != null) {
            // For example, a single tap on a vod gives "/card/vod-tap#" followed by its lysisid. A
            // double tap on a series gives "/card/vodseries-double-tap#" followed by the category
            // id.
            return "/card/vod-" + (doubleTap ? "double-tap" : "tap") + "#" + getVod().getLysisid();
        } else if (getCategory() != null) {
            return "/card/vodseries-" + (doubleTap ? "double-tap" : "tap") + "#" + getCategory().getId();
        }
        return super.getActionUrl(doubleTap);
    }

    @Override
    public CardAdapter getAdapter() {
        // One adapter is created lazily and shared by every card that goes through this method.
        if (sVodCardAdapter == null) {
            sVodCardAdapter = new VodCardAdapter();
        }
        return sVodCardAdapter;
    }

    public VodCategory getCategory() {
        return mCategory;
    }

    @Override
    public Intent getIntent(Context context) {
        if (context == null) {
            return new Intent();
        }

        Vod vod = getVod();
        // The UI action is submitted before the intent is resolved, so it is recorded even when
        // null is returned below.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl())
                .uiControlTitle(getActionTitle())
                .submit();

        // Apply proper source
        IntentResolver.Source source = IntentResolver.Source.Unknown;
        if (getLocation() == Location.SEARCH) {
            source = IntentResolver.Source.FromSearch;
        }

        if (vod == null) {
            // Cards without a vod open the series of their category
            VodCategory category = getCategory();
            // A card with neither a vod nor a category yields a null intent, whereas a null
            // context yields an empty Intent.
            if (category == null) return null;
            Intent intent = IntentResolver.getIntentForVodSeries(category, mVodId, context, source);
            return intent;
        }
        Intent intent;
        if (!TextUtils.isEmpty(vod.getSeriescrid())) {
            // Vods with a seriescrid, should go to VodSeries
            intent = IntentResolver.getIntentForVodSeries(vod, context, source);
        } else {
            // Any other vod(s)
            intent = IntentResolver.getIntentForVod(vod, context, source);
        }
        return intent;
    }

    public Vod getVod() {
        return mVod;
    }

    public boolean isLargeSize() {
        return getCardSize() == Size.CARD4x2;
    }

    public VodSize getVodSizeRequest() {
        return mVodSize;
    }
}
