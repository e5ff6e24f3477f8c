/*
 * Binds upsell banner cards by loading the card's image tile into the poster with Glide, stretched
 * to the item's width. A weak map from each holder to its last bound card lets a posted load see
 * whether the holder was rebound in the meantime.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;
import java.util.WeakHashMap;

public class UpsellBannerCardAdapter extends CardAdapter {
    /**
     * Weak keys let discarded holders be collected, while each live holder's latest card stays
     * recorded.
     */
    private static final Map<LinkCard.CardViewHolder, Card> boundCards = new WeakHashMap<>();

    private static void loadPoster(LinkCard.CardViewHolder holder, Card card) {
        // Copies the item view's current width onto the poster, which the centre crop then fills.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.poster.getLayoutParams();
        layoutParams.width = holder.itemView.getWidth();
        holder.poster.setLayoutParams(layoutParams);

        ImageTile imageTile = card.getImageTile();

        Glide.with(holder.itemView).load(imageTile.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerCrop())
                .into(holder.poster);
    }

    @Override
    public View adaptView(Card card, CardViewHolder cardViewHolder) {
        LinkCard.CardViewHolder holder = (LinkCard.CardViewHolder) cardViewHolder;
        boundCards.put(holder, card);

        if (card.getImageTile() != null) {
            // Posted so the item view has been laid out and has a width. Cards without an image
            // tile clear any earlier image.
            holder.poster.post(() -> {
                // Identity check: a load queued for an earlier card is dropped once the holder has
                // been bound to a different one.
                if (boundCards.get(holder) == card) {
                    loadPoster(holder, card);
                }
            });
        } else {
            Glide.with(holder.itemView).clear(holder.poster);
        }

        return holder.itemView;
    }

    @Override
    public CardViewHolder buildView(Card model, Context context) {
        // Inflates with the application context instead of the given one, and with no parent.
        View rootView = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_upsellbanner, null);
        return new LinkCard.CardViewHolder(rootView);
    }
}
