package com.lantara.TitaniumMediaPlayer;

final class DownloadUtils {

    private DownloadUtils() {
    }

    /** The cache key of a download: the hashed URL, the same for every request of that URL. */
    static String createCacheKey(String url) {
        return ProgressBarHideRunnable.hashKey(url);
    }
}
