/*
 * Picks the layout for a VodCard: the asset-block layout for an ASSETBLOCK size request, otherwise
 * the large or small sport layout by isLargeSize. It inflates that layout and wraps it in a
 * SportsCardViewHolder with no listener.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.yelo.R;

public class SportCardAdapter extends VodCardAdapter {

    @Override
    public CardViewHolder buildView(Card card, Context context) {

        // The card must be a VodCard, or the cast throws ClassCastException.
        VodCard vodCard = (VodCard) card;

        int viewResId;
        if (vodCard.getVodSizeRequest() == VodSize.ASSETBLOCK) {
            viewResId = R.layout.card_vod_assetblock;
        } else {
            if(vodCard.isLargeSize()){
                viewResId = R.layout.card_vod_sport;
            } else {
                //default  card_vod_sport_small
                viewResId = R.layout.card_vod_sport_small;
            }
        }

        // Inflated with a null parent, so layout parameters on the XML root are not applied.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(viewResId, null);
        return new SportsCardViewHolder(view, null);
    }



}
