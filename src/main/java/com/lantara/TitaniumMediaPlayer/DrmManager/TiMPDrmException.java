package com.lantara.TitaniumMediaPlayer.DrmManager;

public class TiMPDrmException extends Exception {
	/**
	 * Both fields are public and mutable. getInternalError() returns the same value as reading
	 * internalError directly.
	 */
	public TiMPDrmError internalError;
	public int code;

	public enum TiMPDrmError {
		/**
		 * Fatal error from the Drm framework occurred.
		 */
		TIMP_DRM_ERROR,
		/**
		 * Crypto error in the Drm framework.
		 */
		TIMP_DRM_ERROR_CRYPTO,

		/**
		 * Wrong format in the post response
		 */
		TIMP_DRM_ERROR_FORMAT,

		/**
		 * Encoding error in the post response
		 */
		TIMP_DRM_ERROR_ENCODING,

		/**
		 * Network error in the post response
		 */
		TIMP_DRM_ERROR_NETWORK,

		/**
		 * Wrong configuration parameters
		 */
		TIMP_DRM_ERROR_ARGS
	}

	/**
	 * msg and cause go to Exception, so getMessage() and getCause() return them.
	 */
	public TiMPDrmException(TiMPDrmError error, String msg, int code, Throwable cause) {
		super(msg, cause);
		internalError = error;
		this.code = code;
	}

	public TiMPDrmError getInternalError() {
		return internalError;
	}
}
