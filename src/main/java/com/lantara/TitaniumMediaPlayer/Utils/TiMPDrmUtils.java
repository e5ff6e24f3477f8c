package com.lantara.TitaniumMediaPlayer.Utils;

import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;

import java.util.UUID;

/**
 * Reads properties of the DRM scheme given by drmSchemeUuid. When the device does not support the
 * scheme, each getter returns "".
 */
public class TiMPDrmUtils {
    private static final UUID drmSchemeUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Also returns "" on IllegalStateException. The description, vendor and version getters catch
     * only UnsupportedSchemeException.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmSecurityLevel() {
        try {
            MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
            try {
                return mediaDrm.getPropertyString("securityLevel");
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException | IllegalStateException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmType() {
        try {
            MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
            try {
                return mediaDrm.getPropertyString("description");
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmVendor() {
        try {
            MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
            try {
                return mediaDrm.getPropertyString("vendor");
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDrmVersion() {
        try {
            MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
            try {
                return mediaDrm.getPropertyString("version");
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException ignored) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getMaxSupportedHDCPLevell() {
        try {
            MediaDrm mediaDrm = new MediaDrm(drmSchemeUuid);
            try {
                return mediaDrm.getPropertyString("maxHdcpLevel");
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException | IllegalStateException ignored) {
            return "";
        }
    }

    /**
     * Returns false when the UI mode service is not available.
     */
    public static boolean isAndroidTV(Context context) {
        UiModeManager modeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return modeManager != null && modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
