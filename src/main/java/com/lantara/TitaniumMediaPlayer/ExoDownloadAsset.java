/*
 * Wraps one ExoPlayer Download and presents it through ITiMPDownloadAsset, reading the ids, URL,
 * byte counts and times straight from that Download. toAssetStatus translates the numeric download
 * state into a TiMP status. The manager wraps each Download it receives from a callback or from
 * the index in a new asset.
 */
package com.lantara.TitaniumMediaPlayer;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.StreamKey;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.util.Date;
import java.util.List;

class ExoDownloadAsset implements ITiMPDownloadAsset {
    private Download download;
    private transient TiMPLogger logger;

    public ExoDownloadAsset(Download download) {
        TiMPLogger tiMPLogger = TiMPLogger.getTiMpLogger();
        this.logger = tiMPLogger;
        this.download = download;
    }

    public List<StreamKey> getStreamKeys() {
        return this.download.request.streamKeys;
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public String getCacheKey() {
        return this.download.request.customCacheKey;
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public Date getDownloadFinishTime() {
        // Only state 3, which toAssetStatus maps to COMPLETE, has a finish time, and that time is
        // the last update time. Every other state yields the epoch, new Date(0).
        return this.download.state == 3 ? new Date(this.download.updateTimeMs) : new Date(0L);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public Date getDownloadStartTime() {
        return new Date(this.download.startTimeMs);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public long getDownloadedBytes() {
        return this.download.getBytesDownloaded();
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public float getProgressPercentage() {
        return this.download.getPercentDownloaded();
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public String getRequestId() {
        return this.download.request.id;
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public String getRequestUrl() {
        return this.download.request.uri.toString();
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public ITiMPDownloadAsset.TiMPDownloadAssetStatus getStatus() {
        return toAssetStatus(this.download);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadAsset
    public long getTotalBytes() {
        return this.download.contentLength;
    }

    /**
     * Maps 0 to QUEUED, 1 to STOPPED, 2 to STARTED, 3 to COMPLETE and 4 to FAILED. Any other
     * value, such as 5 or 7, falls to INITIALIZED. Case 2 also writes a debug line, so the
     * poller's once-a-second getStatus calls log each running download. For example, 42.7 percent
     * is cast to 42 and logged as Downloading: 42%.
     */
    private ITiMPDownloadAsset.TiMPDownloadAssetStatus toAssetStatus(Download download) {
        ITiMPDownloadAsset.TiMPDownloadAssetStatus tiMPDownloadAssetStatus = ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_INITIALIZED;
        int i = download.state;
        if (i == 0) {
            return ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_QUEUED;
        }
        if (i == 1) {
            return ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_STOPPED;
        }
        if (i == 2) {
            TiMPLogger tiMPLogger = this.logger;
            StringBuilder sb = new StringBuilder("Downloading: ");
            sb.append((int) download.getPercentDownloaded());
            sb.append("%");
            tiMPLogger.logDebug("TiMPDownloadAsset", sb.toString());
            return ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_STARTED;
        }
        if (i != 3) {
            return i != 4 ? tiMPDownloadAssetStatus : ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_FAILED;
        }
        return ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_COMPLETE;
    }
}
