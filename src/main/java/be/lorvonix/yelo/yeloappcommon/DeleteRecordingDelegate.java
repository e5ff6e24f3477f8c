/*
 * Abstract callback for deleting one recording: success receives the handler and the recording,
 * and failure also receives the errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Receives the outcome of deleting one recording. */
public abstract class DeleteRecordingDelegate {
    public abstract void onRecordingDeleteSuccess(
        @Nullable RecordingsHandler recordingsHandler,
        @Nullable Recording recording);

    public abstract void onRecordingDeleteFailure(
        @Nullable RecordingsHandler recordingsHandler,
        @Nullable Recording recording,
        @Nullable ArrayList<Error> errors);
}
