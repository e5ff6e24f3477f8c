package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

//
// Delegate callback class for network operation
// Call to one of the callback methods depending on whether request was successful or unsuccessful
// Server operation cannot be assumed to have been done or undone without checking callback
// Entities passed to callback methods may be out of sync with server entities
//
public abstract class CancelRecordingDelegate {
    /**
     * Success callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param recording The Recording cancelled successfully on the server system
     */
    public abstract void onRecordingCancelSuccess(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable Recording recording);

    /**
     * Error callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param recording The Recording to be cancelled on the server system
     * @param errors Errors raised by server
     */
    public abstract void onRecordingCancelFailure(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable Recording recording, 
        @Nullable ArrayList<Error> errors);
}
