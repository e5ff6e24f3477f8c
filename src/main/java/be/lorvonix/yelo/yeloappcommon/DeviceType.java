package be.lorvonix.yelo.yeloappcommon;

/** The kind of device the app runs on. */
public enum DeviceType {
    TN_PHONE,
    TN_TABLET
}
