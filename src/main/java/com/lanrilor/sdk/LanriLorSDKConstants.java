/*
 * Collects the extra keys, action names and package lists shared by the receiver and the intent
 * services. Several values are suffixes that callers append to the host package name to build
 * per-app actions and class names. The message type values are what LanriLorSDKBaseIntentService
 * matches against the message_type extra. The private constructor keeps the class from being
 * instantiated.
 */
package com.lanrilor.sdk;

@SuppressWarnings("WeakerAccess")
public class LanriLorSDKConstants {
    public static final String TAG = "LanriLorSDK";
    /*Workspace application type*/
    public static final String WORKSPACE_APP_NAME = "com.lanrilor.workspace";
    public static final String WORKSPACE_ONE_APP_NAME = "com.lanrilor.vmworkspace";
     /*Agent application type*/
    public static final String AGENT_APP_NAME = "com.lanrilor.androidagent";
    public static final String CONNECT_PACKAGENAME = ".connect";
    /**
     * Packages whose removal or update LanriLorSDKBroadcastReceiver acts on, matched ignoring
     * case; two entries add CONNECT_PACKAGENAME, for example com.lanrilor.androidagent.connect.
     */
    public static final String[] ANCHOR_APP_PACKAGES = {
            AGENT_APP_NAME,
            WORKSPACE_ONE_APP_NAME,
            AGENT_APP_NAME + CONNECT_PACKAGENAME,
            WORKSPACE_APP_NAME,
            WORKSPACE_APP_NAME + CONNECT_PACKAGENAME
    };
    /**
     * Five labels in the same order as ANCHOR_APP_PACKAGES, so entry i names package i; keep the
     * two arrays aligned.
     */
    public static final String[] ANCHOR_APP_PACKAGE_NAMES = {
            "Agent",
            "Workspace ONE",
            "Agent(Connect)",
            "Workspace",
            "Workspace(Connect)"
    };
    public static final String AIRWATCHSDK_INTERFACE_NAME = "com.lanrilor.sdk.ILanriLorSDKService";
    /**
     * Appended to the host package name to form the service class the receiver starts.
     */
    public static final String DEFAULT_INTENT_SERVICE_CLASS_NAME =
            ".LanriLorSDKIntentService";
    /**
     * Appended to the host package name to form the SDK broadcast action the receiver forwards.
     */
    public static final String DEFAULT_INTENT_ACTION_NAME =
            ".airwatchsdk.BROADCAST";

    /**
     * message_type selects the handler in the base service, message_token is checked before
     * clearing app data, and is_local_broadcast lets that check pass without a token.
     */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_MESSAGE_TOKEN = "message_token";
    public static final String EXTRA_MESSAGE_IS_LOCAL = "is_local_broadcast";
    public static final int RESULT_CODE_SSO_MODE_DISABLED = 1;
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String PROFILE_BROADCAST_ACTION = "com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";
    public static final String PG_TYPE_EXTRA = "profileGroupType";
    public static final String PG_UUID_EXTRA = "profileGroupUUID";
    public static final String PG_INSTALLED_EXTRA = "profileGroupStatus";
    public static final String PG_TUNNEL_APP_PACKAGE_NAME_EXTRA = "tunnel_app_package_name";
    public static final String PG_TUNNEL_APP_LIST = "profile_group_tunnel_appList";
    public static final String PG_TUNNEL_APP_LIST_OPERATION_TYPE_EXTRA = "tunnel_app_list_operation_type";
    public static final String PG_TUNNEL_UUID_EXTRA = "tunnel_UUID";
    public static final String CONFIGURATION = "configuration";
    /**
     * Appended to the host package name to form the hide and unhide actions AppIconHideService
     * compares against.
     */
    public static final String HIDE_ICON_INTENT_ACTION_NAME =
            ".HIDE_ICON";
    public static final String UNHIDE_ICON_INTENT_ACTION_NAME = ".UNHIDE_ICON";

    public static final String KERBEROS_SITE = "KERBEROS_SITE";
    public static final String KERBEROS_SITE_USERNAME = "KERBEROS_SITE_USERNAME";
    public static final String KERBEROS_SITE_PASSWORD = "KERBEROS_SITE_PASSWORD";
    public static final String SDK_PROFILE_BROADCAST = "profile_broadcast";
    public static final String INTENT_CREDENTIALS_UPDATED = "com.lanrilor.sdk.INTENT_CREDENTIALS_UPDATED";
    public static final String INTENT_LANRILOR_APPLICATION_CONFIGURATION_AVAILABLE = "com.lanrilor.sdk.INTENT_APPCONFIG_AVAILABLE";
    public static final String ACTION_APPLICATION_CONFIGURATION_CHANGED = "com.lanrilor.intent.action.APPLICATION_CONFIGURATION_CHANGED";
    /**
     * Message type values matched in LanriLorSDKBaseIntentService; SDK_NEED_CLEAR_APPDATA,
     * SDK_PROFILE_ID and SDK_IS_ANCHORAPP_UPGRADE are extra keys read with them.
     */
    public static final String SDK_CLEAR_APP_DATA = "clear_app_data";
    public static final String SDK_OG_CHANGE = "og_update_status";
    public static final String SDK_NEED_CLEAR_APPDATA = "need_clear_appdata";
    public static final String SDK_APPLICATION_PROFILE = "application_profile";
    public static final String SDK_PROFILE_ID = "profile_id";
    public static final String SDK_ANCHOR_APP_STATUS = "anchor_app_status";
    public static final String SDK_ANCHOR_APP_UPGRADED = "anchor_app_upgraded";
    /**
     * Action on the receiver's upgrade intent; the service ignores the action and dispatches on
     * the message type.
     */
    public static final String INTENT_ANCHORAPP_UPGRADED = "com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED";
    public static final String SDK_IS_ANCHORAPP_UPGRADE = "is_anchorapp_upgrade";
    public static final String SDK_REQUEST_APP_LOGS = "req_app_logs";
    public static final String SDK_APPLICATION_CONFIGURATION_CHANGED = "app_config_changed";
    /**
     * Although it has the form of an action, it is compared against the message_type extra.
     */
    public static final String ACTION_AUTO_ENROLLMENT_FINISH = "com.lanrilor.intent.action.auto_enrollment_finished";
    public static final int AUTO_ENROLLMENT_STATUS_COMPLETE = 1;
    public static final String EXTRA_ALARM_VARIANT_ID = "extra_alarm_variant_id";
    public static final String LOG_FILENAME= "awlog.txt";
    public static final String TIMED_LOG_FILENAME= "awlog_timed.txt";
    private LanriLorSDKConstants() {
    }
}
