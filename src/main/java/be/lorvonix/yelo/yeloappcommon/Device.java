package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/** Entry point to the user's devices and set-top boxes. */
public abstract class Device {

    @NonNull
    public static DeviceHandler createDeviceHandler() {
        return DeviceImpl.createDeviceHandler();
    }

    public static boolean isStb360Enabled() {
        return DeviceImpl.isStb360Enabled();
    }
}
