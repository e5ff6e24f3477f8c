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

    /** The recording's bookmark against its length, by the bookmarks' view-state thresholds. */
    static RecordingViewState viewStateForRecording(Recording recording) {
        if (recording.getBookmark() == null || recording.getRecordingStartTime() == null || recording.getRecordingEndTime() == null) {
            return RecordingViewState.NOTWATCHED;
        }
        long duration = (recording.getRecordingEndTime().getTime() - recording.getRecordingStartTime().getTime()) / 1000;
        switch (BookmarkHelperImpl.viewState(recording.getBookmark(), duration)) {
            case FULLYVIEWED:
                return RecordingViewState.WATCHED;
            case PARTIALLYVIEWED:
                return RecordingViewState.PARTIALLYWATCHED;
            default:
                return RecordingViewState.NOTWATCHED;
        }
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

    /** When the recording starts: its recording start, else the printed start less the before margin (minutes). */
    static Date plannedStartTimeForRecording(Recording recording) {
        if (recording.getRecordingStartTime() != null) return recording.getRecordingStartTime();
        int before = recording.getRecordBeforeMargin() == null ? 0 : recording.getRecordBeforeMargin();
        return new Date(recording.getEventPrintedStartTime().getTime() - before * 60_000L);
    }

    /** When the recording ends: its recording end, else the printed end (duration in seconds) plus the after margin. */
    static Date plannedEndTimeForRecording(Recording recording) {
        if (recording.getRecordingEndTime() != null) return recording.getRecordingEndTime();
        int duration = recording.getEventDuration() == null ? 0 : recording.getEventDuration();
        int after = recording.getRecordAfterMargin() == null ? 0 : recording.getRecordAfterMargin();
        return new Date(recording.getEventPrintedStartTime().getTime() + duration * 1000L + after * 60_000L);
    }
}
