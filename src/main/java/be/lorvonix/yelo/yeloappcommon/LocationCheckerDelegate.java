/*
 * Callback for the outcome of LocationChecker.checkLocation: either a list of errors, which may be
 * null, or a required Location.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class LocationCheckerDelegate {
    public abstract void onLocationCheckFailure(
            @Nullable ArrayList<Error> errors);

    public abstract void onLocationCheckSuccess(
            @NonNull Location location);
}
