/*
 * Callback told when a tracked download asset updates or is removed.
 */
package com.lantara.TitaniumMediaPlayer;

public interface ITiMPDownloadProgressListener {

    void onUpdate(ITiMPDownloadAsset asset);

    void onRemoved(ITiMPDownloadAsset asset);

}
