package be.lorvonix.yelo4.events;

/**
 * Event to update the visibility of the bufferlayouts
 */
public class UpdateBufferLayouts
{
	/**
	 * The false initializer is always overwritten by the constructor argument.
	 */
	public boolean visible = false;
	public UpdateBufferLayouts(boolean visible)
	{
		this.visible = visible;
	}
}
