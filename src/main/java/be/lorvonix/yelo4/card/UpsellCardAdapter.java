/*
 * Renders UpsellCard instances. buildView inflates the card layout into an
 * UpsellCard.CardViewHolder. adaptView picks the link image for the card's size, keeps it as the
 * card's ImageTile, loads it into the poster with Glide and sets the poster's content description
 * from the upsell segment.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.Link;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class UpsellCardAdapter extends CardAdapter {
    @Override
    public CardViewHolder buildView(Card card, Context context) {
        // The layout is inflated from the application context with a null root, so the view is not
        // attached here.
        View view = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card, null);
        return new UpsellCard.CardViewHolder(view);
    }

    @Override
    public View adaptView(Card card, CardViewHolder cardViewHolder) {
        // Both casts expect an UpsellCard and its holder; any other type throws
        // ClassCastException.
        UpsellCard.CardViewHolder holder = (UpsellCard.CardViewHolder) cardViewHolder;
        UpsellCard upsellCard = (UpsellCard) card;
        Link link = upsellCard.getLink();

        if (link == null) {
            return holder.itemView;
        }

        String imageUrl = null;
        switch (upsellCard.getCardSize()) {
            case CARD2x2:
                imageUrl = link.getImage_2x2();
                break;
            case CARD2x3:
                imageUrl = link.getImage_2x3();
                break;
            case CARD2x4:
                imageUrl = link.getImage_2x4();
                break;
            default:
                imageUrl = link.getImage_2x2();
                break;
        }
        // A tile the card already has takes precedence. A card built with an ImageTile keeps that
        // tile's URL, and the size-based URL is stored only the first time.
        ImageTile imageTile = upsellCard.getImageTile();
        if (imageTile == null) {
            imageTile = new RecipeImageTile(imageUrl, RecipeImageTile.UseCase.None);
            upsellCard.setImageTile(imageTile);
        }

        // poster is @Nullable in the holder; this line expects the layout to contain card_poster.
        Glide.with(holder.poster).load(imageTile.getUrl()).into(holder.poster);

        if (upsellCard.getUpsellSegment() != null) {
            holder.poster.setContentDescription("upsell-segment:" + upsellCard.getUpsellSegment().getName());
        } else {
            // Cleared on purpose, so that a reused holder does not keep the previous card's
            // segment description.
            holder.poster.setContentDescription(null);
        }

        return holder.itemView;
    }
}
