/*
 * Makes a RecyclerView settle on positions chosen by an ISnappyLayoutManager instead of scrolling
 * freely. Slow flings snap to the layout manager's fix position, and faster flings scroll to the
 * position it derives from the velocity. A touch release that leaves the list idle also snaps.
 * With any other layout manager, the plain RecyclerView behaviour is kept.
 */
package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SnappyRecyclerView extends RecyclerView
{
	public SnappyRecyclerView(Context context)
	{
		super(context);
	}

	public SnappyRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean fling(int velocityX, int velocityY)
	{
		LayoutManager lm = getLayoutManager();
		if(lm instanceof ISnappyLayoutManager)
		{
			// Only the horizontal velocity is tested, so a fast vertical fling with velocityX of
			// 120 still snaps to the fix position.
			if(Math.abs(velocityX) < 300)
			{
				smoothScrollToPosition(((ISnappyLayoutManager) lm).getFixScrollPos());
			}
			else
			{
				super.smoothScrollToPosition(((ISnappyLayoutManager) getLayoutManager()).getPositionForVelocity(velocityX, velocityY));
			}

			return true;
		}
		else
		{
			return super.fling(velocityX, velocityY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		boolean onTouchEvent = super.onTouchEvent(event);
		LayoutManager lm = getLayoutManager();
		if(lm instanceof ISnappyLayoutManager)
		{
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// An idle state here means the release started no scroll, so without this snap the
				// list would stop between positions.
				if(getScrollState() == SCROLL_STATE_IDLE)
					smoothScrollToPosition(((ISnappyLayoutManager) lm).getFixScrollPos());
			}
		}
		return onTouchEvent;
	}
}
