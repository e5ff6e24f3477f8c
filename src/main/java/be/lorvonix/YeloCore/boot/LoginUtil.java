/*
 * Logs the user out: UserSession.logout builds an executor whose delegate wipes the local session
 * preferences and dynamic launcher shortcuts whether the server logout succeeds or fails. The
 * executor is then run, and any active Cast session is ended.
 */
package be.lorvonix.YeloCore.boot;

import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.LogoutDelegate;
import be.lorvonix.yelo.yeloappcommon.LogoutExecutor;
import be.lorvonix.yelo.yeloappcommon.UserSession;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;

import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;

public class LoginUtil {
    public static String errorCode;
    private static final String TAG = LoginUtil.class.getSimpleName();

    private static void clearSession() {
        UserPreferences.clearSessionLoginPreferences();
        UserPreferences.clearSessionPreferences();
        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip shortcut removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = ApplicationContextProvider.getContext().getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    public static void logout() {
        LogoutExecutor executor = UserSession.logout(new LogoutDelegate() {
            @Override
            public void onLogoutSuccess(LogoutExecutor executor) {
                clearSession();
            }

            @Override
            public void onLogoutFailure(@Nullable LogoutExecutor nullableExecutor,
                                        @NonNull String method,
                                        @Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> nullableErrors) {
                // Local state is cleared on failure too, so a failed server logout still leaves
                // the device logged out locally.
                clearSession();
            }
        });

        executor.execute();

        try {
            if (CastContext.getSharedInstance().getSessionManager().getCurrentCastSession() != null) {
                // Passing true also asks the receiver to stop casting; exceptions from the Cast
                // framework, for instance when it is unavailable, are ignored so logout still
                // completes.
                CastContext.getSharedInstance().getSessionManager().endCurrentSession(true);
            }
        } catch(Exception ignored) {

        }
    }

}
