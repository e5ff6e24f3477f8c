/*
 * Gathers device properties (Wi-Fi MAC, telephony device id, manufacturer, model, total RAM, SDK
 * level, screen resolution, size class and dpi) into public static fields when update() runs. It
 * then derives m_deviceID as the uppercase hex SHA-1 of a concatenation of several of them. The
 * fields are shared global state and stay unset until update() has been called. update() reaches
 * every system service through ApplicationContextProvider's context. getRawScreenWidth stands
 * apart and works from the Activity the caller passes in.
 */
package be.lorvonix.YeloCore.ffy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
    public static String m_osName;
    public static String m_osVersion;
    public static String m_deviceModel;
    public static String m_deviceManufacturer;
    public static String m_screenSize;
    public static String m_screenDensity;
    public static String m_screenResolution;
    public static String m_deviceIMEI;
    public static String m_deviceMAC;
    public static String m_deviceID;
    public static long m_memory;

    private static final String TAG = "DeviceInfo";

    /**
     * BigInteger(1, data) reads the bytes as an unsigned magnitude. The zero-padded width of
     * data.length * 2 keeps leading zero bytes, so a 20-byte SHA-1 starting with 0x00 still yields
     * exactly 40 uppercase hex digits.
     */
    private static String bin2hex(byte[] data) {
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
    }

    /**
     * The digest is reset before hashing, and the input is encoded with the platform default
     * charset through getBytes().
     */
    private static byte[] getHash(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        digest.reset();
        return digest.digest(password.getBytes());
    }

    /**
     * Starts from the width reported by getMetrics and replaces it with the getRealSize width. If
     * getRealSize throws, the getMetrics width is returned instead.
     */
    public static int getRawScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        try {
            Point size = new Point();
            display.getRealSize(size);
            width = size.x;
        } catch (Exception e) {
        }

        return width;
    }

    /**
     * totalMem is the total RAM in bytes; the lint suppression covers that field being a newer
     * platform API.
     */
    @SuppressLint("NewApi")
    public static long getTotalMemory() {
        ActivityManager activityManager = ((ActivityManager) ApplicationContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * Every field that feeds the seed must be assigned before the hash at the end, so the ID is
     * derived last.
     */
    public static void update() {
        WifiManager wifiMan = (WifiManager)
                ApplicationContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            // When the Wi-Fi service or its connection info is null, m_deviceMAC keeps its
            // previous value, which is null on the first call; m_deviceIMEI below behaves the same
            // way.
            if (wifiInf != null)
                m_deviceMAC = wifiInf.getMacAddress();
        }

        TelephonyManager telephonyManager = ((TelephonyManager) ApplicationContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null)
            m_deviceIMEI = telephonyManager.getDeviceId();
        m_deviceManufacturer = Build.MANUFACTURER;
        m_memory = getTotalMemory();
        m_deviceModel = Build.MODEL;
        m_osName = "Android";
        m_osVersion = String.valueOf(Build.VERSION.SDK_INT);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // The larger dimension always comes first, so the string does not depend on orientation: a
        // portrait 1080 by 1920 screen gives "1920x1080".
        if (metrics.widthPixels > metrics.heightPixels)
            m_screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        else
            m_screenResolution = metrics.heightPixels + "x" + metrics.widthPixels;

        // Only the size bits of screenLayout are compared. Any value other than the four known
        // classes, such as an undefined size, becomes "Unknown".
        if ((ApplicationContextProvider.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            m_screenSize = "XLarge";
        else if ((ApplicationContextProvider.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            m_screenSize = "Large";
        else if ((ApplicationContextProvider.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            m_screenSize = "Normal";
        else if ((ApplicationContextProvider.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
            m_screenSize = "Small";
        else
            m_screenSize = "Unknown";

        // Built from the float dpi values, so for example 420 dpi on both axes reads
        // "420.0x420.0".
        m_screenDensity = metrics.xdpi + "x" + metrics.ydpi;

        // String concatenation turns a null MAC or IMEI into the text "null". Memory and screen
        // size class are not part of the seed, so the ID only changes when one of the included
        // fields changes.
        String seed = m_deviceMAC + m_deviceIMEI + m_deviceManufacturer + m_deviceModel + m_screenResolution + m_screenDensity + m_osVersion;
        m_deviceID = bin2hex(getHash(seed));
    }
}
