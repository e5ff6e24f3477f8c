/*
 * Routes a click on a favourites card to one of two static handlers on FavoritesGridAdapter. The
 * handler is chosen by the mode fixed at construction, and it receives the captured adapter, view
 * holder and card together with the clicked view.
 */
package be.lorvonix.yelo4.watchlist;

import android.view.View;

import be.lorvonix.yelo4.card.FavoriteCard;

public final class FavoritesCardClickListener implements View.OnClickListener
{
    public final FavoriteCard.CardViewHolder holder;
    public final int mode;
    public final FavoritesGridAdapter adapter;
    public final FavoriteCard card;

    public FavoritesCardClickListener(final FavoritesGridAdapter adapter, final FavoriteCard.CardViewHolder holder, final FavoriteCard card, final int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.card = card;
    }

    @Override
    public final void onClick(final View view) {
        // Mode 0 selects the tap handler, and every other value falls through to the click
        // handler.
        switch (this.mode) {
            case 0: {
                FavoritesGridAdapter.toggleCardOnTap(this.adapter, this.holder, this.card, view);
                return;
            }
            default: {
                FavoritesGridAdapter.toggleCardOnClick(this.adapter, this.holder, this.card, view);
                return;
            }
        }
    }
}
