package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

//
// Delegate callback class for network operation
// Call to one of the callback methods depending on whether request was successful or unsuccessful
// Server operation cannot be assumed to have been done or undone without checking callback
// Entities passed to callback methods may be out of sync with server entities
//
public abstract class CancelRecordingsDelegate {
    /**
     * Success callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     */
    public abstract void onRecordingsCancelSuccess(
        @Nullable RecordingsHandler recordingsHandler);

    /**
     * Error callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param errors Errors raised by server
     */
    public abstract void onRecordingsCancelFailure(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable ArrayList<Error> errors);
}
