/*
 * Core DRM manager contract. It is also an ExoPlayer DrmSessionEventListener and MediaDrmCallback,
 * so a player can route session events and key requests through it. DRM listeners, integer
 * configuration items, an auth token and a persistent-key flag are set on it.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

@TargetApi(19)
public interface ITiMpDrmManager extends DrmSessionEventListener, MediaDrmCallback {

    void addListener(ITiMPDrmListener listener);

    void removeListener(ITiMPDrmListener listener);

    void setConfigurationParams( TiMPDrmConfigurationBundle config) throws TiMPDrmException;

    int getConfigurationParam(TiMPDrmConfigurationBundle.TiMPDrmConfigItem configItem) throws TiMPDrmException;

    void setAuthToken(String authToken);

    /**
     * This setter alone is marked for API 21 within an interface marked for 19.
     */
    @TargetApi(21)
    void setRequestPersistentKey(boolean requestPersistentKey);

    boolean getRequestPersistentKey();

    String getTiMPDrmVersion();

    @Deprecated
    String getTitaniumId();

}
