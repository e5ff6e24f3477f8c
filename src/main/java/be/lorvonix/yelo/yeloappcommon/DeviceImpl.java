package be.lorvonix.yelo.yeloappcommon;

/** The core side of Device. */
final class DeviceImpl {

    private DeviceImpl() {
    }

    static DeviceHandler createDeviceHandler() {
        return new DeviceHandlerImpl();
    }

    /** Whether one of the user's boxes, as the backend last listed them, takes content from the app (swipe). */
    static boolean isStb360Enabled() {
        for (Stb stb : new DeviceHandlerImpl().stbs()) {
            if (stb.getCapabilities().contains(CapabilitiesEnum.TN_SWIPE)) return true;
        }
        return false;
    }
}
