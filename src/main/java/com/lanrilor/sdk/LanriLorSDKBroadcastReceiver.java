/*
 * Receives SDK broadcasts and package install or removal events and routes both to the host app's
 * SDK intent service. SDK broadcasts match the package-prefixed action or PROFILE_BROADCAST_ACTION
 * and are forwarded unchanged except for a local flag set to false; any other action is handled as
 * a package event. Package events matter only for the anchor packages. An uninstall reports a
 * non-upgrade, an upgrade refreshes the SDK binding before reporting, and uninstalling
 * WORKSPACE_APP_NAME also re-enables the icons AppIconHideService hides.
 */
package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LanriLorSDKBroadcastReceiver extends BroadcastReceiver {

    private String getLanriLorSDKIntentServiceClassName(Context context) {
        return getDefaultIntentServiceClassName(context);
    }

    private static final String getDefaultIntentServiceClassName(Context context) {
        // For package com.example.app this yields com.example.app.LanriLorSDKIntentService, so the
        // host app needs a service with that name.
        return context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME;
    }

    private static final String getDefaultSupportedActionName(Context context) {
        return context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_ACTION_NAME;
    }

    private void handlePackageAction(final Context ctx, Intent intent) {
        String action = intent.getAction();
        boolean isUpgrade = false;
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {

            // The package name is the scheme-specific part of the package: URI, such as
            // com.example.app.
            String pkgName = intent.getData().getSchemeSpecificPart();
            final boolean bReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if (isAnchorAppPackage(pkgName)) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // Not a replacement, so the anchor app was uninstalled
                    if (!bReplacing) {
                        // Sent with false because isUpgrade has not changed yet, so an uninstall
                        // reports a non-upgrade and skips the binding refresh below.
                        sendIntentForAnchorAppUpgrade(ctx, isUpgrade);
                        isUpgrade = bReplacing;
                    }
                    // If Workspace was removed, show the SDK icons which were hidden.
                    if (!bReplacing &&
                            intent.getData().getSchemeSpecificPart().equalsIgnoreCase(LanriLorSDKConstants.WORKSPACE_APP_NAME)) {
                        String currentPackage = ctx.getPackageName();
                        List<ResolveInfo> listOfResolveInfo = AppIconHideService.findActivitiesToUnhide(ctx, currentPackage);
                        // Re-enable the hidden activities of the SDK application
                        for (ResolveInfo info : listOfResolveInfo) {
                            ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(currentPackage, info.activityInfo.name.replace("_WS", "")),
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                } else {
                    // An update delivers REMOVED and then ADDED, both with EXTRA_REPLACING true.
                    // The REMOVED half does nothing, and this ADDED half starts the refresh; a
                    // fresh install, with replacing false, does nothing.
                    isUpgrade = bReplacing;
                }
                // Refresh the binding and notify on a worker thread
                if (isUpgrade) {
                    // onReceive runs on the main thread, so refreshBinding runs on a new thread,
                    // and the upgrade message is sent only if the refresh returns without
                    // throwing.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                SDKManager.refreshBinding(ctx.getApplicationContext());
                                sendIntentForAnchorAppUpgrade(ctx, bReplacing);
                            } catch (LanriLorSDKException ex) {
                                // errors are ignored
                            }
                        }
                    }).start();
                }
            }
        }
    }

    private boolean isLanriLorSDKBroadcast(Context context, String action) {
        return (action.equals(getDefaultSupportedActionName(context))) ||
                (action.equals(LanriLorSDKConstants.PROFILE_BROADCAST_ACTION));
    }

    private boolean isAnchorAppPackage(String packageName) {
        for (int i = 0; i < LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length; i++) {
            // The comparison ignores case.
            if (packageName.equalsIgnoreCase(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i])) {
                return true;
            }
        }
        return false;
    }

    private void sendIntentForAnchorAppUpgrade(Context context, boolean isAnchorUpgrade) {
        Intent snervIntent = new Intent(LanriLorSDKConstants.INTENT_ANCHORAPP_UPGRADED);
        snervIntent.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED);
        snervIntent.putExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, isAnchorUpgrade);
        LanriLorSDKBaseIntentService.runIntentInService(context, snervIntent, getLanriLorSDKIntentServiceClassName(context));
    }


    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!isLanriLorSDKBroadcast(context, action)) {
            handlePackageAction(context, intent);
        } else {
            String intentServiceClassName = getLanriLorSDKIntentServiceClassName(context);
            // Marks the forwarded intent as not local, so a clear-app-data command that arrives as
            // a broadcast must pass the token check in the service.
            intent.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_IS_LOCAL, false);
            LanriLorSDKBaseIntentService.runIntentInService(context, intent, intentServiceClassName);
        }
    }
}
