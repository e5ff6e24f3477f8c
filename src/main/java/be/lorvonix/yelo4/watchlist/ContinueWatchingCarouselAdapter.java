/*
 * Feeds the horizontal continue-watching carousel. It turns bookmarks into cards, skipping
 * bookmarks whose show or recording channel is hidden, and rebuilds the list only when the
 * incoming bookmarks differ. Binding hands view filling to each card's ContinueWatchingCardAdapter
 * with a shared Glide RequestManager, sets the first card's margin, and wires clicks according to
 * the fragment's edit mode. In edit mode a tap toggles a card's selection and the fragment
 * refreshes its delete counter. Outside edit mode, gestures go to ContinueWatchingGestureListener
 * and the info button opens the card's intent. deleteSelected and getDeleteBookmarks both act on
 * the selected cards.
 */
package be.lorvonix.yelo4.watchlist;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.bookmark.ContinueWatchingBookmark;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.card.ContinueWatchingCardAdapter;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.FlagVisibleHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class ContinueWatchingCarouselAdapter extends RecyclerView.Adapter<ContinueWatchingCardAdapter.ViewHolder> {
    private final ContinueWatchingFragment mFragment;
    /**
     * Stays null until the first rebuild; every public reader checks for null.
     */
    private ArrayList<ContinueWatchingCard> mCards;
    private final RequestManager mGlide;
    /**
     * Only hasData reads this, and only while mCards is still null.
     */
    private ArrayList<BookmarkItem> mBookmarks;

    public ContinueWatchingCarouselAdapter(final ContinueWatchingFragment fragment) {
        super();
        mFragment = fragment;
        // Image requests are tied to the fragment's lifecycle.
        mGlide = Glide.with(fragment);
    }

    private ContinueWatchingCard createCard(ContinueWatchingBookmark bookmark) {
        // Returns null when the fragment is detached or has no activity; setBookmarks then leaves
        // that bookmark out.
        if (mFragment == null || !mFragment.isAdded() || mFragment.getActivity() == null) {
            return null;
        }

        return new ContinueWatchingCard(bookmark, (YeloActivity) mFragment.getActivity());
    }

    private boolean isPhone() {
        return mFragment.getResources().getBoolean(R.bool.isPhone);
    }

    private void onDeleteClick(final ContinueWatchingCardAdapter.ViewHolder holder, ContinueWatchingCard card, View view) {
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct after earlier items were removed.
        toggleDelete(holder.getAdapterPosition(), card);
    }

    private void onInfoClick(ContinueWatchingCard card, View view) {
        Intent intent = card.getIntent(mFragment.getContext());
        if (intent != null) {
            mFragment.startActivity(intent);
        }
    }

    private static boolean onCardTouch(final GestureDetector gestureDetector, View v, MotionEvent event) {
        // Send touch events to gesture detector
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Two bookmarks match only when both bookmark items exist and share a non-null asset id,
     * offset and action time. For example, the same asset with offset 120 versus 300 counts as
     * changed, and two bookmarks with null items never match.
     */
    private boolean sameBookmarks(ContinueWatchingBookmark firstBookmark, ContinueWatchingBookmark secondBookmark) {
        if (firstBookmark == null || secondBookmark == null) {
            return false;
        }

        BookmarkItem firstItem = firstBookmark.getBookmarkItem();
        BookmarkItem secondItem = secondBookmark.getBookmarkItem();
        if (firstItem != null && secondItem != null && firstItem.getAssetId() != null && secondItem.getAssetId() != null
                && firstItem.getAssetId().equals(secondItem.getAssetId()) && firstItem.getOffset() == secondItem.getOffset()
                && firstItem.getActionTime() == secondItem.getActionTime()) {
            return true;
        }

        return false;
    }

    /**
     * Does not notify the adapter itself; setBookmarksIfNecessary calls notifyDataSetChanged
     * afterwards.
     */
    private void setBookmarks(ArrayList<ContinueWatchingBookmark> pBookmarks) {
        // Create empty card list if empty
        if (mCards == null) {
            mCards = new ArrayList<>();
        }

        // Clear all cards if empty
        if (pBookmarks == null) {
            mCards.clear();
        } else {
            // Create cards
            mCards.clear();
            for (final ContinueWatchingBookmark bookmark : pBookmarks) {
                // Skip hidden channels
                if ((bookmark.getReplayShow() != null && !FlagVisibleHelper.isTVShowChannelVisible(bookmark.getReplayShow()))) {
                    continue;
                }

                if (bookmark.getReplayRecording() != null && !FlagVisibleHelper.isRecordingChannelVisible(bookmark.getReplayRecording())) {
                    continue;
                }

                // Add card to card list
                ContinueWatchingCard card = createCard(bookmark);
                if (card != null) {
                    mCards.add(card);
                }
            }
        }
    }

    private void setClickListeners(final ContinueWatchingCardAdapter.ViewHolder holder, final ContinueWatchingCard card) {
        //Hook up clicks on the thumbnail views

        holder.itemView.setClickable(true);

        // A new detector is built on every bind because it holds the card for this position.
        final GestureDetector gestureDetector = new GestureDetector(holder.itemView.getContext(),
                new ContinueWatchingGestureListener(card, holder.itemView,mFragment));
        // Holders are recycled across edit modes, so old touch and click listeners are removed
        // before new ones are set.
        holder.itemView.setOnTouchListener(null);
        holder.itemView.setOnClickListener(null);

        if(mFragment.getEditMode()) {
            // In edit mode the info button is disabled so that a tap anywhere on the card toggles
            // deletion.
            holder.infoButtonTouchArea.setOnClickListener(null);
            holder.infoButtonTouchArea.setClickable(false);
            holder.infoButtonTouchArea.setFocusable(false);
            holder.itemView.setOnClickListener(view -> onDeleteClick(holder, card, view));
        } else {
            // Outside edit mode any earlier deletion selection on the card is cleared when it is
            // bound.
            card.setSelected(false);
            holder.infoButtonTouchArea.setOnClickListener(view -> onInfoClick(card, view));
            holder.infoButtonTouchArea.setClickable(true);
            holder.infoButtonTouchArea.setFocusable(true);
            holder.itemView.setOnTouchListener((view, event) -> onCardTouch(gestureDetector, view, event));
        }
    }

    private void setMargins(final ContinueWatchingCardAdapter.ViewHolder holder, int position) {
        RecyclerView.LayoutParams cardLayoutParams = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();

        // Both margins are reset first, so a recycled holder that was once at position 0 does not
        // keep the wider left margin.
        cardLayoutParams.rightMargin = 0;
        cardLayoutParams.leftMargin = 0;

        // Only the first card on a phone gets a left margin; on other devices every card has zero
        // margins.
        if (position == 0) {
            //first card sets the left margin, it is irrelevant to set the right margin, ever
            if (isPhone()) {
                // The overlap is the carousel's horizontal padding minus the card padding, and it
                // is added to the favourite padding. For example, 16 - 4 = 12 plus 8 gives a left
                // margin of 20 px.
                int leftMarginOverlap =
                        holder.getView().getResources().getDimensionPixelSize(R.dimen.continue_watching_padding_horizontal)
                                - holder.getView().getResources().getDimensionPixelSize(R.dimen.card_continuewatching_padding);
                cardLayoutParams.leftMargin = holder.getView().getResources().getDimensionPixelSize(R.dimen.card_favorite_padding) + leftMarginOverlap;
            }

        }

        holder.getView().setLayoutParams(cardLayoutParams);
    }

    private void toggleDelete(int position, ContinueWatchingCard card){
        // The fragment's counter is updated before the item is redrawn in its new selected state.
        final boolean deleting = !card.isSelected();
        card.setSelected(deleting);

        mFragment.updateDeleteCounter();
        notifyItemChanged(position);
    }

    public View adaptView(Card card, ContinueWatchingCardAdapter.ViewHolder holder) {
        // The card's adapter must be a ContinueWatchingCardAdapter, or the cast throws
        // ClassCastException.
        return ((ContinueWatchingCardAdapter)card.getAdapter()).adaptView(card, holder, mGlide);
    }

    public void clear() {
        if (mCards != null) {
            mCards.clear();
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (mCards != null) {
            // Walking from the end means a removal never shifts the indices still to be checked.
            // For example, with selections at 1 and 3, index 3 is removed first and then index 1.
            for (int cardIndex = mCards.size() - 1; cardIndex >= 0; cardIndex--) {
                final Card card = mCards.get(cardIndex);
                if (card != null && card.isSelected()) {
                    mCards.remove(cardIndex);
                    notifyItemRemoved(cardIndex);
                }
            }
        }
    }

    public ArrayList<BookmarkItem> getDeleteBookmarks() {
        final ArrayList<BookmarkItem> deleteBookmarks = new ArrayList<>();

        if (mCards != null) {
            for (ContinueWatchingCard card : mCards) {
                // Selected cards without a bookmark item are left out of the returned list.
                if (card.getBookmarkItem() != null && card.isSelected()) deleteBookmarks.add(card.getBookmarkItem());
            }
        }

        return deleteBookmarks;
    }

    public int getDeleteCount() {
        int result = 0;

        if (mCards == null) {
            return result;
        }

        for(Card x : mCards){
            // A card is counted only when it is both selected and in editing state.
            if (x.isSelected() && x.isEditing()) result++;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return mCards == null ? 0 : mCards.size();
    }

    /**
     * Once mCards exists it decides the answer even when empty; mBookmarks is used only before any
     * cards were built.
     */
    public boolean hasData(){
        if (mCards != null) {
            return !mCards.isEmpty();
        } else if (mBookmarks != null) {
            return !mBookmarks.isEmpty();
        }
        return false;
    }

    public void hideLoadingIndicators(){
        if(mCards != null) {
            for (ContinueWatchingCard c : mCards) {
                c.setLoadingIndicatorVisible(false);
            }
        }
    }

    public void setBookmarkItems(final ArrayList<BookmarkItem> pBookmarks) {
        mBookmarks = pBookmarks;
    }

    public void setBookmarksIfNecessary(ArrayList<ContinueWatchingBookmark> pBookmarks){

        // No bookmarks
        if (pBookmarks == null || pBookmarks.size() == 0) {
            // Clear bookmarks
            clear();
            return;
        }

        //Check if changes have happened
        boolean changed = mCards == null || pBookmarks.size() != mCards.size();
        if(!changed) {
            //Check if any of the bookmarks changed
            for(int i = 0 ; i < pBookmarks.size() && !changed ; i++){
                if(!sameBookmarks(mCards.get(i).getContinueWatchingBookmark(), pBookmarks.get(i))){
                    changed = true;
                }
            }
        }

        //Create the cards if something changed
        if(changed) {
            setBookmarks(pBookmarks);
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean enabled) {
        if(mCards != null){
            for(Card x : mCards) {
                // Leaving edit mode clears all selections, while entering it keeps any existing
                // selection, such as a long-pressed card.
                if(!enabled) x.setSelected(false);
                x.setEditing(enabled);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ContinueWatchingCardAdapter.ViewHolder holder, int position) {
        //Adapt the view to the card
        final ContinueWatchingCard card = mCards.get(position);
        adaptView(card, holder);
        setMargins(holder, position);

        //Init click listeners for various buttons
        setClickListeners(holder, card);
    }

    @NonNull
    @Override
    public ContinueWatchingCardAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The view holder comes from the card adapter's static factory, so carousel items share
        // the card layout.
        return ContinueWatchingCardAdapter.buildView(parent);
    }

}
