package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.urlmapper.UrlMapActivity;

/**
 * The start (README): the stand-in backend, then the app from its launcher activity through
 * sign-in (this class plays the browser) to the main screen, and what that screen shows.
 * Run with `mvn -B test -Dtest=StartApp`; the test suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInBackend backend = new StandInBackend();
        backend.start(8089);
        try {
            Activity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(boot)).setup().get();
            waitFor(login, R.id.intro_login).performClick();

            // The browser: open the sign-in page, follow its redirect, hand the callback to the app.
            HttpURLConnection page = (HttpURLConnection) new URL(nextStarted(login).getDataString()).openConnection();
            // Redirects are not followed, so the Location header (the app's callback URI) can be
            // read rather than fetched; getHeaderField sends the request.
            page.setInstanceFollowRedirects(false);
            Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
            Activity urlMap = Robolectric.buildActivity(UrlMapActivity.class, callback).setup().get();
            // The URL mapper passes the callback to a new login activity, which finishes the
            // sign-in.
            login = Robolectric.buildActivity(LoginActivity.class, nextStarted(urlMap)).setup().get();
            waitFor(login, R.id.whatsnew_done).performClick();

            YeloMainActivity main = Robolectric.buildActivity(YeloMainActivity.class, nextStarted(login)).setup().get();
            // Twenty idles 50 ms apart, about one second, let the main screen's background loads
            // post their results before it is read.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("Screen: " + main.getClass().getSimpleName());
            System.out.println("Title: " + main.getSupportActionBar().getTitle());
            Menu drawer = ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu();
            for (int i = 0; i < drawer.size(); i++) System.out.println("Drawer section: " + drawer.getItem(i).getTitle());
            printTexts(main.getWindow().getDecorView());
        } finally {
            // Stopped even when a step throws, so the next run can bind port 8089 again.
            backend.stop();
        }
    }

    /**
     * Polls up to 400 times at 50 ms (about 20 seconds), idling the main looper each time so
     * posted work runs; fails naming the resource if the view never shows.
     */
    private static View waitFor(Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) return view;
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, and empty texts are not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
