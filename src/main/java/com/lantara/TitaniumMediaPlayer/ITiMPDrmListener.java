/*
 * Callback for DRM activity: each call names one TiMPDrmEventType, with a throwable and the
 * related request id.
 */
package com.lantara.TitaniumMediaPlayer;

public interface ITiMPDrmListener {

    /**
     * Covers license request outcomes, general DRM and session errors, key loading, crypto errors
     * and provisioning results.
     */
    enum TiMPDrmEventType {
        TIMP_DRM_EVENT_LICENSE_REQUEST_SUCCESS,
        TIMP_DRM_EVENT_LICENSE_REQUEST_ERROR,
        TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED,
        TIMP_DRM_EVENT_LICENSE_REQUEST_PROTOCOL_ERROR,
        TIMP_DRM_EVENT_LICENSE_REQUEST_FORMAT_ERROR,
        TIMP_DRM_EVENT_DRM_ERROR,
        TIMP_DRM_EVENT_DRM_SESSION_ERROR,
        TIMP_DRM_EVENT_DRM_KEYS_LOADED,
        TIMP_DRM_EVENT_CRYPTO_ERROR,
        TIMP_DRM_EVENT_PROVISIONING_FAILED,
        TIMP_DRM_EVENT_PROVISIONING_SUCCESS
    }

    void onDrmEvent(TiMPDrmEventType eventType, Throwable throwableError, String requestId);

}
