package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.urlmapper.UrlMapActivity;

/** Sign in through the OpenID page (the test plays the browser), and a forged state. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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

    /** Taps "log in" on the login screen and returns the sign-in page's callback, as a browser would. */
    private String signInPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        android.view.View logIn = null;
        for (int i = 0; i < 100 && logIn == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            logIn = login.findViewById(R.id.intro_login);
            Thread.sleep(50); // the pager is built once the logon data is in
        }
        assertNotNull("no log-in button", logIn);
        logIn.performClick();
        Intent tab = nextStarted(login);
        assertNotNull("the sign-in page was not opened", tab);
        HttpURLConnection c = (HttpURLConnection) new URL(tab.getDataString()).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Hands the callback to the app as the browser does (a VIEW intent) and follows it to the login screen. */
    private LoginActivity callback(String uri) throws Exception {
        UrlMapActivity map = Robolectric.buildActivity(UrlMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        Intent toLogin = nextStarted(map);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void signInReachesTheMainScreen() throws Exception {
        LoginActivity login = callback(signInPage());
        // A first sign-in shows the welcome video page; the user taps done.
        android.view.View done = null;
        for (int i = 0; i < 400 && (done == null || !done.isShown() || !backend.hasSession()); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            done = login.findViewById(R.id.whatsnew_done);
            Thread.sleep(50);
        }
        assertTrue(backend.hasSession());
        assertNotNull("no welcome page after sign-in", done);
        done.performClick();
        Intent next = nextStarted(login);
        assertNotNull("no screen after sign-in", next);
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aForgedStateIsRejected() throws Exception {
        String uri = signInPage().replaceAll("state=\\w+", "state=forged");
        LoginActivity login = callback(uri);
        Intent next = nextStarted(login);
        assertEquals(null, next);
        assertFalse(backend.hasSession());
    }
}
