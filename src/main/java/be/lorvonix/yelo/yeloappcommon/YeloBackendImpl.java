package be.lorvonix.yelo.yeloappcommon;

import java.util.Locale;

/** Java core behind {@link YeloBackend}: the base URLs in the masterdata's "backend" section. */
final class YeloBackendImpl {
    private YeloBackendImpl() {
    }

    static String getApiBaseUrl() {
        return Core.string(Core.section("backend"), "apiBaseUrl");
    }

    static String getSSMBaseUrl() {
        return Core.string(Core.section("backend"), "ssmBaseUrl");
    }

    static String getPubbaBaseUrl() {
        return Core.string(Core.section("backend"), "pubbaBaseUrl");
    }

    static YeloEnvironment getEnvironment() {
        return Core.config.getEnvironment();
    }

    /** The environment's name in lower case, as "prd". */
    static String getEnvironmentString() {
        return getEnvironment().name().toLowerCase(Locale.ROOT);
    }
}
