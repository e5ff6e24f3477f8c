/*
 * Drives the boot screen under Robolectric against a backend served over HTTP on port 8089 and
 * checks which screen the boot starts next: login without a session, the maintenance page, the
 * main screen with a stored or expired session, the error page and its retry, a clock warning, and
 * the terms screen. Each test gets a fresh backend from startBackend and stops it in stopBackend.
 * Tests edit backend.state() before building the activity so that the boot's first requests see
 * the change. nextStarted and storedSession are static and are imported by other test classes in
 * this package; storedSession needs the backend already listening on 8089.
 */
package be.lorvonix.yelo4.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.StandInBackend;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** The launcher screen boots against the stand-in backend and hands on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class BootFlowTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // The port must match the URLs hard-coded in storedSession.
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // Stopping lets the next test's start(8089) use the same port again.
        backend.stop();
    }

    /** Idles the main looper until the activity starts another one (worker threads run meanwhile). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 400 rounds with a 50 ms sleep each wait about 20 seconds before giving up. idle() runs
        // the main-looper tasks queued so far, including those posted by worker threads, and the
        // sleep gives those threads real time to post them.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric removes the intent it returns, so a second call waits for a later start;
            // the maintenance test relies on this when it calls nextStarted twice on one activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        // Null means nothing was started within the budget; each caller asserts on it.
        return null;
    }

    @Test
    public void withoutSessionBootGoesToLogin() throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // boot begins as on a device.
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The open-app client event reaches the backend with the next flush.
        ClientEvent.flush(null).execute();
        boolean sent = false;
        // Polls up to 100 times at 50 ms; the |= keeps sent true once any event of type "open-app"
        // has been seen.
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(50);
            for (JsonObject e : backend.events()) sent |= e.get("type").getAsString().equals("open-app");
        }
        assertEquals(true, sent);
    }

    @Test
    public void maintenanceShowsTheMaintenancePage() throws Exception {
        // Set before the activity is built, so the boot's first request already meets the
        // maintenance.
        backend.state().getAsJsonObject("maintenance").addProperty("active", true);
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(FullScreenErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Planned maintenance", next.getStringExtra("title"));
        // Once the maintenance is over the boot goes on.
        backend.state().getAsJsonObject("maintenance").addProperty("active", false);
        // The same boot activity must start the next screen on its own after the flag is cleared;
        // nothing rebuilds it.
        next = nextStarted(boot);
        assertNotNull("the boot did not go on", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signs in over HTTP as an earlier run of the app did, and stores what it stored. */
    public static void storedSession() throws Exception {
        // Redirects are turned off so that the Location header holding the code can be read
        // instead of being followed to the app's callback scheme.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/ssm/openid/authorize"
                + "?redirect_uri=yelo%3A%2F%2Fopenid%2Fcallback&state=earlier").openConnection();
        c.setInstanceFollowRedirects(false);
        // The greedy regex keeps only the word characters after the last "code=": a Location
        // ending in "?code=abc123&state=earlier" yields "abc123".
        String code = c.getHeaderField("Location").replaceAll(".*code=(\\w+).*", "$1");
        HttpURLConnection t = (HttpURLConnection) new URL("http://127.0.0.1:8089/ssm/openid/token").openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST carrying the JSON
        // body written next.
        t.setDoOutput(true);
        t.getOutputStream().write(("{\"grant_type\":\"authorization_code\",\"code\":\"" + code + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and returns the token response, parsed with
        // Gson.
        JsonObject tokens = JsonParser.parseString(new String(t.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The tokens go into the app's settings, where the boot under test looks for a session
        // from an earlier run.
        Settings settings = YeloApi.instance().getSettings();
        settings.put("openid/accessToken", tokens.get("access_token").getAsString());
        settings.put("openid/refreshToken", tokens.get("refresh_token").getAsString());
        // Agreed version "2"; the terms test raises the backend's version to 3 so that this
        // agreement is older.
        settings.put("session/lastDisclaimerVersionAgreed", "2");
    }

    @Test
    public void aStoredSessionOpensTheMainScreen() throws Exception {
        backend.state().addProperty("accessTokenLifetimeSeconds", 0);
        storedSession(); // its access token has expired: the lookup refreshes it
        // Restored before the boot, so the token the refresh issues stays valid for the rest of
        // the test.
        backend.state().addProperty("accessTokenLifetimeSeconds", 3600);
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, backend.hasSession());
        // The session's device id is a secure setting, which the app reads decrypted.
        assertEquals(true, be.lorvonix.yelo4.main.UserPreferences.getSessionDeviceID("").startsWith("d-"));
    }

    /** A device upgraded from the older app still holds its DRM registration: the start verifies it and goes on. */
    @Test
    public void aStartWithTheLegacyDrmRegistrationOpensTheMainScreen() throws Exception {
        storedSession();
        // Writes the preference holding the older app's registration properties, with its
        // generated id, before the boot reads it.
        be.lorvonix.yelo4.main.UserPreferences.getEditor().putString("registerdeviceproperties",
                "<property><name>ANDROID_GENERATED_ID</name><value>legacy-generated-1</value></property>").apply();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backendDownShowsTheErrorAndRetries() throws Exception {
        // Stopped before the activity is built, so the boot's first request cannot connect.
        backend.stop();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent error = nextStarted(boot);
        assertNotNull("no screen after boot", error);
        assertEquals(FullScreenErrorActivity.class.getName(), error.getComponent().getClassName());
        // Restarted before the result is delivered, so the retry that follows reaches the backend.
        backend.start(8089);
        // The error page closes with "connected" once the device is online again.
        shadowOf(boot).receiveResult(error, FullScreenErrorActivity.FULLSCREEN_ERROR_CONNECTED, null);
        Intent next = nextStarted(boot);
        assertNotNull("no retry", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongClockIsWarnedAbout() throws Exception {
        // Shifts the backend's clock by 3600 seconds, one hour.
        backend.state().addProperty("clockSkewSeconds", 3600);
        Robolectric.buildActivity(BootScreenActivity.class).setup();
        android.app.Dialog dialog = null;
        // Polls up to 400 times; getLatestDialog returns the last dialog any activity showed, so
        // the activity itself need not be kept.
        for (int i = 0; i < 400 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Thread.sleep(50);
        }
        assertNotNull("no clock warning", dialog);
        // alertTitle is the id of an AppCompat AlertDialog's title view.
        android.widget.TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Check your clock", String.valueOf(title.getText()));
    }

    @Test
    public void newerTermsAfterASilentSignInAreShownAndTheAcceptedVersionIsStored() throws Exception {
        storedSession();
        // Version 3 is newer than the "2" storedSession saved, so the silent sign-in has to show
        // the terms.
        backend.state().getAsJsonObject("startPage").getAsJsonObject("termsandconditions").addProperty("version", 3);
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        // The terms open on top of the main screen.
        Intent terms = nextStarted(boot);
        assertEquals(LegalActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(YeloMainActivity.class.getName(), nextStarted(boot).getComponent().getClassName());
        // The legal screen is built from the intent the boot started, so it receives the version
        // the boot passed on.
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, terms).setup().get();
        android.view.View accept = null;
        // The accept button appears only once the terms have loaded, hence the polling.
        for (int i = 0; i < 400 && accept == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            accept = legal.findViewById(be.lorvonix.yelo.R.id.legal_ok);
            Thread.sleep(50);
        }
        assertNotNull("no terms shown", accept);
        accept.performClick();
        // Reads the backend's user record each round until it holds version 3 or 400 rounds pass.
        for (int i = 0; i < 400 && backend.state().getAsJsonObject("user").get("lastAgreedDisclaimerVersion").getAsInt() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, backend.state().getAsJsonObject("user").get("lastAgreedDisclaimerVersion").getAsInt());
        // Accepting the terms is expected to close the legal screen.
        assertEquals(true, legal.isFinishing());
    }
}
