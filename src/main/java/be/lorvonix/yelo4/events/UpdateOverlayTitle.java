package be.lorvonix.yelo4.events;

/**
 * Send this to set the title of the overlay
 */
public class UpdateOverlayTitle
{
	/**
	 * Both strings are stored as given; no formatting is applied here.
	 */
	final public String title;
	final public String time;

	public UpdateOverlayTitle(String title, String time)
	{
		this.title = title;
		this.time = time;
	}
}
