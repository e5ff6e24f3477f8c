/*
 * Empty marker class with a no-argument constructor; it carries no data.
 */
package be.lorvonix.yelo4.events;

public class ToggleFullScreenMode
{
	public ToggleFullScreenMode()
	{
	}
}
