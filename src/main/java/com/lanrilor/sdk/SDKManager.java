package com.lanrilor.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.sdk.profile.AnalyticsEventQueue;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.profile.IntegratedAuthenticationProfile;
import com.lanrilor.sdk.profile.LoggingProfile;
import com.lanrilor.sdk.profile.PasscodePolicy;
import com.lanrilor.sdk.profile.RestrictionPolicy;
import com.lanrilor.sdk.shareddevice.CheckoutResponse;
import com.lanrilor.sdk.shareddevice.SharedDeviceStatus;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core class for LanriLor SDK. This class manages:
 *
 * <ul>
 * <li>Binding with core enterprise service in the device
 * <li>Executing APIs
 * </ul>
 *
 * <pre>
 * <code class="JAVA">
 * //create activity wide instance
 * SDKManager mSDKManager;
 *
 * // get the instance of SDKManager
 * mSDKManager = SDKManager.init(this);
 * </code>
 * </pre>
 *
 * The SDK binds to the first anchor app found on the device. If no anchor app
 * is present, the initialization of SDK will fail. Use
 * {@link #isServiceConnected()} to check if the SDK is connected to an
 * anchor app or not.
 *
 * <p class="note">
 * <b>Note:</b><br>
 * Before calling any SDK APIs, you <b>must</b> call
 * {@link #init(Context)}.
 * </p>
 */
public final class SDKManager
{
    /**
     * Request codes for startActivityForResult. This class starts the login screen with
     * LOGIN_PASSCODE_REQUEST and VALIDATE_AUTHENTICATION_REQUEST.
     */
    public final static int SET_PASSCODE_REQUEST = 10;
    public final static int SSO_AUTHENTICATION_REQUEST = 11;
    public final static int LOGIN_PASSCODE_REQUEST = 12;
    public final static int VALIDATE_AUTHENTICATION_REQUEST = 13;
    
    /**
     * Extra keys and values sent on the DISPLAY_SSO_LOGIN_ACTIVITY intent.
     */
    private static final String VALIDATE_CREDENTIALS = "validateCredentialsOnly";
	private static final String DISPLAY_SSO_LOGIN_ACTIVITY = "com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY";
    private static final String DIALOG_TYPE = "dialog_type";
    private static final String FROM_PACKAGE = "PackageName";
    private static final String FROM_SDK = "from_SDK";
    private static final String REQUIRED_AUTHENTICATION_TYPE = "authenticationType";
    private final static int DIALOG_SDK_AUTHENTICATION = 20;

    /**
     * the static reference to Context used for connecting LanriLor anchor app
     * service bound to current SDKManager.
     */
    private static Context sContext;

    /**
     * Set from onServiceConnected() or init(Context, ILanriLorSDKService)
     */
    public static ILanriLorSDKService sService = null;

    /**
     * 0 when service is not connected, else the version of service
     */
    private static int sVersion = 0;

    /**
     * the SDKManager instance bound to previous Context and ILanriLorSDKService
     */
    private static SDKManager sInstance = null;

    /**
     * One shared connection object, because unbindService must receive the same instance that was
     * passed to bindService.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service. We are communicating with our
            // service through an IDL interface, so get a client-side
            // representation of that from the raw service object.
            ILanriLorSDKService aidlService = ILanriLorSDKService.Stub
                    .asInterface(service);

            // Stays 0 if getAPIVersion throws, which matches the "not connected" value of
            // sVersion.
            int version = 0;
            try {
                version = aidlService.getAPIVersion();
                // saving SDK package name
                if (version > 3) {
                    // Only services reporting an API version above 3 are asked to store the SDK
                    // package name.
                    aidlService.saveSharedUIDPackageName(sContext
                            .getPackageName());
                }

                // Service and version are published before the latch is released, so the thread
                // waiting in connect() wakes up to a set sService.
                sService = aidlService;
                sVersion = version;

                // mLatch is null when no connect() is waiting, e.g. when the system reconnects
                // after onServiceDisconnected.
                if (mLatch != null) {
                    mLatch.countDown();
                }

                // Registered last. An exception anywhere above leaves sService unset and the latch
                // untouched.
                service.linkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing both makes the next connect() bind again and puts the version back to 0,
            // the "not connected" value.
            sService = null;
            sVersion = 0;
        }
    };

    /**
     * callback for handling service crash; tries to bind to the service again.
     */
    private static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // Detaches this recipient from the dead binder before binding again.
            ILanriLorSDKService deadService = sService;
            sService = null;
            sVersion = 0;
            if (deadService != null) {
                deadService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            }
            try {
                // connect() binds only when sService is null. It reports a missing context if
                // deinit() has cleared sContext.
                connect();
            } catch (LanriLorSDKException e) {
            	new StringBuilder().append("Exception when trying to bind again in binderDied() callback!!!").append(e);
            }
        }
    };

    /**
     * latch for service binding callback
     */
    private static CountDownLatch mLatch = null;

    private SDKManager() {
    }

    /**
     * Init LanriLorSDKManager. This call is mandatory in order to access any
     * SDK APIs. One can access SDK APIs only after this call is successfully
     * executed.
     *
     * @param context the Activity context where SDK is instantiating
     * @return {@link SDKManager} if service could be connected
     * @throws LanriLorSDKException if the SDK service is not supported on current device
     */
    public synchronized static SDKManager init(Context context)
            throws LanriLorSDKException {
        // The context is kept statically until deinit(). connect() needs it before AWLog is
        // initialised and before getInstance checks it.
        sContext = context;
        connect();
        AWLog.init(context);
        // Throws when the bind did not deliver a service, since getInstance requires both sContext
        // and sService.
        return SDKManager.getInstance();
    }

    /**
     * Stop the LanriLorSDKService binding with application if bound. This will
     * Release the application from binding
     *
     * @return always true
     */
    public static synchronized boolean deinit() throws LanriLorSDKException {
        // Unbind only when a binding is believed live. unbindService throws
        // IllegalArgumentException for a connection that is not registered; that would also land
        // in this catch.
        if (sContext != null && sService != null) {
            try {
                sContext.unbindService(mConnection);
            } catch (Exception e) {
            }
        }
        // After this, every API call reaches connect() without a context, and connect() reports
        // SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT until init is called again.
        sContext = null;
        sService = null;
        sInstance = null;
        return true;
    }

    /**
     * Check if service is connected. An application can not access any APIs
     * from SDK unless service is connected.
     *
     * @return true if service is connected
     */
    public static boolean isServiceConnected() {
        return sService != null;
    }

    /**
     * Retrieves the MAG Certificate Keys.
     *
     * @return String MAG Certificate keys
     */
    public String getMagCertificateKeys() throws LanriLorSDKException {
        connect();
        try {
            return sService.getMagCertificateKeys();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
            return null;
        }
    }
    
    /**
     * Retrieves the API version implemented by LanriLor Service.
     *
     * @return int API version
     */
    public int getAPIVersion() throws LanriLorSDKException {
        connect();
        // sVersion is 0 until a service connects. A value at or below the FAIL status code is
        // raised as an unexpected error.
        if (sVersion <= SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return sVersion;
    }

    /**
     * Retrieves the Server Name <br>
     * <br>
     *
     * @return the Server Name
     * @throws LanriLorSDKException
     */
    public String getServerName() throws LanriLorSDKException {
        connect();
        String code = null;
        try {
            code = sService.getServerName();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // The service answers "not enrolled" with that status message text in place of a value.
        // The comparison ignores case, and null is raised as unexpected.
        if (code == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (code.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED
                .getStatusMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }
        return code;
    }
    
    /**
     * Retrieves the Server Port <br>
     * <br>
     *
     * @return the Server Port, or -1 if it is not positive
     * @throws LanriLorSDKException
     */
    public int getServerPort() throws LanriLorSDKException {
    	connect();
    	int code = -1;
    	try {
    		code = sService.getServerPort();
    	} catch (Exception e) {
    		throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    	}
    	
    	// Non-positive ports collapse to -1: 0 gives -1, and 443 gives 443.
    	return (code > 0) ? code : -1;
    }

    /**
     * Retrieves the GroupID the device was enrolled with.
     *
     * @return String the GroupID
     * @throws LanriLorSDKException if the device is not enrolled or the
     *                              service is not available
     */

    public String getGroupId() throws LanriLorSDKException {
        connect();
        String code = null;
        try {
            code = sService.getGroupId();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // Same "not enrolled" sentinel check as getServerName.
        if (code == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (code.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED
                .getStatusMessage())) {
    		throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return code;

    }

    /**
     * Retrieves the Enrollment Username.
     * <p>
     * Use this API to retrieve the enrollment username used to enroll the
     * device.
     * </p>
     *
     * @return String the username used to enroll the device
     * @throws LanriLorSDKException if the device is not enrolled or the
     *                              service is not available
     */
    public String getEnrollmentUsername() throws LanriLorSDKException {
        connect();
        String code = null;
        try {
            // The enrollment user name is requested with a null argument.
            code = sService.getEnrollmentUsername(null);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // Same "not enrolled" sentinel check as getServerName.
        if (code == null) {
            throwAptLanriLorSDKException(
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (code.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED
                .getStatusMessage())) {
        	throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return code;
    }

    /**
     * Attempts to enroll the device with the given credentials.
     *
     * @param userName used for Enrollment and Authentication
     * @param password used for Enrollment and Authentication
     * @param serverName of the console server
     * @param groupID    provided during the enrollment process
     * @return boolean true if success
     * @throws LanriLorSDKException
     */
    public boolean autoEnroll(String userName, String password,
                              String serverName, String groupID) throws LanriLorSDKException {
        connect();
        int status = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            status = sService.autoEnroll(userName, password, serverName,
                    groupID);
            // SUCCESS maps to true and FAIL to false. A code below FAIL is raised as the matching
            // SDKStatusCode, and any other code yields false. The yes/no calls below use the same
            // mapping.
            if (status == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (status == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // Reached only for codes other than SUCCESS and FAIL, or after a caught exception.
        if (status < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(status));
        }
        return false;
    }

    /**
     * Unenroll the device.
     *
     * @return boolean true if success
     * @throws LanriLorSDKException
     */
    public boolean autoUnenroll() throws LanriLorSDKException {
        connect();
        int status = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            status = sService.autoUnenroll();
            if (status == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (status == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (status < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(status));
        }
        return false;
    }

    /**
     * Retrieves the client certificate with the given name as a PKCS12 KeyStore.
     *
     * @param certName
     * @return KeyStore
     * @throws LanriLorSDKException
     */

    public KeyStore getAuthCertificate(String certName) throws LanriLorSDKException {

        KeyStore keystore = null;
        connect();

        try {
        	// Only PKCS12 data is loaded, from the bytes and password the service returns for this
        	// name.
        	keystore = KeyStore.getInstance ("PKCS12");
            CertificateDefinition cd = sService.getAuthCertificate(certName);
            // A null definition, data or password throws here and is reported as
            // SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
            byte[] cdData = cd.getCertificateData();
            String password = cd.getPassword();
            keystore.load(new ByteArrayInputStream(cdData), password.toCharArray());
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return keystore;
    }

    /**
     * Upload the application logs to the console.
     *
     * @return true if upload succeeds; false if there are no logs or upload failed
     */
    public boolean uploadApplicationLogs() throws LanriLorSDKException {
        connect();
        int status = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Null means there are no logs, reported as false without asking the service.
            ParcelFileDescriptor pfd = AWLog.getApplicationLogs();
            if (pfd == null) {
                return false;
            }

            // stop timed logging before uploading
	        if (AWLog.isTimedLogging()) {
		        AWLog.setTimedLogging(false);
	        }

            try {
                status = sService.uploadApplicationLogs(pfd);
            } finally {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                }
            }
            final SDKStatusCode successStatus = SDKStatusCode.SDK_RES_SUCCESS;
            successStatus.getStatusCode();
            if (status == successStatus.getStatusCode()) {
                return true;
            } else if (status == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (status < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(status));
        }
        return false;
    }

    /**
     * Get Passcode Policy of the device.
     *
     * @return return the passcode policy
     * @throws LanriLorSDKException
     */
    public PasscodePolicy getPasscodePolicy() throws LanriLorSDKException {
        PasscodePolicy code = null;
        connect();
        try {
            String response = sService.getPasscodePolicy();
            Gson gson = new Gson();
            // Gson yields null for a null or empty response, which is raised below as unexpected.
            code = gson.fromJson(response, PasscodePolicy.class);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (code == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return code;
    }


    /**
     * Retrieves the application configuration values.
     *
     * @return A Map of configuration names to values, empty if there are none
     */
    public Map<String, String> getApplicationConfigSetting() throws LanriLorSDKException {
        connect();
        try {
            String response = sService
                    .getApplicationConfigSetting();
            Map<String, String> map = null;
            // Expected shape: {"configuration":[{"name":"a","value":"1"}]} gives {a=1}. A repeated
            // name keeps its last value. A missing "configuration", "name" or "value" throws
            // JSONException, reported as unexpected.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jObj = new JSONObject(response);
                JSONArray jConfigArr = jObj
                        .getJSONArray("configuration");
                if (jConfigArr.length() > 0) {
                    map = new HashMap<String, String>();
                    for (int t = 0; t < jConfigArr.length(); t++) {
                        map.put(jConfigArr.getJSONObject(t).getString("name"),
                                jConfigArr.getJSONObject(t).getString("value"));
                    }
                    return map;
                }
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        // A null or empty response and an empty array both yield the immutable empty map, so
        // callers cannot add to it.
        return Collections.emptyMap();
    }

    /**
     * Retrieves the application configuration values as a Bundle.
     *
     * @return the configuration Bundle
     */
    public Bundle getApplicationConfiguration() throws LanriLorSDKException {
        // Starts as the shared immutable empty Bundle.
        Bundle b = Bundle.EMPTY;
        connect();
        try {
            b = sService.getApplicationConfiguration();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return b;
    }

    @Deprecated
    public String getKerberosToken(String host) {
        // Always null. Only the three-argument overload reaches the service.
        return null;
    }
    
    /**
     * Retrieves the kerberos token for the given host.
     * 
     * @param host - The hostname for which the kerberos token is needed
     * @param userName - The username to use for the token generation.
     * @param password - The password to use for the token generation.
     * 
     * @return The kerberos token for the input hostname. The return value is a String.
     * @throws LanriLorSDKException
     */
    public String getKerberosToken(String host, 
    							   String userName, 
    							   String password)  
    							   throws LanriLorSDKException {
    	connect();
    	JSONObject retVal = new JSONObject();
    	try {
    		// putOpt skips null values, so a null host, user name or password leaves its key out
    		// of the JSON.
    		retVal.putOpt("KERBEROS_SITE", host);
    		retVal.putOpt("KERBEROS_SITE_USERNAME", userName);
    		retVal.putOpt("KERBEROS_SITE_PASSWORD", password);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		throwAptLanriLorSDKException(e,
    				SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
    	}
    	
    	// Stays empty if the service call fails without an exception being raised.
    	String token = "";
    	try {
    		token = sService.getKerberosToken(retVal.toString());
    	} catch (Exception e) {
    		throwAptLanriLorSDKException(e,
    				SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
    	}
    	return token;
    }

    @Deprecated
    public boolean isSSOActivated() {
        // Always false; the service is not asked.
        boolean retVal = false;
        return retVal;
    }

    @Deprecated
    public boolean setSSOActivated(boolean isSSOActivated) {
        // Always false; the flag is ignored and the service is not asked.
        boolean retVal = false;
        return retVal;
    }

    /**
     * Removes the ProfileGroup with the given uuid.
     *
     * @return result reported by the service
     */
    public boolean removeProfileGroup(String uuid) throws LanriLorSDKException {
        connect();
        boolean code = false;
        try {
            // The result is whatever the service's removeProfile reports for this uuid.
            code = sService.removeProfile(uuid);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return code;
    }

    /**
     * Gets the profile group JSON for the given profileUuid.
     *
     * @param profileUuid
     * @return the profile group as Json
     */

    public String getProfileJSONbyUUID(String profileUuid)
            throws LanriLorSDKException {
        connect();
        String code = null;
        try {
            // May return null; no not-enrolled or null check is made here.
            code = sService.getProfileGroupJSONByUUID(profileUuid);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return code;
    }

    /**
     * Registers a profile listener for the given profileUuid.
     *
     * @param profileUuid
     * @return result reported by the service
     */
    public boolean registerProfileListener(String profileUuid)
            throws LanriLorSDKException {

        connect();
        boolean status = false;

        try {
            // The result is whatever the service reports for this registration.
            status = sService.registerProfileListener(profileUuid);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return status;
    }

    /**
     * Gets all profile groups of the given profileType as Json.
     *
     * @param profileType
     * @return All items of given type as Json List
     */
    public List<String> getProfileJSONByType(String profileType)
            throws LanriLorSDKException {
        connect();
        List<String> code = null;
        try {
            // May return null; no null check is made here.
            code = sService.getProfileGroupJSONByType(profileType);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return code;
    }

    /**
     * Gets all profile groups as Json.
     *
     * @return all profile groups as Json List
     */
    public List<String> getAllProfileGroups() throws LanriLorSDKException {
        connect();
        List<String> code = null;
        try {
            // May return null; no null check is made here.
            code = sService.getAllProfiles();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return code;
    }

    /**
     * Retrieves all the application package identifiers added in the VPN
     * profile with the passed uuid.
     *
     * @param uuid of the VPN profile
     * @return package identifier list or null
     */
    public List<String> getWhitelistedAppsForVPNProfile(String uuid)
            throws LanriLorSDKException {
        connect();
        List<String> code = null;
        try {
            // Null is passed through to the caller.
            code = sService.getWhitelistedAppsForVPNProfileUUID(uuid);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return code;
    }

    /**
     * Returns if the device is compliant or not.
     *
     * @return true if compliant
     * @throws LanriLorSDKException
     */

    public boolean isCompliant() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isCompliant();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * Returns if the device is compromised or not.
     *
     * @return true if compromised
     * @throws LanriLorSDKException
     */

    public boolean isCompromised() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isCompromised();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }

        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * @return true if device is managed enterprise device else false
     */
    public boolean isEnterprise() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isEnterprise();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * @return true if device is in session else false
     */
    public boolean isSSOSessionValid() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isSSOSessionValid();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * @return true if MDM SSO is enabled else false
     */
    public boolean isSSOEnabled() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isSSOEnabled();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * @return Returns gracePeriod int
     */
    public int getSSOGracePeriod()
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.getSSOGracePeriod();
            // Any value at or above the FAIL code, including FAIL itself, is returned unchanged.
            // Only lower codes are raised.
            if (SDKStatusCode.SDK_RES_FAIL.getStatusCode() <= code) {
                return code;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return code;
    }

    /**
     * @return Returns remaining gracePeriod int
     */
    public int getSSORemainingGracePeriod()
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.getSSORemainingGracePeriod();
            // Same range rule as getSSOGracePeriod.
            if (SDKStatusCode.SDK_RES_FAIL.getStatusCode() <= code) {
                return code;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return code;
    }

    /**
     * To create a session forcefully with the current grace period
     * configured.
     *
     * @return success or fail
     */
    public boolean createSSOSession() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.createSSOSession();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;

    }

    /**
     * @return true if DND is enabled else false
     */
    public boolean isDNDEnabled()
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.isDNDEnabled();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }
	
	/**
     * Checks whether the broadcast token is valid.
     *
     * @param  sdkClientToken sent from a client seeded by broadcast
     * @return true if the token is valid, false otherwise or on error
     * @throws LanriLorSDKException
     */

	public boolean isBroadcastTokenValid(String sdkClientToken) throws LanriLorSDKException {
        connect();
		int code;
        try {
            code = sService.isBroadcastTokenValid(sdkClientToken);
        } catch (Exception e) {
            // A failing service call is logged and reported as an invalid token rather than
            // thrown.
            AWLog.i(e.getMessage(), e);
            return false;
        }
        // A null token counts as valid when the service answers 0. Otherwise only 1 means valid.
        if ( (sdkClientToken == null) && (code == 0))  {
            return true;
        }
		
		return (code == 1);

	}

	/**
	 * Starts the SSO login activity of the anchor app.
	 * @param parent
	 * @return AUTH_IN_PROGRESS if the activity was started, FAIL otherwise.
	 */
	private static SsoSessionReturnCode getSsoSessionReturnCode( Activity parent, Intent i)
	{
		try
		{
            PackageManager manager = parent.getPackageManager();
            // Resolving first avoids ActivityNotFoundException when nothing handles the action.
            // The result comes back in the caller's onActivityResult with LOGIN_PASSCODE_REQUEST.
            ResolveInfo resolveInfo = manager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            if( resolveInfo != null)
            {
                parent.startActivityForResult(i, LOGIN_PASSCODE_REQUEST);
            }
            else
            {
                return SsoSessionReturnCode.FAIL;
            }
        }
		catch (Exception e){
			return SsoSessionReturnCode.FAIL;
		}
		return SsoSessionReturnCode.AUTH_IN_PROGRESS;
	}

	/**
	 * @return the package of the first anchor app installed on the device, or null
	 */
	private static String getBindingPackageName()
	{
		// Array order is the priority: the first installed anchor package wins, even if a later
		// one is also installed.
		for (int i = 0; i < LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length; i++) {
			try {
				PackageInfo info;
				// Uses sContext, so init(Context) must have run.
				PackageManager manager = sContext.getPackageManager();
				info = manager.getPackageInfo(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i], PackageManager.GET_ACTIVITIES);
				if (info != null) {
					return LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i];
				}
			} catch (PackageManager.NameNotFoundException e) {
				// not installed, check the next package
			}
		}
		
		return null;
	}
    
    private static String getBindingClassnameForPackage(String packageName) 
    {
    	// Only services that declare this action are considered.
    	Intent sdkServiceIntent = new Intent("com.lanrilor.sdk.ILanriLorSDKService");

        String nameToBind = null;
    	List<ResolveInfo> serviceList = sContext.getPackageManager().queryIntentServices(sdkServiceIntent, PackageManager.GET_SERVICES);
        // No matching service on the device means connect() reports the service as not available.
        if (serviceList == null || serviceList.size() < 1) {
            return null;
        }
        for (ResolveInfo info : serviceList) {
            // Package names are compared ignoring case. The first service of the chosen package is
            // used and any further ones are ignored.
            if (packageName.equalsIgnoreCase(info.serviceInfo.packageName)) {
            	nameToBind = info.serviceInfo.name;
            	break;
            }
        }
        
    	return nameToBind;
    }

	/**
     * @return instance of SDKManager if the connection was successful
     * @throws LanriLorSDKException - if the connection was not successful
     *                              because of invalid context or if MDM agent is not available
     */
    private static synchronized SDKManager getInstance() throws LanriLorSDKException {
        // Both a context and a bound service are required. A bind that produced no service
        // surfaces here as SDK_RES_UNEXPECTED_EXCEPTION.
        if ((sContext == null) || (sService == null)) {
            throw new LanriLorSDKException(
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        // One instance is shared. deinit() drops it, so the next init creates a new one.
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    /**
     * Bind with the MDM service of the first installed anchor app and wait
     * for the connection.
     * @throws LanriLorSDKException - if the connection was not successful
     *                              because of invalid context
     */
    private synchronized static void connect() throws LanriLorSDKException {
        // init(Context) must have run. getBindingPackageName and getBindingClassnameForPackage
        // also read sContext.
        if (sContext == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT);
        }

        // A live binding is reused. Every public API calls connect() first, so repeat calls cost
        // only this check.
        if (sService != null) {
            // if already connected to service then no need to bind again
            return;
        }

        boolean isConnected = false;
        // The latch is created before bindService so that onServiceConnected finds it and counts
        // it down. connect() clears it once the wait ends.
        mLatch = new CountDownLatch(1);

        String bindingPackage = getBindingPackageName();
        // Null here means none of the anchor packages is installed.
        if (bindingPackage == null || bindingPackage.isEmpty()) {
        	//No anchor service is available to bind to
        	throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        
        String classNameToBind = getBindingClassnameForPackage(bindingPackage);
        if (classNameToBind == null || classNameToBind.isEmpty()) {
        	//ILanriLorSDKService is not available in the anchor app
        	throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        
        // An explicit component is required because since Android 5.0 bindService rejects implicit
        // service intents.
        Intent intent = new Intent().setComponent(new ComponentName(bindingPackage, classNameToBind));

        try {
        	// bindService can throw SecurityException when the caller may not bind to the service.
        	// That case is treated like a false return.
        	isConnected = sContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
        }
        
        if (!isConnected) {
        	throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        } else {
            try {
                // Blocks the calling thread for at most 30000 ms (30 s) until onServiceConnected
                // counts down. await returns false on timeout, and that result is not checked
                // here, so connect() then returns without an exception.
                mLatch.await(30000L, TimeUnit.MILLISECONDS);
                mLatch = null;
            } catch (Exception e) {
                throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }
        }
    }

    public static void throwAptLanriLorSDKException(SDKStatusCode code)
            throws LanriLorSDKException {
        // Only a status code of zero or below throws; a positive code returns normally. Every
        // caller that keeps going after this call must tolerate that path. For example,
        // getMagCertificateKeys then returns null and getServerPort returns its default.
        if (code.getStatusCode() <= 0) {
            code.getStatusMessage();
            throw new LanriLorSDKException(code);
        }
    }

    public static void throwAptLanriLorSDKException(Exception e,
                                                    SDKStatusCode code) throws LanriLorSDKException {
        // The caught exception is not chained. Whether anything is thrown, and with which status,
        // depends only on the code passed here.
        throwAptLanriLorSDKException(code);
    }

    private static boolean startActivityResolver(Context mContext, Intent intent) {
        boolean retValue = false;
        try {
            PackageManager manager = mContext.getPackageManager();
            ResolveInfo resolveInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                // An Activity gets the outcome in onActivityResult with
                // VALIDATE_AUTHENTICATION_REQUEST. Other contexts start the screen with no result
                // returned.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, 
                    		SDKManager.VALIDATE_AUTHENTICATION_REQUEST);
                } else {
                    mContext.startActivity(intent);
                }
                retValue = true;
            }
        } catch (Exception e) {
        }
        return retValue;
    }

	public static SsoSessionReturnCode validateSSOSession(Activity actvity)
    {
		try
		{
			connect();
			// sInstance is set only by init or getLanriLorSDKServiceInstance, not by connect(). An
			// app that never called init gets FAIL here.
			if( sInstance == null)
			{
				return SsoSessionReturnCode.FAIL;
			}
			// A disabled SSO mode returns at once. An enabled mode whose session is not valid
			// falls through to showing the login screen.
			if( sInstance.isSSOEnabled())
			{
				if (sInstance.isSSOSessionValid() )
				{
					return SsoSessionReturnCode.SUCCESS;
				}
			}
			else
			{
				return SsoSessionReturnCode.SSO_MODE_DISABLED;
			}
		}
		catch (LanriLorSDKException ase)
		{
			int errCode = ase.getErrorCode().getStatusCode();
			String errMessage = ase.getMessage();
			// Status codes other than the three listed also fall through to showing the login
			// screen.
			if( errCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getStatusCode())
			{
				return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
			}
			else if( errCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode() )
			{
				return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
			}
			else if( errCode == SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT.getStatusCode() )
			{
				return SsoSessionReturnCode.FAIL;
			}
		}
		
		try
		{
			PackageInfo info;
			PackageManager manager = actvity.getPackageManager();
			// Any exception from this lookup, including one for a package that is not installed,
			// yields BROKER_APP_NOT_AVAILABLE below.
			info = manager.getPackageInfo( getBindingPackageName(), PackageManager.GET_ACTIVITIES);
			if( info != null)
			{
				// The extras tell the anchor app's login screen which dialog to show and which
				// package asked for it.
				Intent i = new Intent( DISPLAY_SSO_LOGIN_ACTIVITY);
				i.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION );
				i.putExtra(FROM_SDK,true); 
				i.putExtra(FROM_PACKAGE,actvity.getPackageName()); 
				return getSsoSessionReturnCode( actvity, i); 
			}
			else
			{
				return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
			}	
		} catch (Exception e) {
			return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
		}
    }

	public SsoSessionReturnCode getSSOStatus()
    {
		try
		{
			connect();
			SDKManager sdkManager = SDKManager.getInstance();
			if( sdkManager != null)
			{
				// Only whether SSO is enabled is checked here; session validity is not.
				if( sdkManager.isSSOEnabled())
				{
					return SsoSessionReturnCode.SUCCESS;
				}
				else
				{
					return SsoSessionReturnCode.SSO_MODE_DISABLED;
				}
			}
			return SsoSessionReturnCode.FAIL;
		}
		catch (LanriLorSDKException ase)
		{
			// Any status other than service-not-available or not-enrolled maps to FAIL.
			int errCode = ase.getErrorCode().getStatusCode();
			String errMessage = ase.getMessage();
			if( errCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getStatusCode())
			{
				return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
			}
			else if( errCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode() )
			{
				return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
			}
			else
			{
				return SsoSessionReturnCode.FAIL;
			}
		}
    }

	public static SsoSessionReturnCode validateSSOAuthentication(Context context, int authType) 
	{
		try
		{
			PackageInfo info;
			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo( getBindingPackageName(), PackageManager.GET_ACTIVITIES);
			if( info != null)
			{
				Intent intent = new Intent( DISPLAY_SSO_LOGIN_ACTIVITY);
				intent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION );
				intent.putExtra(FROM_SDK,true); 
				intent.putExtra(FROM_PACKAGE,context.getPackageName()); 
				// Unlike validateSSOSession, this marks the request as credential validation only,
				// for the given authentication type.
				intent.putExtra(VALIDATE_CREDENTIALS, true); 
				intent.putExtra(REQUIRED_AUTHENTICATION_TYPE,authType);
				// False means no activity handles the action, which is reported as
				// BROKER_APP_NOT_AVAILABLE.
				boolean result = startActivityResolver(context, intent); 
				return result ? SsoSessionReturnCode.AUTH_IN_PROGRESS : SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
			}
		} catch (Exception e)	{	}
		
		return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
	}

    /**
     * Get Restrictions set by the administrator to control data exchange
     * between different applications.
     *
     * @return Returns the RestrictionPolicy object
     * @throws LanriLorSDKException
     */
    public RestrictionPolicy getRestrictionPolicy()
            throws LanriLorSDKException {
        RestrictionPolicy code = null;
        connect();
        String response = null;
        try {
            response = sService.getRestrictionPolicy();
            // A null response skips parsing. Both a null response and a null parse result are
            // raised as unexpected.
            if (null != response) {
                Gson gson = new Gson();
                code = gson.fromJson(response, RestrictionPolicy.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (code == null || response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return code;
    }

    private static final String TAG = "SDKManager";

    /**
     * @param proxyType the proxy for which the session token is needed
     * @return the session token, or null
     */
    public String getSessionToken(ProxyType proxyType) throws LanriLorSDKException {

        connect();

        String response = null;

        try {
            // The proxy type is sent as its getValue() form. Null is passed through.
            response = sService.getSessionToken(proxyType.getValue());
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return response;
    }

    /**
     * Sets the session token for the given proxy type.
     *
     * @param proxyType
     * @param sessionToken - The token value
     * @return result reported by the service, or -1
     */

    public int setF5SessionToken(ProxyType proxyType, String sessionToken)
            throws LanriLorSDKException {
        connect();
        int retVal = -1;
        try {
            // Returns the service status as is; -1 is the value before the call.
            retVal = sService.setSessionToken(proxyType.getValue(), sessionToken);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return retVal;
    }

    /**
     * @return the device UID
     */

    public String getDeviceUid() throws LanriLorSDKException
    {
        connect();
        String response = null;
        try
        {
            response = sService.getDeviceUid();
        }
        catch (Exception e)
        {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // A null UID is raised as unexpected.
        if (response == null)
        {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return response;
    }
    
    /**
     * This API is used to retrieve the version of the console.
     * 
     * @return console version of a device
     */
    public float getConsoleVersion() throws LanriLorSDKException
    {
        connect();
        float response = 0.0f;
        try
        {
            response = sService.getConsoleVersion();
        }
        catch (Exception e)
        {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // The raw bits are 0 only for +0.0f, so a zero version is raised as unexpected. For
        // example, 9.2f passes.
        if (Float.floatToRawIntBits(response) == 0)
        {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return response;
    }

    /**
     * Returns the last checkin time for this device as a timestamp.
     *
     * @return - the time in timestamp format
     */
    
    public long getDeviceLastCheckinTime() throws LanriLorSDKException {

        connect();

        // Starts at the FAIL code. A lower value from the service is narrowed to int only for the
        // status lookup, so a valid timestamp is never cast.
        long stampTime = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            stampTime = sService.getDeviceLastCheckinTime();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (stampTime < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf( (int) stampTime));
        }
        return stampTime;
    }

    /**
     * Requests the anchor app to reboot the device.
     *
     * @throws LanriLorSDKException
     */

    public void rebootDevice() throws LanriLorSDKException {
        connect();
        try {
            sService.rebootDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }


    /**
     * Sets the passcode through the MDM service
     *
     * @return true if success
     */
    public boolean setPasscode(String passcode)
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.setPasscode(passcode);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * Resets the passcode through the MDM service
     *
     * @return true if success
     */
    public boolean resetPasscode()
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.resetPasscode();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;

    }

    /**
     * Validate the given passcode.
     *
     * @param passcode the passcode to be validated
     * @return <code>true</code> if the passcode matched<br><br>
     * <code>false</code> if the passcode doesn't match
     */
    public boolean validatePasscode(String passcode)
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // SUCCESS means the passcode matched and FAIL means it did not.
            code = sService.validatePasscode(passcode);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * Authenticate the user with credentials.
     *
     * @param username - Username to authenticate.
     * @param password - password for authentication.
     * @return true if the username and password is successful in
     * authentication
     * @throws LanriLorSDKException
     */
    public boolean authenticateUser(String username, String password)
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.authenticateUser(username, password);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * Returns the authentication type reported by the service.
     *
     * @return the authentication type
     * @throws LanriLorSDKException
     */
    public int getAuthenticationType() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            code = sService.getAuthenticationType();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // Values at or above FAIL are returned as the type. Only lower codes are raised.
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return code;
    }

    /**
     * Returns whether the user's network has been designated as an acceptable WiFi SSID.
     *
     * @return <code>true</code> if Wi-Fi SSID is allowed. <code>false</code> if it is not allowed.
     * @throws LanriLorSDKException if the call was malformed
     **/
    public boolean isAllowedWiFiSSID() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.isAllowedSSID();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    /**
     * Upload the data for reports in console
     *
     * @param analyticsEventQueue - The data to be transported to console.
     * @return <code>true</code> if the report succeeded
     */
    public boolean reportAnalytics(AnalyticsEventQueue analyticsEventQueue)
            throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // The queue is serialised to JSON with Gson before it crosses the service boundary.
            String events = new Gson().toJson(analyticsEventQueue);
            code = sService.reportAnalytics(events);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;

    }

    /**
     * Report Application profile to the server
     *
     * @param appProfile - the Profile details which needs to be reported to the server
     * @param sync       - true if you want to sync the profile with server immediately
     * @return true if success for false if failed
     * @throws LanriLorSDKException
     */
    public boolean reportApplicationProfile(String appProfile, boolean sync) throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // With sync true the service is asked to send the profile immediately. Same status
            // mapping as autoEnroll.
            code = sService.reportApplicationProfile(appProfile, sync);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;

    }

    /**
     * Gets the custom settings for the current profile.
     *
     * @return The custom setting text.
     */
    public String getCustomSettings()
            throws LanriLorSDKException {
        connect();

        String response = null;

        try {
            response = sService.getCustomSettings();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // A null settings text is raised as unexpected.
        if (response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return response;
    }

    /**
     * Sets the service directly and initializes the SDK with it.
     */
    public static SDKManager init(Context context, ILanriLorSDKService service)
    {
        // Presetting sService makes connect() skip binding and use this service as is. The checked
        // exception from init is rethrown as a RuntimeException, so this overload declares none.
        sService = service;
        try{
            return init(context);
        }
        catch (LanriLorSDKException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static synchronized SDKManager refreshBinding(Context context) throws LanriLorSDKException {

        // Dropping the binding first forces connect() to bind again instead of reusing sService.
        deinit();
        return init(context);
    }

    public static synchronized ILanriLorSDKService getLanriLorSDKServiceInstance() throws LanriLorSDKException {

        if ((sContext == null) || (sService == null)) {
            throw new LanriLorSDKException(
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        // Creates the shared instance as a side effect, so later getInstance calls return it.
        if (sInstance == null) {
            sInstance = new SDKManager();
        }

        return sService;
    }

    public boolean requestCertificates(ICertificateReceiverCallback callback) throws LanriLorSDKException {
        // Delegates with no user name or password.
        return requestCertificates(null, null, callback);
    }

    public String getAppConfigJSONbyPkgId(String pkgId) throws LanriLorSDKException {

        connect();
        String response = null;
        try {
            response = sService.getAppConfigJSONbyPkgId(pkgId);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return response;
    }

    public void requestEnterpriseReset() throws LanriLorSDKException {
        connect();
        try {
            sService.requestEnterpriseReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public boolean requestCertificates(String username, String password, ICertificateReceiverCallback callback) throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

        try {
            // The resolver returns a status code with the same mapping as autoEnroll. Certificates
            // arrive through the callback.
            CertificateRequestResolver certResolver = new CertificateRequestResolver(username, password, callback);
            code = certResolver.requestCert();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;

    }

    public void requestFactoryReset() throws LanriLorSDKException {
        connect();
        try {
            sService.requestFactoryReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

    }

    public void requestEnterpriseWipe() throws LanriLorSDKException {
        connect();
        try {
            sService.requestEnterpriseWipe();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public SecureAppInfo getSecureAppInfo() throws LanriLorSDKException {

        connect();
        SecureAppInfo secureAppData = null;
        // Only connect() touches the service. The info object comes from
        // SecureAppInfo.getInstance().
        secureAppData = SecureAppInfo.getInstance();

        return secureAppData;
    }

    public void updateAppForgroundStatus(String pkgName) throws LanriLorSDKException {

        connect();
        try {
            sService.updateAppForgroundStatus(pkgName);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
    }

    public boolean isDNDStatusSet() throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.getDNDStatus();
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    public boolean setDNDStatus(boolean status) throws LanriLorSDKException {
        connect();
        int code = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            code = sService.setDNDStatus(status);
            if (code == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (code == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (code < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(code));
        }
        return false;
    }

    public boolean isEnrolled() throws LanriLorSDKException {
        connect();
        int response = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // Same status mapping as autoEnroll.
            response = sService.isEnrolled();
            if (response == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (response == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (response < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(response));
        }
        return false;
    }

    public boolean hasAPIPermission() throws LanriLorSDKException {
        connect();
        boolean hasPermission = false;
        try {
            hasPermission = sService.hasAPIPermission();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return hasPermission;
    }

    /**
     * Overrides the version that getAPIVersion returns and that the shared-device methods compare
     * against 2.
     */
    public void setVersionForTesting(int version) {
        sVersion = version;
    }

    public boolean sendAppDataForDiagnosticLog() throws LanriLorSDKException {
        connect();
        int status = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            String appDataBundle = "";
            // Without a LoggingUtility instance an empty string is sent.
            if(LoggingUtility.getInstance()!=null){
            	appDataBundle = LoggingUtility.getInstance()
                        .appDataForDiagnosticLogs();
            }
            status = sService.sendAppDataForDiagnosticLog(appDataBundle);
            final SDKStatusCode successStatus = SDKStatusCode.SDK_RES_SUCCESS;
            successStatus.getStatusCode();
            if (status == successStatus.getStatusCode()) {
                return true;
            } else if (status == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e,
                    SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        if (status < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(status));
        }
        return false;
    }

    public SharedDeviceStatus getSharedDeviceStatus() throws LanriLorSDKException {
        connect();
        SharedDeviceStatus sharedDeviceStatus = null;
        String code = null;
        // Shared-device calls need a service API version of at least 2.
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        try {
            code = sService.getSharedDeviceStatus();
            if (code != null) {
                sharedDeviceStatus = new Gson().fromJson(code, SharedDeviceStatus.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (sharedDeviceStatus == null || code == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return sharedDeviceStatus;
    }

    public int checkInDevice() throws LanriLorSDKException {
        connect();
        // Same version requirement as getSharedDeviceStatus. The service result is returned
        // without mapping.
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        try {
            return sService.checkInDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
            return -100;
        }
    }

    public CheckoutResponse checkOutDevice(String username, String password, String localeLanguage) throws LanriLorSDKException {
        connect();
        CheckoutResponse checkoutResponse = null;
        String response = null;
        // Same version requirement as getSharedDeviceStatus. A null response or parse result is
        // raised as unexpected.
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        try {
            response = sService.checkOutDevice(username, password, localeLanguage);
            if (response != null) {
                checkoutResponse = new Gson().fromJson(response, CheckoutResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (checkoutResponse == null || response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return checkoutResponse;
    }

    public CheckoutResponse acceptCheckoutEULA(String userName, boolean choice) throws LanriLorSDKException {
        connect();
        CheckoutResponse response = null;
        String jsonCheckoutResponse = null;
        // Same version requirement and null handling as checkOutDevice.
        if (sVersion < 2) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        try {
            jsonCheckoutResponse = sService.acceptCheckoutEULA(userName, choice);
            if (jsonCheckoutResponse != null) {
                response = new Gson().fromJson(jsonCheckoutResponse, CheckoutResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (response == null || jsonCheckoutResponse == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return response;

    }

    /**
     * Gets the integrated authentication profile settings.
     * 
     * @return the integrated authentication profile
     */
    public IntegratedAuthenticationProfile getIntegratedAuthenticationProfile() throws LanriLorSDKException {

        connect();

        IntegratedAuthenticationProfile profile = null;
        String response = null;

        try {
            response = sService.getIntegratedAuthenticationProfile();

            // A null response skips parsing. Either null is raised as unexpected.
            if (response != null) {
                Gson gson = new Gson();
                profile = gson.fromJson(response, IntegratedAuthenticationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (profile == null || response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return profile;
    }

    /**
     * Gets the application profile.
     * 
     * @return the application profile
     */
    public ApplicationProfile getApplicationProfile() throws LanriLorSDKException {

        connect();

        ApplicationProfile response = null;
        String serializableResponse = null;
        try {
            serializableResponse = sService.getApplicationProfile();
            // Same null handling as getIntegratedAuthenticationProfile.
            if (serializableResponse != null) {
                Gson gson = new Gson();
                response = gson.fromJson(serializableResponse, ApplicationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (response == null || serializableResponse == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return response;
    }

    /**
     * Gets the status of the anchor app.
     */

    public AnchorAppStatus getAnchorAppStatus() throws LanriLorSDKException {

        connect();

        AnchorAppStatus anchorStatus = null;
        String response = null;

        try {
            response = sService.getAnchorAppStatus();
            // Same null handling as getIntegratedAuthenticationProfile.
            if (response != null) {
                Gson gson = new Gson();
                anchorStatus = gson.fromJson(response, AnchorAppStatus.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (anchorStatus == null || response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return anchorStatus;
    }

    /**
     * Gets the logging profile.
     * 
     * @return the logging profile.
     */
    public LoggingProfile getLoggingSettings() throws LanriLorSDKException {

        connect();

        LoggingProfile loggingProfile = null;
        String response = null;

        try {
            response = sService.getLoggingSettings();

            // Same null handling as getIntegratedAuthenticationProfile.
            if (response != null) {
                Gson gson = new Gson();
                loggingProfile = gson.fromJson(response, LoggingProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (loggingProfile == null || response == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return loggingProfile;
    }
}
