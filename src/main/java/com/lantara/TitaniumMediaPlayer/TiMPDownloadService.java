/*
 * ExoPlayer DownloadService that runs downloads through the shared DownloadManager from
 * DownloadManagerProvider. It returns no Scheduler and a null foreground notification, and logs on
 * creation and on each notification request.
 */
package com.lantara.TitaniumMediaPlayer;

import android.app.Notification;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.util.List;

public class TiMPDownloadService extends DownloadService {

    private TiMPLogger logger = TiMPLogger.getTiMpLogger();

    public TiMPDownloadService() {
        // A notification id of 0 tells DownloadService to run without a foreground notification;
        // 60000 ms is its notification update interval.
        super(0, 60000L);
    }

    @Override
    public DownloadManager getDownloadManager() {
        return DownloadManagerProvider.getInstance().getDownloadManager();
    }

    @Override
    public Scheduler getScheduler() {
        // With no Scheduler, nothing restarts this service when download requirements are met
        // while it is not running.
        return null;
    }

    @Override
    public Notification getForegroundNotification(List<Download> downloads) {
        logger.logDebug("TiMPDownloadService", "Download progress notification received");
        return null;
    }

    @Override
    public void onCreate() {
        logger.logDebug("TiMPDownloadService", "TiMPDownloadService Created");
        // DownloadService fetches the shared manager through getDownloadManager.
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
