package com.lantara.TitaniumMediaPlayer.DrmManager;

import android.annotation.TargetApi;

import com.google.android.exoplayer2.drm.MediaDrmCallback;

/**
 * Extends ExoPlayer's MediaDrmCallback, so an instance can be handed to the player as the callback
 * that runs provisioning and key requests. Requires API 19 (KitKat) or later.
 */
@TargetApi(19)
public interface ITiMpDrmManager extends MediaDrmCallback {
	/**
	 * This method is used to set configuration before executing the playback.
	 * You can define the timeout for the Drm components for example.
	 * @param configOptions A {@link com.lantara.TitaniumMediaPlayer.DrmManager.TiMPDrmConfigurationBundle}
	 * @throws TiMPDrmException If the options were incorrectly set.
	 */
	void setConfigurationParams(TiMPDrmConfigurationBundle configOptions) throws TiMPDrmException;

	/**
	 * Allows adding a listener to handle events from the DRM context.
	 * @param listener {@link ITiMPDrmListener}
	 */
	void addListener(ITiMPDrmListener listener);

	/**
	 * Remove so no longer listen to drm events.
	 * @param listener {@link ITiMPDrmListener}
	 */
	void removeListener(ITiMPDrmListener listener);

	/**
	 * Retrieves the TiMP DRM Titanium GUID.
	 * @return String represents GUID.
	 * @deprecated
	 */
	@Deprecated
	String getTitaniumId();
	/**
	 * Set Authentication token.
	 *
	 * @param authToken String
	 */
	void setAuthToken(String authToken);

	/**
	 * Get TiMP DRM Version
	 *
	 * @return String of version
	 */
	String getTiMPDrmVersion();
}
