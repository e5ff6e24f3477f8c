/*
 * Mutable map from DRM configuration items to integer values. setConfigItem replaces any earlier
 * value for the same item. getConfigOptions returns the live map itself, so changes made through
 * it affect this bundle.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;

import java.util.HashMap;

@TargetApi(19)
public class TiMPDrmConfigurationBundle {

    public enum TiMPDrmConfigItem {
        NETWORK_TIMEOUT,
        MIN_LICENSE_DURATION_FOR_REFRESH
    }

    private HashMap<TiMPDrmConfigItem, Integer> configOptions;

    public TiMPDrmConfigurationBundle() {
        configOptions = new HashMap<>();
    }

    public HashMap<TiMPDrmConfigItem, Integer> getConfigOptions() {
        return configOptions;
    }

    public void setConfigItem(TiMPDrmConfigItem configItem, int value) {
        configOptions.put(configItem, value);
    }

}
