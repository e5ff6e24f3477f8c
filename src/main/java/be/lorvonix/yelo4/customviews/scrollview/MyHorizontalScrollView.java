/*
 * Horizontal scroll view that passes each scroll offset change to one optional listener and offers
 * a smooth scroll timed by the caller. smoothScrollBy uses reflection to swap the superclass's
 * private scroller for an overshooting one. It then animates over a time scaled by dx, or jumps
 * directly when called within 250 ms of the previous call. smoothScrollTo converts an absolute
 * target into that delta.
 */
package be.lorvonix.yelo4.customviews.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class MyHorizontalScrollView extends HorizontalScrollView
{
	private HorizontalScrollViewListener scrollViewListener = null;

	private long mLastScroll = 0;
	/**
	 * Calls closer together than this many milliseconds jump instead of animating.
	 */
	static final int ANIMATED_SCROLL_GAP = 250;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScrollViewListener(HorizontalScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	public final void smoothScrollBy(int dx, int dy, int targetAnimationTime)
	{
		try
		{
			OverScroller mScroller = null;
			OvershootInterpolator overshoot = new OvershootInterpolator(1.5f);
			mScroller = new OverScroller(getContext(), overshoot);
			// Swap the private scroller of HorizontalScrollView for one with an overshoot interpolator
			Field scroller = HorizontalScrollView.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, mScroller);
			long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;

			if (duration > ANIMATED_SCROLL_GAP) {
				int startx = getScrollX();
				int starty = getScrollY();

				/* extra animation so dx duration is dependant on actual dx */
				int duration_x = (int) Math.abs((float) targetAnimationTime * dx / 200.0);

				mScroller.startScroll(startx, starty, dx, dy, duration_x);

				// startScroll only sets up the animation; invalidating makes the view redraw so
				// the scroller's positions get applied frame by frame.
				invalidate();
			} else {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}

				scrollBy(dx, dy);
			}
			// Stamped after either branch, so a rapid series of calls keeps jumping until a pause
			// longer than the gap.
			mLastScroll = AnimationUtils.currentAnimationTimeMillis();
		} catch (Exception e)
		{
			// Private scroller not reachable: use the platform's own smooth scroll instead.
			smoothScrollBy(dx, dy);
		}

	}

	
	public final void smoothScrollTo(int x, int y, int targetAnimationTime)
	{
		// Example: scrollX 100 and x 350 give dx 250.
		smoothScrollBy(x - getScrollX(), y - getScrollY(), targetAnimationTime);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null)
		{
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
