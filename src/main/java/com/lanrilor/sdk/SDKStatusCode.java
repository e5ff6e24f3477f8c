package com.lanrilor.sdk;

/**
 * The Enum SDKStatusCode. This enum is used to define standard result codes.
 *
 */

public enum SDKStatusCode {

    SDK_RES_SUCCESS(1,""),
    SDK_RES_FAIL(0,""),

    SDK_RES_UNAUTHORIZED_ACCESS(-1, "LanriLorSDKException Unauthorized access"),
    SDK_RES_UNEXPECTED_EXCEPTION(-2 , "LanriLorSDKException Unexpected exception"),
    SDK_RES_INVALID_ARGUMENT(-3, "LanriLorSDKException Invalid argument(s)"),
    SDK_RES_WEB_SERVICE_ERROR(-4, "LanriLorSDKException Web service error"),
    SDK_RES_DEVICE_NOT_ENROLLED(-5, "LanriLorSDKException Device not enrolled"),
    SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE(-10, "LanriLorSDKException LanriLor MDM Service Not Available"),
    SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT(-11, "LanriLorSDKException Initialization Error"),
    SDK_CONTEXT_MANAGER_MUST_INIT_FIRST(-12, "LanriLorSDKException need to initalizer sdk context first by initialize()"),
    SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE(-13, "LanriLorSDKException need to validate server url"),

    SDK_CONTEXT_NO_NETWORK(-15, "LanriLorSDKException no network connectivity"),
    /** Fetching the SDK settings failed. */
    SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING(-16, "LanriLorSDKException not able top fetch sdk setting make sure you login first"),
    /** This will fail upon app setting fetching, Login or register must be called before SDK will return app setting. */
    SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING(-17, "LanriLorSDKException not able top fetch app setting make sure you login first"),
    /** This will fail when initialization fails */
    SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE(-18, "LanriLorSDKException faild to initialize make sure your app is managed or lanrilor white listed"),
    /** This will fail when communication with the provided server url fails */
    SDK_CONTEXT_URL_NOT_VALID(-19, "LanriLorSDKException failed to communicate with provided url"),
    /** This will fail upon validate provided group id is not matching to server*/
    SDK_CONTEXT_GROUP_VALIDATION_FAILED(-20, "LanriLorSDKException failed to validate group id"),
    /** This will fail upon validate provied credential is not matching to server*/
    SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED(-21, "LanriLorSDKException failed to validate credentials"),
    /** This will fail when no hmac is available before fetching the setting*/
    SDK_CONTEXT_HAMC_NOT_AVALIABLE(-22, "LanriLorSDKException hmac must be there by login or register before fetching the setting"),
    /** This will fail upon eula details fetch from server*/
    SDK_CONTEXT_EULA_FETCH_FAILED(-23, "LanriLorSDKException faild to fetch eula details"),
    /** This will fail upon eula accept*/
    SDK_CONTEXT_ACCEPT_EULA_FAILED(-24, "LanriLorSDKException faild to accept eula"),
    /** This will fail upon register by agent*/
    SDK_CONTEXT_SSO_REGISTER_FAILED(-25, "LanriLorSDKException faild to register  by agent"),
    /** This will fail because the device is rooted*/
    SDK_CONTEXT_DEVICE_ROOTED( -26 , "LanriLorSDKException failed because the device is rooted"),
    /** This will fail upon mag certificate fetch from server*/
    SDK_CONTEXT_MAG_FETCH_FAILED(-27, "LanriLorSDKException not able to fetch mag certificate make sure you login first"),
    /** This will fail upon anchor app not available*/
    SDK_NO_ANCHOR_APP_FAILED(-28, "LanriLorSDKException not able to get the anchor app"),
    /** This will fail upon QR code validation*/
    SDK_CONTEXT_VALIDATE_QR_CODE_FAILED(-29, "LanriLorSDKException not able to validate qr code"),
    /** This will fail when login type fetch fails*/
    SDK_CONTEXT_LOGIN_TYPE_FETCH_FAILED(-30, "LanriLorSDKException not able to fetch the login type"),
    /** This will fail when validating username and password fails*/
    SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED(-31, "LanriLorSDKException validate username and password authentication failed"),
    /** This will fail when sdk settings is not available*/
    SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE(-32, "LanriLorSDKException failed to get the SDK Setting, make sure to fetch it first"),

    /**Proxy type not supported*/
    GATEWAY_PROXY_TYPE_NOT_SUPPORTED(-33, "Proxy type not supported or proxy type is non"),
    /**Proxy not enabled*/
    GATEWAY_PROXY_NOT_ENABLED(-34, "Proxy not enabled"),
    /**For some unknown reason proxy configuration failed*/
    GATEWAY_FAILED_IN_CONFIGURING(-35, "proxy config failed unKnown issue"),
    /**Proxy configuration is invalid*/
    GATEWAY_INVALID_CONFIG(-36, "proxy configuration invalid")
    ;
    /** The status code. */
    private int mStatusCode;
    private String mStatusMsg;

    /**
     * Instantiates a new sDK status code.
     *
     * @param code the code
     * @param msg the msg
     */
    private SDKStatusCode(int code, String msg) {
        mStatusCode = code;
        mStatusMsg = msg;
     }

    /**
    * Get the {@link SDKStatusCode} just from the integer status code.
    * This will return {@link #SDK_RES_FAIL} if the status code is not recognized.
    *
    * @param statusCode The integer value status code.
    * @return SDKStatusCode The {@link SDKStatusCode}.
    */
    public static SDKStatusCode valueOf(int statusCode) {
        switch (statusCode) {
        case 1:
            return SDK_RES_SUCCESS;
        case 0:
            return SDK_RES_FAIL;
        case -1:
            return SDK_RES_UNAUTHORIZED_ACCESS;
        case -2:
            return SDK_RES_UNEXPECTED_EXCEPTION;
        case -3:
            return SDK_RES_INVALID_ARGUMENT;
        case -4:
            return SDK_RES_WEB_SERVICE_ERROR;
        case -5:
            return SDK_RES_DEVICE_NOT_ENROLLED;
        case -10:
            return SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE;
        case -11:
            return SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT;
            default:
                return SDK_RES_FAIL;
        }
    }

    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Gets the status message.
     *
     * @return the status message
     */
    public String getStatusMessage() {
        return mStatusMsg;
    }
}
