package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link UserSession}. */
final class UserSessionImpl {
    /** What a sign-in leaves in the settings and a log-out takes away; the device id stays. */
    private static final String[] SESSION_KEYS = {"openid/accessToken", "openid/refreshToken", "openid/idToken",
            "openid/givenName", "openid/userId", "openid/userScopes", "openid/generatedState",
            "session/sessionId", "session/userId", "session/customerId", "session/customerSegment",
            "session/regions", "session/logintype"};

    private UserSessionImpl() {
    }

    /** Signed in: the settings hold the session and its access token. */
    static boolean isValid() {
        Settings settings = YeloApi.instance().getSettings();
        return settings.get("session/sessionId") != null && settings.get("openid/accessToken") != null;
    }

    static LogoutExecutor logout(LogoutDelegate delegate) {
        return new LogoutExecutorImpl(delegate);
    }

    static void clearSession() {
        Settings settings = YeloApi.instance().getSettings();
        for (String key : SESSION_KEYS) settings.del(key);
    }
}
