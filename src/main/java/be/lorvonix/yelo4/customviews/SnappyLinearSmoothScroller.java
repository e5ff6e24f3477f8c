package be.lorvonix.yelo4.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 *
 * This uses a different snapping anchor point. It's different from the original by adding mSnapAtLeftMargin to the start of the list
 *
 */
public abstract class SnappyLinearSmoothScroller extends LinearSmoothScroller {

    private int mSnapAtLeftMargin;

    public SnappyLinearSmoothScroller(Context context, int snapAtLeftMargin) {
        super(context);
        mSnapAtLeftMargin = snapAtLeftMargin;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Every delta is shifted by the margin. With snap-to-start the view's start moves to
        // boxStart + margin; for example, a margin of 24 stops it 24 px past the box start.
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + mSnapAtLeftMargin;
    }
}
