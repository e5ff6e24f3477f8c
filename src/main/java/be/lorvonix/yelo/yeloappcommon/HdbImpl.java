package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Java core behind {@link Hdb}: the masterdata's "hdb" section (enabled, qualities, the matching
 * settingsTitles, defaultQuality, and the settings screen texts). The device's choice is kept in
 * the setting hdb/selectedQuality.
 */
final class HdbImpl {
    private static final String SELECTED_QUALITY = "hdb/selectedQuality";

    private HdbImpl() {
    }

    static boolean isEnabled() {
        JsonElement enabled = Core.section("hdb").get("enabled");
        return enabled != null && enabled.getAsBoolean();
    }

    static ArrayList<String> getQualities() {
        return Core.strings(Core.section("hdb").get("qualities"));
    }

    /** The stored quality while it is one of the qualities, else the default quality. */
    static int getSelectedQualityIndex() {
        ArrayList<String> qualities = getQualities();
        int index = qualities.indexOf(YeloApi.instance().getSettings().get(SELECTED_QUALITY));
        return index >= 0 ? index : Math.max(0, qualities.indexOf(Core.string(Core.section("hdb"), "defaultQuality")));
    }

    static String getSelectedQuality() {
        return getQualities().get(getSelectedQualityIndex());
    }

    static void setSelectedQuality(String quality) {
        YeloApi.instance().getSettings().put(SELECTED_QUALITY, quality);
    }

    static String getSettingsCellTitle() {
        return Core.string(Core.section("hdb"), "settingsCellTitle");
    }

    static ArrayList<String> getSettingsTitles() {
        return Core.strings(Core.section("hdb").get("settingsTitles"));
    }

    static String getSettingsTitle() {
        return Core.string(Core.section("hdb"), "settingsTitle");
    }

    static String getSettingsFooter() {
        return Core.string(Core.section("hdb"), "settingsFooter");
    }
}
