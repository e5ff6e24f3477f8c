package be.lorvonix.yelo4.events;

import android.view.MotionEvent;

/**
 * Contains the motionevent as it originated from the user input.
 * This can be used by various recycleviews (the timetable, the channel list..) to scroll continuously in 1 direction: because they will receive the event in their onInterceptTouch method in stead of their onTouchEvent method
 */
public class EPGMotionEvent
{
	/**
	 * Reference to the original MotionEvent, stored as given without making a copy.
	 */
	public final MotionEvent event;
	
	public EPGMotionEvent(MotionEvent event)
	{
		this.event = event;
	}
}
