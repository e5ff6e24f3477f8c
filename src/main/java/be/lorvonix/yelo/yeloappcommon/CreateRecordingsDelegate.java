package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

//
// Delegate callback class for network operation
// Call to one of the callback methods depending on whether request was successful or unsuccessful
// Server operation cannot be assumed to have been done or undone without checking callback
// Entities passed to callback methods may be out of sync with server entities
//
public abstract class CreateRecordingsDelegate {
    /**
     * Success callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param recordings Recordings scheduled successfully on the server system
     */
    public abstract void onRecordingsCreateSuccess(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable ArrayList<Recording> recordings);

    /**
     * Success with alert callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param recordings Recordings scheduled successfully on the server system
     * @param alerts Alerts raised by server
     */
    public abstract void onRecordingsCreatedWithConflict(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable ArrayList<Recording> recordings, 
        @Nullable ArrayList<Error> alerts);

    /**
     * Error callback method
     * @param recordingsHandler The RecordingsHandler performing the operation
     * @param recordings The set of Recordings to be scheduled on the server system
     * @param errors Errors raised by server
     */
    public abstract void onRecordingsCreateFailure(
        @Nullable RecordingsHandler recordingsHandler, 
        @Nullable ArrayList<Recording> recordings, 
        @Nullable ArrayList<Error> errors);
}
