/*
 * Wraps one RecordingConfirmInfo, which pairs a confirmation Type with a recording name and an
 * optional PVR event id. The wrapper's reference is final, but the info's own fields are public
 * and can be changed.
 */
package be.lorvonix.yelo4.events;

/**
 * Sent when a recording is confirmed and should be shown
 */
public class RecordingConfirmNotification
{

	public static class RecordingConfirmInfo
	{
		public enum Type { Created, Stopped, Unplanned, Deleted, Conflict, Progress }

		public Type mType;
		public String mRecordingName;
		public String mEventPvrId;

		public RecordingConfirmInfo(Type type, String eventname)
		{
			mType = type;
			mRecordingName = eventname;
			// The two-argument form leaves the PVR id null, so readers must handle its absence.
			mEventPvrId = null;
		}

		public RecordingConfirmInfo(Type type, String eventname, String stringId)
		{
			mType = type;
			mRecordingName = eventname;
			mEventPvrId = stringId;
		}
	}
	final public RecordingConfirmInfo info;

    public RecordingConfirmNotification(RecordingConfirmInfo info)
    {
		this.info = info;
	}
}
