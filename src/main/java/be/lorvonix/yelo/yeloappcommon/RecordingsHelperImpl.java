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

    /**
     * The state, moved on by the clock: a pending recording whose planned window has begun is in
     * progress, and one in progress whose window has ended is completed.
     */
    static RecordingRecordingState adjustedStateForRecording(Recording recording) {
        RecordingRecordingState state = recording.getRecordingState();
        Date start = plannedStartTimeForRecording(recording);
        Date end = plannedEndTimeForRecording(recording);
        long now = System.currentTimeMillis();
        if (state == RecordingRecordingState.TN_PENDING && start != null && start.getTime() <= now) {
            state = RecordingRecordingState.TN_PROGRESS;
        }
        if (state == RecordingRecordingState.TN_PROGRESS && end != null && end.getTime() <= now) {
            state = RecordingRecordingState.TN_COMPLETED;
        }
        return state;
    }

    static int statePriorityForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingViewState viewStateForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /** Waiting to be recorded. */
    static boolean isPlanned(Recording recording) {
        RecordingRecordingState state = adjustedStateForRecording(recording);
        return state == RecordingRecordingState.TN_PENDING || state == RecordingRecordingState.TN_PENDING_CONFLICT;
    }

    static boolean isBeingRecorded(Recording recording) {
        RecordingRecordingState state = adjustedStateForRecording(recording);
        return state == RecordingRecordingState.TN_PROGRESS || state == RecordingRecordingState.TN_PROGRESS_ERROR
                || state == RecordingRecordingState.TN_PROGRESS_INCOMPLETE;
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

    /** The recording's own start, else the event's printed start less the before margin (minutes). */
    static Date plannedStartTimeForRecording(Recording recording) {
        if (recording.getRecordingStartTime() != null) return recording.getRecordingStartTime();
        Date printed = recording.getEventPrintedStartTime();
        if (printed == null) return null;
        Integer margin = recording.getRecordBeforeMargin();
        return new Date(printed.getTime() - (margin == null ? 0 : margin) * 60_000L);
    }

    /** The recording's own end, else the event's end (duration in seconds) plus the after margin (minutes). */
    static Date plannedEndTimeForRecording(Recording recording) {
        if (recording.getRecordingEndTime() != null) return recording.getRecordingEndTime();
        Date printed = recording.getEventPrintedStartTime();
        if (printed == null || recording.getEventDuration() == null) return null;
        Integer margin = recording.getRecordAfterMargin();
        return new Date(printed.getTime() + recording.getEventDuration() * 1000L + (margin == null ? 0 : margin) * 60_000L);
    }
}
