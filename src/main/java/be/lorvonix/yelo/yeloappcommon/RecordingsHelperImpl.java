package be.lorvonix.yelo.yeloappcommon;

import java.util.Date;

/**
 * The core side of RecordingsHelper: a recording's state as the clock has moved it since the
 * backend last answered, and what the user can do with it.
 */
final class RecordingsHelperImpl {

    private RecordingsHelperImpl() {
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static int minutes(Integer margin) {
        return margin == null ? 0 : margin;
    }

    /** The recorded broadcast's id as the detail pages take it: "crid,imi". */
    static String getCridImiid(Recording recording) {
        if (isManualRecording(recording)) return null;
        return recording.getEventCrid() + "," + recording.getEventImiid();
    }

    /**
     * The state the backend gave, moved on by the clock: a planned recording whose time has come is
     * being recorded, one being recorded whose time is over is recorded.
     */
    static RecordingRecordingState adjustedStateForRecording(Recording recording) {
        RecordingRecordingState state = recording.getRecordingState();
        if (state == null) return null;
        long now = now();
        Date start = plannedStartTimeForRecording(recording);
        Date end = plannedEndTimeForRecording(recording);
        boolean started = start != null && start.getTime() <= now;
        boolean ended = end != null && end.getTime() <= now;
        switch (state) {
            case TN_PENDING:
                return ended ? RecordingRecordingState.TN_COMPLETED : started ? RecordingRecordingState.TN_PROGRESS : state;
            case TN_PENDING_CONFLICT:
                return ended ? RecordingRecordingState.TN_FAILED : started ? RecordingRecordingState.TN_PROGRESS_ERROR : state;
            case TN_PROGRESS:
                return ended ? RecordingRecordingState.TN_COMPLETED : state;
            case TN_PROGRESS_ERROR:
                return ended ? RecordingRecordingState.TN_FAILED : state;
            case TN_PROGRESS_INCOMPLETE:
                return ended ? RecordingRecordingState.TN_INCOMPLETE : state;
            default:
                return state;
        }
    }

    /** Higher first: being recorded, then planned, then recorded, then what failed. */
    static int statePriorityForRecording(Recording recording) {
        RecordingRecordingState state = adjustedStateForRecording(recording);
        if (state == null) return 0;
        switch (state) {
            case TN_PROGRESS:
                return 8;
            case TN_PROGRESS_INCOMPLETE:
                return 7;
            case TN_PROGRESS_ERROR:
                return 6;
            case TN_PENDING:
                return 5;
            case TN_PENDING_CONFLICT:
                return 4;
            case TN_COMPLETED:
                return 3;
            case TN_INCOMPLETE:
                return 2;
            default:
                return 1;
        }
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

    /** A recording of a time slot rather than of a broadcast: it has no event crid. */
    static boolean isManualRecording(Recording recording) {
        return recording.getEventCrid() == null || recording.getEventCrid().isEmpty();
    }

    /** Whether there is something recorded to watch: it is being recorded or was recorded. */
    static boolean isInServerWindow(Recording recording) {
        RecordingRecordingState state = adjustedStateForRecording(recording);
        return isBeingRecorded(recording) || state == RecordingRecordingState.TN_COMPLETED
                || state == RecordingRecordingState.TN_INCOMPLETE;
    }

    /** Recorded content on a channel that streams recordings to devices. */
    static boolean isRecordingWatchableOnDevice(Recording recording) {
        EpgChannel channel = EpgImpl.getChannelFromStbName(recording.getEventChannel());
        return channel != null && channel.getStreamingEnabledForRecording() && isInServerWindow(recording);
    }

    /** The recorded broadcast can still be watched as a replay on devices. */
    static boolean isRecordingReplayWatchableOnDevice(Recording recording) {
        EpgChannel channel = EpgImpl.getChannelFromStbName(recording.getEventChannel());
        Date start = recording.getEventPrintedStartTime();
        if (channel == null || start == null || !channel.getReplayableOtt() || !channel.getStreamingEnabledForReplay()
                || channel.getReplayperiodott() == null || recording.getEventDuration() == null) {
            return false;
        }
        long end = start.getTime() + recording.getEventDuration() * 1000L;
        return end <= now() && now() < end + channel.getReplayperiodott() * 3600_000L;
    }

    /** When the recording starts: as recorded, else the broadcast's start less the margin before. */
    static Date plannedStartTimeForRecording(Recording recording) {
        if (recording.getRecordingStartTime() != null) return recording.getRecordingStartTime();
        Date start = recording.getEventPrintedStartTime();
        return start == null ? null : new Date(start.getTime() - minutes(recording.getRecordBeforeMargin()) * 60_000L);
    }

    /** When it ends: as recorded, else the broadcast's end plus the margin after. */
    static Date plannedEndTimeForRecording(Recording recording) {
        if (recording.getRecordingEndTime() != null) return recording.getRecordingEndTime();
        Date start = recording.getEventPrintedStartTime();
        if (start == null) return null;
        long duration = recording.getEventDuration() == null ? 0 : recording.getEventDuration() * 1000L;
        return new Date(start.getTime() + duration + minutes(recording.getRecordAfterMargin()) * 60_000L);
    }
}
