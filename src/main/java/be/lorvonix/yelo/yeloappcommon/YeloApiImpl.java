package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The Java core's {@link YeloApi}: the singleton that initWithMasterdataFallback makes, holding
 * the settings, the global config and the notification center.
 */
final class YeloApiImpl extends YeloApi {
    private static volatile YeloApiImpl sInstance;

    final YeloDevice device;
    private final PlayerInfo playerInfo;
    private final Settings settings;
    private volatile Settings secureSettings;
    private final YeloGlobalConfig globalConfig = new YeloGlobalConfigImpl();
    private final NotificationCenter notificationCenter = new NotificationCenterImpl();
    private volatile NetworkType networkType;
    private volatile MeteringType meteringType;
    private volatile Location location;
    volatile boolean inMaintenanceMode;
    volatile BroadcastMessage maintenanceModeMessage;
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
        try {
            Core.masterdata = JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get(masterdataJson)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read masterdata " + masterdataJson, e);
        }
        Core.config = config;
        Core.eventLoop = eventLoop;
        Core.http = http;
        Core.threadLauncher = threadLauncher;
        sInstance = new YeloApiImpl(device, playerInfo, settings);
        return sInstance;
    }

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
        return Core.config.getIsLoggingEnabled();
    }

    @NonNull
    @Override
    public String getCopyrightYear() {
        throw Core.notImplemented();
    }

    @Override
    public void bootstrap(@Nullable YeloApiBootstrapDelegate delegate) {
        throw Core.notImplemented();
    }

    @Override
    public void checkMessages(@Nullable YeloApiBootstrapDelegate broadcastMessagesList) {
        throw Core.notImplemented();
    }

    @Override
    public void resetMaintenanceMode() {
        inMaintenanceMode = false;
        maintenanceModeMessage = null;
    }

    @Override
    public boolean canRestoreState() {
        throw Core.notImplemented();
    }

    @Override
    public void restoreState() {
        throw Core.notImplemented();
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
