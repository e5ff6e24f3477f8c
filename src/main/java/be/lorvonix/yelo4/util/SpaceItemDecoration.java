/*
 * Adds fixed spacing around each RecyclerView item. RecyclerView calls getItemOffsets for each
 * child, and the margins set here become that child's insets.
 */
package be.lorvonix.yelo4.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mBottom;
    private final int mLeft;
    private final int mRight;
    private final int mTop;
    private boolean mNoMarginForFirstAndLastChild;

    public SpaceItemDecoration(int top, int left, int bottom, int right) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
        mNoMarginForFirstAndLastChild = false;
    }

    public SpaceItemDecoration(int topBottom, int leftRight) {
        mTop = topBottom;
        mBottom = topBottom;
        mLeft = leftRight;
        mRight = leftRight;
        mNoMarginForFirstAndLastChild = false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // With the flag on, the first adapter position gets only a right margin and the last only
        // a left one, while top and bottom always apply. A one-item list matches position 0 and
        // gets only the right margin.
        int position = holder.getAdapterPosition();

        if (mNoMarginForFirstAndLastChild && position == 0) {
            outRect.right = mRight;
        } else if (mNoMarginForFirstAndLastChild && position == state.getItemCount() - 1) {
            outRect.left = mLeft;
        } else {
            outRect.left = mLeft;
            outRect.right = mRight;
        }
        outRect.bottom = mBottom;

        outRect.top = mTop;

    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SpaceItemDecoration setNoMarginForFirstAndLastChild(boolean noMarginForFirstAndLastChild) {
        mNoMarginForFirstAndLastChild = noMarginForFirstAndLastChild;
        return this;
    }
}
