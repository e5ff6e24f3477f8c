/*
 * Checked exception for download failures that keeps a TiMPDownloadStatus with the message and
 * cause, so callers can branch on the reason.
 */
package com.lantara.TitaniumMediaPlayer;

public class TiMPDownloadException extends Exception {

    public ITiMPDownloadManager.TiMPDownloadStatus internalState;

    public TiMPDownloadException(ITiMPDownloadManager.TiMPDownloadStatus internalState,
                                 String errorMessage,
                                 Throwable exception) {
        super(errorMessage, exception);
        this.internalState = internalState;
    }

}
