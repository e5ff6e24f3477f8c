package be.lorvonix.yelo4.events;

/**
 * Notifies that a swipe is completed and information reloaded
 */
public class PauseSwipeCompleted
{
	/**
	 * Carries no data; receivers reload state on receipt if they need it.
	 */
	public PauseSwipeCompleted()
	{}
}
