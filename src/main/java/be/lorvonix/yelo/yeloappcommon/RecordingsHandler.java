/*
 * The abstract API for changing recordings on the set-top boxes and for finding them by id, event
 * CRID or event PVR id. Each change takes a delegate that may be null, and the lookups return at
 * once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Creates, changes and removes recordings on the set-top box, and looks them up in the cache.
 * Each result reaches its delegate.
 */
public abstract class RecordingsHandler {

    public abstract void createRecording(@NonNull Recording recording, @Nullable CreateRecordingDelegate delegate);

    public abstract void updateRecording(@NonNull Recording recording, @Nullable UpdateRecordingDelegate delegate);

    public abstract void cancelRecording(@NonNull Recording recording, @Nullable CancelRecordingDelegate delegate);

    public abstract void stopRecording(@NonNull Recording recording, @Nullable StopRecordingDelegate delegate);

    /**
     * Stops one group and cancels the other, reporting a single success or failure for both.
     */
    public abstract void stopAndCancelRecordings(@NonNull ArrayList<Recording> toStop, @NonNull ArrayList<Recording> toCancel, @Nullable StopCancelRecordingsDelegate delegate);

    public abstract void deleteRecording(@NonNull Recording recording, @Nullable DeleteRecordingDelegate delegate);

    public abstract void deleteRecordings(@NonNull ArrayList<Recording> recordings, @Nullable DeleteRecordingsDelegate delegate);

    /** Deletes the recordings without reporting back. */
    public abstract void deleteRecordingsGroup(@NonNull ArrayList<Recording> recordings);

    /**
     * Returns null when no recording has that id.
     */
    @Nullable
    public abstract Recording recordingWithId(@NonNull String recordingId);

    /**
     * Can return several recordings, or an empty list.
     */
    @NonNull
    public abstract ArrayList<Recording> recordingsForEventCrid(@NonNull String eventCrid);

    @NonNull
    public abstract ArrayList<Recording> recordingsForEventPvrId(@NonNull String eventPvrId);
}
