/*
 * Stops and cancels a set of recordings for one series as a single job. run() returns early and
 * reports false to the subclass's onRecordingSeriesCancelled when both lists are null or empty.
 * Otherwise it hands both lists to a new recordings handler and reports true once that call
 * returns, whichever delegate method runs. The delegate shows an STB error on failure or an
 * Unplanned confirmation naming the series on success.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import be.lorvonix.YeloCore.recordings.RecordingsJobContext;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.StopCancelRecordingsDelegate;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;

import java.util.ArrayList;

public abstract class StopAndCancelRecordingSeriesJob extends RecordingsJobContext {

    private String mSeriesName;
    private final ArrayList<Recording> mRecordingsToStop;
    private final ArrayList<Recording> mRecordingsToCancel;

    public StopAndCancelRecordingSeriesJob(String seriesName, ArrayList<Recording> stopRecordings, ArrayList<Recording> cancelRecordings) {
        mSeriesName = seriesName;
        mRecordingsToStop = stopRecordings;
        mRecordingsToCancel = cancelRecordings;
    }

    public abstract void onRecordingSeriesCancelled(boolean value);

    @Override
    public void run() {
        // A null list counts as empty, so a job with only stops or only cancels still runs.
        boolean mustCancel = mRecordingsToCancel != null && !mRecordingsToCancel.isEmpty();
        boolean mustStop = mRecordingsToStop != null && !mRecordingsToStop.isEmpty();

        if (!mustCancel && !mustStop) {
            onRecordingSeriesCancelled(false);
            return;
        }

        Recordings.createRecordingsHandler().stopAndCancelRecordings(mRecordingsToStop, mRecordingsToCancel, new StopCancelRecordingsDelegate() {
            @Override
            public void onRecordingsStopCancelFailure(RecordingsHandler recordingsHandler, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // Only the first error's code is shown; with a null or empty error list the code
                // stays null.
                String errorCode = null;
                if (errors != null && errors.size() > 0) {
                    errorCode = errors.get(0).getCode();
                }

                displaySTBError(errorCode);
            }

            @Override
            public void onRecordingsStopCancelSuccess(RecordingsHandler recordingsHandler) {
                String infoText = mSeriesName;
                displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Unplanned, infoText);
            }
        });

        onRecordingSeriesCancelled(true);
    }
}
