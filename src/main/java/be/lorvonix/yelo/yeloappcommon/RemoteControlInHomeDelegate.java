/*
 * Callback with two outcomes: a boolean result, or a nullable list of errors on failure.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class RemoteControlInHomeDelegate {
    public abstract void onRemoteControlInHomeChecked(boolean result);

    public abstract void onRemoteControlInHomeFailure(@Nullable ArrayList<Error> errors);
}
