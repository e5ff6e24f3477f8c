/*
 * Declares the calls an app makes on the anchor app's SDK service, plus a Binder base class that a
 * service implementation extends. A Stub subclass registers itself under DESCRIPTOR when it is
 * constructed. A client that holds the service's IBinder passes it to asInterface to get this
 * interface back, and that works only when the object lives in the same process. Every call
 * declares RemoteException, so a caller must be ready for any call to fail when the binder breaks
 * or the service process dies.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * The anchor app's SDK service (action com.lanrilor.sdk.ILanriLorSDKService), as SDKManager and
 * SecureAppInfo call it. Status results are SDKStatusCode values.
 */
public interface ILanriLorSDKService extends IInterface {

    /**
     * The service side. asInterface hands out a service living in this process; the anchor app's
     * wire format is not part of this SDK, so a remote binder gives null.
     */
    abstract class Stub extends Binder implements ILanriLorSDKService {

        /**
         * The same string must be used by attachInterface and queryLocalInterface. If the two
         * differed, asInterface would return null even for a local service.
         */
        private static final String DESCRIPTOR = "com.lanrilor.sdk.ILanriLorSDKService";

        public Stub() {
            // Registers this object with its own Binder, so a later queryLocalInterface with
            // DESCRIPTOR on this binder returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, so a caller whose connection has not delivered a binder sees
         * the same result as for an unusable one.
         */
        public static ILanriLorSDKService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back the object attached in this process under DESCRIPTOR,
            // and null for a proxy to another process or for a binder attached under another
            // descriptor.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check rejects both null and a local interface of a different type, so
            // the cast can't throw.
            return iInterface instanceof ILanriLorSDKService ? (ILanriLorSDKService) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the same object is handed over to the system when
            // the service is bound.
            return this;
        }
    }

    int getAPIVersion() throws RemoteException;

    void saveSharedUIDPackageName(String packageName) throws RemoteException;

    String getMagCertificateKeys() throws RemoteException;

    String getServerName() throws RemoteException;

    int getServerPort() throws RemoteException;

    String getGroupId() throws RemoteException;

    String getEnrollmentUsername(String packageName) throws RemoteException;

    String getEnrollmentPassword(String packageName) throws RemoteException;

    String getUserId(String packageName) throws RemoteException;

    /**
     * The caller's package name is passed alongside the user id, and isAutoEnrollmentMode is
     * forwarded as given.
     */
    String register(String packageName, String extendedUserId, boolean isAutoEnrollmentMode) throws RemoteException;

    boolean updateEnrollmentCredentials(String userName, String password) throws RemoteException;

    int autoEnroll(String userName, String password, String serverName, String groupId) throws RemoteException;

    int autoUnenroll() throws RemoteException;

    CertificateDefinition getAuthCertificate(String certName) throws RemoteException;

    /**
     * Gives only a status number; the certificates themselves come back later through the receiver
     * object passed in.
     */
    int requestCertificates(String issuerId, String issuerToken, ICertificateReceiver receiver) throws RemoteException;

    /**
     * The logs travel as an open file descriptor, which Binder can pass between processes, instead
     * of as a byte array in the call.
     */
    int uploadApplicationLogs(ParcelFileDescriptor logs) throws RemoteException;

    String getPasscodePolicy() throws RemoteException;

    String getApplicationConfigSetting() throws RemoteException;

    Bundle getApplicationConfiguration() throws RemoteException;

    String getKerberosToken(String request) throws RemoteException;

    boolean removeProfile(String uuid) throws RemoteException;

    String getProfileGroupJSONByUUID(String profileUuid) throws RemoteException;

    boolean registerProfileListener(String profileUuid) throws RemoteException;

    List<String> getProfileGroupJSONByType(String profileType) throws RemoteException;

    List<String> getAllProfiles() throws RemoteException;

    List<String> getWhitelistedAppsForVPNProfileUUID(String uuid) throws RemoteException;

    int isCompliant() throws RemoteException;

    int isCompromised() throws RemoteException;

    int isEnterprise() throws RemoteException;

    int isSSOSessionValid() throws RemoteException;

    int isSSOEnabled() throws RemoteException;

    int getSSOGracePeriod() throws RemoteException;

    int getSSORemainingGracePeriod() throws RemoteException;

    int createSSOSession() throws RemoteException;

    int isDNDEnabled() throws RemoteException;

    int isBroadcastTokenValid(String sdkClientToken) throws RemoteException;

    String getRestrictionPolicy() throws RemoteException;

    /**
     * proxyType is a ProxyType value as given by getValue, for example 1 for F5.
     */
    String getSessionToken(int proxyType) throws RemoteException;

    /**
     * Uses the same proxyType numbering as getSessionToken, and returns an int result.
     */
    int setSessionToken(int proxyType, String sessionToken) throws RemoteException;

    String getDeviceUid() throws RemoteException;

    float getConsoleVersion() throws RemoteException;

    long getDeviceLastCheckinTime() throws RemoteException;

    void rebootDevice() throws RemoteException;

    int setPasscode(String passcode) throws RemoteException;

    int resetPasscode() throws RemoteException;

    int validatePasscode(String passcode) throws RemoteException;

    int authenticateUser(String username, String password) throws RemoteException;

    int getAuthenticationType() throws RemoteException;

    int isAllowedSSID() throws RemoteException;

    int reportAnalytics(String events) throws RemoteException;

    int reportApplicationProfile(String appProfile, boolean sync) throws RemoteException;

    String getCustomSettings() throws RemoteException;

    String getAppConfigJSONbyPkgId(String pkgId) throws RemoteException;

    void requestEnterpriseReset() throws RemoteException;

    void requestFactoryReset() throws RemoteException;

    void requestEnterpriseWipe() throws RemoteException;

    void updateAppForgroundStatus(String pkgName) throws RemoteException;

    int getDNDStatus() throws RemoteException;

    int setDNDStatus(boolean status) throws RemoteException;

    int isEnrolled() throws RemoteException;

    boolean hasAPIPermission() throws RemoteException;

    int sendAppDataForDiagnosticLog(String appData) throws RemoteException;

    String getSharedDeviceStatus() throws RemoteException;

    int checkInDevice() throws RemoteException;

    String checkOutDevice(String username, String password, String localeLanguage) throws RemoteException;

    String acceptCheckoutEULA(String userName, boolean choice) throws RemoteException;

    String getIntegratedAuthenticationProfile() throws RemoteException;

    String getApplicationProfile() throws RemoteException;

    String getAnchorAppStatus() throws RemoteException;

    String getLoggingSettings() throws RemoteException;
}
