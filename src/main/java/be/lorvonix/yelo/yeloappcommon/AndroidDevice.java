/*
 * Supplies YeloDevice identity and hardware details for Android from Build constants, system
 * services and the Context given to the constructor. The constructor starts a background thread
 * that loads the advertising id into mAdId. Until that thread finishes, getAdvertisingIdentifier
 * returns null, and it stays null if the lookup fails. Bluetooth, Wi-Fi and telephony identifiers
 * are read only below API level 23 and are null otherwise. Phone versus tablet comes from the
 * configuration's screen size class, and the smallest screen dimension is computed once and then
 * cached.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;


import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.jetbrains.annotations.NotNull;

public class AndroidDevice extends YeloDevice {
    private Context mContext;
    // cached smallest dimension of the default display
    private Integer mSmallestWidth;

    // asynchronous
    private String mAdId;

    public AndroidDevice(Context context) {
        mContext = context;
        // The constructor returns before the advertising id is loaded, so callers may see null at
        // first.
        new Thread(() -> fetchAdvertisingId(this)).start();
    }

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * IPv4 address that is not loopback. IPv6 addresses are skipped, and null comes back when
     * nothing qualifies or a SocketException is thrown.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }

        return null;
    }

    /**
     * Any exception, such as Google Play services being absent, leaves mAdId unchanged, so it
     * stays null.
     */
    private void loadAdvertisingId() {
        try {
            // asynchronous, so retrieve in the background
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            mAdId = adInfo != null ? adInfo.getId() : null;
        } catch (Exception ignored) {
            //unable to retrieve advertising id if google play is not available
        }
    }

    @Override
    public String getAdvertisingIdentifier() {
        return mAdId;
    }

    @Override
    public String getAndroidId() {
        return Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID);
    }

    @Override
    public String getBluetoothMacAddress() {
        String bluetoothMacAddress = null;
        // From API 23 the adapter is never queried and null is returned; below that, a missing or
        // disabled adapter also gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothMacAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
            }
        }
        return bluetoothMacAddress;
    }

    @Override
    public String getForVendorId() {
        return null;
    }

    @Override
    @NonNull
    public DeviceType getDeviceType() {
        return isTablet() ? DeviceType.TN_TABLET : DeviceType.TN_PHONE;
    }

    @Override
    public String getIPAddress() {
        return getLocalIpAddress();
    }

    @Override
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public String getName() {
        // Reports the model, the same value as getModel.
        return android.os.Build.MODEL;
    }

    @Override
    public String getOSBuild() {
        return android.os.Build.DISPLAY;
    }

    @Override
    public String getOSVersion() {
        // String.valueOf turns a null release into the text "null" rather than null.
        return String.valueOf(android.os.Build.VERSION.RELEASE);
    }

    @Override
    @NonNull
    public Platform getPlatform() {
        return Platform.TN_ANDROID;
    }

    @Override
    public String getSerial() {
        return android.os.Build.SERIAL;
    }

    @Override
    public int getSmallestScreenWidth() {
        // Computed only on the first call and cached, so later display changes are not reflected.
        // Taking the minimum makes the value independent of orientation: 1080 by 1920 and 1920 by
        // 1080 both give 1080.
        if (mSmallestWidth == null) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mSmallestWidth = Math.min(size.x, size.y);
        }
        return mSmallestWidth;
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getTelephonyDeviceId() {
        // Queried only below API 23; any exception from the call, including a missing permission,
        // yields null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    return telephonyManager.getDeviceId();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getTelephonySimSerial() {
        // can return null if not available
        String simSerial = null;
        // Same API 23 cut-off as the device id; an exception leaves simSerial null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    simSerial = telephonyManager.getSimSerialNumber();
                } catch (Exception ignored) {
                }
            }
        }
        return simSerial;
    }

    @Override
    public String getWiFiMacAddress() {
        String wiFiMacAddress = null;
        // The Wi-Fi service is taken from the application context; below API 23 this returns the
        // MAC from the current connection info, otherwise null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                wiFiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
            }
        }
        return wiFiMacAddress;
    }

    public boolean isPhone() {
        // Always the exact opposite of isTablet.
        return !isTablet();
    }

    public boolean isTablet() {
        // Masks the size class out of screenLayout; LARGE and XLARGE count as tablet, while SMALL,
        // NORMAL and UNDEFINED count as phone.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Runs on the background thread started by the constructor.
     */
    public static void fetchAdvertisingId(AndroidDevice androidDevice) {
        androidDevice.loadAdvertisingId();
    }

    @Override
    public boolean isWidevineL1Supported() {
        // Always reports no Widevine L1 support.
        return false;
    }

    @NotNull
    @Override
    public String getAppName() {
        return "yelotv";
    }

    @Override
    public String getEthMacAddress() {
        return null;
    }
}
