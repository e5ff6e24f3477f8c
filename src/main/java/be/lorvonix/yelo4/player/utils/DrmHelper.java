/*
 * Static helper that builds a DRM manager from the session's device id, customer identity and
 * username, plus the global Widevine settings.
 */
package be.lorvonix.yelo4.player.utils;

import android.text.TextUtils;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.UserPreferences;

import com.lantara.TitaniumMediaPlayer.ITiMpDrmManager;
import com.lantara.TitaniumMediaPlayer.TiMPDrmManagerFactory;

public class DrmHelper {

    private DrmHelper() {
        // utility class
    }

    /**
     * Creates a DRM manager.
     */
    public static ITiMpDrmManager createDrmManager() {
        // The device id, customer id and username are read from stored session data on each call,
        // so the manager reflects the session that is current at call time.
        String deviceId = UserPreferences.getSessionDeviceID(null);

        // use the DRM customer name, falling back to the customer id when it is empty
        String drmCustomerName = YeloApi.instance().getSettings().get("session/drmCustomerName");
        String customerId = TextUtils.isEmpty(drmCustomerName) ? YeloApi.instance().getSettings().get("session/customerId") : drmCustomerName;

        String debug = UserPreferences.getSessionUsername("friendlyName");

        // The factory takes the device id, customer id, Widevine user, debug value and license
        // manager link, in that order.
        return new TiMPDrmManagerFactory().createDrmContext(deviceId,
                customerId,
                AndroidGlobalConfig.getDRMWidevineUser(),
                debug,
                AndroidGlobalConfig.getDRMLinkWidevineLicenseManager());
    }
}
