package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

//
// Delegate callback class for event flush
// Only one callback will be called
// If success, all events which have been submitted will be flushed
//
public abstract class ClientEventFlushDelegate {
    /**
     * Success callback method
     * @param flushExecutor The ClientEventFlushExecutor performing the operation
     * @param flushId Unique identifier of this flush
     */
    public abstract void onFlushSuccess(
        @Nullable ClientEventFlushExecutor flushExecutor, 
        @NonNull String flushId);

    /**
     * Error callback method
     * @param flushExecutor The ClientEventFlushExecutor performing the operation
     * @param flushId Unique identifier of this flush
     * @param errors List of errors
     */
    public abstract void onFlushFailure(
        @Nullable ClientEventFlushExecutor flushExecutor, 
        @NonNull String flushId, 
        @Nullable ArrayList<Error> errors);
}
