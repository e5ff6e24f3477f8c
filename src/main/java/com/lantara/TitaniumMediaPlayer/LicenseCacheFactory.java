/*
 * Opens the license cache directory "TiMPOfflineLicenseCache" plus the suffix, so the suffix "L1"
 * gives "TiMPOfflineLicenseCacheL1" and each suffix gets its own cache.
 */
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;

import java.io.IOException;

/**
 *  A helper class to open the offline license cache
 */
class LicenseCacheFactory {

    private final String keySuffix;

    public LicenseCacheFactory(String keySuffix) {
        this.keySuffix = keySuffix;
    }



     public LicenseCache openCache(Context context) throws IOException{
        String cacheName = "TiMPOfflineLicenseCache" + keySuffix;
        return LicenseCache.openNamed(context, cacheName);
    }
}
