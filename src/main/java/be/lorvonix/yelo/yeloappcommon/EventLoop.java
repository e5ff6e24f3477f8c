package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Something that can run tasks. */
@SuppressWarnings("unused")
public abstract class EventLoop {
    
    /**
	   Schedules the given task to be run on this event loop.
	 */
    public abstract void post(@Nullable Task task);
}
