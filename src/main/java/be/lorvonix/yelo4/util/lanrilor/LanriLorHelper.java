/*
 * Checks whether the LanriLor SDK can be used and loads SSO session data from its custom settings.
 * Both jobs run on background tasks, and their results come back through this class's own callback
 * interfaces on the main thread. isAvailable passes the probe result straight through.
 * loadSsoCredentials parses a non-empty settings string as JSON into SsoLoginInfo and writes its
 * values into UserPreferences. It then reports onSsoInitialized, or onSsoError when the settings
 * are missing or cannot be parsed.
 */
package be.lorvonix.yelo4.util.lanrilor;

import android.content.Context;

import androidx.annotation.NonNull;

import be.lorvonix.yelo4.boot.SsoLoginInfo;
import be.lorvonix.yelo4.main.UserPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class LanriLorHelper {
    private static final String LOG = "LanriLorHelper";

    /**
     * The result arrives later, from the init task's onPostExecute. The callback is called without
     * a null check, so it must not be null.
     */
    public static void isAvailable(AvailabilityCallback callback) {
        new LanriLorInitTask(new LanriLorInitTask.InitializedCallback() {
            @Override
            public void onLanriLorAvailable() {
                callback.onLanriLorAvailable();
            }

            @Override
            public void onLanriLorUnavailable() {
                callback.onLanriLorUnavailable();
            }
        }).execute();
    }

    /**
     * The callback may be null; in that case the settings are still parsed and stored, but nobody
     * is notified.
     */
    public static void loadSsoCredentials(Context context, SsoCallback callback) {
        new LanriLorSettingsTask(context, new LanriLorSettingsTask.SettingsCallback() {
            @Override
            public void onSettingsLoaded(String settings) {
                // LanriLorSettingsTask already sends null or empty strings to
                // onSettingsUnavailable, and both paths give the callback the same onSsoError.
                if (settings == null) {
                    notifySsoUnavailable( "No custom settings", callback);
                } else {
                    parseSettings(settings, callback);
                }
            }

            @Override
            public void onSettingsUnavailable() {
                notifySsoUnavailable("No custom settings", callback);
            }
        }).execute();
    }

    private static void notifySsoAvailable(SsoCallback callback) {
        if (callback != null) {
            callback.onSsoInitialized();
        }
    }

    private static void notifySsoUnavailable(String message, SsoCallback callback) {
        if (callback != null) {
            callback.onSsoError();
        }
    }

    /**
     * Only JsonSyntaxException is caught, so that is the only parse failure that turns into
     * onSsoError.
     */
    private static void parseSettings(@NonNull String settings, SsoCallback callback) {
        try {
            SsoLoginInfo ssoLoginInfo = new Gson().fromJson(settings, SsoLoginInfo.class);

            // Store the SSO session from the LanriLor custom settings
            UserPreferences.setUserGeneratedState("");
            // The state and refresh token are set to empty strings, while the id token, access
            // token, user id and scope come from the parsed settings.
            UserPreferences.setUserIdToken(ssoLoginInfo.getIdToken());
            UserPreferences.setSessionAccessToken(ssoLoginInfo.getAccessToken());
            UserPreferences.setSessionRefreshToken("");
            UserPreferences.setSessionUserId(ssoLoginInfo.getUserId());
            UserPreferences.setSessionScope(ssoLoginInfo.getScope());

            // The callback is notified only after every preference has been written, so it sees
            // the new session.
            notifySsoAvailable(callback);
        } catch (JsonSyntaxException ex) {
            notifySsoUnavailable("Couldn't parse Lanrilor custom settings", callback);
        }
    }

    public interface AvailabilityCallback {
        void onLanriLorAvailable();
        void onLanriLorUnavailable();
    }

    public interface SsoCallback {
        void onSsoInitialized();
        void onSsoError();
    }
}
