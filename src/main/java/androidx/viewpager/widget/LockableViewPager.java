/*
 * A ViewPager whose swiping can be switched off. While setLocked(true) is in effect, both touch
 * callbacks return false without reaching ViewPager, so no drag can start. Internal page changes
 * pass the public VELOCITY field as their velocity argument.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {
	private boolean mLocked;
	public int VELOCITY = 1;

	public LockableViewPager(final Context context) {
		super(context);
	}

	public LockableViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// When locked, the && stops before the super call, so ViewPager never sees the event and
		// keeps no drag state from it.
		return !mLocked && super.onInterceptTouchEvent(event);

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return !mLocked && super.onTouchEvent(event);

	}

	@Override
	public void setCurrentItemInternal(final int item, final boolean smoothScroll, final boolean always) {
		setCurrentItemInternal(item, smoothScroll, always, VELOCITY);
	}

	public void setLocked(final boolean locked) {
		mLocked = locked;
	}
}
