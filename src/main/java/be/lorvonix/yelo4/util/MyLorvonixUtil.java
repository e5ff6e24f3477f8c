/*
 * Opens a web page in a custom tab whose toolbar matches the action bar color, choosing the page
 * from a user preference.
 */
package be.lorvonix.yelo4.util;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.UserPreferences;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

public final class MyLorvonixUtil {
    /**
     * Opens the device management page in a custom tab when the user may manage devices,
     * otherwise the customer service page.
     */
    public static void openManageDevices(Activity context){
        // The preference check is read on every call, so a change takes effect the next time the
        // page is opened.
        String uri = UserPreferences.getUserManageDevicesAllowed()
                ? AndroidGlobalConfig.getExternalLinkManageDevices()
                : Glossary.localizedString("default_lorvonix_website_klantenservice_url");
        CustomTabsIntent tabsIntent= new CustomTabsIntent.Builder()
                .setToolbarColor(context.getResources().getColor(R.color.default_actionbar))
                .build();
        // The helper receives this WebviewFallback along with the tab intent and the parsed URI.
        WebviewFallback wf= new WebviewFallback();
        CustomTabActivityHelper.openCustomTab(context,tabsIntent,Uri.parse(uri),wf);
    }
}
