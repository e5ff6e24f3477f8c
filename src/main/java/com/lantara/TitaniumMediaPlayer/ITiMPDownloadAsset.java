/*
 * Read-only view of one tracked download: its request id, cache key and source URL, its lifecycle
 * status, byte counts and progress, and its start and finish times.
 */
package com.lantara.TitaniumMediaPlayer;

import java.util.Date;

public interface ITiMPDownloadAsset {

    /**
     * Lifecycle states of a download, from initialized and queued through started or stopped to
     * complete or failed.
     */
    enum TiMPDownloadAssetStatus {
        TIMP_DOWNLOAD_ASSET_STATUS_INITIALIZED,
        TIMP_DOWNLOAD_ASSET_STATUS_QUEUED,
        TIMP_DOWNLOAD_ASSET_STATUS_STARTED,
        TIMP_DOWNLOAD_ASSET_STATUS_STOPPED,
        TIMP_DOWNLOAD_ASSET_STATUS_COMPLETE,
        TIMP_DOWNLOAD_ASSET_STATUS_FAILED
    }

    String getRequestId();

    String getCacheKey();

    String getRequestUrl();

    TiMPDownloadAssetStatus getStatus();

    float getProgressPercentage();

    long getTotalBytes();

    long getDownloadedBytes();

    Date getDownloadStartTime();

    Date getDownloadFinishTime();

}
