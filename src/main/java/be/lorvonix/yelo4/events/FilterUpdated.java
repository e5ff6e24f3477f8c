package be.lorvonix.yelo4.events;

/**
 * Sent when any of the filter fields are updated
 */
public class FilterUpdated
{
	/**
	 * Carries no data; receivers must re-read the filter fields themselves.
	 */
	public FilterUpdated()
    {

    }
}
