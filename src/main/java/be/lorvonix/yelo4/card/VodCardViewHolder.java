/*
 * Binds a VodCard to a recycler item view, filling the poster, title, price and upsell badge from
 * the card's Vod or, when that is null, from its VodCategory. The constructor looks up the child
 * views once, and bind reuses them on every call. bind loads the poster through Glide, gathers the
 * entitlement flags and works out whether the asset is purchasable. It then passes the results to
 * setPrice and setUpsell, and sets the item's accessibility description last. setTitle also gives
 * the title view an id-based description for automated tests.
 */
package be.lorvonix.yelo4.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

class VodCardViewHolder extends CardViewHolder {

    public final ImageView poster;
    public final TextView titleText;
    public final TextView priceText;
    public final TextView upsellText;

    /**
     * Team and sport views; findViewById returns null for any of these ids that the inflated
     * layout does not contain.
     */
    public final ImageView posterTeam1;
    public final ImageView posterTeam2;
    public final TextView sportTitle;
    public final TextView team1Name;
    public final TextView team2Name;
    public VodCardViewHolder(View itemView, CardRecyclerAdapter.CardRecyclerAdapterListener listener) {
        super(itemView);

        // Stores the adapter listener in the field declared by the CardViewHolder superclass.
        this.mListener = listener;

        this.poster = itemView.findViewById(R.id.card_vod_poster);
        this.titleText = itemView.findViewById(R.id.card_vod_title);
        this.priceText = itemView.findViewById(R.id.card_vod_price);
        this.upsellText = itemView.findViewById(R.id.card_vod_upsell);

        this.posterTeam1 = itemView.findViewById(R.id.card_vod_team1);
        this.posterTeam2 = itemView.findViewById(R.id.card_vod_team2);
        this.sportTitle = itemView.findViewById(R.id.card_vod_sport_title);
        this.team1Name = itemView.findViewById(R.id.card_sport_team1_name);
        this.team2Name = itemView.findViewById(R.id.card_sport_team2_name);
    }

    /**
     * Sets a unique identifier of the asset (the lysis id or series info id) as content description, for automated tests.
     */
    private void annotateForAutomatedTest(final VodCard card, final View view) {
        // The Vod takes precedence over the category; if both are null, no description is set and
        // a recycled view keeps its previous one.
        if (card.getVod() != null) {
            view.setContentDescription("vod-id:" + card.getVod().getLysisid());
        } else if (card.getCategory() != null) {
            view.setContentDescription("vod-series-id:" + card.getCategory().getSeriesinfoid() );
        }
    }

    /**
     * Price encoding: 0 hides the view, -1 shows the localized free label, and any other value is
     * formatted by VodCard.buildPriceText. bind passes -1 for FVOD assets, ppvPrice when the asset
     * is purchasable, and 0 otherwise.
     */
    private void setPrice(final TextView view, int price) {
        if (price == 0) {
            view.setVisibility( View.GONE );
            return;
        }

        if (price == -1) {
            view.setText(Glossary.localizedString("default_asset_free"));
        } else {
            view.setText(VodCard.buildPriceText(price));
        }

        view.setVisibility( View.VISIBLE );
        view.setTextColor( ContextCompat.getColor(itemView.getContext(), R.color.main_yellow) );
    }

    @Override
    public void bind(Card card, RequestManager glideRequestManager) {
        super.bind(card, glideRequestManager);

        // Throws ClassCastException if the adapter hands this holder a card that is not a VodCard.
        VodCard vodCard = (VodCard) card;
        setGestureDetector(card);

        // Update poster in background
        ImageTile tile = card.getImageTile();
        if (poster != null) {
            // A missing or empty URL skips Glide and sets the fallback directly; Glide uses the
            // same fallback as placeholder and on error.
            if (tile != null && !TextUtils.isEmpty( tile.getUrl() )) {
                glideRequestManager.load(tile.getUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.poster_large_fallback)
                        .error(R.drawable.poster_large_fallback)
                        .apply(new RequestOptions().centerCrop())
                        .into(poster);
            } else {
                poster.setImageResource(R.drawable.poster_large_fallback);
            }
        }

        // Vals
        String title = null;
        int ppvPrice = 0;
        boolean inUserSubscription = false;
        boolean needsSvodSubscription = false;
        boolean needsFvodSubscription = false;
        boolean tvodAvailable = false;
        boolean tvodAvailableForSvod = false;
        boolean puretvod = false;

        Vod vod = vodCard.getVod();
        if (vod != null) {
            title = vod.getTitle();
            // Narrowed to int because setPrice takes an int.
            ppvPrice = (int) vod.getPpvprice();
            inUserSubscription = VodService.isVodPartOfUserEntitlements(vod);
            needsSvodSubscription = vod.getSvod();
            needsFvodSubscription = vod.getFvod();
            tvodAvailable = vod.getTvod();
            // True only for mixed assets that are both TVOD and SVOD; it feeds the
            // session-preference check below.
            tvodAvailableForSvod = (vod.getTvod() && vod.getSvod());
        } else {
            // In the category path, ppvPrice stays 0 and tvodAvailable stays false, so a category
            // card is never purchasable. Its only price state is the free label for FVOD.
            VodCategory category = vodCard.getCategory();
            if (category != null) {
                title = category.getName();
                inUserSubscription = VodService.isVodCategoryPartOfUserEntitlements(category);
                needsSvodSubscription = category.getSvod();
                needsFvodSubscription = category.getFvod();
                puretvod = category.getPuretvod();
            }
        }

        // Process values
        setTitle(vodCard, titleText, title);
        // Example: tvod=true, fvod=false, svod=true with the user entitled gives false, because
        // the user already has access; tvod=true with svod=false gives true.
        boolean isPurchable = (
                tvodAvailable && !needsFvodSubscription // pure tvod
                  && !(needsSvodSubscription && inUserSubscription) // or (mixed tvod svod)
        );
        boolean showButtons = UserPreferences.getSessionShowPurchasable(false);
        if (tvodAvailableForSvod && !showButtons) {
            // Mixed tvod/svod assets are not shown as purchasable when the session preference is off
            isPurchable = false;
        }
        // The FVOD check comes first, so a free asset shows the free label even if it is also
        // purchasable.
        setPrice(priceText, needsFvodSubscription ? -1 : (isPurchable ? ppvPrice : 0));
        // The upsell badge appears only for assets that are not pure TVOD, not free, not
        // purchasable and not already in the user's entitlements.
        boolean showUpsellText = !puretvod && !needsFvodSubscription && !isPurchable && !inUserSubscription;
        final String logoPath;
        if (vod != null) {
            logoPath = VodService.upsellSegmentLogo(vod);
        } else {
            VodCategory category = vodCard.getCategory();
            // A null category yields a null logo path, which makes setUpsell hide the badge.
            logoPath = category != null ? VodService.upsellSegmentLogoForCategory(category) : null;
        }
        setUpsell(upsellText, logoPath, showUpsellText);

        // Purchasable assets include the price in the accessibility description
        if (isPurchable) {
            // Must run after setPrice, because it reads the price text that setPrice just wrote.
            itemView.setContentDescription(new StringBuilder().append(title).append(", ").append(priceText.getText()).toString());
        } else {
            itemView.setContentDescription(title);
        }
    }

    /**
     * When the view is null, nothing happens, including the test annotation.
     */
    public void setTitle(final VodCard card, final TextView view, final String title) {
        if (view != null) {
            view.setText(title);
            annotateForAutomatedTest(card, view);
        }
    }

    public void setUpsell(final TextView view, final String logoPath, final boolean showUpsell) {
        if (view != null) {

            // INVISIBLE instead of GONE keeps the badge's layout space, so cards with and without
            // a badge stay aligned.
            if ( showUpsell && !TextUtils.isEmpty( logoPath ) ) {
                String upsellSmall = AndroidGlossary.getString("default_small_card_only_in", "badge");
                int upsellLabelHeight = -1;
                // The logo height is taken from the view's line height, and the label height is
                // passed as -1.
                int upsellLogoHeight = view.getLineHeight();

                // Inside this branch logoPath is non-empty, so this always resolves to VISIBLE.
                view.setVisibility( logoPath == null ? View.GONE : View.VISIBLE );
                TextViewWithImageLoader.load(upsellSmall, logoPath, view, upsellLabelHeight, upsellLogoHeight);
            }
            else {
                view.setVisibility( View.INVISIBLE );
            }
        }
    }
}
