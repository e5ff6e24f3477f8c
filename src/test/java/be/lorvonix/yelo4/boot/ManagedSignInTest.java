package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.google.gson.JsonObject;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import host.StandInDeviceAgent;

/** On a managed device: the silent sign-in with the tokens the device-management agent holds. */
@RunWith(RobolectricTestRunner.class)
public class ManagedSignInTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
        // The app's preferences object outlives a test in this JVM; a device starts without the flag.
        UserPreferences.setLanriLorLogin(false);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Tokens the backend issued, as the device's management pushes them to its agent; the app
     * itself keeps what an earlier SSO sign-in left: an access token and no refresh token.
     */
    private static String issuedTokens() throws Exception {
        storedSession();
        Settings settings = YeloApi.instance().getSettings();
        JsonObject sso = new JsonObject();
        sso.addProperty("access_token", settings.get("openid/accessToken"));
        sso.addProperty("id_token", "managed");
        sso.addProperty("scope", "openid");
        settings.put("openid/accessToken", "a-earlier");
        settings.put("openid/refreshToken", "");
        return sso.toString();
    }

    /** Boots, follows the boot to the login screen and taps "log in": the OpenID page must open. */
    private void bootEndsOnTheOpenIdPage() throws Exception {
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent toLogin = nextStarted(boot);
        assertNotNull("no screen after boot", toLogin);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(BackgroundBootFlow.LOGON_ERROR, toLogin.getStringExtra("error"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        View logIn = null;
        for (int i = 0; i < 100 && logIn == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            logIn = login.findViewById(R.id.intro_login);
            Thread.sleep(50);
        }
        assertNotNull("no log-in button", logIn);
        logIn.performClick();
        Intent page = nextStarted(login);
        assertNotNull("the OpenID page was not opened", page);
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://127.0.0.1:8089/ssm/openid/authorize"));
        assertEquals(false, UserPreferences.isLanriLorLogin(false));
    }

    @Test
    public void theAgentsTokensSignInSilently() throws Exception {
        StandInDeviceAgent.install(issuedTokens());
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, Shadows.shadowOf(boot).getNextStartedActivity()); // no login page
        assertTrue(backend.hasSession());
        assertTrue(UserPreferences.isLanriLorLogin(false));
    }

    @Test
    public void withoutTheAgentTheOpenIdPageOpens() throws Exception {
        issuedTokens();
        bootEndsOnTheOpenIdPage();
    }

    @Test
    public void unreadableOrRefusedSettingsOpenTheOpenIdPage() throws Exception {
        issuedTokens();
        StandInDeviceAgent.install("not the settings");
        bootEndsOnTheOpenIdPage();
        // Tokens the backend never issued are refused: the session lookup fails.
        issuedTokens();
        StandInDeviceAgent.install("{\"access_token\":\"forged\",\"id_token\":\"x\",\"scope\":\"openid\",\"user_id\":\"u-managed\"}");
        bootEndsOnTheOpenIdPage();
        assertEquals(false, backend.hasSession());
        // The session's user is the one that the settings name.
        assertEquals("u-managed", YeloApi.instance().getSettings().get("session/userId"));
    }
}
