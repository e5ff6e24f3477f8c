/*
 * The scroll offset on each axis is clamped by scrollTo to between 0 and the child's size minus
 * this view's, using the first child only. onInterceptTouchEvent takes a gesture from the children
 * once it passes the touch slop. onTouchEvent moves the offset with the finger and starts an
 * OverScroller fling on release. computeScroll advances that fling each frame through the same
 * clamped scrollTo, so every movement path reaches the listener through onScrollChanged.
 */
package be.lorvonix.yelo4.customviews.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its one child both ways: drags past the touch slop are taken from the children, and a
 * released drag flings on. The listener is told about every scroll position change.
 */
public class TwoDScrollView extends FrameLayout
{
	private TwoDScrollViewListener scrollViewListener = null;

	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;

	/**
	 * Obtained on the first onTouchEvent of a gesture and recycled on up or cancel; events seen
	 * only by onInterceptTouchEvent are never added to it.
	 */
	private VelocityTracker mVelocityTracker;
	private boolean mIsBeingDragged;
	/**
	 * Whether mLastX and mLastY hold a point from the current gesture; cleared on up and cancel so
	 * a move arriving without a down resets them first.
	 */
	private boolean mTracking;
	private float mLastX;
	private float mLastY;

	public TwoDScrollView(Context context) {
		this(context, null);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setScrollViewListener(TwoDScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	public boolean isBeingDragged()
	{
		return mIsBeingDragged;
	}

	/**
	 * The child is measured at its own size, so it may be larger than this view both ways.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
	{
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// Parent specs, used sizes and margins are ignored, so the child can be larger than this
		// view.
		child.measure(childSpec(lp.width), childSpec(lp.height));
	}

	private static int childSpec(int size)
	{
		// A layout width of 2000 gives EXACTLY 2000; MATCH_PARENT and WRAP_CONTENT, both negative,
		// give UNSPECIFIED so the child picks its own size.
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private int getScrollRangeX()
	{
		if (getChildCount() == 0) return 0;
		// A child width of 2000 in an 800-wide view gives a range of 1200; a narrower child gives
		// 0, so no horizontal scroll.
		return Math.max(0, childSize(getChildAt(0).getLayoutParams().width, getChildAt(0).getWidth()) - getWidth());
	}

	private int getScrollRangeY()
	{
		if (getChildCount() == 0) return 0;
		return Math.max(0, childSize(getChildAt(0).getLayoutParams().height, getChildAt(0).getHeight()) - getHeight());
	}

	/**
	 * A size set on the child counts at once, before the child is laid out with it.
	 */
	private static int childSize(int paramsSize, int laidOutSize)
	{
		return paramsSize >= 0 ? paramsSize : laidOutSize;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// With ranges of 1200 and 900, scrollTo(-50, 5000) lands on (0, 900); View.scrollBy goes
		// through this method, so drags are clamped too.
		super.scrollTo(Math.max(0, Math.min(x, getScrollRangeX())), Math.max(0, Math.min(y, getScrollRangeY())));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = ev.getX();
				mLastY = ev.getY();
				mTracking = true;
				// A touch during a fling stops it and is kept.
				mIsBeingDragged = !mScroller.isFinished();
				mScroller.abortAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				// Past the slop on either axis the gesture is taken, and the last point moves here
				// so the first drag delta in onTouchEvent starts from it.
				if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop)
				{
					mIsBeingDragged = true;
					mLastX = ev.getX();
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				mTracking = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mScroller.abortAnimation();
				mLastX = ev.getX();
				mLastY = ev.getY();
				mTracking = true;
				// Returning true on down keeps the rest of the gesture coming to this view.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mTracking)
				{
					// The drag was taken over without its down event.
					mLastX = ev.getX();
					mLastY = ev.getY();
					mTracking = true;
				}
				// A finger moving from x 300 to 280 gives dx 20, so the content scrolls 20 pixels
				// further right, opposite to the finger.
				float dx = mLastX - ev.getX();
				float dy = mLastY - ev.getY();
				if (!mIsBeingDragged && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop))
				{
					mIsBeingDragged = true;
					if (getParent() != null)
					{
						// Once dragging, the parent is asked not to take the gesture back.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mIsBeingDragged)
				{
					// The int cast drops the fraction, and since the last point is then reset, a
					// dx of 2.7 scrolls 2 pixels.
					scrollBy((int) dx, (int) dy);
					mLastX = ev.getX();
					mLastY = ev.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged)
				{
					// Velocity in pixels per second, capped at the system's maximum fling speed.
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int vx = (int) mVelocityTracker.getXVelocity();
					int vy = (int) mVelocityTracker.getYVelocity();
					if (Math.abs(vx) > mMinimumVelocity || Math.abs(vy) > mMinimumVelocity)
					{
						// Velocities are negated because the content moves against the finger, and
						// the fling is bounded to the same 0..range box as scrollTo.
						mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getScrollRangeX(), 0, getScrollRangeY());
						// Schedules the next frame, where computeScroll applies the fling.
						postInvalidateOnAnimation();
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				mTracking = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				return true;
		}
		return true;
	}

	@Override
	public void computeScroll()
	{
		// False once the fling has finished or was stopped by a new touch.
		if (mScroller.computeScrollOffset())
		{
			// Each fling step goes through the clamped scrollTo and so reaches the listener as a
			// scroll change.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY)
	{
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollViewListener != null)
		{
			scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
