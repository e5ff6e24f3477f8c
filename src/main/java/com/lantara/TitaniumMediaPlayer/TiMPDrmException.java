/*
 * Checked DRM exception that carries a TiMPDrmError category and an integer code with the message
 * and cause. The constructor's internalState argument is stored as internalError, which
 * getInternalError returns.
 */
package com.lantara.TitaniumMediaPlayer;

public class TiMPDrmException extends Exception {

    public enum TiMPDrmError {
        TIMP_DRM_ERROR,
        TIMP_DRM_ERROR_CRYPTO,
        TIMP_DRM_ERROR_FORMAT,
        TIMP_DRM_ERROR_ENCODING,
        TIMP_DRM_ERROR_NETWORK,
        TIMP_DRM_ERROR_ARGS
    }

    public TiMPDrmError internalError;

    /**
     * Integer code set from the constructor's errorCode, kept beside the error category.
     */
    public int code;

    public TiMPDrmException(TiMPDrmError internalState,
                            String errorMessage,
                            int errorCode,
                            Throwable exception) {
        super(errorMessage, exception);
        this.internalError = internalState;
        this.code = errorCode;
    }

    public TiMPDrmError getInternalError() {
        return this.internalError;
    }

}
