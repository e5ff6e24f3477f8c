/*
 * Builds holders for favorite cards only through the static buildView(ViewGroup), which inflates
 * the favorite layout and sizes it to a cell of the Favorites grid. The inherited adaptView and
 * buildView overrides both return null.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;

public class FavoriteCardAdapter extends CardAdapter {

    @Override
    public View adaptView(Card card, CardViewHolder holder) {
        return null;
    }

    @Override
    public CardViewHolder buildView(Card card, Context context) {
        return null;
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the view itself. The layout
     * params fix each item to the cell width and height that CardViewPool reports for the
     * Favorites grid.
     */
    public static FavoriteCard.CardViewHolder buildView(ViewGroup parent) {
        // inflate
        ViewGroup gridItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_favorite, parent, false);

        // size
        final CardViewPool.GridType gridType = CardViewPool.GridType.Favorites;
        final int width = CardViewPool.getInstance().getCellWidth(gridType);
        final int height = CardViewPool.getInstance().getCellHeight(gridType);
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
        gridItem.setLayoutParams(lp);

        return new FavoriteCard.CardViewHolder(gridItem);
    }

}
