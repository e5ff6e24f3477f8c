/*
 * Binds a LinkCard's suggestion to the link layout. Glide loads the suggestion image into the
 * image view, with a fallback drawable shown while loading and on error. Clicks go to the adapter
 * listener, and the content description is taken from the VOD title or the category name.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Suggestion;
import be.lorvonix.yelo4.image.RecipeImageTile;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class LinkCardViewHolder extends CardViewHolder {

    public ImageView image;
    private final CardRecyclerAdapter.CardRecyclerAdapterListener mListener;

    public LinkCardViewHolder(final View itemView, final CardRecyclerAdapter.CardRecyclerAdapterListener listener) {
        super(itemView);
        mListener = listener;
        image = itemView.findViewById(R.id.card_link_image);
    }

    private void onCardClick(Card card, View view) {
        mListener.onCardClicked(card);
    }

    @Override
    public void bind(Card card, RequestManager glide) {
        super.bind(card, glide);
        // The cast requires the bound card to be a LinkCard; any other card type throws
        // ClassCastException.
        Suggestion suggestion = ((LinkCard) card).getSuggestion();

        // Builds its tile with the Card use case, unlike the CardLarge tile that LinkCard sets on
        // itself.
        glide.load(new RecipeImageTile(suggestion.getImage(), RecipeImageTile.UseCase.Card).getUrl())
                .placeholder(R.drawable.tvshow_fallback)
                .error(R.drawable.tvshow_fallback)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerCrop())
                .into(image);

        // Replaced on every bind, so a recycled view always reports the card it was bound to last.
        itemView.setOnClickListener(view -> onCardClick(card, view));

        if (suggestion.getVod() != null) {
            itemView.setContentDescription(suggestion.getVod().getTitle());
        }
        else if (suggestion.getCategory() != null) {
            itemView.setContentDescription(suggestion.getCategory().getName());
        }
        else {
            // Cleared so that a recycled view does not keep a previous card's description;
            // broadcast-only suggestions also end up here.
            itemView.setContentDescription(null);
        }
    }

}
