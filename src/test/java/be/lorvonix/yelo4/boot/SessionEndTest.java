/*
 * Covers both ways a session ends. A log-out from the settings must start the login screen. It
 * must also drop the session at the backend and clear the stored access token and session id. A
 * refused token refresh, forced by revoked tokens, must make the boot screen start the login
 * screen with error "MPX_3051". Each test boots with a stored session first and runs against its
 * own backend on port 8089.
 */
package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;
import be.lorvonix.yelo.yeloappcommon.UserInfo;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;

/** Log-out and the forced re-login: the session ends at the backend and in the app. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Returns the boot screen, not the main screen, because the refresh test reads the login
     * intent that the boot screen starts later on.
     */
    private BootScreenActivity bootToMain() throws Exception {
        storedSession();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        assertEquals(YeloMainActivity.class.getName(), nextStarted(boot).getComponent().getClassName());
        return boot;
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndOpensTheLogin() throws Exception {
        bootToMain();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View logout = null;
        // The log-out row exists as a view only once the list has scrolled to it and bound it.
        // Each round therefore idles, scrolls every preference fragment to the key and idles again
        // before it looks; this is tried up to 100 times.
        for (int i = 0; i < 100 && logout == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The account section, with the log-out button, is at the bottom of the list.
            for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreferenceFragmentCompat) ((PreferenceFragmentCompat) f).scrollToPreference("pref_key_account_logout");
            }
            shadowOf(Looper.getMainLooper()).idle();
            logout = settings.findViewById(R.id.settings_logout);
        }
        assertNotNull("no log-out button", logout);
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog makes the settings screen start the login screen.
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The session id is cleared only after the log-out is processed, so it is polled for up to
        // 100 × 50 ms, about 5 s, before the checks below.
        for (int i = 0; i < 100 && YeloApi.instance().getSettings().get("session/sessionId") != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The backend no longer holds a session, which shows that the log-out request reached it.
        assertFalse(backend.hasSession());
        assertNull(YeloApi.instance().getSettings().get("openid/accessToken"));
        assertNull(YeloApi.instance().getSettings().get("session/sessionId"));
    }

    @Test
    public void aRefusedRefreshAsksToSignInAgain() throws Exception {
        BootScreenActivity boot = bootToMain();
        LoginActivity.isShowing = false; // a login screen of an earlier test in this process is gone
        // With a lifetime of zero and both tokens replaced by "revoked", the next backend call
        // must refresh, and the refresh is refused.
        backend.state().addProperty("accessTokenLifetimeSeconds", 0);
        YeloApi.instance().getSettings().put("openid/accessToken", "revoked");
        YeloApi.instance().getSettings().put("openid/refreshToken", "revoked");
        // Any authenticated call would do here; this one triggers the refresh.
        UserInfo.createUserInfoUpdater().retrieveLastAgreedDisclaimerVersion(null);
        // The login intent comes from the boot screen kept by bootToMain, carrying the backend's
        // error code as the "error" extra.
        Intent next = nextStarted(boot);
        assertNotNull("no sign-in asked", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MPX_3051", next.getStringExtra("error"));
    }
}
