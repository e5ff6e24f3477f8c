/*
 * Factory for DRM managers. Each call builds a new DrmLicenseManager or OfflineDrmManager, either
 * from portal, customer, token, auth token and user ids or with no arguments. The offline form
 * with arguments also takes a persistent-key flag and a Context.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;
import android.content.Context;

public class TiMPDrmManagerFactory {

    @TargetApi(19)
    public ITiMpDrmManager createDrmContext(String portalId, String customerId, String token, String authToken, String userId) {
        return new DrmLicenseManager(portalId, customerId, token, authToken, userId);
    }

    @TargetApi(19)
    public ITiMPOfflineDrmManager createOfflineDrmContext(String portalId, String customerId, String token, String authToken, String userId, Boolean enablePersistentKeys, Context context) {
        return new OfflineDrmManager(portalId, customerId, token, authToken, userId, enablePersistentKeys, context);
    }

    @TargetApi(19)
    public ITiMpDrmManager createDrmContext() {
        return new DrmLicenseManager();
    }

    @TargetApi(21)
    public ITiMPOfflineDrmManager createOfflineDrmContext() {
        return new OfflineDrmManager();
    }

}
