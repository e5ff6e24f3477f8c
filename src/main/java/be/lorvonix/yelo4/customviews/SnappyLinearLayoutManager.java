package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * snapping linearlayoutmanager that works both horizontal and vertically. The start offset can be set,
 * so if the first item on the left is too much on top of the right, it can be removed from the snapping
 * and still have the other items snap to their index position.
 * Usage: just use setLeftMargin to indicate the start margin (or where the item should be after snapping)
 * Works for both horizontal and vertical scolling lists
 */

public class SnappyLinearLayoutManager extends LinearLayoutManager implements ISnappyLayoutManager {
    private static final float DEFAULT_MILLISECONDS_PER_INCH = 40f; // The smaller the faster
    private static final float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)

    // Deceleration rate of the fling spline.
    private static float DECELERATION_RATE = ( float ) (Math.log(0.78) / Math.log(0.9));
    private static double FRICTION = 0.84; //larger = slower

    private float mMillisecondsPerInch = DEFAULT_MILLISECONDS_PER_INCH;
    /**
     * Each instance keeps its own margin. setLeftMargin changes it for this instance only.
     */
    private int mLeftMargin;
    // Variables for acceleration/deceleration
    private double deceleration;

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        calculateDeceleration(context);
    }

    private int calcPosForVelocity(int velocity, int currentPos, int childSize, int offset) {

        double splineFlingDistance = getSplineFlingDistance(Math.sqrt(velocity * velocity));
        double scroll = currentPos + (( (velocity <= 0) ? (-splineFlingDistance) : splineFlingDistance));

        // return the position in the list where it should snap
        int position;

        if (velocity < 0) { // scrolling to the left (start)
            // Toward the start, the result is truncated and clamped at 0. Example: position -100,
            // distance 900, child size 400 and offset 5 give -1000 / 400 + 5 = 2.5, so 2.
            position = ( int ) Math.max((scroll / childSize) + offset, 0);
        } else { // scrolling to the right (end)
            // Toward the end, 1 is added after the division. Example: -100 + 900 = 800, 800 / 400
            // + 5 + 1 = 8. No upper bound is applied here.
            position = ( int ) (( scroll / childSize + offset + 1 ));
        }

        return position;
    }

    /**
     * Result is in pixels per s². Example: at density 2, 2 × 386.09 × 160 × 0.84 ≈ 103,781.
     */
    private void calculateDeceleration(Context context) {
        // gravity in inch/s^2 * pixels per inch * friction
        deceleration = context.getResources().getDisplayMetrics().density
                * 386.0885886511961
                * 160.0
                * FRICTION;
    }

    /**
     * For velocity 0 this is log(0) = -infinity, which makes the fling distance exp(-infinity) =
     * 0.
     */
    private double getSplineDeceleration(double velocity) {
        return Math.log(INFLEXION * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * deceleration));
    }

    private double getSplineFlingDistance(double velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        final double scroll = Math.exp(DECELERATION_RATE / decelMinusOne * (l)) * (ViewConfiguration.getScrollFriction() * deceleration);
        return scroll;
    }

    @Override
    public int getFixScrollPos() {
        if (this.getChildCount() == 0) {
            return 0;
        }

        final View topView = this.getChildAt(0);
        final int firstChildPos = this.getPosition(topView);

        if (this.getOrientation() == HORIZONTAL) {
            final int left = topView.getLeft();
            final int width = topView.getMeasuredWidth();
            final int leftMargin = width / 2;

            // Horizontally, the first child is kept when its centre lies right of the
            // margin; otherwise the next position is used.
            if ((left + leftMargin) > this.mLeftMargin) {
                return firstChildPos;
            }
        }

        // In vertical orientation the result is always the position after the first child.
        if (this.getOrientation() == VERTICAL && (Math.abs(topView.getTop()) > topView.getMeasuredWidth() / 2)) {
            return firstChildPos + 1;
        }

        return firstChildPos + 1;
    }

    @Override
    public int getPositionForVelocity(int velocityX, int velocityY) {
        if (this.getChildCount() == 0) {
            return 0;
        }

        if (this.getOrientation() == HORIZONTAL) {
            // Horizontal lists use the snapped position as the offset, while vertical lists use
            // the first child's own position.
            return calcPosForVelocity(velocityX, this.getChildAt(0).getLeft(), this.getChildAt(0).getWidth(), getFixScrollPos());
        } else {
            return calcPosForVelocity(velocityY, this.getChildAt(0).getTop(), this.getChildAt(0).getHeight(), getPosition(getChildAt(0)));
        }

    }

    public void setLeftMargin(final int leftMargin) {
        this.mLeftMargin = leftMargin;
    }

    @SuppressWarnings("unused")
    public void setSmoothScrollerMillisecondsPerInch(float milliSecondsPerInch) {
        this.mMillisecondsPerInch = milliSecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        // The margin is copied when the scroller is created, so a later setLeftMargin does not
        // affect a running scroll.
        RecyclerView.SmoothScroller smoothScroller = new SnappyLinearSmoothScroller(recyclerView.getContext(), mLeftMargin) {

            // Returns the time in milliseconds it takes to scroll one pixel: smaller is faster.
            @Override
            public float calculateSpeedPerPixel
            (DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. Example: 40 ms per inch at 480 dpi is about 0.083 ms per
                // pixel, so 1000 px takes about 83 ms.
                return mMillisecondsPerInch / (displayMetrics.densityDpi);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int getVerticalSnapPreference() {
                // whereto the position is snapped. In this case top of the screen is the top of the snapped view
                return -1;
            }

            @Override
            public int getHorizontalSnapPreference() {
                // -1 snaps to the start, and SnappyLinearSmoothScroller then shifts the result by
                // the margin.
                return -1;
            }
        };

        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }
}
