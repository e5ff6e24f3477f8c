package be.lorvonix.yelo.yeloappcommon;

import java.util.Date;

/** The core side of RecordingsHelper. */
final class RecordingsHelperImpl {

    private RecordingsHelperImpl() {
    }

    static String getCridImiid(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingRecordingState adjustedStateForRecording(Recording recording) {
        throw new UnsupportedOperationException("not implemented yet");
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
        throw new UnsupportedOperationException("not implemented yet");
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
