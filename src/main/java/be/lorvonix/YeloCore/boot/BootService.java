/*
 * Fetches the app start-page data for logon from the backend CMS as JSON, parses it with Gson into
 * LogonData, and caches the logon background image URL in the YeloApi settings. getLogonData
 * drives the flow: getLogonDataUrl builds a URL specific to the language, app version and device
 * type, and a successful parse stores the image URL that getLogonBackgroundUrl later reads back
 * under the same settings key.
 */
package be.lorvonix.YeloCore.boot;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import be.lorvonix.YeloCore.web.UrlCacheType;
import be.lorvonix.YeloCore.web.WebserviceUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloBackend;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.google.gson.Gson;

import java.util.Locale;

public class BootService {
    private static final String TAG = BootService.class.getSimpleName();
    private static final String KEY_LOGONBACKGROUNDURL = "logonBackgroundUrl";

    /**
     * Returns what the last successful getLogonData stored, so it reflects an earlier fetch rather
     * than making a request.
     */
    public static String getLogonBackgroundUrl() {
        return YeloApi.instance().getSettings().get(KEY_LOGONBACKGROUNDURL);
    }

    // returns null if an error occurred
    public static LogonData getLogonData() {
        LogonData result = null;

        // Phones take the background's phoneimage and tablets its image; the choice comes from the
        // isPhone boolean resource.
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        String logonDataUrl = getLogonDataUrl();
        String content =
            WebserviceUtil.getUrlContent(logonDataUrl, null, UrlCacheType.INVALID, WebserviceUtil.AcceptFormat.JSON);
        if (content != null) {
            try {
                Gson gson = new Gson();
                // The JSON needs a top-level logon object, which the Logon wrapper matches; a body
                // without it leaves result null, and any parse exception is swallowed below, so
                // both cases return null.
                Logon logon = gson.fromJson(content, Logon.class);
                result = logon.logon;

                if (result != null && result.getBackground() != null) {
                    String url;
                    if (isPhone) {
                        url = result.getBackground().phoneimage;
                    } else {
                        url = result.getBackground().image;
                    }
                    // An empty or missing URL leaves the previously cached background untouched.
                    if (!TextUtils.isEmpty(url)) {
                        YeloApi.instance().getSettings().put(KEY_LOGONBACKGROUNDURL, url);
                    }
                }
            } catch (Exception ex) {
                // ignored
            }
        }

        return result;
    }

    private static String getLogonDataUrl() {
        try {
            PackageManager manager = ApplicationContextProvider.getContext().getPackageManager();
            boolean isPhone = ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone);
            PackageInfo packageInfo = manager.getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0);
            // For an English phone this yields base +
            // "v1/cms/app-start-page/outformat/json/lng/en/platform/android/appversion/<versionName>/device/phone/".
            return YeloBackend.getPubbaBaseUrl() + "v1/cms/app-start-page/outformat/json/lng/" + Locale.getDefault().getLanguage() + "/platform/android"
                + "/appversion/" + packageInfo.versionName + "/device/" + (isPhone ? "phone" : "tablet") + "/";
        } catch (Exception e) {
            // A failure such as the package lookup throwing prints the trace and falls through to
            // return null.
            e.printStackTrace();
        }

        return null;
    }

    public static class Logon {
        public LogonData logon;

        private Logon() {
        }
    }
}
