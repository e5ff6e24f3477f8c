package com.lanrilor.sdk;

/**
 * Thrown by the SDK with the status code of the failed call; its message is the code's message.
 */
public class LanriLorSDKException extends Exception {

    private final SDKStatusCode mErrorCode;

    public LanriLorSDKException(SDKStatusCode errorCode) {
        super(errorCode.getStatusMessage());
        mErrorCode = errorCode;
    }

    public SDKStatusCode getErrorCode() {
        return mErrorCode;
    }
}
