/*
 * Stores offline license key-set IDs on disk under the app cache directory, one cache per
 * directory name. Each method hashes the asset ID with ProgressBarHideRunnable.hashKey and
 * delegates to the matching entry operation of that base class. open and openNamed each build a
 * new instance, so two opens of one name give two objects over the same directory.
 */
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.util.Pair;

import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.File;
import java.io.IOException;

class LicenseCache extends ProgressBarHideRunnable {

    private LicenseCache(File file) throws IOException {
        super(file, 204800L, 102400L, 2);

        initLogger();
    }

    /**
     * Has no initializer, so the value set by initLogger during construction stays in place.
     */
    private TiMPLogger logger;

    private void initLogger(){
        // Sets the shared logging level to DEBUG, while the DRM managers set INFO.
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.DEBUG);
        this.logger = TiMPLogger.getTiMpLogger();
    }

    public static synchronized LicenseCache open(Context context) throws IOException {
        File cacheRoot = new File(context.getCacheDir() + File.separator + "TiMPLicenseCache");
        return new LicenseCache(cacheRoot);
    }

    public static synchronized LicenseCache openNamed(Context context, String cacheName) throws IOException {
        File cacheRoot = new File(context.getCacheDir() + File.separator + cacheName);
        return new LicenseCache(cacheRoot);
    }

    public boolean hasLicense(String assetId) {
        return containsEntry(ProgressBarHideRunnable.hashKey(assetId));
    }

    public boolean putLicense(String assetId, byte[] keySetId) {

        return putEntry(ProgressBarHideRunnable.hashKey(assetId), keySetId);
    }

    public boolean putLicenseWithExpiry(String assetId, byte[] keySetId, long expiry) {
        return putEntryWithExpiry(ProgressBarHideRunnable.hashKey(assetId), keySetId, expiry);
    }

    public byte[] getLicense(String assetId) {
        return getEntryValue(ProgressBarHideRunnable.hashKey(assetId));
    }

    public Pair getLicenseEntry(String assetId) throws IOException {
        return getEntry(ProgressBarHideRunnable.hashKey(assetId));
    }

    public boolean removeLicense(String assetId) {
        return removeEntry(ProgressBarHideRunnable.hashKey(assetId));
    }

}
