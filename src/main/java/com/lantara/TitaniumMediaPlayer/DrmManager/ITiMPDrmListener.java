package com.lantara.TitaniumMediaPlayer.DrmManager;

/**
 * Receives DRM events from a manager it was registered with through addListener. Successes and
 * errors come through the same callback and are told apart by the event type.
 */
public interface ITiMPDrmListener {
	/**
	 * Called on DRM events.
	 *
	 * @param event TiMPDrmEventType
	 * @param e Throwable
	 * @param message String
	 */
	void onDrmEvent(TiMPDrmEventType event, Throwable e, String message);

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

		/**
		 * Failed to provision player
		 */
		TIMP_DRM_EVENT_PROVISIONING_FAILED,
		/**
		 * Success to provision player
		 */
		TIMP_DRM_EVENT_PROVISIONING_SUCCESS
	}
}
