package be.lorvonix.yelo.yeloappcommon;

/** The core side of Device. */
final class DeviceImpl {

    private DeviceImpl() {
    }

    static DeviceHandler createDeviceHandler() {
        return new DeviceHandlerImpl();
    }

    static boolean isStb360Enabled() {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
