package be.lorvonix.yelo4.events;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;

/**
 * Event sent to activate the pip-mode for the specified channel
 */
public class PipPlayChannel
{
	private EpgChannel mChannel;

	public PipPlayChannel(EpgChannel channel)
	{

		// The channel is stored as given; null is not rejected here.
		mChannel = channel;
	}

	public EpgChannel getChannel()
	{
		return mChannel;
	}
}
