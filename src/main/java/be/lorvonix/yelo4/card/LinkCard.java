/*
 * Full-width card built from a Suggestion, showing its image as a large tile. When the card is
 * opened, it logs a UI action and returns an intent for the VOD, VOD series or broadcast that the
 * suggestion points to. The intent carries a source derived from where the card is placed.
 * Rendering goes through one UpsellBannerCardAdapter shared by all link cards and created on first
 * use.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Suggestion;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.IntentResolver;

public class LinkCard extends Card {

    private static final String TAG = "UpsellBannerCard";

    /**
     * Shared by every LinkCard and created lazily in getAdapter, with no synchronization around
     * the null check.
     */
    private static UpsellBannerCardAdapter sUpsellBannerCardAdapter;

    private Suggestion mSuggestion;

    public LinkCard(Suggestion suggestion) {
        super(Size.CARD2xFULL); // full width
        setImageTile(new RecipeImageTile(suggestion.getImage(), RecipeImageTile.UseCase.CardLarge));
        mSuggestion = suggestion;
    }

    /**
     * Only the IDK and SEARCH locations map to a specific source; every other location yields
     * Unknown.
     */
    private IntentResolver.Source getIntentResolverSource() {
        IntentResolver.Source source = IntentResolver.Source.Unknown;

        if (getLocation() == Card.Location.IDK) {
            source = IntentResolver.Source.FromIDK;
        }
        else if (getLocation() == Card.Location.SEARCH) {
            source = IntentResolver.Source.FromSearch;
        }

        return source;
    }

    @Override
    public String getActionTitle(boolean forDoubleTap) {
        // Ignores forDoubleTap, so the title is always the tap URL "/card/tap".
        return getActionUrl(false);
    }

    @Override
    public String getActionUrl(boolean forDoubleTap) {
        // Carries no asset id, so every link card reports the same two URLs.
        return "/card/" + (forDoubleTap ? "double-tap" : "tap");
    }

    @Override
    public CardAdapter getAdapter() {
        if (sUpsellBannerCardAdapter == null)
            sUpsellBannerCardAdapter = new UpsellBannerCardAdapter();
        return sUpsellBannerCardAdapter;
    }

    @Nullable
    @Override
    public Intent getIntent(Context context) {
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();
        IntentResolver.Source source = getIntentResolverSource();

        // The checks run in order: VOD, then category, then broadcast. A VOD with a non-empty
        // series CRID opens as a series rather than as a single VOD.
        if (mSuggestion.getVod() != null) {
            Vod vod = mSuggestion.getVod();

            if (!TextUtils.isEmpty(vod.getSeriescrid())) {
                // vod series
                return IntentResolver.getIntentForVodSeries(vod, context, source);
            }

            // single vod
            return IntentResolver.getIntentForVod(vod, context, source);
        }

        if (mSuggestion.getCategory() != null) {
            // Passes only the category's series CRID, with null for the second argument.
            return IntentResolver.getIntentForVodSeries(mSuggestion.getCategory().getSeriescrid(), null, context, source);
        }

        if (mSuggestion.getBroadcast() != null) {
            return IntentResolver.getIntentForEpgBroadcast(mSuggestion.getBroadcast(), context, source);
        }

        // Returned when the suggestion has none of the three assets; the UI action has still been
        // submitted.
        return null;
    }

    public Suggestion getSuggestion() {
        return mSuggestion;
    }

    public static class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {

        public final ImageView poster;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.poster = itemView.findViewById(R.id.card_poster);
        }
    }
}
