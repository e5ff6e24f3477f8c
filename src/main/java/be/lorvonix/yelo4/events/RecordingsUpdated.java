/*
 * Immutable event carrying a success flag and the result from the recordings job context.
 */
package be.lorvonix.yelo4.events;

import be.lorvonix.YeloCore.recordings.RecordingsJobContext;

public class RecordingsUpdated {

	public final boolean success;
	public final RecordingsJobContext.BoxxyResult result;

	public RecordingsUpdated(boolean success, RecordingsJobContext.BoxxyResult result) {
		this.success = success;
		this.result = result;
	}

}
