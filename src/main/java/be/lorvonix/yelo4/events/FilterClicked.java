package be.lorvonix.yelo4.events;

/**
 * Sent when the filter is clicked
 */
public class FilterClicked
{
	/**
	 * Carries no data; it only signals that the filter was clicked.
	 */
	public FilterClicked()
    {

    }
}
