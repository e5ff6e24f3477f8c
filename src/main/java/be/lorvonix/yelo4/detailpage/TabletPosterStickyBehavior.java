package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behavior for the DetailPoster on a tablet
 * The poster's top margin follows the position of the scroll view on the screen, up to a maximum margin,
 * so the poster has a sticky behavior
 */
public class TabletPosterStickyBehavior extends CoordinatorLayout.Behavior<DetailPoster> {

    /**
     * Reused for every layout pass so scrolling allocates no arrays.
     */
    private final int[] mScrollViewLocation = new int[2];
    private final int mMaxMargin;
    /**
     * Kept after the first successful lookup in the parent.
     */
    private View mScrollView;

    private void layout(CoordinatorLayout parent, DetailPoster child) {
        // grab the layout params
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // find the scroll view
        if (mScrollView == null) {
            mScrollView = parent.findViewById(R.id.detail_scrollview);
        }
        if (mScrollView == null) {
            // should not be possible, but avoid NullPointerException
            return;
        }


        // find its position on the screen
        mScrollViewLocation[0] = 0;
        mScrollViewLocation[1] = 0;
        // Screen coordinates, so the margin follows the scroll view's absolute y rather than its
        // position inside the parent.
        mScrollView.getLocationOnScreen(mScrollViewLocation);

        // Example with a 300 px max: scroll view at y=500 gives a margin of 300; once scrolled to
        // y=120 the margin becomes 120, so the poster moves up with the content.
        if (mMaxMargin > mScrollViewLocation[1]) {
            // the scroll view is above the max margin, so follow it
            lp.topMargin = mScrollViewLocation[1];
        } else {
            // otherwise use the max margin
            lp.topMargin = mMaxMargin;
        }

        // set the new layout params
        child.setLayoutParams(lp);
    }

    /**
     * Takes resources from the application context because no Context is passed in.
     */
    public TabletPosterStickyBehavior() {
        mMaxMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.detail_single_poster_top_margin);
    }

    /**
     * Used when the behavior is declared in a layout file.
     */
    public TabletPosterStickyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_single_poster_top_margin);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull DetailPoster child, @NonNull View dependency) {
        // layout needs to change when the app bar layout changes
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull DetailPoster child, @NonNull View dependency) {
        layout(parent, child);
        // Returning true tells CoordinatorLayout that the child's layout changed.
        return true;
    }

    /**
     * Returning true is required to get onNestedPreScroll; only vertical scrolls are followed.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull DetailPoster child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // start the nested scrolling if the detection is for vertical
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull DetailPoster child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Re-laid out on every scroll step, so the poster tracks the scroll view even when the app
        // bar does not move.
        layout(coordinatorLayout, child);
    }

}
