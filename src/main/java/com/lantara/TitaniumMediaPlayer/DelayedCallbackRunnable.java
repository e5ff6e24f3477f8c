package com.lantara.TitaniumMediaPlayer;

/** Settings of the download manager. */
final class DelayedCallbackRunnable {
    static final String USER_AGENT = "TiMPDownloadManager";
    static final int MIN_RETRY_COUNT = 3;
    static final int MAX_PARALLEL_DOWNLOADS = 2;
    /** The stop reason given to a download that is stopped by the app. */
    static final int STOP_REASON = 1;

    private DelayedCallbackRunnable() {
    }
}
