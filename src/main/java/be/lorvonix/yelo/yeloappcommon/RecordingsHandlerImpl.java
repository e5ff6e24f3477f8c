package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Java core behind {@link RecordingsHandler}; its lookups read the recordings cache. */
final class RecordingsHandlerImpl extends RecordingsHandler {

    @Override
    public void createRecording(@NonNull Recording recording, @Nullable CreateRecordingDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void updateRecording(@NonNull Recording recording, @Nullable UpdateRecordingDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void cancelRecording(@NonNull Recording recording, @Nullable CancelRecordingDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void stopRecording(@NonNull Recording recording, @Nullable StopRecordingDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void stopAndCancelRecordings(@NonNull ArrayList<Recording> toStop, @NonNull ArrayList<Recording> toCancel, @Nullable StopCancelRecordingsDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void deleteRecording(@NonNull Recording recording, @Nullable DeleteRecordingDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void deleteRecordings(@NonNull ArrayList<Recording> recordings, @Nullable DeleteRecordingsDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void deleteRecordingsGroup(@NonNull ArrayList<Recording> recordings) {
        throw Core.notImplemented();
    }

    @Nullable
    @Override
    public Recording recordingWithId(@NonNull String recordingId) {
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            if (recordingId.equals(r.getRecordingId())) return r;
        }
        return null;
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForEventCrid(@NonNull String eventCrid) {
        ArrayList<Recording> out = new ArrayList<>();
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            if (eventCrid.equals(r.getEventCrid())) out.add(r);
        }
        return out;
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForEventPvrId(@NonNull String eventPvrId) {
        ArrayList<Recording> out = new ArrayList<>();
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            if (eventPvrId.equals(r.getEventPvrId())) out.add(r);
        }
        return out;
    }
}
