/*
 * Public static entry point for rules about one recording. Every method forwards to
 * RecordingsHelperImpl, which reads the backend's recording and, for most rules, moves its state
 * on by the current clock, so two calls made a moment apart can disagree.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/** Rules about a single recording: its state, its times and where it can be watched. */
public abstract class RecordingsHelper {

    /** The event's crid and imiid joined, which identify the recorded broadcast. */
    @Nullable
    public static String getCridImiid(@NonNull Recording recording) {
        // Null for a manual recording, which is one with no event crid.
        return RecordingsHelperImpl.getCridImiid(recording);
    }

    /**
     * Null when the backend gave no state. For example, TN_PENDING whose planned start has passed
     * but whose end has not becomes TN_PROGRESS, and it becomes TN_COMPLETED once the end passes.
     */
    @Nullable
    public static RecordingRecordingState adjustedStateForRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.adjustedStateForRecording(recording);
    }

    /** Higher for states that matter more when several recordings stand for one event. */
    public static int statePriorityForRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.statePriorityForRecording(recording);
    }

    @NonNull
    public static RecordingViewState viewStateForRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.viewStateForRecording(recording);
    }

    public static boolean isPlanned(@NonNull Recording recording) {
        return RecordingsHelperImpl.isPlanned(recording);
    }

    public static boolean isBeingRecorded(@NonNull Recording recording) {
        return RecordingsHelperImpl.isBeingRecorded(recording);
    }

    public static boolean isManualRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.isManualRecording(recording);
    }

    /**
     * True while the adjusted state is any in-progress state, TN_COMPLETED or TN_INCOMPLETE.
     */
    public static boolean isInServerWindow(@NonNull Recording recording) {
        return RecordingsHelperImpl.isInServerWindow(recording);
    }

    public static boolean isRecordingWatchableOnDevice(@NonNull Recording recording) {
        return RecordingsHelperImpl.isRecordingWatchableOnDevice(recording);
    }

    public static boolean isRecordingReplayWatchableOnDevice(@NonNull Recording recording) {
        return RecordingsHelperImpl.isRecordingReplayWatchableOnDevice(recording);
    }

    /**
     * The recording's own start, else the printed start less the before-margin: 20:00 with a
     * margin of 5 gives 19:55. Null when neither is known.
     */
    @Nullable
    public static Date plannedStartTimeForRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.plannedStartTimeForRecording(recording);
    }

    @Nullable
    public static Date plannedEndTimeForRecording(@NonNull Recording recording) {
        return RecordingsHelperImpl.plannedEndTimeForRecording(recording);
    }
}
