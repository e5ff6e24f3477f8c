package be.lorvonix.yelo4.events;

/**
 * Sent when the user is scrolling the timetable  and is looking at a different day or timespan than the "right now"
 */
public class ScrolledAwayFromNow
{
	/**
	 * Carries no data; it pairs with ScrolledToNow to mark the opposite state.
	 */
	public ScrolledAwayFromNow()
	{
	}
}
