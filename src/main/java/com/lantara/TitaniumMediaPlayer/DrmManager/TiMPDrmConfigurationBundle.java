package com.lantara.TitaniumMediaPlayer.DrmManager;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TiMPDrmConfigurationBundle {
    /**
     * Created in the constructor and never replaced, so it is never null.
     */
    private HashMap<TiMPDrmConfigItem, Integer> configOptions;

    /**
     * Sets an option
     *
     * @param option {@link TiMPDrmConfigItem}
     * @param value  Integer
     */
    public void setConfigItem(TiMPDrmConfigItem option, int value) {
        // Setting the same option again replaces the earlier value.
        this.configOptions.put(option, value);
    }

    public HashMap<TiMPDrmConfigItem, Integer> getConfigOptions() {
        // Returns the live map, not a copy, so changes made through it alter this bundle.
        return this.configOptions;
    }

    public TiMPDrmConfigurationBundle() {
        this.configOptions = new HashMap<TiMPDrmConfigItem, Integer>();
    }

    public enum TiMPDrmConfigItem {
        /**
         * Set the network timeout available for the Drm component.
         */
        NETWORK_TIMEOUT,
    }
}
