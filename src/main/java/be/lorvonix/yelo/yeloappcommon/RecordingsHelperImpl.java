package be.lorvonix.yelo.yeloappcommon;

import java.util.Date;

/** The core side of RecordingsHelper. */
final class RecordingsHelperImpl {

    private RecordingsHelperImpl() {
    }

    /** The recorded broadcast's id as the detail pages take it: "crid,imi". */
    static String getCridImiid(Recording recording) {
        return recording.getEventCrid() + "," + recording.getEventImiid();
    }

    /** The recording's state, except that a pending recording whose planned time has come is in progress. */
    static RecordingRecordingState adjustedStateForRecording(Recording recording) {
        Date now = new Date();
        Date start = plannedStartTimeForRecording(recording);
        Date end = plannedEndTimeForRecording(recording);
        if (isPlanned(recording) && start != null && !now.before(start) && (end == null || now.before(end))) {
            return RecordingRecordingState.TN_PROGRESS;
        }
        return recording.getRecordingState();
    }

    static int statePriorityForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingViewState viewStateForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /** Waiting to be recorded. */
    static boolean isPlanned(Recording recording) {
        return recording.getRecordingState() == RecordingRecordingState.TN_PENDING
                || recording.getRecordingState() == RecordingRecordingState.TN_PENDING_CONFLICT;
    }

    static boolean isBeingRecorded(Recording recording) {
        return recording.getRecordingState() == RecordingRecordingState.TN_PROGRESS
                || recording.getRecordingState() == RecordingRecordingState.TN_PROGRESS_ERROR
                || recording.getRecordingState() == RecordingRecordingState.TN_PROGRESS_INCOMPLETE;
    }

    static boolean isManualRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isInServerWindow(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /** Recorded, or being recorded, on a channel that streams its recordings. */
    static boolean isRecordingWatchableOnDevice(Recording recording) {
        EpgChannel channel = recording.getEventChannel() == null ? null : EpgImpl.getChannelFromStbName(recording.getEventChannel());
        boolean recorded = recording.getRecordingState() == RecordingRecordingState.TN_COMPLETED
                || recording.getRecordingState() == RecordingRecordingState.TN_INCOMPLETE || isBeingRecorded(recording);
        return recorded && channel != null && channel.getStreamingEnabledForRecording();
    }

    static boolean isRecordingReplayWatchableOnDevice(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /** The broadcast's printed start less the margin before it (minutes); else the recording's own start. */
    static Date plannedStartTimeForRecording(Recording recording) {
        if (recording.getEventPrintedStartTime() == null) return recording.getRecordingStartTime();
        int before = recording.getRecordBeforeMargin() == null ? 0 : recording.getRecordBeforeMargin();
        return new Date(recording.getEventPrintedStartTime().getTime() - before * 60_000L);
    }

    /** The broadcast's printed end plus the margin after it (minutes); else the recording's own end. */
    static Date plannedEndTimeForRecording(Recording recording) {
        if (recording.getEventPrintedStartTime() == null || recording.getEventDuration() == null) return recording.getRecordingEndTime();
        int after = recording.getRecordAfterMargin() == null ? 0 : recording.getRecordAfterMargin();
        return new Date(recording.getEventPrintedStartTime().getTime() + recording.getEventDuration() * 1000L + after * 60_000L);
    }
}
