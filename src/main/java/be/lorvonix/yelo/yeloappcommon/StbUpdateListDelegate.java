package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Receives the outcome of an STB list update. On success the list is annotated non-null; on
 * failure errors may be null.
 */
public abstract class StbUpdateListDelegate {
    /**
     * Method that will be called if the STB list update fails.
     */
    public abstract void onStbListFailure(@Nullable DeviceHandler deviceHandler, @NonNull String caller, @Nullable ArrayList<Error> errors);

    /**
     * Method that will be called if an STB list has been successfully received.
     */
    public abstract void onStbListReceived(@Nullable DeviceHandler deviceHandler, @NonNull ArrayList<Stb> stbs);
}
