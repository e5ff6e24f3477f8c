package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Callback for a stop-or-cancel request on recordings. Both handler and errors may be null.
 */
public abstract class StopCancelRecordingsDelegate {
    /**
     * Method that will be called if the cancel recording method fails
     */
    public abstract void onRecordingsStopCancelFailure(@Nullable RecordingsHandler handler, @Nullable ArrayList<Error> errors);

    /**
     * Method that will be called when the cancel recording method is successfully called
     */
    public abstract void onRecordingsStopCancelSuccess(@Nullable RecordingsHandler handler);
}
