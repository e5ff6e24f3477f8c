/*
 * A touch listener on a FrameLayout that moves the frame's first child upwards and drops it
 * through DismissCallbacks. mDownY, mSwiping and mVelocityTracker belong to one gesture, set on
 * down and cleared on up or cancel. canDismiss decides whether a swipe may start; onDismiss is
 * called only after the fly-out animation ends.
 */
package be.lorvonix.yelo4.swipe;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the card in the frame be swiped up, towards the box. Released past a third of the frame's
 * height, or flung upwards, the card flies out and the callbacks are told; otherwise it slides
 * back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        /**
         * Asked on each move past the slop until a swipe has started.
         */
        boolean canDismiss();

        void onDismiss(FrameLayout view);
    }

    private static final long ANIMATION_DURATION = 200;

    private final FrameLayout mView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;

    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;

    public SwipeDismissTouchListener(FrameLayout view, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum, in pixels per second, because of
        // computeCurrentVelocity(1000) on release.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mView = view;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the first child moves; with an empty frame the touch is not consumed.
        final View card = mView.getChildAt(0);
        if (card == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used because the card is translated during the drag.
                mDownY = event.getRawY();
                mSwiping = false;
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                return true;

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                // Downward movement is clamped to 0: a finger 50 px below its start gives 0, and
                // 80 px above gives -80.
                float deltaY = Math.min(0, event.getRawY() - mDownY);
                // canDismiss is consulted only once the upward distance exceeds the slop.
                if (!mSwiping && -deltaY > mSlop && mCallbacks.canDismiss()) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    card.setTranslationY(deltaY);
                }
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityY = mVelocityTracker.getYVelocity();
                float deltaY = Math.min(0, event.getRawY() - mDownY);
                mVelocityTracker.recycle();
                mVelocityTracker = null;

                // Upward velocity is negative. With a height of 900, the limit is 300: a release
                // 320 px up dismisses, and so does one 100 px up flung faster than the fling
                // minimum.
                if (mSwiping && (-deltaY > mView.getHeight() / 3f || -velocityY > mMinFlingVelocity)) {
                    // The card leaves by a full frame height while fading out; the callback gets
                    // the frame, not the card.
                    card.animate().translationY(-mView.getHeight()).alpha(0f).setDuration(ANIMATION_DURATION)
                            .withEndAction(() -> mCallbacks.onDismiss(mView)).start();
                } else if (mSwiping) {
                    // Alpha is untouched during the drag, so only the position needs restoring; a
                    // release without a swipe does nothing but end the gesture.
                    card.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
                }
                mSwiping = false;
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (mSwiping) {
                    card.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
                }
                mSwiping = false;
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }
}
