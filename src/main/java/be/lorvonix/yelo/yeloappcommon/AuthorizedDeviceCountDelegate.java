/*
 * Receives a device count, with an optional handler.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class AuthorizedDeviceCountDelegate {
    public abstract void onAuthorizedDeviceCount(@Nullable DeviceHandler handler, int deviceCount);
}
