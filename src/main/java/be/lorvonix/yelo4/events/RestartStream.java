package be.lorvonix.yelo4.events;

/**
 * Used to restart the stream of the videoplayer
 */
public class RestartStream
{
	/**
	 * Carries no data; receivers decide themselves how to restart the stream.
	 */
	public RestartStream()
	{

	}
}
