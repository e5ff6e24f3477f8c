/*
 * Receives either the ready request or an error, each with a cache key.
 */
package com.lantara.TitaniumMediaPlayer;

public interface ITiMPDownloadRequestListener {

    void onReady(String cacheKey, ITiMPDownloadRequest request);

    void onError(String cacheKey, Throwable error);

}
