package be.lorvonix.yelo4.events;

/**
 * Sent when the user is scrolling on the EPG and is looking at the timespan "Now" (so more or less the current time)
 */
public class ScrolledToNow
{
	/**
	 * Carries no data; it pairs with ScrolledAwayFromNow to mark the opposite state.
	 */
	public ScrolledToNow()
	{
	}
}
