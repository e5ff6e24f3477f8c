/*
 * Turns a drag on the player frame into a zap gesture, one touch at a time: ACTION_DOWN starts a
 * gesture, ACTION_MOVE positions the three frames, and ACTION_UP or ACTION_CANCEL either slides
 * them out or brings them back. mDownX, mSwiping and mVelocityTracker hold the state of the
 * current gesture only and are reset when it ends. allowedDelta filters every horizontal offset,
 * using the live and disabled flags and the width, which callers set through the setters. The
 * subclass's abstract callbacks report each phase of the gesture.
 */
package be.lorvonix.yelo4.player;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;

/**
 * Drags the player frame sideways to zap. The side frames, parked one width off each edge, follow
 * the finger. Released past half the width (or flung), the frame leaves the screen and the side
 * frame takes its place; otherwise all slide back. Only live content can be dragged; a tap counts
 * as a click.
 */
public abstract class PlayerDismissListener implements View.OnTouchListener {

    /**
     * One duration for the slide out and the slide back, shared by the side frames so that all of
     * them finish together.
     */
    private static final long ANIMATION_DURATION = 250;

    private final View mView;
    private final View mLeftView;
    private final View mRightView;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private int mWidth;

    private boolean mIsLive;
    private boolean mLeftDragDisabled;
    private boolean mRightDragDisabled;

    private float mDownX;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;

    public PlayerDismissListener(Context context, View view, View leftView, View rightView, int width) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum, compared with a velocity in pixels per second; with
        // a platform minimum of 50, a release counts as a fling only above 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mView = view;
        mLeftView = leftView;
        mRightView = rightView;
        // The width is both how far the side frames are parked from the centre and twice the drag
        // distance that dismisses on release.
        mWidth = width;
    }

    /**
     * Called at every ACTION_DOWN, before any tracking starts.
     */
    public abstract void onTouch();

    public abstract void onDragLeftView();

    public abstract void onDragRightView();

    public abstract void onDragCenterView();

    /**
     * Runs only when the slide-out animation ends; toLeft is true when the finger moved right, so
     * the left frame has come in.
     */
    public abstract void onDismiss(boolean toLeft);

    public abstract void onStartDismiss();

    public abstract void onClick();

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void disableLeftDrag(boolean disabled) {
        mLeftDragDisabled = disabled;
    }

    public void disableRightDrag(boolean disabled) {
        mRightDragDisabled = disabled;
    }

    /**
     * Interpolators of the slide back and the slide out: both ease the frame's vertical offset
     * back to 0 along the way.
     */
    public static float restoreTranslationY(View view, float offset, float input) {
        // X progresses linearly while Y decays from the captured offset to 0; with offset 40 and
        // input 0.5 the frame sits 20 px down.
        view.setTranslationY(offset * (1f - input));
        return input;
    }

    public static float dismissTranslationY(View view, float offset, float input) {
        view.setTranslationY(offset * (1f - input));
        // Squaring the input makes X accelerate: halfway through the time, the frame has covered a
        // quarter of the distance.
        return input * input;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouch();
                // Raw screen X is used because the frame itself moves, so coordinates relative to
                // the view would shift as it is dragged.
                mDownX = event.getRawX();
                mSwiping = false;
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                return true;

            case MotionEvent.ACTION_MOVE: {
                // A move or up with no tracker had no ACTION_DOWN on this listener, so it falls
                // through and returns false.
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                // The delta is filtered before the slop test, so a drag in a blocked direction
                // stays at 0 and never starts a swipe.
                float deltaX = allowedDelta(event.getRawX() - mDownX);
                // Once started, a swipe lasts until up or cancel, even if the finger returns
                // inside the slop.
                if (!mSwiping && Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    moveTo(deltaX);
                    if (deltaX > 0) {
                        onDragLeftView();
                    } else if (deltaX < 0) {
                        onDragRightView();
                    } else {
                        // Reached when the finger is back at its start or has moved into a blocked
                        // direction.
                        onDragCenterView();
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                // 1000 gives the velocity in pixels per second, the unit of mMinFlingVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float deltaX = allowedDelta(event.getRawX() - mDownX);
                mVelocityTracker.recycle();
                mVelocityTracker = null;

                // Without a swipe, the release is a click; for content that isn't live,
                // allowedDelta returns 0, so every release ends here.
                if (!mSwiping) {
                    onClick();
                    return true;
                }

                // With a width of 1000, a release at 600 px dismisses, and so does one at 200 px
                // flung at 1000 px/s in the same direction; a fling against the drag direction
                // does not.
                boolean dismiss = Math.abs(deltaX) > mWidth / 2f
                        || (Math.abs(velocityX) > mMinFlingVelocity && Math.signum(velocityX) == Math.signum(deltaX));
                if (dismiss && deltaX != 0) {
                    final boolean toLeft = deltaX > 0;
                    onStartDismiss();
                    // The current vertical offset is captured so the interpolator can ease it to 0
                    // during the slide.
                    final float offsetY = mView.getTranslationY();
                    // The frame moves a full width, and the side frames follow at ±width from it,
                    // so the incoming frame lands at 0.
                    animateTo(toLeft ? mWidth : -mWidth, input -> dismissTranslationY(mView, offsetY, input),
                            () -> onDismiss(toLeft));
                } else {
                    onDragCenterView();
                    restore();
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
                    onDragCenterView();
                    restore();
                }
                mSwiping = false;
                return true;
        }
        return false;
    }

    /**
     * A drag to the right brings in the left frame, a drag to the left the right frame.
     */
    private float allowedDelta(float deltaX) {
        if (!mIsLive
                || (deltaX > 0 && (mLeftDragDisabled || mLeftView == null))
                || (deltaX < 0 && (mRightDragDisabled || mRightView == null))) {
            return 0;
        }
        return deltaX;
    }

    private void moveTo(float x) {
        // The side frames stay exactly one width away; with width 1000 and x 300, the left frame
        // is at -700 and the right frame at 1300.
        mView.setTranslationX(x);
        if (mLeftView != null) {
            mLeftView.setTranslationX(x - mWidth);
        }
        if (mRightView != null) {
            mRightView.setTranslationX(x + mWidth);
        }
    }

    private void restore() {
        final float offsetY = mView.getTranslationY();
        animateTo(0, input -> restoreTranslationY(mView, offsetY, input), null);
    }

    private void animateTo(float x, TimeInterpolator interpolator, Runnable endAction) {
        // Only the main frame gets the custom interpolator and the end action; on the side frames,
        // only the target and the duration are set.
        ViewPropertyAnimator animator = mView.animate().translationX(x).setInterpolator(interpolator)
                .setDuration(ANIMATION_DURATION);
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
        animator.start();
        if (mLeftView != null) {
            mLeftView.animate().translationX(x - mWidth).setDuration(ANIMATION_DURATION).start();
        }
        if (mRightView != null) {
            mRightView.animate().translationX(x + mWidth).setDuration(ANIMATION_DURATION).start();
        }
    }
}
