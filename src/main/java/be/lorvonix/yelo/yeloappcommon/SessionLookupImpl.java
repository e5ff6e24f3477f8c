package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Java core behind {@link SessionLookup}, and the session rules the other session parts share:
 * the tokens and session kept in the settings, and a refresh of the access token when the
 * backend answers that it expired.
 */
final class SessionLookupImpl {
    private SessionLookupImpl() {
    }

    static SessionLookupExecutor lookupSession(SessionLookupDelegate delegate) {
        return new SessionLookupExecutorImpl(delegate);
    }

    /** Keeps the token endpoint's answer in the "openid/" settings. */
    static void storeTokens(JsonObject tokens) {
        Settings settings = YeloApi.instance().getSettings();
        settings.put("openid/accessToken", Core.string(tokens, "access_token"));
        put(settings, "openid/refreshToken", Core.string(tokens, "refresh_token"));
        put(settings, "openid/idToken", Core.string(tokens, "id_token"));
        put(settings, "openid/givenName", Core.string(tokens, "given_name"));
        put(settings, "openid/userId", Core.string(tokens, "user_id"));
        put(settings, "openid/userScopes", Core.string(tokens, "scope"));
    }

    private static void put(Settings settings, String key, String value) {
        if (value != null) settings.put(key, value);
    }

    /**
     * Looks the session up with the stored access token and keeps it in the "session/" settings.
     * Blocks; throws {@link Core.Failure}.
     */
    static void lookup(boolean notifyRefreshFailure) {
        JsonObject session = authorizedGet(YeloBackend.getApiBaseUrl() + "v1/session", notifyRefreshFailure)
                .getAsJsonObject();
        Settings settings = YeloApi.instance().getSettings();
        settings.put("session/sessionId", Core.string(session, "sessionId"));
        settings.put("session/userId", Core.string(session, "userId"));
        put(settings, "session/customerId", Core.string(session, "customerId"));
        put(settings, "session/customerSegment", Core.string(session, "customerSegment"));
        // The device id is a secure setting: the app reads it through the secure settings.
        put(YeloApi.instance().getSecureSettings(), "session/deviceId", Core.string(session, "deviceId"));
        settings.put("session/regions", String.join(",", Core.strings(session.get("regions"))));
        settings.put("session/logintype", "openid");
        // Whether the user may manage his devices himself (the settings' manage-devices page).
        put(settings, "session/selfServiceOTTDeviceConfig", Core.string(session, "selfServiceOTTDeviceConfig"));
    }

    /** A GET with the access token; on an expired or unknown token it refreshes once and retries. */
    static JsonElement authorizedGet(String url, boolean notifyRefreshFailure) {
        try {
            return Core.getJsonBlocking(url);
        } catch (Core.Failure f) {
            if (!tokenRejected(f)) throw f;
        }
        refresh(notifyRefreshFailure);
        return Core.getJsonBlocking(url);
    }

    static JsonElement authorizedPost(String url, JsonElement body) {
        try {
            return Core.postJsonBlocking(url, body);
        } catch (Core.Failure f) {
            if (!tokenRejected(f)) throw f;
        }
        refresh(true);
        return Core.postJsonBlocking(url, body);
    }

    private static boolean tokenRejected(Core.Failure f) {
        String code = f.errors.get(0).getCode();
        return "TokenExpired".equals(code) || "InvalidToken".equals(code);
    }

    /**
     * Trades the refresh token for a new access token. When that fails the sign-in is over:
     * with notify, the "NotifyRefreshTokenFailed" listeners hear it; either way it throws MPX_3051.
     */
    private static void refresh(boolean notify) {
        Settings settings = YeloApi.instance().getSettings();
        String refreshToken = settings.get("openid/refreshToken");
        try {
            if (refreshToken == null || refreshToken.isEmpty()) throw new Core.Failure(Core.errors("MPX_3051", null));
            JsonObject request = new JsonObject();
            request.addProperty("grant_type", "refresh_token");
            request.addProperty("refresh_token", refreshToken);
            storeTokens(Core.postJsonBlocking(YeloBackend.getSSMBaseUrl() + "openid/token", request).getAsJsonObject());
        } catch (Core.Failure f) {
            settings.del("openid/accessToken");
            settings.del("openid/refreshToken");
            if (notify) {
                YeloApi.instance().getNotificationCenter().notify(UserSession.NOTIFYREFRESHTOKENFAILED,
                        new HashMap<String, String>());
            }
            throw new Core.Failure(Core.errors("MPX_3051", f.getMessage()));
        }
    }
}
