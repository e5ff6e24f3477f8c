/*
 * Contract for building a card's view holder and then filling it from a card.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.View;

import be.lorvonix.YeloCore.card.Card;

public abstract class CardAdapter {
    public abstract View adaptView(Card card, CardViewHolder viewHolder);

    public abstract CardViewHolder buildView(Card card, Context context);
}
