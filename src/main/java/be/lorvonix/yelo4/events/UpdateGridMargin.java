package be.lorvonix.yelo4.events;

/**
 * When this event is sent, the main activity should recalculate the grid margin again
 */
public class UpdateGridMargin
{
	/**
	 * Carries no data; the margin is recalculated from current state.
	 */
	public UpdateGridMargin()
	{
	}
}
