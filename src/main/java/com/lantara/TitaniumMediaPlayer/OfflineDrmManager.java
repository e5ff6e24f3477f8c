package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to handle the download and management of offline DRM licenses
 */
class OfflineDrmManager extends DrmLicenseManager implements ITiMPOfflineDrmManager {
    /**
     * Stays L3 unless useL1 is true. It also selects the cache directory.
     */
    private String securityLevel = "L3";
    private DefaultHttpDataSourceFactory httpDataSourceFactory;
    private LicenseDurationParser licenseParser;
    private boolean isSecurityLevelL1;
    private LicenseCacheFactory cacheFactory;
    private LicenseCache licenseCache;
    private TiMPLogger logger2 = TiMPLogger.getTiMpLogger();

    // Last expiry value read from the license cache
    private static Long cachedExpiry;
    private Context context;


    @TargetApi(Build.VERSION_CODES.M)
    public OfflineDrmManager(String portalID, String customerName, String accountName, String friendlyName, String licenseUrl, Boolean useL1, Context context) {
        super(portalID, customerName, accountName, friendlyName, licenseUrl);
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.INFO);

        // useL1 is a boxed Boolean, so null throws on unboxing.
        if (useL1) {
            this.securityLevel = "L1";
        }
        this.context = context;
        isSecurityLevelL1 = securityLevel.equals("L1");
        licenseParser = new LicenseDurationParser(isSecurityLevelL1);
        cacheFactory = new LicenseCacheFactory(securityLevel);
        // If opening fails, licenseCache stays null.
        try {
            licenseCache = cacheFactory.openCache(this.context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor leaves licenseParser and licenseCache null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public OfflineDrmManager() {
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.INFO);
    }

    //synchronous call to manager to acquire all rights for an asset at a url
    private byte[] acquireLicense(String url) {
        // This blocks on network calls, so it must not run on the main thread. Only the first
        // period's DRM init data is used, and every failure returns null.
        byte[] keySetId = null;
        httpDataSourceFactory = new DefaultHttpDataSourceFactory("TiMPOfflineDrmManager", null);

        HttpDataSource dataSource = httpDataSourceFactory.createDataSource();
        DrmInitData drmInitData = null;
        DashManifest manifest;
        try {
            manifest = DashUtil.loadManifest(dataSource, Uri.parse(url));
        } catch (IOException e) {
            return null;
        }

        try {
            drmInitData = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0)).drmInitData;
        } catch (IOException e) {
            return null;
        }


        try {
            keySetId = licenseParser.downloadLicense(this, drmInitData, context);
        } catch (DrmSession.DrmSessionException | UnsupportedDrmException e) {
            return null;
        }

        // downloadLicense must return a non-null array. An empty one counts as failure.
        if(keySetId.length == 0){
            return null;
        }

        //clear the asset in case there has already been a license acquired
        if (licenseCache.hasLicense(url)) {
            licenseCache.removeLicense(url);
        }

        // A duration of 0 means none was found. Such a license is stored with Long.MAX_VALUE as
        // its expiry.
        if (licenseParser.getLicenseDuration(keySetId) != 0) {
            // The stored expiry is the parser's duration value, not an absolute time.
            licenseCache.putLicenseWithExpiry(url, keySetId, licenseParser.getLicenseDuration(keySetId));
            logger2.logDebug("TiMPOfflineDrmManager", "Offline Key Set ID: " +
                    Arrays.toString(keySetId));
            logger2.logDebug("TiMPOfflineDrmManager", "rental Duration: " +
                    licenseParser.getLicenseDuration(keySetId));
        } else {
            logger2.logDebug("TiMPOfflineDrmManager", "Didn't set rental duration");
            licenseCache.putLicenseWithExpiry(url, keySetId, Long.MAX_VALUE);

        }

        return keySetId;
    }

    /**
     * Downloads the license for the content without playing it
     * @param assetUrl URL of the content to download
     * @return true if the download was successful
     *
     * @throws TiMPDrmException
     */
    @Override
    public boolean acquireRightsForOfflineAsset(String assetUrl) throws TiMPDrmException {
        if(acquireLicense(assetUrl) != null){
            return true;
        } else {
            throw new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR, "Rights Not Acquired", -1,null);
        }
    }


    /**
     * Deletes all downloaded/offline licenses
     */
    @Override
    public void deleteAllRights() {
        licenseCache.removeAllEntries();
        logger2.logDebug("TiMPOfflineDrmManager", "All Licenses Released");
    }

    /**
     * Deletes an individual offline license
     * @param assetUrl URL of the content
     * @throws TiMPDrmException
     */
    @Override
    public void deleteRightsForOfflineAsset(String assetUrl) throws TiMPDrmException {
        if (!licenseCache.hasLicense(assetUrl)) {
            logger2.logDebug("TiMPOfflineDrmManager", "No License for content");
            throw new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR, "Do Not have License", -1,null);
        }

        licenseCache.removeLicense(assetUrl);

    }

    /**
     * Retrieves the expiry date of an offline asset.
     * @param assetUrl URL of the asset to retreive the expiry date for
     *
     * @return The expiry date of the license. If the expiry is 0, the current date will be returned
     */
    @Override
    public Date getExpiryForOfflineAsset(String assetUrl) {
        // The asset must already be in the cache. If the cached expiry is finite and larger than
        // the parser duration, the parser duration is used instead.
        Calendar c = Calendar.getInstance();
        byte[] keySetId = licenseCache.getLicense(assetUrl);
        Long necessaryLicenseDuration = licenseParser.getLicenseDuration(keySetId);
        Long durationFromNow = licenseParser.getRemainingDuration(keySetId, true);
        try {
            cachedExpiry = (Long) licenseCache.getLicenseEntry(assetUrl).second;
        } catch (IOException e) {
            e.printStackTrace();

        }
        if (cachedExpiry < Long.MAX_VALUE && cachedExpiry > necessaryLicenseDuration) {
            durationFromNow = necessaryLicenseDuration;
        }
         // Both Long.MAX_VALUE and 0 are reported as the current time, which
         // haveRightsForOfflineAsset treats as expired.
         if (durationFromNow.equals(Long.MAX_VALUE) || durationFromNow == 0) {
            Date expirationDate = Calendar.getInstance().getTime();
            logger2.logDebug("TiMPOfflineDrmManager", "License Has Expired: " + expirationDate);
            return expirationDate;
        } else {
            // The remaining seconds are added to now: 3600 gives one hour from now. intValue keeps
            // only the low 32 bits.
            c.add(Calendar.SECOND, durationFromNow.intValue());
            Date expirationDate = c.getTime();
            logger2.logDebug("TiMPOfflineDrmManager", "Rights Valid. License Expires: " + expirationDate);
            return expirationDate;
        }
    }

    /**
     * Checks if the user has a valid license for the requested asset
     * @param assetUrl URL of the asset
     * @return True if there is an unexpired license for the content
     * @throws TiMPDrmException
     */
    @Override
    public boolean haveRightsForOfflineAsset(String assetUrl) throws TiMPDrmException {
        byte[] keySetId = licenseCache.getLicense(assetUrl);
        if(keySetId == null || keySetId.length == 0){
            throw new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR, "Do Not have Rights for License",-1, null);
        }
        Date expirationDate = getExpiryForOfflineAsset(assetUrl);
        Date currentDate = Calendar.getInstance().getTime();

        // An expiry equal to the current time counts as expired.
        return !expirationDate.before(currentDate) && !(expirationDate.equals(currentDate));
    }
}
