/*
 * Connects ExoPlayer's DownloadManager to the TiMP download interface. Commands go out as
 * DownloadService calls to TiMPDownloadService, and state changes come back through the
 * DownloadManager.Listener callbacks. Two static maps keyed by request id, shared by every
 * instance, hold the tracked (unfinished) downloads and the completed ones. They are seeded from
 * the download index at construction and kept current by onDownloadChanged and onDownloadRemoved.
 * Registered listeners get onUpdate or onRemoved through notifyListeners. While downloads are
 * running, a ProgressPoller on the main thread reports each started download once a second.
 */
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ExoDownloadManager implements DownloadManager.Listener, ITiMPDownloadManager {
    /**
     * Unfinished downloads keyed by request id. The map is static, so a second manager instance
     * sees and changes the same entries.
     */
    private static final HashMap<String, ExoDownloadAsset> trackedDownloads = new HashMap<>();
    /**
     * Completed downloads keyed by request id, filled from the index at construction and by
     * state-3 callbacks.
     */
    private static final HashMap<String, ExoDownloadAsset> completedDownloads = new HashMap<>();
    private Context context;
    private DefaultHttpDataSourceFactory httpDataSourceFactory;
    private TiMPLogger logger;
    /**
     * A CopyOnWriteArrayList lets a listener add or remove listeners inside a callback without
     * breaking the loop in notifyListeners.
     */
    private CopyOnWriteArrayList<ITiMPDownloadProgressListener> progressListeners;
    private final ProgressPoller progressPoller;

    public ExoDownloadManager(Context context) {
        this.progressListeners = new CopyOnWriteArrayList<>();
        this.logger = TiMPLogger.getTiMpLogger();
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.DEBUG);
        // Set to poll every 1000 ms, but it stays idle until onDownloadChanged starts it.
        this.progressPoller = new ProgressPoller(1000L);
        this.logger.logDebug("TiMPDownloadManager", "New TiMPDownloadManager");
        this.context = context;
        this.httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, DelayedCallbackRunnable.USER_AGENT));
        // Order matters here. The provider must build its DownloadManager before this manager
        // registers as a listener and before the loaders below read the download index.
        DownloadManagerProvider.getInstance().initDownloadManager(this.context);
        DownloadManagerProvider.getInstance().addListener(this);
        loadTrackedDownloads();
        loadCompletedDownloads();
    }

    /**
     * Static forwarder that ProgressPoller uses to send an update through the given manager's
     * private notifyListeners.
     */
    public static void dispatchAssetChange(ExoDownloadManager exoDownloadManager, ITiMPDownloadAsset iTiMPDownloadAsset, boolean z) {
        exoDownloadManager.notifyListeners(iTiMPDownloadAsset, z);
    }

    private void removeTracked(ExoDownloadAsset exoDownloadAsset) {
        trackedDownloads.remove(exoDownloadAsset.getRequestId());
    }

    private void addCompleted(ExoDownloadAsset exoDownloadAsset) {
        completedDownloads.put(exoDownloadAsset.getRequestId(), exoDownloadAsset);
    }

    private void removeCompleted(ExoDownloadAsset exoDownloadAsset) {
        completedDownloads.remove(exoDownloadAsset.getRequestId());
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void addListener(ITiMPDownloadProgressListener iTiMPDownloadProgressListener) {
        this.logger.logDebug("TiMPDownloadManager", "Listener added");
        this.progressListeners.add(iTiMPDownloadProgressListener);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public ITiMPDownloadRequest createNewRequest(String url, String requestId, @NonNull ITiMPDownloadRequestListener iTiMPDownloadRequestListener) {
        return new ExoDownloadRequest(this.context, url, requestId, this.httpDataSourceFactory, iTiMPDownloadRequestListener);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public List<ExoDownloadAsset> getAllCompletedDownloads() {
        // Both getters return new lists, so callers and the poller can iterate while callbacks
        // change the maps.
        return new LinkedList<>(completedDownloads.values());
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public List<ExoDownloadAsset> getAllTrackedDownloads() {
        return new LinkedList<>(trackedDownloads.values());
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
        if (download != null) {
            ExoDownloadAsset exoDownloadAsset = new ExoDownloadAsset(download);
            int i = download.state;
            if (i == 3) {
                TiMPLogger tiMPLogger = this.logger;
                StringBuilder sb = new StringBuilder("Download Completed: ");
                sb.append(download.request.id);
                tiMPLogger.logDebug("TiMPDownloadManager", sb.toString());
                addCompleted(exoDownloadAsset);
                removeTrackedById(exoDownloadAsset.getRequestId());
                // Queued or stopped entries keep the tracked map non-empty, so the poller keeps
                // running for them even though poll reports only started downloads.
                if (getAllTrackedDownloads().size() == 0) {
                    this.progressPoller.stopPolling();
                }
                notifyListeners(exoDownloadAsset, true);
            } else if (i == 4) {
                TiMPLogger tiMPLogger2 = this.logger;
                StringBuilder sb = new StringBuilder("Failed: ");
                sb.append(download.request.id);
                tiMPLogger2.logDebug("TiMPDownloadManager", sb.toString());
                removeTrackedById(download.request.id);
            }
            if (download.state == 1) {
                removeTrackedById(download.request.id);
                addTracked(exoDownloadAsset);
                notifyListeners(exoDownloadAsset, true);
            } else if (i != 3 && i != 4) {
                // Every state other than 1, 3 and 4 starts the poller. Repeated calls leave only one
                // pending callback, because poll removes the previous one before posting.
                this.progressPoller.startPolling();
                addTracked(exoDownloadAsset);
            }
        }
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        if (download != null) {
            removeCompletedById(download.request.id);
            removeTrackedById(download.request.id);
            notifyListeners(new ExoDownloadAsset(download), false);
        }
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void remove(String requestId) {
        DownloadService.sendRemoveDownload(this.context, TiMPDownloadService.class, requestId, false);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void removeListener(ITiMPDownloadProgressListener iTiMPDownloadProgressListener) {
        if (this.progressListeners.contains(iTiMPDownloadProgressListener)) {
            this.progressListeners.remove(iTiMPDownloadProgressListener);
        }
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void resume() {
        this.logger.logDebug("TiMPDownloadManager", "Resuming all downloads");
        DownloadService.sendResumeDownloads(this.context, TiMPDownloadService.class, false);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void start(ITiMPDownloadRequest iTiMPDownloadRequest, @NonNull Integer bitrate, @NonNull String audioLanguage, String subtitleLanguage) throws TiMPDownloadException {
        this.logger.logDebug("TiMPDownloadManager", "START - bitrate=" + bitrate + ", audio=" + audioLanguage);
        HashMap<String, ExoDownloadAsset> hashMap = trackedDownloads;
        if (hashMap.size() >= DelayedCallbackRunnable.MAX_PARALLEL_DOWNLOADS) {
            Iterator<ExoDownloadAsset> it = getAllTrackedDownloads().iterator();
            while (it.hasNext()) {
                it.next().getStatus();
            }
            hashMap.size();
        }
        ExoDownloadRequest exoDownloadRequest = (ExoDownloadRequest) iTiMPDownloadRequest;
        // Only a tracked entry whose status is STARTED blocks the call. A queued or stopped id
        // passes and is submitted again under the same id.
        if (hashMap.containsKey(exoDownloadRequest.getRequestId()) && hashMap.get(exoDownloadRequest.getRequestId()).getStatus() == ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_STARTED) {
            throw new TiMPDownloadException(ITiMPDownloadManager.TiMPDownloadStatus.TIMP_DOWNLOAD_CONTENT_DOWNLOAD_ALREADY_IN_PROGRESS, "Download for URL : " + exoDownloadRequest.getRequestId() + " already started", null);
        }
        ArrayList<StreamKey> arrayList = new ArrayList<>();
        StreamKey audioStreamKey = exoDownloadRequest.getAudioStreamKey(audioLanguage);
        StreamKey subtitleStreamKey = exoDownloadRequest.getSubtitleStreamKey(subtitleLanguage);
        StreamKey videoStreamKey = exoDownloadRequest.getVideoStreamKey(bitrate);
        if (videoStreamKey == null) {
            throw new TiMPDownloadException(ITiMPDownloadManager.TiMPDownloadStatus.TIMP_DOWNLOAD_TRACK_NOT_FOUND, "No match found for selected bitrate", null);
        }
        if (audioStreamKey != null) {
            TiMPLogger tiMPLogger2 = this.logger;
            StringBuilder sb = new StringBuilder("Selected Audio Track : ");
            sb.append(audioStreamKey.trackIndex);
            tiMPLogger2.logDebug("TiMPDownloadManager", sb.toString());
            arrayList.add(audioStreamKey);
        }
        if (subtitleStreamKey != null) {
            TiMPLogger tiMPLogger3 = this.logger;
            StringBuilder sb = new StringBuilder("Selected Subtitle Track : ");
            sb.append(subtitleStreamKey.trackIndex);
            tiMPLogger3.logDebug("TiMPDownloadManager", sb.toString());
            arrayList.add(subtitleStreamKey);
        }
        TiMPLogger tiMPLogger4 = this.logger;
        StringBuilder bitrateLog = new StringBuilder("Selected Bitrate Track : ");
        bitrateLog.append(videoStreamKey.trackIndex);
        tiMPLogger4.logDebug("TiMPDownloadManager", bitrateLog.toString());
        arrayList.add(videoStreamKey);
        // The request id becomes the download id, which the callbacks use as the map key. The DASH
        // MIME type matches the DownloadHelper.forDash preparation of the request.
        DownloadRequest downloadRequest = new DownloadRequest.Builder(exoDownloadRequest.getRequestId(), Uri.parse(exoDownloadRequest.getUrl())).setMimeType(MimeTypes.APPLICATION_MPD).setStreamKeys(arrayList).setCustomCacheKey(exoDownloadRequest.getCacheKey()).build();
        TiMPLogger tiMPLogger5 = this.logger;
        StringBuilder startLog = new StringBuilder("Starting download action with tracks ");
        startLog.append(downloadRequest.streamKeys);
        tiMPLogger5.logDebug("TiMPDownloadManager", startLog.toString());
        DownloadService.sendAddDownload(this.context, TiMPDownloadService.class, downloadRequest, false);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void start(String requestId) {
        this.logger.logDebug("TiMPDownloadManager", "Restarting download: " + requestId);
        // Stop reason 0 clears any stop reason so the manager can run the download again, whereas
        // stop sets DelayedCallbackRunnable.STOP_REASON.
        DownloadService.sendSetStopReason(this.context, TiMPDownloadService.class, requestId, 0, false);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadManager
    public void stop(String requestId) {
        this.logger.logDebug("TiMPDownloadManager", "Stopping download: " + requestId);
        DownloadService.sendSetStopReason(this.context, TiMPDownloadService.class, requestId, DelayedCallbackRunnable.STOP_REASON, false);
    }

    /**
     * Synchronized on the manager, so a poll and a manager callback never deliver to listeners at
     * the same time. True calls onUpdate on each listener and false calls onRemoved. With no
     * listeners the method returns at once.
     */
    private synchronized void notifyListeners(ITiMPDownloadAsset iTiMPDownloadAsset, boolean z) {
        if (this.progressListeners.size() == 0) {
            return;
        }
        Iterator<ITiMPDownloadProgressListener> it = this.progressListeners.iterator();
        while (it.hasNext()) {
            ITiMPDownloadProgressListener next = it.next();
            if (z) {
                next.onUpdate(iTiMPDownloadAsset);
            } else {
                next.onRemoved(iTiMPDownloadAsset);
            }
        }
    }

    private void loadCompletedDownloads() {
        // Reads every state-3 download from the index. An IOException ends the loading and keeps
        // whatever was already added.
        try (DownloadCursor downloads = DownloadManagerProvider.getInstance().getDownloadManager().getDownloadIndex().getDownloads(3)) {
            while (downloads.moveToNext()) {
                addCompleted(new ExoDownloadAsset(downloads.getDownload()));
            }
        } catch (IOException unused) {
        }
    }

    private void removeCompletedById(String requestId) {
        ExoDownloadAsset findByRequestId = findByRequestId(requestId, completedDownloads);
        if (findByRequestId != null) {
            removeCompleted(findByRequestId);
        }
    }

    private void loadTrackedDownloads() {
        // Loads downloads in states 0, 1, 2, 5 and 7 as tracked. State 3 goes to the completed
        // map, and state 4 is loaded into neither map.
        try (DownloadCursor downloads = DownloadManagerProvider.getInstance().getDownloadManager().getDownloadIndex().getDownloads(0, 1, 2, 5, 7)) {
            while (downloads.moveToNext()) {
                addTracked(new ExoDownloadAsset(downloads.getDownload()));
            }
        } catch (IOException unused) {
        }
    }

    private void addTracked(ExoDownloadAsset exoDownloadAsset) {
        trackedDownloads.put(exoDownloadAsset.getRequestId(), exoDownloadAsset);
    }

    private void removeTrackedById(String requestId) {
        ExoDownloadAsset findByRequestId = findByRequestId(requestId, trackedDownloads);
        if (findByRequestId != null) {
            removeTracked(findByRequestId);
        }
    }

    /**
     * Scans the values and compares each asset's request id. It returns null when none matches,
     * which the two removers treat as nothing to remove.
     */
    private ExoDownloadAsset findByRequestId(String requestId, HashMap<String, ExoDownloadAsset> hashMap) {
        for (ExoDownloadAsset exoDownloadAsset : hashMap.values()) {
            if (exoDownloadAsset.getRequestId().equals(requestId)) {
                return exoDownloadAsset;
            }
        }
        return null;
    }

    /**
     * These three overrides only call the interface defaults and add no behaviour.
     */
    @Override
    public void onIdle(DownloadManager downloadManager) {
        DownloadManager.Listener.super.onIdle(downloadManager);
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        DownloadManager.Listener.super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
    }

    // Periodically reports progress of running downloads to the listeners.
    public final class ProgressPoller implements Runnable {
        /**
         * The handler is bound to the main looper, so every delayed run executes on the main
         * thread whichever thread called startPolling.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long intervalMs;
        /**
         * Cleared by stopPolling. poll reschedules itself only while this is true.
         */
        private boolean running;

        public ProgressPoller(long j) {
            this.intervalMs = j;
        }

        /**
         * The first poll runs right away on the calling thread, and later ones run from the
         * handler.
         */
        public void startPolling() {
            this.running = true;
            poll();
        }

        public void stopPolling() {
            this.running = false;
            this.handler.removeCallbacks(this);
        }

        /**
         * Reports each tracked download whose status is STARTED, then reschedules. For example,
         * with two started downloads, one listener gets two onUpdate calls per second.
         */
        public void poll() {
            for (ExoDownloadAsset exoDownloadAsset : ExoDownloadManager.this.getAllTrackedDownloads()) {
                if (exoDownloadAsset.getStatus() == ITiMPDownloadAsset.TiMPDownloadAssetStatus.TIMP_DOWNLOAD_ASSET_STATUS_STARTED) {
                    ExoDownloadManager.dispatchAssetChange(ExoDownloadManager.this, exoDownloadAsset, true);
                }
            }
            if (this.running) {
                this.handler.removeCallbacks(this);
                this.handler.postDelayed(this, this.intervalMs);
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            poll();
        }
    }
}
