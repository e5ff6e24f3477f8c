/*
 * Immutable event reporting whether a recording deletion succeeded. It carries the affected ids
 * only when the sender supplies them.
 */
package be.lorvonix.yelo4.events;

import androidx.annotation.Nullable;

import java.util.List;

public class RecordingDeleted {
	/**
	 * Ids of the deleted recordings, may be null.
	 */
	@Nullable
	private final List<String> mRecordingIds;
	private final boolean mSuccess;

	/**
	 * This form leaves the id list null.
	 */
	public RecordingDeleted(boolean pSuccess) {
		this(null, pSuccess);
	}

	public RecordingDeleted(@Nullable List<String> pRecordingIds, boolean pSuccess) {
		mRecordingIds = pRecordingIds;
		mSuccess = pSuccess;
	}

	@Nullable
	public List<String> getDeleteRecordingsEventIds() {
		return mRecordingIds;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}
