/*
 * Removes one recording in one of three ways picked from its current state: stop it if it is being
 * recorded, cancel it if it is pending or pending with a conflict, and delete it otherwise. Each
 * path's delegate writes the result into mSuccess or mError and then calls complete(). complete()
 * shows a confirmation when one was asked for, clears the being-changed mark set in run(), and
 * posts a box error notification on failure. A null recording or one without a recording id makes
 * run() do nothing, so no callback and no notification follow.
 */
package be.lorvonix.YeloCore.recordings;

import be.lorvonix.yelo.yeloappcommon.CancelRecordingDelegate;
import be.lorvonix.yelo.yeloappcommon.DeleteRecordingDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.StopRecordingDelegate;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;
import be.lorvonix.yelo4.events.STBNotification;
import be.lorvonix.yelo4.util.RecordingIdentifier;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeleteRecordingJob extends RecordingsJobContext {
    private static final String TAG = "DeleteRecordingJob";

    private Recording mRec;
    /**
     * Starts false and becomes true only in a success callback, so complete() reads any failure,
     * including one with no error code, as not successful.
     */
    private boolean mSuccess;
    /**
     * First error code from a failure callback, or null when the list was null or empty.
     */
    private String mError;
    private boolean mDisplayConfirmation;

    public DeleteRecordingJob(Recording rec, boolean displayConfirmation) {
        mRec = rec;
        mDisplayConfirmation = displayConfirmation;
    }

    /**
     * Runs once per job, on whichever delegate callback answers the request chosen in run().
     */
    private void complete() {
        if (mRec != null && mRec.getRecordingId() != null) {
            if (mSuccess && mDisplayConfirmation) {
                // Uses the same state tests as run(), checked on mRec, so the message matches the
                // action: pending gives Unplanned, being recorded gives Stopped, anything else
                // gives Deleted.
                boolean wasPlanned = RecordingRecordingState.TN_PENDING.equals(mRec.getRecordingState()) || RecordingRecordingState.TN_PENDING_CONFLICT.equals(mRec.getRecordingState());
                RecordingConfirmNotification.RecordingConfirmInfo.Type type = wasPlanned ? RecordingConfirmNotification.RecordingConfirmInfo.Type.Unplanned
                        : be.lorvonix.yelo.yeloappcommon.RecordingsHelper.isBeingRecorded(mRec) ? RecordingConfirmNotification.RecordingConfirmInfo.Type.Stopped : RecordingConfirmNotification.RecordingConfirmInfo.Type.Deleted;
                displayConfirmation(type, mRec.getEventTitle(), mRec.getEventPvrId());
            }

            RecordingIdentifier identifier = new RecordingIdentifier();
            identifier.eventID = mRec.getEventPvrId();
            identifier.boxID = mRec.getStbId();
            // Clears the mark set in run() on both success and failure.
            RecordingsService.removeRecordingBeingChanged(mRec.getEventPvrId());
        }

        if (!mSuccess) {
            // A null mError still posts an error, because displaySTBError swaps null for
            // "default".
            displaySTBError(mError);
        }
    }

    @Override
    public void displaySTBError(String messageCode) {
        if (messageCode == null || messageCode.length() == 0) {
            messageCode = "default";
        }

        EventBus.getDefault().post(new STBNotification(messageCode, ""));
    }

    @Override
    public void run() {
        if (mRec != null && mRec.getRecordingId() != null) {
            // The handler's copy of the recording is what gets stopped, cancelled or deleted,
            // while the branch choice is made on mRec.
            Recording recording = Recordings.createRecordingsHandler().recordingWithId(mRec.getRecordingId());
            RecordingsService.setRecordingBeingChanged(mRec.getEventPvrId());

            // Checked before the pending states, so a recording that is being recorded is stopped
            // rather than cancelled or deleted.
            if (be.lorvonix.yelo.yeloappcommon.RecordingsHelper.isBeingRecorded(mRec)) {
                Recordings.createRecordingsHandler().stopRecording(recording, new StopRecordingDelegate() {
                    @Override
                    public void onRecordingStopSuccess(RecordingsHandler recordingsHandler, Recording recording) {
                        mSuccess = true;
                        complete();
                    }

                    @Override
                    public void onRecordingStopFailure(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        // Leaves mSuccess false; the same first-code rule is repeated in the
                        // cancel and delete failures.
                        mError = errors == null || errors.size() <= 0 ? null : errors.get(0).getCode();
                        complete();
                    }
                });
            } else if (RecordingRecordingState.TN_PENDING.equals(mRec.getRecordingState()) || RecordingRecordingState.TN_PENDING_CONFLICT.equals(mRec.getRecordingState())) {
                Recordings.createRecordingsHandler().cancelRecording(recording, new CancelRecordingDelegate() {
                    @Override
                    public void onRecordingCancelSuccess(RecordingsHandler recordingsHandler, Recording recording) {
                        mSuccess = true;
                        complete();
                    }

                    @Override
                    public void onRecordingCancelFailure(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        mError = errors == null || errors.size() <= 0 ? null : errors.get(0).getCode();
                        complete();
                    }
                });
            } else {
                // Reached for any state that is neither being recorded nor pending nor pending
                // with a conflict.
                Recordings.createRecordingsHandler().deleteRecording(recording, new DeleteRecordingDelegate() {
                    @Override
                    public void onRecordingDeleteSuccess(RecordingsHandler recordingsHandler, Recording recording) {
                        mSuccess = true;
                        complete();
                    }

                    @Override
                    public void onRecordingDeleteFailure(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        mError = errors == null || errors.size() <= 0 ? null : errors.get(0).getCode();
                        complete();
                    }
                });
            }
        }
    }
}
