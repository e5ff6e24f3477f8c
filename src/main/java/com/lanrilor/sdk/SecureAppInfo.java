package com.lanrilor.sdk;

public final class SecureAppInfo {

    /** The s instance. */
    private static SecureAppInfo sInstance;

    /**
     * Instantiates a new secure app info.
     */
    private SecureAppInfo() {

    }

    /**
     * Gets the single instance of SecureAppInfo.
     *
     * @return single instance of SecureAppInfo
     */
    public static synchronized SecureAppInfo getInstance() {
        if(sInstance == null) {
            sInstance = new SecureAppInfo();
        }
        return sInstance;

    }

    /**
     * Gets the enrollment password.
     *
     * @return the enrollment password
     * @throws LanriLorSDKException
     *             the air watch sdk exception
     */
    public String getEnrollmentPassword() throws LanriLorSDKException {

        ILanriLorSDKService lanriLorSDKServiceInstance = SDKManager.getLanriLorSDKServiceInstance();
        String enrollmentPass = null;
        if(lanriLorSDKServiceInstance == null) {
            return null;
        }
        try {
            enrollmentPass = lanriLorSDKServiceInstance.getEnrollmentPassword(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if(enrollmentPass == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (enrollmentPass.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return enrollmentPass;
    }

    /**
     * Gets the enrollment username.
     *
     * @return the enrollment username
     * @throws LanriLorSDKException
     *             the air watch sdk exception
     */
    public String getEnrollmentUsername() throws LanriLorSDKException {

        ILanriLorSDKService lanriLorSDKServiceInstance = SDKManager.getLanriLorSDKServiceInstance();
        String enrollmentUsername = null;
        if(lanriLorSDKServiceInstance == null) {
            return null;
        }
        try {
            enrollmentUsername = lanriLorSDKServiceInstance.getEnrollmentUsername(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if(enrollmentUsername == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (enrollmentUsername.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return enrollmentUsername;
    }

    /**
     * Gets the user ID for the current enrolled user. If user is not enrolled,
     * SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED will be thrown.
     *
     * @return the user id
     * @throws LanriLorSDKException
     *             the air watch sdk exception
     */
    public String getUserID() throws LanriLorSDKException {

        ILanriLorSDKService lanriLorSDKServiceInstance = SDKManager.getLanriLorSDKServiceInstance();
        String userID = null;
        if(lanriLorSDKServiceInstance == null) {
            return null;
        }
        try {
            userID = lanriLorSDKServiceInstance.getUserId(null);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if(userID == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (userID.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return userID;
    }

    /**
     * Registers through the LanriLor SDK service. If the service fails or reports that the device is not
     * enrolled, the appropriate {@link SDKStatusCode} exception will be thrown.
     *
     * @param extendedUserID
     *            the extended user id
     * @param isAutoEnrollmentMode
     *            whether auto enrollment mode is used
     * @return String the result returned by the service | null if the service is not available
     * @throws LanriLorSDKException
     *             the air watch sdk exception
     */
    public String register(String extendedUserID, boolean isAutoEnrollmentMode) throws LanriLorSDKException {

        ILanriLorSDKService lanriLorSDKServiceInstance = SDKManager.getLanriLorSDKServiceInstance();
        if(lanriLorSDKServiceInstance == null) {
            return null;
        }

        String deviceServicePackageName = null;
        try {
            deviceServicePackageName = lanriLorSDKServiceInstance.register(null, extendedUserID, isAutoEnrollmentMode);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if(deviceServicePackageName == null) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (deviceServicePackageName.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }

        return deviceServicePackageName;
    }

    /**
     * Updates the enrollment credentials through the LanriLor SDK service.
     *
     * @param userName
     *            the user name
     * @param password
     *            the password
     * @return boolean Returns whether the update succeeded or not.
     * @throws LanriLorSDKException
     *             the air watch sdk exception
     */
    public boolean updateEnrollmentCredentials(String userName, String password) throws LanriLorSDKException {

        ILanriLorSDKService lanriLorSDKServiceInstance = SDKManager.getLanriLorSDKServiceInstance();
        if(lanriLorSDKServiceInstance == null) {
            return false;
        }

        boolean result = false;
        try {
            result = lanriLorSDKServiceInstance.updateEnrollmentCredentials(userName, password);
        } catch (Exception e) {
            SDKManager.throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return result;
    }

}
