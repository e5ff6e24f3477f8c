package com.lantara.TitaniumMediaPlayer;

final class VersionInfo {

    private VersionInfo() {
    }

    /** The SDK build the app reports as its player and DRM version. */
    static String getVersion() {
        return "25_11_23012020";
    }
}
