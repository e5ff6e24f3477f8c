/*
 * Routes a view click to one of three static handlers, chosen by which constructor built the
 * listener. Each constructor stores its holder and payload as plain Objects and fixes kind, and
 * onClick casts them back to the types that constructor took. The article and link variants pass a
 * Card, while the EPG variant passes a DetailAsset to the watch-button handler.
 */
package be.lorvonix.yelo4.card;

import android.view.View;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;

public final class CardClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for article cards, 1 for EPG cards, 2 for link cards;
     * onClick sends any value other than 0 or 1 to the link handler.
     */
    public final int kind;

    public final Object target, payload;

    public CardClickListener(ArticleCardViewHolder target, Card payload) {
        super();
        kind = 0;
        this.target = target;
        this.payload = payload;
    }

    public CardClickListener(EPGCardViewHolder target, DetailAsset payload) {
        super();
        kind = 1;
        this.target = target;
        this.payload = payload;
    }

    public CardClickListener(LinkCardViewHolder target, Card payload) {
        super();
        kind = 2;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ArticleCardViewHolder that = (ArticleCardViewHolder) target;
                Card card = (Card) payload;
                ArticleCardViewHolder.onCardClick(that, card, view);
                break;
            }
            case 1: {
                EPGCardViewHolder that = (EPGCardViewHolder) target;
                DetailAsset da = (DetailAsset) payload;
                EPGCardViewHolder.onWatchButtonClick(that, da, view);
                break;
            }
            default: {
                LinkCardViewHolder that = (LinkCardViewHolder) target;
                Card card = (Card) payload;
                LinkCardViewHolder.dispatchCardClick(that, card, view);
                break;
            }
        }
    }
}
