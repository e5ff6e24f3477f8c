package be.lorvonix.yelo4.events;

/**
 * When this event is sent, the main activity should redraw the actionbar
 */
public class UpdateActionbar
{
	/**
	 * Carries no data; the main activity rebuilds the actionbar on receipt.
	 */
	public UpdateActionbar()
	{
	}
}
