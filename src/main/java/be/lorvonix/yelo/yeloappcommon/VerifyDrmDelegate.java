/*
 * Callback for DRM verification: success gets the handler, and failure also gets a non-null error
 * string and an optional list of debug errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class VerifyDrmDelegate {
    public abstract void onVerifyDrmSuccess(@Nullable DeviceHandler handler);
    public abstract void onVerifyDrmFailure(@Nullable DeviceHandler handler, @NonNull String error, @Nullable ArrayList<Error> debugInfo);
}
