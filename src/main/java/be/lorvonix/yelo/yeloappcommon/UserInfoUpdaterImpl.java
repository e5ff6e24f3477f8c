/*
 * Reads and writes the user's info record at the backend's v1/userinfo endpoint. Each retrieve
 * starts its own background task and does an authorized GET. On a Core.Failure it falls back to a
 * local or default value, and it posts the result to its callback through Core.post. The store
 * methods only add keys to one shared pending JsonObject; commit later POSTs that whole object in
 * the background and reports the outcome the same way. The disclaimer version is mirrored in the
 * app settings by both commit and retrieve.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The user's info at the backend. A retrieve starts at once and answers its callback on the main
 * thread; a store is kept until commit sends it.
 */
final class UserInfoUpdaterImpl extends UserInfoUpdater {
    /**
     * Collects values across store calls and is never cleared here, so a later commit sends again
     * every key stored before, with the latest value of each.
     */
    private final JsonObject pending = new JsonObject();

    private static String url() {
        return YeloBackend.getApiBaseUrl() + "v1/userinfo";
    }

    @Override
    public void commit(@Nullable final UserInfoCommitDelegate commitDelegate) {
        Core.background("userInfoCommit", new Runnable() {
            @Override
            public void run() {
                // Stays null on success; on the main thread, the null check picks which delegate
                // method runs.
                ArrayList<Error> errors = null;
                try {
                    SessionLookupImpl.authorizedPost(url(), pending);
                    // The local setting changes only after the POST returns without a
                    // Core.Failure, so a failed commit leaves the stored version as it was.
                    if (pending.has("lastAgreedDisclaimerVersion")) {
                        YeloApi.instance().getSettings().put(UserSession.SETTINGSLATESTAGREEDDISCLAIMERVERSION,
                                pending.get("lastAgreedDisclaimerVersion").getAsString());
                    }
                } catch (Core.Failure f) {
                    errors = f.errors;
                }
                // A final copy is needed because the posted Runnable can capture only effectively
                // final variables, and errors is assigned in two places.
                final ArrayList<Error> failure = errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null delegate the POST and the settings update still happen; only
                        // the report is dropped.
                        if (commitDelegate == null) return;
                        if (failure == null) {
                            commitDelegate.onUserInfoCommitSuccess(UserInfoUpdaterImpl.this);
                        } else {
                            commitDelegate.onUserInfoCommitFailure(UserInfoUpdaterImpl.this, failure);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void invalidateCache() {
        // Nothing is kept: every retrieve asks the backend.
    }

    /** The user's favourite channels; when the backend can't be asked, none. */
    @Nullable
    @Override
    public UserInfoUpdater retrieveChannelFavorites(@Nullable final UserInfoChannelFavoritesDelegate callback) {
        Core.background("userInfoFavorites", new Runnable() {
            @Override
            public void run() {
                // Starts empty, so a failed request reports no favourites instead of an error.
                final HashSet<Integer> channels = new HashSet<>();
                try {
                    for (String id : Core.strings(SessionLookupImpl.authorizedGet(url(), true).getAsJsonObject()
                            .get("channelFavorites"))) {
                        // Each id arrives as a string and is parsed to an Integer, and duplicates
                        // collapse in the set: ["12","12","7"] gives {12, 7}.
                        channels.add(Integer.valueOf(id));
                    }
                } catch (Core.Failure f) {
                    // none
                }
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onChannelFavoritesRetrieved(UserInfoUpdaterImpl.this, channels);
                    }
                });
            }
        });
        // Returns before the request finishes, so calls can be chained.
        return this;
    }

    /**
     * The version the user last agreed to. When the backend can't be asked, the version last
     * heard from it, or 0.
     */
    @Nullable
    @Override
    public UserInfoUpdater retrieveLastAgreedDisclaimerVersion(@Nullable final UserInfoDisclaimerVersionDelegate callback) {
        Core.background("userInfoDisclaimer", new Runnable() {
            @Override
            public void run() {
                Settings settings = YeloApi.instance().getSettings();
                String key = UserSession.SETTINGSLATESTAGREEDDISCLAIMERVERSION;
                try {
                    JsonElement v = SessionLookupImpl.authorizedGet(url(), true).getAsJsonObject()
                            .get("lastAgreedDisclaimerVersion");
                    // The backend's answer replaces the local copy. An absent or JSON null value
                    // deletes it, and the fallback below then answers 0.
                    if (v != null && !v.isJsonNull()) settings.put(key, v.getAsString());
                    else settings.del(key);
                } catch (Core.Failure f) {
                    // the stored version answers
                }
                // Read back from the settings on both paths. After success it holds the backend's
                // value; after a Core.Failure it holds whatever an earlier retrieve or commit left
                // there. A stored "3" gives 3, and no entry gives 0.
                String stored = settings.get(key);
                final int version = stored == null ? 0 : Integer.parseInt(stored);
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onLastAgreedDisclaimerVersionRetrieved(UserInfoUpdaterImpl.this, version);
                    }
                });
            }
        });
        return this;
    }

    @Nullable
    @Override
    public UserInfoUpdater retrieveRecordingSettings(@Nullable final UserInfoRecordingSettingsDelegate callback) {
        Core.background("userInfoRecordingSettings", new Runnable() {
            @Override
            public void run() {
                JsonObject stored = null;
                try {
                    JsonElement e = SessionLookupImpl.authorizedGet(url(), true).getAsJsonObject().get("recordingSettings");
                    // Anything other than a JSON object under recordingSettings counts as not
                    // stored, so the defaults answer in that case too.
                    stored = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (Core.Failure f) {
                    // the defaults answer
                }
                final UserInfoRecordingSettings settings = stored != null ? recordingSettings(stored) : defaultRecordingSettings();
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onRecordingSettingsRetrieved(UserInfoUpdaterImpl.this, settings);
                    }
                });
            }
        });
        return this;
    }

    private static UserInfoRecordingSettings recordingSettings(JsonObject o) {
        return new UserInfoRecordingSettings(Core.string(o, "recordBefore"), Core.string(o, "recordAfter"),
                Core.string(o, "recordProtect"), Core.string(o, "recordRate"), Core.string(o, "recordKeep"),
                Core.string(o, "defaultRecorder"));
    }

    /** Until the user stores their own: the global config's defaults, on no box in particular. */
    private static UserInfoRecordingSettings defaultRecordingSettings() {
        YeloGlobalConfig config = YeloApi.instance().getGlobalConfig();
        String section = "recordingSettingsDefaults";
        // Each picklist default falls back to a fixed value when the global config lacks it: "0"
        // for before and after, an empty string for protect and rate, and null for keep. The
        // default recorder is always null.
        return new UserInfoRecordingSettings(
                config.stringInsideObjectForKey(section, "recordBeforePicklistDefault", "0"),
                config.stringInsideObjectForKey(section, "recordAfterPicklistDefault", "0"),
                config.stringInsideObjectForKey(section, "recordProtectPicklistDefault", ""),
                config.stringInsideObjectForKey(section, "recordRatePicklistDefault", ""),
                config.stringInsideObjectForKey(section, "recordKeepPicklistDefault", null), null);
    }

    @Nullable
    @Override
    public UserInfoUpdater storeChannelFavorites(@NonNull HashSet<Integer> channelFavorites) {
        // Replaces any favourites stored before with a JSON array built by Gson from the set, in
        // the set's iteration order.
        pending.add("channelFavorites", Core.GSON.toJsonTree(channelFavorites));
        return this;
    }

    @Nullable
    @Override
    public UserInfoUpdater storeLastAgreedDisclaimerVersion(int version) {
        // Kept as a number in pending. commit reads it back with getAsString when copying it into
        // the settings, so version 5 is stored as "5".
        pending.addProperty("lastAgreedDisclaimerVersion", version);
        return this;
    }

    @Nullable
    @Override
    public UserInfoUpdater storeRecordingSettings(@NonNull UserInfoRecordingSettings recordingSettings) {
        // A fresh object is built on each call, so storing settings twice keeps only the last set
        // whole instead of merging fields.
        JsonObject o = new JsonObject();
        o.addProperty("recordBefore", recordingSettings.getRecordBefore());
        o.addProperty("recordAfter", recordingSettings.getRecordAfter());
        o.addProperty("recordProtect", recordingSettings.getRecordProtect());
        o.addProperty("recordRate", recordingSettings.getRecordRate());
        o.addProperty("recordKeep", recordingSettings.getRecordKeep());
        o.addProperty("defaultRecorder", recordingSettings.getDefaultRecorder());
        pending.add("recordingSettings", o);
        return this;
    }
}
