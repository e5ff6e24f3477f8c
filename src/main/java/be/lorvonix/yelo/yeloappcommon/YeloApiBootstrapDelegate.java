package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Host callback. Both methods may receive null, so implementations must handle a missing message
 * or error list.
 */
public abstract class YeloApiBootstrapDelegate {
    /**
     * Called when the bootstrap is successful.
     * @param lastMessage the latest retrieved broadcast message.
     */
    public abstract void onBootstrapSuccess(@Nullable BroadcastMessage lastMessage);

    /**
     * Perform this action upon failure
     * @param errors list of errors.
     */
    public abstract void onBootstrapFailure(@Nullable ArrayList<Error> errors);
}
