/*
 * Abstract, stateless description of the host device, which a subclass fills in with identity
 * strings, hardware and network identifiers, screen width, Widevine L1 support and the app name.
 * An instance is passed as the optional device argument of YeloApi.initWithMasterdataFallback.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Device information that is collected from the host.
 */
public abstract class YeloDevice {
    public abstract @NonNull DeviceType getDeviceType();

    public abstract @NonNull Platform getPlatform();

    public abstract @Nullable String getManufacturer();

    public abstract @Nullable String getModel();

    public abstract @Nullable String getName();

    public abstract @Nullable String getOSVersion();

    public abstract @Nullable String getOSBuild();

    public abstract @Nullable String getSerial();

    /**
     * Serial number of the SIM card in the device
     */
    public abstract @Nullable String getTelephonySimSerial();

    /**
     * Telephony device id of the device
     */
    public abstract @Nullable String getTelephonyDeviceId();

    public abstract @Nullable String getAdvertisingIdentifier();

    public abstract @Nullable String getForVendorId();

    public abstract @Nullable String getAndroidId();

    public abstract boolean isWidevineL1Supported();

    public abstract int getSmallestScreenWidth();

    public abstract @Nullable String getEthMacAddress();

    public abstract @Nullable String getIPAddress();

    public abstract @Nullable String getWiFiMacAddress();

    public abstract @Nullable String getBluetoothMacAddress();

    public abstract @NonNull String getAppName();
}
