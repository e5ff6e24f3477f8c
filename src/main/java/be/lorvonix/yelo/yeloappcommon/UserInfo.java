/*
 * Holds configuration key names for the recording defaults and the user-info cache interval, and
 * gives a static way to obtain a UserInfoUpdater. CppProxy wraps a native handle and frees it at
 * most once, either on an explicit _djinni_private_destroy call or when the garbage collector
 * finalizes the object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserInfo {

    public static final @NonNull String GLOBALCONFIGUSERINFORECORDBEFORE = "recordingSettingsDefaults.recordBeforePicklistDefault";
    public static final @NonNull String GLOBALCONFIGUSERINFORECORDAFTER = "recordingSettingsDefaults.recordAfterPicklistDefault";
    public static final @NonNull String GLOBALCONFIGUSERINFORECORDPROTECT = "recordingSettingsDefaults.recordProtectPicklistDefault";
    public static final @NonNull String GLOBALCONFIGUSERINFORECORDRATE = "recordingSettingsDefaults.recordRatePicklistDefault";
    public static final @NonNull String GLOBALCONFIGUSERINFORECORDKEEP = "recordingSettingsDefaults.recordKeepPicklistDefault";
    public static final @NonNull String GLOBALCONFIGUSERINFOCACHEINTERVAL = "cache.userInfo";
    /**
     * Static entry point that forwards to the core. It may return null.
     */
    public static @Nullable UserInfoUpdater createUserInfoUpdater()
    {
        // Forwards to UserInfoImpl, so callers must handle a null result.
        return UserInfoImpl.createUserInfoUpdater();
    }

    public static final class CppProxy extends UserInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every live proxy holds a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet makes the release happen at most once, even if explicit destroy and
            // finalize both run or two threads race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native @Nullable UserInfoUpdater createUserInfoUpdater();

        private native void nativeDestroy(long nativeRef);
    }
}
