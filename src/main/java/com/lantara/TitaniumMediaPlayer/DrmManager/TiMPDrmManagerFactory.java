package com.lantara.TitaniumMediaPlayer.DrmManager;

import android.annotation.TargetApi;

/**
 * Each call builds a new manager; nothing is cached or shared between calls.
 */
public class TiMPDrmManagerFactory {
	/**
	 * Create a TiMPDrmContext object to manage DRM.
	 * Includes a Titanium web user GUID for authentication, DRM URL, and video resource URL.
	 *
	 * @param titaniumId       String titanium id
	 * @param customDataString String
	 * @param drmURL           String
	 * @param videoIdentifier  String
	 * @param authToken        String
	 * @return TiMPDrmManager
	 */
	@TargetApi(19)
	public ITiMpDrmManager createDrmContext(String titaniumId, String customDataString, String drmURL, String videoIdentifier, String authToken) {
		return new TiMPDrmManager(titaniumId, customDataString, drmURL, videoIdentifier, authToken);
	}

	/**
	 * Takes no ids, URLs or token, unlike the overload above.
	 */
	@TargetApi(19)
	public ITiMpDrmManager createDrmContext() {
		return new TiMPDrmManager();
	}
}
