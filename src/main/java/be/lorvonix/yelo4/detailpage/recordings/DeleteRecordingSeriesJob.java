/*
 * Deletes a list of recordings as one job and reports the outcome through the abstract
 * onRecordingSeriesDeleted, which subclasses implement. run either fails at once on a null or
 * empty list or hands the list to a new recordings handler and reacts in the delegate's callbacks.
 * The silent flag suppresses only the error or confirmation display, never the result callback.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import be.lorvonix.YeloCore.recordings.RecordingsJobContext;
import be.lorvonix.yelo.yeloappcommon.DeleteRecordingsDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;

import java.util.ArrayList;

public abstract class DeleteRecordingSeriesJob extends RecordingsJobContext {

    private String mSeriesName;

    public abstract void onRecordingSeriesDeleted(boolean success);

    private final ArrayList<Recording> mRecordings;

    private boolean mSilent;

    public DeleteRecordingSeriesJob(String seriesName, ArrayList<Recording> recordings, boolean silent) {
        mRecordings = recordings;
        mSeriesName = seriesName;
        mSilent = silent;
    }

    @Override
    public void run() {
        // No handler is created for a null or empty list; the result is still reported, as a
        // failure.
        if (mRecordings == null || mRecordings.isEmpty()) {
            onRecordingSeriesDeleted(false);
            return;
        }

        Recordings.createRecordingsHandler().deleteRecordings(mRecordings, new DeleteRecordingsDelegate() {
            @Override
            public void onRecordingsDeleteFailure(RecordingsHandler recordingsHandler, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // Only the first error's code is shown; a null or empty error list passes null to
                // displaySTBError.
                String errorCode = errors != null && errors.size() > 0 ? errors.get(0).getCode() : null;
                if (!mSilent) displaySTBError(errorCode);
                onRecordingSeriesDeleted(false);
            }

            @Override
            public void onRecordingsDeleteSuccess(RecordingsHandler recordingsHandler) {
                // The confirmation names the series passed to the constructor rather than any
                // single recording.
                if (!mSilent) displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Deleted, mSeriesName);
                onRecordingSeriesDeleted(true);
            }
        });
    }
}
