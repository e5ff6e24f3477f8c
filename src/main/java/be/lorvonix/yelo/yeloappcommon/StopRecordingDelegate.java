package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class StopRecordingDelegate {
    /**
     * Method that will be called if stopping a running recording fails
     */
    public abstract void onRecordingStopFailure(@Nullable RecordingsHandler handler, @Nullable Recording recording, @Nullable ArrayList<Error> errors);

    /**
     * Method that will be called when a running recording is successfully stopped
     */
    public abstract void onRecordingStopSuccess(@Nullable RecordingsHandler handler, @Nullable Recording recording);
}
