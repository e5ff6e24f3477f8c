/*
 * Supplies a one-row list whose only row shows the card currently held by SwipeHandover, inflated
 * from swipe_card. Each getView call rereads that card, pushes the row down by the anchor view's
 * top on screen, and sizes the poster to a whole number of CardViewPool grid cells chosen by card
 * type.
 */
package be.lorvonix.yelo4.swipe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.card.CardViewPool;
import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.card.FavoriteCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

/**
 * Adapter that will inflate the view for the card pushed through the {@link SwipeHandover} singleton.
 */
class SwipeCardAdapter extends BaseAdapter {

    /**
     * Only the on-screen vertical position of this view is used, as the row's top padding.
     */
    private View mCardAnchor;

    public SwipeCardAdapter(View cardAnchor) {
        mCardAnchor = cardAnchor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The card is fetched on every call rather than stored, so a redraw picks up whatever card
        // was last handed over.
        Card card = SwipeHandover.getInstance().getCard();

        if (convertView == null) {
            convertView = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.swipe_card, parent, false);
        }

        int[] position1 = {0, 0};

        // Fills x and y; only y is used. For example, an anchor whose top sits at 300 px gives the
        // row 300 px of top padding, so the poster lines up with the anchor vertically.
        mCardAnchor.getLocationOnScreen(position1);

        if (convertView != null) {
            convertView.setPadding(0, position1[1], 0, 0);
        }

        // Every branch overwrites the height, so these defaults only partly survive. A VodCard is
        // 1x2 cells, a ContinueWatchingCard 1x1, a FavoriteCard without a TV show 1x2, and any
        // other card, including a null one, 2x2.
        int cardWidth = 2;
        int cardHeight = 1;

        if (card instanceof VodCard) {
            cardWidth = 1;
            cardHeight = 2;
        } else if (card instanceof ContinueWatchingCard) {
            cardWidth = 1;
            cardHeight = 1;
        } else {
            if (card instanceof FavoriteCard && ((FavoriteCard) card).getFavoriteTVShow() == null) {
                cardWidth = 1;
            }
            cardHeight = 2;
        }

        if (convertView != null) {
            View poster = convertView.findViewById(R.id.swipe_item_poster);

            if (poster != null) {
                ViewGroup.LayoutParams params = poster.getLayoutParams();

                // Continue-watching cards use their own grid's cell size and all others use the
                // Discover grid. For example, a VodCard on a 100x150 Discover cell gets a 100x300
                // poster.
                if (card instanceof ContinueWatchingCard) {
                    params.width = CardViewPool.getInstance().getCellWidth(CardViewPool.GridType.ContinueWatching) * cardWidth;
                    params.height = CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.ContinueWatching) * cardHeight;
                } else {
                    params.width = CardViewPool.getInstance().getCellWidth(CardViewPool.GridType.Discover) * cardWidth;
                    params.height = CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.Discover) * cardHeight;
                }

                poster.setLayoutParams(params);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return 1; // there is only one card that will be drawn anyways.
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
