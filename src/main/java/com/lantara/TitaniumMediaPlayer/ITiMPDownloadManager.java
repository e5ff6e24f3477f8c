/*
 * Contract for offline downloads. createNewRequest builds a request, and its listener reports when
 * the request is ready or has failed. The caller then passes the request to start with a video
 * bitrate, an audio track and a subtitle track. Only the subtitle track lacks @NonNull. Progress
 * listeners see tracked assets change or get removed, and start, stop and remove by request id
 * manage those assets.
 */
package com.lantara.TitaniumMediaPlayer;

import androidx.annotation.NonNull;

import java.util.List;

public interface ITiMPDownloadManager {
    /**
     * Reasons carried by TiMPDownloadException when starting a download is refused.
     */
    enum TiMPDownloadStatus {
        TIMP_DOWNLOAD_MAXIMUM_SIMULTANEOUS_DOWNLOADS_EXCEEDED,
        TIMP_DOWNLOAD_TRACK_NOT_FOUND,
        TIMP_DOWNLOAD_CONTENT_DOWNLOAD_ALREADY_IN_PROGRESS
    }

    ITiMPDownloadRequest createNewRequest(String requestId, String assetUrl, @NonNull ITiMPDownloadRequestListener listener);

    void remove(String requestId);

    void addListener(ITiMPDownloadProgressListener listener);

    void removeListener(ITiMPDownloadProgressListener listener);

    List<? extends ITiMPDownloadAsset> getAllTrackedDownloads();

    List<? extends ITiMPDownloadAsset> getAllCompletedDownloads();

    void start(ITiMPDownloadRequest request, @NonNull Integer videoBitrate, @NonNull String audioTrack, String subtitleTrack) throws TiMPDownloadException;

    void start(String requestId);

    void stop(String requestId);

    void resume();


}
