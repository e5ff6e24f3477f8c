package be.lorvonix.yelo4.events;

/**
 * Sent when the progress has to be updated in the schedule view
 */
public class ScheduleProgressTimer
{
	/**
	 * Carries no data; receivers read the current time themselves when updating.
	 */
	public ScheduleProgressTimer()
	{
	}
}
