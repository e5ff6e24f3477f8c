/*
 * Abstract callback for deleting several recordings; neither method names the recordings, so a
 * caller needing them must keep its own list.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Receives the outcome of deleting several recordings. */
public abstract class DeleteRecordingsDelegate {
    public abstract void onRecordingsDeleteSuccess(@Nullable RecordingsHandler recordingsHandler);

    public abstract void onRecordingsDeleteFailure(@Nullable RecordingsHandler recordingsHandler, @Nullable ArrayList<Error> errors);
}
