/*
 * Collects the names of user-session notifications and the keys of stored session settings. It
 * also offers static queries for refresh-token presence and session validity, plus a logout entry
 * point. hasRefreshToken goes straight to the native static method on CppProxy, while isValid and
 * logout go through UserSessionImpl. CppProxy holds a native handle that is released at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserSession {

    /**
     * Notification names; listeners must match these strings exactly.
     */
    public static final @NonNull String NOTIFYLOGINFINISHED = "NotifyLoginFinished";

    public static final @NonNull String NOTIFYLOGOUTFINISHED = "NotifyLogoutFinished";

    public static final @NonNull String NOTIFYLOGGINGOUT = "NotifyLoggingOut";

    public static final @NonNull String NOTIFYREFRESHTOKENFAILED = "NotifyRefreshTokenFailed";


    /**
     * Settings keys, most with the session/ prefix. They are plain strings, so any code that reads
     * a setting must use the same constant.
     */
    public static final @NonNull String SETTINGSUSERID = "session/userId";

    public static final @NonNull String SETTINGSSESSIONID = "session/sessionId";

    public static final @NonNull String SETTINGSLOGINTYPE = "session/logintype";

    public static final @NonNull String SETTINGSCUSTOMERID = "session/customerId";

    public static final @NonNull String SETTINGSCUSTOMERSEGMENT = "session/customerSegment";

    public static final @NonNull String SETTINGSREGIONS = "session/regions";

    public static final @NonNull String SETTINGSDRMCUSTOMERNAME = "session/drmCustomerName";

    public static final @NonNull String SETTINGSUSERGENERATEDSTATE = "session/currentGeneratedState";

    public static final @NonNull String SETTINGSLATESTAGREEDDISCLAIMERVERSION = "session/latestAgreedDisclaimerVersion";

    public static final @NonNull String SETTINGSDEVICEID = "session/deviceId";

    public static final @NonNull String SETTINGSUSERSELFSERVICEOTTDEVICECONFIG = "session/selfServiceOTTDeviceConfig";

    public static final @NonNull String SETTINGSUSERSUBSCRIPTIONIDS = "NotifyUserSubscriptionIds";

    public static final @NonNull String SETTINGSUSERLASTDISCLAIMERVERSIONAGREED = "session/lastDisclaimerVersionAgreed";

    public static final @NonNull String SETTINGSUSERREPLAYSUBSCRIPTIONIDS = "NotifyUserReplaySubscriptionIds";

    public static boolean hasRefreshToken()
    {
        // Calls the native static method directly and consults no Java-side state.
        return CppProxy.hasRefreshToken();
    }

    public static boolean isValid()
    {
        return UserSessionImpl.isValid();
    }

    public static @Nullable LogoutExecutor logout(@Nullable LogoutDelegate delegate)
    {
        // The delegate may be null, and the returned LogoutExecutor may also be null, so callers
        // must check it.
        return UserSessionImpl.logout(delegate);
    }

    public static final class CppProxy extends UserSession
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused, so nativeDestroy never receives zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // The atomic flag ensures a single release even if destroy and finalize overlap.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public static native boolean hasRefreshToken();

        public static native boolean isValid();

        /**
         * Native counterpart of logout, with the same nullable contract as the public method.
         */
        public static native @Nullable LogoutExecutor logout(@Nullable LogoutDelegate delegate);

        private native void nativeDestroy(long nativeRef);
    }
}
