/*
 * Immutable wrapper around one SendSwipeJob.SwipeErrorHolder, fixed in the constructor for
 * receivers to read.
 */
package be.lorvonix.yelo4.events;

import be.lorvonix.YeloCore.swipe.SendSwipeJob;

public class SwipeNotification
{
	public SwipeNotification(SendSwipeJob.SwipeErrorHolder errorHolder)
	{
		this.errorHolder = errorHolder;
	}

	final public SendSwipeJob.SwipeErrorHolder errorHolder;
}
