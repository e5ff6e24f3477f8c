/*
 * Stores a playback bookmark on a recording. run looks up the current copy of the recording by id,
 * rebuilds it with every field unchanged except the bookmark, and submits it through the
 * recordings handler. When the update succeeds, complete posts a RecordingsUpdated event on the
 * default EventBus; a failed update or an unknown recording posts nothing.
 */
package be.lorvonix.YeloCore.recordings;

import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.UpdateRecordingDelegate;
import be.lorvonix.yelo4.events.RecordingsUpdated;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SetBookmarkJob extends RecordingsJobContext {
    private static final String TAG = "GetBookmarkJob";

    /**
     * mSuccess is written by the update delegate and read by complete.
     */
    private Recording mRecording;
    private long mBookmarkInMsec;
    private boolean mSuccess;

    public SetBookmarkJob(Recording recording, long bookmarkInMsec) {
        super();
        mRecording = recording;
        // Clamped to at least 1 ms, so zero or negative positions become 1; the later conversion
        // to whole seconds still turns anything under 1000 ms into 0.
        mBookmarkInMsec = Math.max(1, bookmarkInMsec);
    }

    @Override
    public void run() {
        if (mRecording == null)
            return;
        // Reads the handler's current version rather than the passed-in object, so the other
        // fields come from the latest state; only the id of mRecording is used.
        Recording currentRecording = Recordings.createRecordingsHandler().recordingWithId(mRecording.getRecordingId());
        // When no recording has that id, nothing is updated and no event is posted.
        if (currentRecording != null) {
            // Argument order must match Recording's constructor. The bookmark slot gets seconds:
            // for example 125750 ms / 1000 = 125, with the remainder truncated.
            Recording updatedRecording = new Recording(
                    currentRecording.getRecordingId(),
                    currentRecording.getEventPvrId(),
                    currentRecording.getEventCrid(),
                    currentRecording.getEventImiid(),
                    currentRecording.getEventPrintedStartTime(),
                    currentRecording.getEventDuration(),
                    currentRecording.getEventTitle(),
                    currentRecording.getEventSeriesCrid(),
                    currentRecording.getEventSeriesId(),
                    currentRecording.getEventLegacyMasterId(),
                    currentRecording.getRecordBeforeMargin(),
                    currentRecording.getRecordAfterMargin(),
                    currentRecording.getRecordRate(),
                    currentRecording.getRecordProtect(),
                    currentRecording.getRecordKeep(),
                    currentRecording.getEventChannel(),
                    currentRecording.getRecordingStartTime(),
                    currentRecording.getRecordingEndTime(),
                    (int)(mBookmarkInMsec / 1000), //Convert to seconds
                    currentRecording.getRecordingState(),
                    currentRecording.getStbId()
            );
            Recordings.createRecordingsHandler().updateRecording(updatedRecording, new UpdateRecordingDelegate() {
                @Override
                public void onRecordingUpdateSuccess(RecordingsHandler handler, String programId) {
                    mSuccess = true;
                    complete();
                }

                @Override
                public void onRecordingUpdateFailure(RecordingsHandler handler, String programId, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    mSuccess = false;
                    complete();
                }
            });
        }
    }

    /**
     * Only success broadcasts RecordingsUpdated(true, null); failures post nothing.
     */
    private void complete() {
        if (mSuccess) {
            EventBus.getDefault().post(new RecordingsUpdated(true, null));
        }
    }
}
