package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Enterprise Mobile Management (EMM) broadcasts for managed configuration and management status
 * changes and forwards them to the abstract handlers.
 */
public abstract class ManagedAppInfoReceiver extends BroadcastReceiver{

	 /**
     * Broadcast action: requests the managed configuration for a package.
     */
    private static final String ACTION_MANAGED_APP_CONFIG_REQUEST =
            "com.lanrilor.android.MANAGED_APP_CONFIG_REQUEST";

    /**
     * Broadcast action: requests the current management status.
     */
    private static final String ACTION_MANAGED_APP_STATUS_REQUEST =
            "com.lanrilor.android.MANAGED_APP_STATUS_REQUEST";

    /**
     * String extra: Part of ACTION_MANAGED_APP_CONFIG_REQUEST. 
     * Used to identify the application whose configuration is requested.
     */
    private static final String EXTRA_MANAGED_APP_CONFIG_PACKAGE =
            "com.lanrilor.android.MANAGED_APP_CONFIG_PACKAGE_EXTRA";

    /**
     * Broadcast action: delivers the managed configuration.
     */
    public static final String MGMT_CONFIG_ACTION =
            "com.lanrilor.android.MANAGEMENT_CONFIG_ACTION";

    /**
     * Broadcast action: delivers a management status change.
     */
    public static final String MGMT_STATUS_ACTION =
            "com.lanrilor.android.MANAGEMENT_STATUS_ACTION";

    /* Extra holding the managed configuration */
    public static final String MANAGED_CONFIGURATION = "managed_configuration";

    /* Management status callback boolean. Tells if app is managed */
    public static final String MANAGEMENT_STATUS_CHANGED = "management_status_change";

    /**
     * Broadcasts a request for the managed configuration of the given package.
     * 
     * @param context
     * @param packageName, The package name of the app whose configuration is requested.
     */
    public static void requestAppConfig(Context context, String packageName){
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGED_APP_CONFIG_REQUEST);
        intent.putExtra(EXTRA_MANAGED_APP_CONFIG_PACKAGE, packageName);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts a request for the current management status.
     * 
     * @param context
     */
    public static void requestManagementStatus(Context context){
        Intent intent = new Intent();
        intent.setAction(ACTION_MANAGED_APP_STATUS_REQUEST);
        context.sendBroadcast(intent);
    }
        
    /**
     * Implement this method to handle Enterprise Mobile Management changes (Management configuration request) 
     * @param applicationConfiguration: Managed configuration specific to the managed application.
     */
    public abstract void handleManagementConfiguration(Context context, String applicationConfiguration);

    /**
     * Implement this method to handle Enterprise Mobile Management status (Management status change request) 
     * @param isAppManaged: true if application is managed by EMM, false otherwise
     */    
    public abstract void handleManagementStatusChanged(Context context, boolean isAppManaged);

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().contentEquals(ManagedAppInfoReceiver.MGMT_CONFIG_ACTION)) {
			String config = intent.getStringExtra(ManagedAppInfoReceiver.MANAGED_CONFIGURATION);
            handleManagementConfiguration(context, config);

		} else if (intent.getAction().contentEquals(ManagedAppInfoReceiver.MGMT_STATUS_ACTION)) {

			boolean managementStatus = intent.getBooleanExtra(
					ManagedAppInfoReceiver.MANAGEMENT_STATUS_CHANGED, false);
            handleManagementStatusChanged(context, managementStatus);
		}
		
	}
}
