/*
 * Reads properties of one fixed DRM scheme from the device and checks whether the device runs in
 * television UI mode. Each getter calls readProperty, which creates a MediaDrm for the scheme,
 * reads one named string property and releases the MediaDrm. If the scheme is unsupported the
 * getters return an empty string instead of throwing.
 */
package com.lantara.TitaniumMediaPlayer.Utils;

import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;

import java.util.UUID;

public class TiMPDrmUtils {
    /**
     * The scheme identifier passed to every MediaDrm created here.
     */
    private static final UUID drmSchemeUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /** Opens the scheme, reads the property and releases the MediaDrm again. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String readProperty(String name) throws UnsupportedSchemeException {
        MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
        try {
            return mediaDrm.getPropertyString(name);
        } finally {
            // The finally block releases the MediaDrm even when getPropertyString throws.
            mediaDrm.release();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmSecurityLevel() {
        try {
            return readProperty("securityLevel");
        } catch (UnsupportedSchemeException | IllegalStateException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmType() {
        try {
            return readProperty("description");
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmVendor() {
        try {
            return readProperty("vendor");
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmVersion() {
        try {
            return readProperty("version");
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getMaxSupportedHDCPLevell() {
        try {
            // Like getDrmSecurityLevel, this getter catches IllegalStateException as well.
            return readProperty("maxHdcpLevel");
        } catch (UnsupportedSchemeException | IllegalStateException ignored) {
            return "";
        }
    }

    public static boolean isAndroidTV(Context context) {
        UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Returns false when the UI mode service is unavailable.
        return modeManager != null && modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
