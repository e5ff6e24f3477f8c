package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link CastUtils}. */
final class CastUtilsImpl {
    /** Set by the sign-in; null until a login has happened. */
    static volatile String loginContext;

    private CastUtilsImpl() {
    }

    /** The receiver application id in the masterdata's "cast" section. */
    static String getAppId() {
        return Core.string(Core.section("cast"), "appId");
    }

    static String getLoginContext() {
        return loginContext;
    }
}
