/*
 * Callback pair for one recording update. Success reports the handler and program id, and failure
 * adds the list of errors. Every argument may be null.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Receives the outcome of updating a recording. */
public abstract class UpdateRecordingDelegate {
    public abstract void onRecordingUpdateSuccess(@Nullable RecordingsHandler handler, @Nullable String programId);

    public abstract void onRecordingUpdateFailure(@Nullable RecordingsHandler handler, @Nullable String programId, @Nullable ArrayList<Error> errors);
}
