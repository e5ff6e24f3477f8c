/*
 * Turns this application's own launcher entries off or on in response to two package-prefixed
 * actions, handling each request on the IntentService worker thread. Hiding finds the current
 * package's MAIN/LAUNCHER activities and disables them. Unhiding finds the activities declared for
 * the WORKSPACE_MAIN action and category, strips "_WS" from each name, and enables the resulting
 * component. Both lookup helpers are static, so LanriLorSDKBroadcastReceiver can reuse the unhide
 * query.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;


import java.util.ArrayList;
import java.util.List;

/**
 * Hides or shows the launcher activities of this application on request.
 */

public class AppIconHideService extends IntentService {

    public AppIconHideService() {
        super("AppIconHideService");
    }

    /**
     * Limiting the query to applicationPackage keeps other apps' launchers out of the result, and
     * a null result becomes an empty list so callers can loop without a check.
     */
    public static List<ResolveInfo> findActivitiesToHide(Context context, String applicationPackage) {
        String queryPackage = applicationPackage;
        final PackageManager pm = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(queryPackage);
        List<ResolveInfo> applications = pm.queryIntentActivities(mainIntent, 0);
        if (applications == null) {
            applications = new ArrayList<ResolveInfo>();
        }
        return applications;
    }

    public static List<ResolveInfo> findActivitiesToUnhide(Context context, String applicationPackage) {
        String queryPackage = applicationPackage;
        final PackageManager pm = context.getPackageManager();

        // Queries the alternate entry points rather than the normal launcher ones; callers remove
        // "_WS" from each returned name to reach the activity they enable.
        final Intent mainIntent = new Intent("android.intent.action.WORKSPACE_MAIN", null);
        mainIntent.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        mainIntent.setPackage(queryPackage);
        List<ResolveInfo> applications = pm.queryIntentActivities(mainIntent, 0);
        if (applications == null) {
            applications = new ArrayList<ResolveInfo>();
        }
        return applications;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String currentPackage = getApplicationContext().getPackageName();
        // For package com.example.app the hide action is com.example.app.HIDE_ICON; both
        // comparisons below ignore case.
        String hideIcon = currentPackage + LanriLorSDKConstants.HIDE_ICON_INTENT_ACTION_NAME;
        String unhideIcon = currentPackage + LanriLorSDKConstants.UNHIDE_ICON_INTENT_ACTION_NAME;
        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase(unhideIcon)) {
                List<ResolveInfo> listOfResolveInfo = findActivitiesToUnhide(getApplicationContext(), currentPackage);
                // Show activities of SDK application
                for (ResolveInfo info : listOfResolveInfo) {
                    // An entry named com.example.app.MainActivity_WS enables
                    // com.example.app.MainActivity; DONT_KILL_APP keeps the process running while
                    // component state changes.
                    String className = info.activityInfo.name.replace("_WS", "");
                    getPackageManager().setComponentEnabledSetting(new ComponentName(currentPackage, className),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } else if (intent.getAction().equalsIgnoreCase(hideIcon)) {
                List<ResolveInfo> listOfResolveInfo = findActivitiesToHide(getApplicationContext(), currentPackage);
                // Hide activities of SDK application
                for (ResolveInfo info : listOfResolveInfo) {
                    getPackageManager().setComponentEnabledSetting(new ComponentName(currentPackage, info.activityInfo.name),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }
    }
}
