/*
 * Inflates views for VodCards and leaves all binding to the holder.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.yelo.R;

import com.bumptech.glide.Glide;

@Deprecated()
public class VodCardAdapter extends CardAdapter {

    @Override
    public View adaptView(Card card, CardViewHolder cardViewHolder) {
        // The holder receives a Glide request manager obtained from its item view for loading its
        // images.
        cardViewHolder.bind(card, Glide.with(cardViewHolder.itemView));
        return cardViewHolder.itemView;
    }

    @Override
    public CardViewHolder buildView(Card card, Context context) {
        final VodCard vodCard = (VodCard) card;

        final int layoutId;
        // An ASSETBLOCK request takes precedence over card size. Otherwise only the 4x2 size gets
        // the large layout, so a card from VodCard.create, whose size is 1x1, gets card_vod_small.
        if (vodCard.getVodSizeRequest() == VodSize.ASSETBLOCK) {
            layoutId = R.layout.card_vod_assetblock;
        } else if (vodCard.isLargeSize()) {
            layoutId = R.layout.card_vod;
        } else {
            layoutId = R.layout.card_vod_small;
        }

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);

        return new VodCardViewHolder(rootView, null);
    }
}
