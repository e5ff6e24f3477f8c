/*
 * Keeps the core's app-wide state behind YeloApi in one static instance, which every
 * initWithMasterdataFallback call replaces after first filling Core's static masterdata, config,
 * event loop, http client and thread launcher. Every other method depends on those statics, so
 * init must run first. bootstrap and checkMessages do their HTTP work through Core.background and
 * reach the delegate only through Core.post. Fields that bootstrap writes on that background
 * thread are volatile so getters called on other threads see the new values. bootstrap saves
 * masterdata, VOD categories and channels to a cache file, which canRestoreState and restoreState
 * read in a later process.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The Java core's {@link YeloApi}: the singleton that initWithMasterdataFallback makes, holding
 * the settings, the global config and the notification center.
 */
final class YeloApiImpl extends YeloApi {
    /** The state bootstrap leaves in the cache dir, for a process that was killed to restore. */
    private static final String STATE_FILE = "core_state.json";
    /** How old a saved state may be to be restored instead of bootstrapping again. */
    private static final long RESTORE_WINDOW_MS = 30 * 60 * 1000L;
    /** A device clock this far from the backend's gets the clock warning. */
    private static final long CLOCK_TOLERANCE_MS = 5 * 60 * 1000L;
    /**
     * Pause between bootstrap polls (3000 ms), both while maintenance is active and when a fetch
     * fails after the maintenance notice was already sent.
     */
    private static final long MAINTENANCE_POLL_MS = 3000;
    /**
     * Sent once per bootstrap run that meets maintenance, with the data map {"inMaintenanceMode":
     * "true"}.
     */
    static final String NOTIFY_MAINTENANCE = "maintenancemodetoggled";

    /**
     * Volatile so that instance() on any thread sees the latest instance; it stays null until the
     * first init.
     */
    private static volatile YeloApiImpl sInstance;

    final YeloDevice device;
    private final PlayerInfo playerInfo;
    private final Settings settings;
    /**
     * Null until setSecureSettings is called; unlike settings, it is not set by the constructor.
     */
    private volatile Settings secureSettings;
    private final YeloGlobalConfig globalConfig = new YeloGlobalConfigImpl();
    private final NotificationCenter notificationCenter = new NotificationCenterImpl();
    /**
     * Network type, metering type and location are only stored here for readers; their setters are
     * the only writers.
     */
    private volatile NetworkType networkType;
    private volatile MeteringType meteringType;
    private volatile Location location;
    /**
     * Set by bootstrap on the first answer with active maintenance and cleared only by
     * resetMaintenanceMode, not when bootstrap sees maintenance end.
     */
    volatile boolean inMaintenanceMode;
    volatile BroadcastMessage maintenanceModeMessage;
    /**
     * Recomputed on each bootstrap that gets past maintenance; null while the device clock is
     * within tolerance.
     */
    volatile ErrorDialogInfo clientClockCheckWarning;

    private YeloApiImpl(YeloDevice device, PlayerInfo playerInfo, Settings settings) {
        this.device = device;
        this.playerInfo = playerInfo;
        this.settings = settings;
    }

    /**
     * Takes the platform objects, loads the masterdata from the file at masterdataJson (the
     * fallback until bootstrap fetches the backend's), and makes the new instance. Runs again on
     * every locale change; each run replaces the instance.
     */
    public static YeloApi initWithMasterdataFallback(YeloApiConfig config, YeloDevice device, EventLoop eventLoop,
                                            Http http, ThreadLauncher threadLauncher, String masterdataJson,
                                            PlayerInfo playerInfo, Settings settings) {
        // The whole file is read as UTF-8 and parsed as one JSON object; a read error becomes a
        // RuntimeException, so no new instance is made, and a parse error or non-object also
        // throws.
        try {
            Core.masterdata = JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get(masterdataJson)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read masterdata " + masterdataJson, e);
        }
        // These statics are shared, so an instance kept from an earlier call also sees the new
        // config and masterdata.
        Core.config = config;
        Core.eventLoop = eventLoop;
        Core.http = http;
        Core.threadLauncher = threadLauncher;
        sInstance = new YeloApiImpl(device, playerInfo, settings);
        return sInstance;
    }

    /**
     * Null before the first initWithMasterdataFallback.
     */
    public static YeloApi instance() {
        return sInstance;
    }

    @NonNull
    @Override
    public String getCoreVersion() {
        throw Core.notImplemented();
    }

    @Nullable
    @Override
    public NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public void setNetworkType(@Nullable NetworkType networkType) {
        this.networkType = networkType;
    }

    @Nullable
    @Override
    public ErrorDialogInfo getClientClockCheckWarning() {
        return clientClockCheckWarning;
    }

    @Nullable
    @Override
    public BroadcastMessage getMaintenanceModeMessage() {
        return maintenanceModeMessage;
    }

    @Override
    public boolean isInMaintenanceMode() {
        return inMaintenanceMode;
    }

    @Nullable
    @Override
    public MeteringType getMeteringType() {
        return meteringType;
    }

    @Override
    public void setMeteringType(@Nullable MeteringType meteringType) {
        this.meteringType = meteringType;
    }

    @Override
    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean getLoggingEnabled() {
        // Reads Core.config on each call, so it follows the config passed to the latest init.
        return Core.config.getIsLoggingEnabled();
    }

    @NonNull
    @Override
    public String getCopyrightYear() {
        throw Core.notImplemented();
    }

    /**
     * Asks the backend's bootstrap (maintenance, server time, service messages), then its
     * masterdata (keeping the loaded file when that fails), the VOD category tree and the channel
     * list, and saves the state for {@link #restoreState()}. In maintenance the
     * "maintenancemodetoggled" listeners hear it (they show the maintenance page) and bootstrap
     * asks again every few
     * seconds, going on once it is over; a failure would put a second error page over theirs.
     */
    @Override
    public void bootstrap(@Nullable final YeloApiBootstrapDelegate delegate) {
        // All network work below runs off the caller's thread, and the delegate hears the result
        // only through Core.post.
        Core.background("bootstrap", new Runnable() {
            @Override
            public void run() {
                JsonObject boot;
                // Whether the maintenance notice went out in this run; it decides whether a failed
                // fetch ends bootstrap with onBootstrapFailure or is retried after a pause.
                boolean notified = false;
                // The loop ends with boot set only by the break, once the answer has no
                // maintenance section or maintenance is inactive; every other exit returns.
                while (true) {
                    try {
                        boot = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/bootstrap").getAsJsonObject();
                    } catch (final Core.Failure f) {
                        // Before maintenance the first failure is reported; after the notice,
                        // failures are polled past silently so no error page covers the
                        // maintenance page.
                        if (!notified) {
                            failure(delegate, f.errors);
                            return;
                        }
                        try {
                            Thread.sleep(MAINTENANCE_POLL_MS);
                        } catch (InterruptedException e) {
                            // An interrupt ends bootstrap without calling the delegate for success
                            // or failure.
                            return;
                        }
                        continue;
                    }
                    JsonObject maintenance = boot.getAsJsonObject("maintenance");
                    if (maintenance == null || !maintenance.get("active").getAsBoolean()) break;
                    // Message and notification are set once, on the first active answer; later
                    // polls only sleep, so a changed message is not picked up.
                    if (!notified) {
                        maintenanceModeMessage = message(maintenance.get("message"));
                        inMaintenanceMode = true;
                        HashMap<String, String> data = new HashMap<>();
                        data.put("inMaintenanceMode", "true");
                        notificationCenter.notify(NOTIFY_MAINTENANCE, data);
                        notified = true;
                    }
                    try {
                        Thread.sleep(MAINTENANCE_POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Both values are compared as epoch milliseconds. For example, serverTime
                // 1_300_000 against a device time of 1_000_000 gives a skew of 300_000, exactly 5
                // minutes, which gets no warning; 300_001 gets it, in either direction.
                long skew = boot.get("serverTime").getAsLong() - System.currentTimeMillis();
                clientClockCheckWarning = Math.abs(skew) > CLOCK_TOLERANCE_MS
                        ? ErrorMappingImpl.errorDialogInfoForCode("ClientClockCheck") : null;
                try {
                    // The language is the config's language enum name in lower case; on failure
                    // the masterdata already held stays, whether that is the fallback file or an
                    // earlier bootstrap's.
                    Core.masterdata = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/masterdata?lng="
                            + Core.config.getLng().name().toLowerCase(Locale.ROOT)).getAsJsonObject();
                } catch (Core.Failure f) {
                    // the masterdata loaded from the fallback file stays
                }
                // Categories load before channels, so if the channel fetch fails the new
                // categories are already loaded while failure is reported and nothing is saved.
                try {
                    VodServiceImpl.load(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod/categories")
                            .getAsJsonObject().getAsJsonArray("categories"));
                    EpgImpl.load(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/channels").getAsJsonObject());
                } catch (Core.Failure f) {
                    failure(delegate, f.errors);
                    return;
                }
                // Saved only after masterdata, categories and channels are all in place.
                saveState();
                // Worked out on the background thread; the final copy is what the posted runnable
                // hands the delegate.
                final BroadcastMessage message = pendingMessage(boot);
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) delegate.onBootstrapSuccess(message);
                    }
                });
            }
        });
    }

    /**
     * With a null delegate the failure is posted but nobody hears it.
     */
    private static void failure(@Nullable final YeloApiBootstrapDelegate delegate, final ArrayList<Error> errors) {
        Core.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onBootstrapFailure(errors);
            }
        });
    }

    @Nullable
    private static BroadcastMessage message(@Nullable JsonElement e) {
        // An absent or non-object element gives null; each field of an object is read through
        // Core.string.
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        return new BroadcastMessage(Core.string(o, "messageId"), Core.string(o, "title"), Core.string(o, "subtitle"),
                Core.string(o, "helpLabel"), Core.string(o, "helpUrl"));
    }

    /** The newest service message in the answer that was not acknowledged yet, or null. */
    @Nullable
    private BroadcastMessage pendingMessage(@NonNull JsonObject answer) {
        // Only the first array element is considered, as the newest; it is dropped when its
        // messageId equals the "lastBroadcastMessageId" setting.
        JsonElement messages = answer.get("messages");
        if (messages == null || !messages.isJsonArray() || messages.getAsJsonArray().size() == 0) return null;
        BroadcastMessage newest = message(messages.getAsJsonArray().get(0));
        return newest == null || newest.getMessageId().equals(settings.get("lastBroadcastMessageId")) ? null : newest;
    }

    @Override
    public void checkMessages(@Nullable final YeloApiBootstrapDelegate broadcastMessagesList) {
        // Uses the bootstrap delegate's callbacks: success with the pending message, or null when
        // there is none, and failure on any fetch error.
        Core.background("checkMessages", new Runnable() {
            @Override
            public void run() {
                try {
                    final BroadcastMessage message = pendingMessage(
                            Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/messages").getAsJsonObject());
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (broadcastMessagesList != null) broadcastMessagesList.onBootstrapSuccess(message);
                        }
                    });
                } catch (Core.Failure f) {
                    failure(broadcastMessagesList, f.errors);
                }
            }
        });
    }

    @Override
    public void resetMaintenanceMode() {
        // Clears both fields without sending any notification.
        inMaintenanceMode = false;
        maintenanceModeMessage = null;
    }

    private File stateFile() {
        return new File(Core.config.getCacheDir(), STATE_FILE);
    }

    /**
     * savedAt is epoch milliseconds for the 30-minute check; a write error is ignored, leaving an
     * older file or none.
     */
    private void saveState() {
        JsonObject state = new JsonObject();
        state.addProperty("savedAt", System.currentTimeMillis());
        state.add("masterdata", Core.masterdata);
        state.add("vodCategories", VodServiceImpl.json());
        state.add("channels", EpgImpl.json());
        try {
            Files.write(stateFile().toPath(), Core.GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // no saved state: the next start bootstraps
        }
    }

    @Nullable
    private JsonObject savedState() {
        // Any read or parse error, including a non-object file, yields null, so callers treat it
        // as no saved state.
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(stateFile().toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A state saved by bootstrap less than 30 minutes ago, with a session. */
    @Override
    public boolean canRestoreState() {
        JsonObject state = savedState();
        // The state restores only while less than RESTORE_WINDOW_MS old: saved 1_799_999 ms ago
        // qualifies, 1_800_000 ms does not, and there must also be a valid user session.
        return state != null && System.currentTimeMillis() - state.get("savedAt").getAsLong() < RESTORE_WINDOW_MS
                && UserSessionImpl.isValid();
    }

    /** Loads the masterdata, VOD categories and channels that bootstrap saved. */
    @Override
    public void restoreState() {
        // The age and session are not checked here; canRestoreState is the check, and this
        // replaces Core.masterdata as well as reloading the VOD categories and channels.
        JsonObject state = savedState();
        if (state == null) return;
        Core.masterdata = state.getAsJsonObject("masterdata");
        VodServiceImpl.load(state.getAsJsonArray("vodCategories"));
        EpgImpl.load(state.getAsJsonObject("channels"));
    }

    @Nullable
    @Override
    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Nullable
    @Override
    public Settings getSecureSettings() {
        return secureSettings;
    }

    @Override
    public void setSecureSettings(@Nullable Settings settings) {
        secureSettings = settings;
    }

    @Nullable
    @Override
    public Settings getSettings() {
        return settings;
    }

    @Nullable
    @Override
    public YeloGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Nullable
    @Override
    public NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }
}
