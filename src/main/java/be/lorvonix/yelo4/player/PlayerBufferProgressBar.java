package be.lorvonix.yelo4.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlayerBufferProgressBar extends ProgressBar {

    /**
     * Same-named spinner timings: a show is delayed 500 ms, and once visible the spinner stays for
     * at least 500 ms.
     */
    private static final int MIN_SHOW_TIME = 500; // ms
    private static final int MIN_DELAY = 500; // ms
    /**
     * -1 means not currently visible. Otherwise this holds the time the spinner became visible.
     */
    public long mStartTime = -1;
    public boolean mPostedHide = false;
    public boolean mPostedShow = false;
    public boolean mDismissed = false;

    private View mDependentView;

    public PlayerBufferProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBufferProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private void removeCallbacks() {
        removeCallbacks(mDelayedHide);
        removeCallbacks(mDelayedShow);
        mPostedHide = false;
        mPostedShow = false;
    }

    public void addDependentView(View dependentView) {
        mDependentView = dependentView;
    }

    /**
     * Hide the progress view if it is visible. The progress view will not be
     * hidden until it has been shown for at least a minimum show time. If the
     * progress view was not yet visible, cancels showing the progress view.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public synchronized void hide() {
        mDismissed = true;
        // A pending show is cancelled, and mDismissed also stops a show runnable that is already
        // running.
        removeCallbacks(mDelayedShow);
        mPostedShow = false;
        // If the spinner has shown for 200 ms, the hide is posted for 500 - 200 = 300 ms later.
        long diff = System.currentTimeMillis() - mStartTime;
        if (diff >= MIN_SHOW_TIME || mStartTime == -1) {
            // The progress spinner has been shown long enough
            // OR was not shown yet. If it wasn't shown yet,
            // it will just never be shown.
            setVisibility(View.GONE);
            if (mDependentView != null) {
                mDependentView.setVisibility(View.VISIBLE);
            }
        } else {
            // The progress spinner is shown, but not long enough,
            // so put a delayed message in to hide it when its been
            // shown long enough.
            if (!mPostedHide) {
                postDelayed(mDelayedHide, MIN_SHOW_TIME - diff);
                mPostedHide = true;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted runnables are dropped on attach and detach, so none runs against a view outside a
        // window.
        removeCallbacks();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks();

    }

    /**
     * Show the progress view after waiting for a minimum delay. If
     * during that time, hide() is called, the view is never made visible.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public synchronized void show() {
        // Calling show() while visible resets the start time, so a hide() before the delayed show
        // runs hides at once.
        mStartTime = -1;
        mDismissed = false;
        removeCallbacks(mDelayedHide);
        mPostedHide = false;
        if (!mPostedShow) {
            postDelayed(mDelayedShow, MIN_DELAY);
            mPostedShow = true;
        }
    }

    private final Runnable mDelayedHide = new Runnable() {

        @Override
        public void run() {
            mPostedHide = false;
            mStartTime = -1;
            setVisibility(View.GONE);
            if (mDependentView != null) {
                mDependentView.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Runnable mDelayedShow = new Runnable() {

        @Override
        public void run() {
            mPostedShow = false;
            // This skips showing if hide() was called after the show was posted.
            if (!mDismissed) {
                mStartTime = System.currentTimeMillis();
                setVisibility(View.VISIBLE);
                if (mDependentView != null) {
                    // The dependent view is always toggled opposite to the spinner.
                    mDependentView.setVisibility(View.GONE);
                }
            }
        }
    };
}
