package be.lorvonix.yelo.yeloappcommon;

import java.util.Date;

/** The core side of RecordingsHelper. */
final class RecordingsHelperImpl {

    private RecordingsHelperImpl() {
    }

    static String getCridImiid(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * The backend's state, moved on by the clock: a pending recording whose time has come is in
     * progress, and a pending or running one whose time is over is completed.
     */
    static RecordingRecordingState adjustedStateForRecording(Recording recording) {
        RecordingRecordingState state = recording.getRecordingState();
        Date start = recording.getRecordingStartTime();
        Date end = recording.getRecordingEndTime();
        Date now = new Date();
        boolean running = state == RecordingRecordingState.TN_PENDING || state == RecordingRecordingState.TN_PROGRESS;
        if (running && end != null && !now.before(end)) return RecordingRecordingState.TN_COMPLETED;
        if (state == RecordingRecordingState.TN_PENDING && start != null && !now.before(start)) {
            return RecordingRecordingState.TN_PROGRESS;
        }
        return state;
    }

    static int statePriorityForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingViewState viewStateForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isPlanned(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isBeingRecorded(Recording recording) {
        RecordingRecordingState state = adjustedStateForRecording(recording);
        return state == RecordingRecordingState.TN_PROGRESS || state == RecordingRecordingState.TN_PROGRESS_INCOMPLETE;
    }

    static boolean isManualRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isInServerWindow(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isRecordingWatchableOnDevice(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean isRecordingReplayWatchableOnDevice(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static Date plannedStartTimeForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static Date plannedEndTimeForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
