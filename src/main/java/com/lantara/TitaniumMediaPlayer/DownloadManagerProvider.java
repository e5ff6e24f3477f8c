/*
 * Lazily builds, once per process, the shared ExoPlayer download stack: a database provider, a
 * SimpleCache in a download folder, and a DownloadManager that writes through that cache.
 * getInstance returns the single provider. initDownloadManager must run before addListener or
 * getDownloadManager, because the manager field stays null until then. The cache and the download
 * index share one database provider.
 */
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

class DownloadManagerProvider {
    private static DownloadManagerProvider instance;
    private DatabaseProvider databaseProvider;
    private DownloadManager downloadManager;
    private Cache cache = null;
    private File downloadDirectory = null;

    private DownloadManagerProvider() {
    }

    /**
     * The static synchronized method and the inner block both lock the class object. The first
     * call creates the instance and every later call returns that same one.
     */
    public static synchronized DownloadManagerProvider getInstance() {
        DownloadManagerProvider downloadManagerProvider;
        synchronized (DownloadManagerProvider.class) {
            if (instance == null) {
                instance = new DownloadManagerProvider();
            }
            downloadManagerProvider = instance;
        }
        return downloadManagerProvider;
    }

    public void addListener(DownloadManager.Listener listener) {
        this.downloadManager.addListener(listener);
    }

    public DownloadManager getDownloadManager() {
        return this.downloadManager;
    }

    /**
     * Created on the first call and reused after that, so only one SimpleCache ever opens the
     * timp_downloads folder. With NoOpCacheEvictor nothing is evicted by size, so downloaded data
     * stays until it is removed.
     */
    public synchronized Cache getCache(Context context) {
        if (this.cache == null) {
            this.cache = new SimpleCache(new File(getDownloadDirectory(context), "timp_downloads"), new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return this.cache;
    }

    /**
     * Only the first call builds the manager, and later calls keep it whatever context they pass.
     * Downloads fetch over HTTP with the shared user agent and store into the cache from getCache.
     */
    public synchronized void initDownloadManager(Context context) {
        if (this.downloadManager == null) {
            DefaultDownloadIndex defaultDownloadIndex = new DefaultDownloadIndex(getDatabaseProvider(context));
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(getCache(context)).setUpstreamDataSourceFactory(new DefaultHttpDataSourceFactory(Util.getUserAgent(context, DelayedCallbackRunnable.USER_AGENT)));
            DownloadManager downloadManager = new DownloadManager(context, defaultDownloadIndex, new DefaultDownloaderFactory(cacheDataSourceFactory));
            this.downloadManager = downloadManager;
            downloadManager.setMinRetryCount(DelayedCallbackRunnable.MIN_RETRY_COUNT);
            this.downloadManager.setMaxParallelDownloads(DelayedCallbackRunnable.MAX_PARALLEL_DOWNLOADS);
            this.downloadManager.setRequirements(new Requirements(1));
        }
    }

    /**
     * Called only from the synchronized getCache and initDownloadManager, so this lazy creation
     * runs under the instance lock.
     */
    private DatabaseProvider getDatabaseProvider(Context context) {
        if (this.databaseProvider == null) {
            this.databaseProvider = new ExoDatabaseProvider(context);
        }
        return this.databaseProvider;
    }

    // Prefers external app storage, falls back to internal files dir.
    private File getDownloadDirectory(Context context) {
        // The folder is chosen on the first call and cached, so later calls keep it even if
        // external storage changes state.
        if (this.downloadDirectory == null) {
            File externalFilesDir = context.getExternalFilesDir(null);
            this.downloadDirectory = externalFilesDir;
            if (externalFilesDir == null) {
                this.downloadDirectory = context.getFilesDir();
            }
        }
        return this.downloadDirectory;
    }
}
