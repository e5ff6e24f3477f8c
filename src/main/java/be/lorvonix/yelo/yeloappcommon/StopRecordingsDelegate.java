package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class StopRecordingsDelegate {
    /**
     * Method that will be called if the stop recordings method fails
     */
    public abstract void onRecordingsStopFailure(@Nullable RecordingsHandler handler, @Nullable ArrayList<Error> errors);

    /**
     * Method that will be called when the stop recordings method is successfully called
     */
    public abstract void onRecordingsStopSuccess(@Nullable RecordingsHandler handler);
}
