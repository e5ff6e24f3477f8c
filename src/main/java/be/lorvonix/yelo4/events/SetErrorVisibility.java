package be.lorvonix.yelo4.events;

/**
 * Send this to make the error visible or invisible
 */
public class SetErrorVisibility
{
	/**
	 * Fixed at construction; send a new event to change the visibility.
	 */
	public final boolean visible;
	public SetErrorVisibility(boolean visible)
	{
		this.visible = visible;
	}
}
