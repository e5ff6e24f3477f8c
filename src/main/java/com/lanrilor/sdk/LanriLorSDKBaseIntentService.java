/*
 * Base class for the host app's intent service; it turns SDK messages into subclass callbacks.
 * LanriLorSDKBroadcastReceiver starts it through runIntentInService. onHandleIntent reads the
 * message_type extra and calls one hook per type, first fetching a profile, status or
 * configuration from SDKManager when the hook needs one. Subclasses must implement the abstract
 * hooks; the others do nothing unless overridden. A LanriLorSDKException from SDKManager is
 * logged, not rethrown.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.sdk.logger.TimedLogHandler;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;

public abstract class LanriLorSDKBaseIntentService extends IntentService {

    public LanriLorSDKBaseIntentService() {
        super(LanriLorSDKConstants.TAG);
    }

    /**
     * Diagnostic app data is sent before either branch, so it is included whether logs go up now
     * or later on the timed path built from period and level.
     */
    private void onAnchorAppLogRequest(final Context context, final int period, final int level) {
        try {
            SDKManager sdkMgr = SDKManager.init(getApplicationContext());
            sdkMgr.sendAppDataForDiagnosticLog();
            // A period of 0 means upload immediately
            if (period == 0) {
                sdkMgr.uploadApplicationLogs();
            } else {
                AWLog.setTimedLogging(true);
                TimedLogHandler.getTimedLogHandler(context, period, level);
            }
        } catch (LanriLorSDKException ex) {
            Log.e(LanriLorSDKConstants.TAG, "Failed to handle log request", ex);
        }
    }


    private void onAppConfigurationChange(final Context context) {
        try {
            // Passes the current configuration Bundle from SDKManager to the subclass hook; if
            // SDKManager fails, the hook is not called.
            onApplicationConfigurationChange(SDKManager.init(context.getApplicationContext()).getApplicationConfiguration());
        } catch (LanriLorSDKException ex) {
            Log.e(LanriLorSDKConstants.TAG, "Failed to handle configuration change", ex);
        }
    }

    public void handleAutoEnrollmentStatus(int statusCode) {
    }

    public void handleProfileReady(Context context, String pgType, String pgUUID, boolean status) {
    }

    public abstract void onAnchorAppStatusReceived(Context context, AnchorAppStatus statusData);

    public abstract void onAnchorAppUpgrade(Context context, boolean isAnchorUpgrade);

    public abstract void onApplicationConfigurationChange(Bundle appConfigurationBundle);

    /**
     * Called when an application profile has been received.
     *
     * @param context   application context
     * @param profileId id of the received profile
     */
    public abstract void onApplicationProfileReceived(Context context, String profileId, ApplicationProfile applicationProfile);

    /**
     * Called when a valid clear-app-data command has been received.
     *
     * @param context application context
     */
    public abstract void onClearAppDataCommandReceived(Context context);

    /**
     * Called when an OG update status message has been received.
     *
     * @param context application context
     */
    public void onOGChangeStatusReceived(Context context) {
    }

    /**
     * The class name must be fully qualified, because setClassName pairs it with this context's
     * package, for example com.example.app.LanriLorSDKIntentService.
     */
    public static void runIntentInService(Context context, Intent intent, String intentServiceClassName) {
        intent.setClassName(context, intentServiceClassName);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            final Context applicationContext = getApplicationContext();
            String messageType = intent.getStringExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE);
            String command_token = intent.getStringExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TOKEN);
            boolean isCommandBroadcast = intent.getBooleanExtra(LanriLorSDKConstants.EXTRA_MESSAGE_IS_LOCAL, false);

            // A missing message type ends handling quietly, and so does any type not matched
            // below.
            if (messageType == null) {
                return;
            } else if (messageType.equals(LanriLorSDKConstants.SDK_APPLICATION_PROFILE)) {
                String profileId = intent.getStringExtra(LanriLorSDKConstants.SDK_PROFILE_ID);
                // A null or empty profile id drops the message before SDKManager is touched.
                if (profileId == null || profileId.length() <= 0) {
                    return;
                }
                ApplicationProfile applicationProfile = SDKManager.init(getApplicationContext()).getApplicationProfile();
                onApplicationProfileReceived(applicationContext, profileId, applicationProfile);

            } else if (messageType.equals(LanriLorSDKConstants.SDK_CLEAR_APP_DATA)) {
                // The wipe runs only when need_clear_appdata is true and either SDKManager accepts
                // the token or the intent is flagged local. Intents forwarded by
                // LanriLorSDKBroadcastReceiver carry the local flag false, so they depend on the
                // token.
                boolean isCommandValid = SDKManager.init(getApplicationContext()).isBroadcastTokenValid(command_token) || isCommandBroadcast;
                boolean enterpriseWipe = intent.getBooleanExtra(LanriLorSDKConstants.SDK_NEED_CLEAR_APPDATA, false);
                if (isCommandValid && enterpriseWipe) {
                    onClearAppDataCommandReceived(applicationContext);
                }
            } else if (messageType.equals(LanriLorSDKConstants.ACTION_AUTO_ENROLLMENT_FINISH)) {
                // Matched as a message type value, not as the intent action, and always reports
                // status 1 (AUTO_ENROLLMENT_STATUS_COMPLETE).
                handleAutoEnrollmentStatus(LanriLorSDKConstants.AUTO_ENROLLMENT_STATUS_COMPLETE);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_ANCHOR_APP_STATUS)) {
                AnchorAppStatus statusData = SDKManager.init(getApplicationContext()).getAnchorAppStatus();
                onAnchorAppStatusReceived(applicationContext, statusData);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_OG_CHANGE)) {
                onOGChangeStatusReceived(applicationContext);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED)) {
                // A missing flag reads as false, the same value the receiver sends when an anchor
                // app is uninstalled.
                boolean isAnchorUpgrade = intent.getBooleanExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, false);
                onAnchorAppUpgrade(applicationContext, isAnchorUpgrade);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_REQUEST_APP_LOGS)) {
                // Missing log_period or log_level extras default to 0, which takes the
                // immediate-upload path.
                int logPeriod = intent.getIntExtra("log_period", 0);
                int logLevel = intent.getIntExtra("log_level", 0);
                onAnchorAppLogRequest(applicationContext, logPeriod, logLevel);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_PROFILE_BROADCAST)) {
                String pgType = intent.getStringExtra(LanriLorSDKConstants.PG_TYPE_EXTRA);
                String pgUUID = intent.getStringExtra(LanriLorSDKConstants.PG_UUID_EXTRA);
                // A missing status extra reads as false; the type and UUID may be null.
                boolean status = intent.getBooleanExtra(LanriLorSDKConstants.PG_INSTALLED_EXTRA, false);
                handleProfileReady(applicationContext, pgType, pgUUID, status);
            } else if (messageType.equals(LanriLorSDKConstants.SDK_APPLICATION_CONFIGURATION_CHANGED)) {
                onAppConfigurationChange(applicationContext);
            }
        } catch (LanriLorSDKException ex) {
            Log.e(LanriLorSDKConstants.TAG, "Failed to handle incoming message", ex);
        }
    }
}
