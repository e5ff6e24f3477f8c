package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Failure always carries a non-null urlString alongside possibly null errors. Success passes a
 * result that may be null, so check it before starting a player.
 */
public abstract class StreamStarterDelegate {
    /**
     * Called when starting the stream failed
     */
    public abstract void onStreamStartFailure(@Nullable StreamStarter starter,
                                              @NonNull String urlString,
                                              @Nullable ArrayList<Error> errors);

    /**
     * Called with the result object required to start the player on the target
     */
    public abstract void onStreamStartSuccess(@Nullable StreamStarter starter,
                                              @Nullable StreamStarterResult result);
}
