/*
 * DRM manager extension for offline assets. For each asset cache key it checks, acquires or
 * deletes stored rights and reports their expiry date, and it can delete all rights at once.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import java.util.Date;

/**
 * Marked for API 21, above the API 19 of the base DRM manager it extends.
 */
@TargetApi(21)
public interface ITiMPOfflineDrmManager extends DrmSessionEventListener, ITiMpDrmManager {

    boolean haveRightsForOfflineAsset(String assetCacheKey)throws TiMPDrmException;

    void deleteRightsForOfflineAsset(String assetCacheKey) throws TiMPDrmException;

    void deleteAllRights();

    boolean acquireRightsForOfflineAsset(String assetCacheKey) throws TiMPDrmException;

    Date getExpiryForOfflineAsset(String assetCacheKey);

}
