/*
 * Mutable per-row state shared by the discover adapter and its view holders: a view type fixed at
 * construction, plus an optional category title and card adapter for rows or a spotlight for the
 * banner. The adapter and title setters return this so they can be chained after the constructor.
 */
package be.lorvonix.yelo4.discover.adapter;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.Spotlight;
import be.lorvonix.yelo4.card.CardRecyclerAdapter;

public class DiscoverItem {

    @Nullable
    private String mCategoryTitle;
    private Spotlight mSpotlightItem;
    private CardRecyclerAdapter mAdapter;
    private final DiscoverViewType mViewType;
    /**
     * Horizontal scroll offset in pixels, written by the row holder when scrolling settles and
     * read on rebind, so it outlives holder recycling; 0 restores nothing.
     */
    private int mScrollPositionX;

    public DiscoverItem(DiscoverViewType viewType) {
        mViewType = viewType;
    }

    public CardRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    public @Nullable String getCategoryTitle() {
        return mCategoryTitle;
    }

    public int getScrollPositionX() {
        return mScrollPositionX;
    }

    public Spotlight getSpotlightItem() {
        return mSpotlightItem;
    }

    public DiscoverViewType getViewType() {
        return mViewType;
    }

    public DiscoverItem setAdapter(CardRecyclerAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public DiscoverItem setCategoryTitle(String categoryTitle) {
        mCategoryTitle = categoryTitle;
        return this;
    }

    public void setScrollPositionX(int scrollPositionX) {
        mScrollPositionX = scrollPositionX;
    }

    public void setSpotlightItem(Spotlight spotlightItem) {
        mSpotlightItem = spotlightItem;
    }
}
