/*
 * Declares the Java face of an API whose work is done in native code. The abstract YeloApi lists
 * the operations, and its nested CppProxy implements each one by passing its stored native
 * reference to a matching private native method. Callers get an instance through the static
 * initWithMasterdataFallback or instance methods, which forward to YeloApiImpl. Operations whose
 * result goes to a delegate, bootstrap and checkMessages, return void. A proxy's native object is
 * released at most once, either by an explicit destroy call or when the proxy is finalized.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Java binding to the native Yelo API core.
 */
public abstract class YeloApi {
    /**
     * Compile-time constant, so any class that references it gets the value inlined into its own
     * class file.
     */
    public static final @NonNull String SETTINGSLASTBROADCASTMESSAGEID = "lastBroadcastMessageId";

    /**
     * Initialises and sets up the API, with the masterdata as fallback.
     */
    public static @Nullable YeloApi initWithMasterdataFallback(
            @NonNull YeloApiConfig config,
            @Nullable YeloDevice device,
            @Nullable EventLoop eventLoop,
            @Nullable Http http,
            @Nullable ThreadLauncher threadLauncher,
            @NonNull String masterdataJson,
            @Nullable PlayerInfo playerInfo,
            @Nullable Settings secureSettings) {
        // Static entry point; the work happens in the core. The result may be null and must be
        // checked. config and masterdataJson must be non-null; the other arguments accept null.
        return YeloApiImpl.initWithMasterdataFallback(config, device, eventLoop, http,
                threadLauncher, masterdataJson, playerInfo, secureSettings);
    }

    /**
     * A "singleton" accessor for the instance
     */
    public static @Nullable YeloApi instance() {
        // The result is annotated @Nullable, so callers must check it before use.
        return YeloApiImpl.instance();
    }

    /**
     * Concrete YeloApi backed by a native object: it keeps only the native reference and a
     * destroyed flag, and every override forwards to a private native method with that reference
     * as its first argument.
     */
    public static final class CppProxy extends YeloApi {
        /**
         * Handle to the native object; it is fixed at construction and is never zero, because the
         * constructor rejects zero.
         */
        private final long nativeRef;
        /**
         * Becomes true once the native side has been released, so that the release happens at most
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so only this class or native code can create proxies; a zero reference throws a
         * RuntimeException before any field is set.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object behind nativeRef; within this class it is called only from
         * _djinni_private_destroy.
         */
        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet returns the previous value atomically, so if two threads race, or an
            // explicit call races the finalizer, only the first caller sees false.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

        /**
         * Lets garbage collection release the native object when no one called
         * _djinni_private_destroy; if it was already called, the flag makes this call a no-op.
         */
        @Override
        public void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }

        /**
         * Native counterparts of the static factory methods; the outer class's static methods call
         * YeloApiImpl, not these.
         */
        public static native @Nullable YeloApi initWithMasterdataFallback(
                @NonNull YeloApiConfig config,
                @Nullable YeloDevice device,
                @Nullable EventLoop eventLoop,
                @Nullable Http http,
                @Nullable ThreadLauncher threadLauncher,
                @NonNull String masterdataJson,
                @Nullable PlayerInfo playerInfo,
                @Nullable Settings secureSettings);

        public static native @Nullable YeloApi instance();

        /**
         * Check if the API is in maintenance mode.
         */
        @Override
        public boolean isInMaintenanceMode() {
            // Every override below uses the same pattern: it passes nativeRef and the arguments
            // unchanged and returns the native result.
            return this.native_isInMaintenanceMode(this.nativeRef);
        }
        private native boolean native_isInMaintenanceMode(long _nativeRef);

        @Override
        public MeteringType getMeteringType() {
            return this.native_getMeteringType(this.nativeRef);
        }
        private native MeteringType native_getMeteringType(long _nativeRef);

        /**
         * Getter and setter pairs, such as metering type, location, network type and secure
         * settings, each go through separate native calls; no value is cached on the Java side.
         */
        @Override
        public void setMeteringType(MeteringType meteringType) {
            this.native_setMeteringType(this.nativeRef, meteringType);
        }
        private native void native_setMeteringType(long _nativeRef, MeteringType meteringType);

        @Override
        public Location getLocation() {
            return this.native_getLocation(this.nativeRef);
        }
        private native Location native_getLocation(long _nativeRef);

        @Override
        public void setLocation(Location location) {
            this.native_setLocation(this.nativeRef, location);
        }
        private native void native_setLocation(long _nativeRef, Location location);

        /**
         * Gets the Copyright year.
         */
        @Override
        public String getCopyrightYear() {
            return this.native_getCopyrightYear(this.nativeRef);
        }
        private native String native_getCopyrightYear(long _nativeRef);

        /**
         * Get the version of the core library.
         */
        @Override
        public String getCoreVersion() {
            return this.native_getCoreVersion(this.nativeRef);
        }
        private native String native_getCoreVersion(long _nativeRef);

        /**
         * Performs the bootstrap; the result is reported to the delegate.
         */
        @Override
        public void bootstrap(YeloApiBootstrapDelegate delegate) {
            // The delegate is passed to native code as it is; the abstract declaration allows
            // null.
            this.native_bootstrap(this.nativeRef, delegate);
        }
        private native void native_bootstrap(long _nativeRef, YeloApiBootstrapDelegate delegate);

        /**
         * Checks the broadcast messages; the result is reported to the delegate.
         */
        @Override
        public void checkMessages(YeloApiBootstrapDelegate broadcastMessagesList) {
            // Takes the same delegate type as bootstrap.
            this.native_checkMessages(this.nativeRef, broadcastMessagesList);
        }
        private native void native_checkMessages(long _nativeRef, YeloApiBootstrapDelegate broadcastMessagesList);

        /**
         * Resets the need to stay in maintenance mode.
         */
        @Override
        public void resetMaintenanceMode() {
            this.native_resetMaintenanceMode(this.nativeRef);
        }
        private native void native_resetMaintenanceMode(long _nativeRef);

        /**
         * Whether or not API can restore the state of its modules.
         */
        @Override
        public boolean canRestoreState() {
            return this.native_canRestoreState(this.nativeRef);
        }
        private native boolean native_canRestoreState(long _nativeRef);

        /**
         * Restores the persisted state of the API.
         */
        @Override
        public void restoreState() {
            this.native_restoreState(this.nativeRef);
        }
        private native void native_restoreState(long _nativeRef);

        /**
         * The info about the player in use.
         */
        @Override
        public PlayerInfo getPlayerInfo() {
            return this.native_getPlayerInfo(this.nativeRef);
        }
        private native PlayerInfo native_getPlayerInfo(long _nativeRef);

        /**
         * Collaborator that saves data to secure storage.
         */
        @Override
        public Settings getSecureSettings() {
            return this.native_getSecureSettings(this.nativeRef);
        }
        private native Settings native_getSecureSettings(long _nativeRef);

        @Override
        public void setSecureSettings(Settings setting) {
            // The abstract setter marks its argument @Nullable, and this forwarder passes null
            // through unchanged.
            this.native_setSecureSettings(this.nativeRef, setting);
        }
        private native void native_setSecureSettings(long _nativeRef, Settings setting);

        /**
         * Collaborator that saves data in persistent storage.
         */
        @Override
        public Settings getSettings() {
            return this.native_getSettings(this.nativeRef);
        }
        private native Settings native_getSettings(long _nativeRef);

        /**
         * The global config.
         */
        @Override
        public YeloGlobalConfig getGlobalConfig() {
            return this.native_getGlobalConfig(this.nativeRef);
        }
        private native YeloGlobalConfig native_getGlobalConfig(long _nativeRef);

        /**
         * Notification center that allows collaborating modules in the api to send broadcasts.
         */
        @Override
        public NotificationCenter getNotificationCenter() {
            return this.native_getNotificationCenter(this.nativeRef);
        }
        private native NotificationCenter native_getNotificationCenter(long _nativeRef);

        /**
         * The current network type.
         */
        @Override
        public NetworkType getNetworkType() {
            return this.native_getNetworkType(this.nativeRef);
        }
        private native NetworkType native_getNetworkType(long _nativeRef);

        @Override
        public void setNetworkType(NetworkType networkType) {
            this.native_setNetworkType(this.nativeRef, networkType);
        }
        private native void native_setNetworkType(long _nativeRef, NetworkType networkType);

        /**
         * Warning about possible clock conflicts between backend and device.
         */
        @Override
        public ErrorDialogInfo getClientClockCheckWarning() {
            return this.native_getClientClockCheckWarning(this.nativeRef);
        }
        private native ErrorDialogInfo native_getClientClockCheckWarning(long _nativeRef);

        /**
         * Whether or not logging is enabled
         */
        @Override
        public boolean getLoggingEnabled() {
            return this.native_getLoggingEnabled(this.nativeRef);
        }
        private native boolean native_getLoggingEnabled(long _nativeRef);

        /**
         * The message if there is one when in maintenance mode
         */
        @Override
        public BroadcastMessage getMaintenanceModeMessage() {
            return this.native_getMaintenanceModeMessage(this.nativeRef);
        }
        private native BroadcastMessage native_getMaintenanceModeMessage(long _nativeRef);
    }

    public abstract @NonNull String getCoreVersion();

    public abstract @Nullable NetworkType getNetworkType();

    public abstract void setNetworkType(@Nullable NetworkType networkType);

    public abstract @Nullable ErrorDialogInfo getClientClockCheckWarning();

    public abstract @Nullable BroadcastMessage getMaintenanceModeMessage();

    public abstract boolean isInMaintenanceMode();

    public abstract @Nullable MeteringType getMeteringType();

    public abstract void setMeteringType(@Nullable MeteringType meteringType);

    public abstract void setLocation(@Nullable Location location);

    public abstract @Nullable Location getLocation();

    public abstract boolean getLoggingEnabled();

    public abstract @NonNull String getCopyrightYear();

    /**
     * Returns nothing; results reach the delegate instead.
     */
    public abstract void bootstrap(@Nullable YeloApiBootstrapDelegate delegate);

    public abstract void checkMessages(@Nullable YeloApiBootstrapDelegate broadcastMessagesList);

    public abstract void resetMaintenanceMode();

    public abstract boolean canRestoreState();

    public abstract void restoreState();

    public abstract @Nullable PlayerInfo getPlayerInfo();

    public abstract @Nullable Settings getSecureSettings();

    public abstract void setSecureSettings(@Nullable Settings settings);

    public abstract @Nullable Settings getSettings();

    public abstract @Nullable YeloGlobalConfig getGlobalConfig();

    public abstract @Nullable NotificationCenter getNotificationCenter();
}
