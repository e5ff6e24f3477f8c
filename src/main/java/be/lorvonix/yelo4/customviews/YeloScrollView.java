/*
 * Extends NestedScrollView to pass on scroll changes, report up and down movement once the offset
 * moves more than 20 pixels from the last report, report hitting the top or bottom, and keep
 * registered sticky views pinned. Each scroll change restarts a 200 ms timer, and mIsScrolling
 * stays true until that timer fires with no further change.
 */
package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Yelo Scroll View notifies scroll changes and scroll direction, and tracks whether it is scrolling.
 */

public class YeloScrollView extends NestedScrollView {

    private Timer mStateTimer;
    private TimerTask mTimerTask;
    private DirectionListener mDirectionListener;

    /**
     * Offset at the last direction event, against which the sDefaultDPos threshold is measured.
     */
    private int mLastPos;
    private final static int sDefaultDPos = 20;

    private onScrollListener mOnScrollListener;

    /**
     * Read and written under the instance lock, because the timer thread clears it.
     */
    private boolean mIsScrolling;

    // Views kept in sight at the top once the content scrolls past them.
    private final ArrayList<View> mStickyViews = new ArrayList<>();

    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    //Ignores touches while the view is disabled
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnabled()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public interface DirectionListener {

        void onScrollingUp();

        void onScrollingDown();

        void onHitTop();

        void onHitBottom();
    }


    /**
     * Distance from bottom in pixels
     *
     * @return distance from bottom of scroll view.
     */
    public int distFromBottom() {
        View v = getChildAt(0);
        if (v == null) {
            return 0;
        }
		// The child's layout params must be margin params, or this cast fails. Example: child
		// bottom 2000, height 800, scrollY 1000 and top margin 0 give 200 pixels still below.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int bottomEdge = v.getBottom();
        int scrollViewBottom = getHeight() + getScrollY() + lp.topMargin;
        return bottomEdge - scrollViewBottom;
    }

    public YeloScrollView(Context context) {
        super(context);
    }

    public YeloScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public YeloScrollView(Context context, AttributeSet attributeSet, int Defstyle) {
        super(context, attributeSet, Defstyle);
    }

    public void addStickyView(View view) {
        mStickyViews.add(view);
    }

    public void setScrollListener(onScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setDirectionListener(DirectionListener directionListener) {
        mDirectionListener = directionListener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        synchronized (this) {
        if(!mIsScrolling) {
            mIsScrolling = true;
        }

        // Cancelling the previous timer before scheduling a new one restarts the 200 ms countdown
        // on every scroll change.
        if (mStateTimer != null) {
            mStateTimer.cancel();
            mStateTimer.purge();
        }

        mStateTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (YeloScrollView.this) {
                // A task that was already waiting for the lock when it was replaced finds
                // mTimerTask changed and exits, so only the newest task clears the flag.
                if (mTimerTask != this) {
                    return;
                }
                mIsScrolling = false;
                if (mStateTimer != null) {
                    mStateTimer.cancel();
                    mStateTimer.purge();
                }
                mTimerTask = null;
                }
            }
        };

        mStateTimer.schedule(mTimerTask, 200);
        }
        super.onScrollChanged(l, t, oldl, oldt);
        for (View sticky : mStickyViews) {
            // Each sticky view is shifted down by how far the scroll has passed its top, e.g. top
            // 300 and scroll 450 give 150, and it stays at 0 before that point.
            sticky.setTranslationY(Math.max(0, t - sticky.getTop()));
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }

        if(mDirectionListener != null) {
            // Calculate distance from bottom
            int distBottom = distFromBottom();
        	boolean passedDistanceTheshold = Math.abs(mLastPos - t) > sDefaultDPos;
            // Scrolling up is reported only while content remains below. Example: with mLastPos
            // 100, t 75 passes the 20-pixel threshold but t 85 does not.
            if(distBottom > 0 && t < oldt && passedDistanceTheshold){
                mDirectionListener.onScrollingUp();
                mLastPos = t;
            } else if(oldt >= 0 && t > oldt && passedDistanceTheshold) {
                mDirectionListener.onScrollingDown();
                mLastPos = t;
            }
            // The edge checks ignore the threshold, so they fire on every change that lands at an
            // edge.
            if(t <= 0){
                mDirectionListener.onHitTop();
            }
            if(distBottom <= 0) {
                mDirectionListener.onHitBottom();
            }
        }
    }
}
