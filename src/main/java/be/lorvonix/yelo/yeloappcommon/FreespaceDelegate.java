/*
 * Listener for a free-space query on a DeviceHandler, with two outcomes: failure with a list of
 * Error objects, or success with a double free-space value.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class FreespaceDelegate {

    public abstract void onFreespaceFailure(@Nullable DeviceHandler handler, @NonNull String limitation, @Nullable ArrayList<Error> errors);

    public abstract void onFreespaceSuccess(@Nullable DeviceHandler handler, @NonNull String limitation, double freespace);
}
