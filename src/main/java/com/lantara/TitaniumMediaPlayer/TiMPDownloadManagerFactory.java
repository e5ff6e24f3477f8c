/*
 * Factory whose method returns a new ExoDownloadManager for the given context, typed as
 * ITiMPDownloadManager.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;
import android.content.Context;

public class TiMPDownloadManagerFactory {

    @TargetApi(21)
    public ITiMPDownloadManager createDownloadManager(final Context context) {
        return new ExoDownloadManager(context);
    }

}
