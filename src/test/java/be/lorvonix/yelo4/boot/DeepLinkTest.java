package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.messaging.MessageForwardingService;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.UrlMapper;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.urlmapper.InstallReferrerReceiver;
import be.lorvonix.yelo4.urlmapper.UrlMapActivity;
import host.StandInDeviceAgent;

/** Job 38: deep links open the app at their target, through the boot and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private StandInBackend backend;
    private static final List<ActivityController<YeloMainActivity>> mainScreens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // The main screens close, so that nothing of theirs runs on in the next test of this JVM.
        for (ActivityController<YeloMainActivity> main : mainScreens) main.pause().stop().destroy();
        mainScreens.clear();
    }

    /** Hands the link to the app as a tap does and follows it through the boot to the main screen. */
    static ActivityController<YeloMainActivity> open(Intent link) throws Exception {
        UrlMapActivity map = Robolectric.buildActivity(UrlMapActivity.class, link).setup().get();
        Intent toBoot = nextStarted(map);
        assertEquals(BootScreenActivity.class.getName(), toBoot.getComponent().getClassName());
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class, toBoot).setup().get();
        Intent main = nextStarted(boot);
        assertEquals(YeloMainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<YeloMainActivity> controller = Robolectric.buildActivity(YeloMainActivity.class, main).setup();
        mainScreens.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /** With the app on its main screen, a link is mapped and opens once the main screen resumes. */
    private static Intent reopen(ActivityController<YeloMainActivity> main, Intent link) throws Exception {
        UrlMapActivity map = Robolectric.buildActivity(UrlMapActivity.class, link).setup().get();
        assertEquals(BootScreenActivity.class.getName(), nextStarted(map).getComponent().getClassName());
        for (int i = 0; i < 100 && UrlMapper.getLastUrlMapping() == null; i++) Thread.sleep(50);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(main.get()).getNextStartedActivity();
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The section fragment the main screen shows. */
    private static Fragment shown(YeloMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void deepLinksAndShortcutsOpenTheirScreens() throws Exception {
        storedSession();
        // An article, with the app not running; then the devices section of the settings.
        ActivityController<YeloMainActivity> main = open(view("yelo://yelotv/article/a-17"));
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ArticlePhoneActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a-17", article.getStringExtra("id"));
        Intent settings = reopen(main, view("yelo://yelotv/settings/devices"));
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingsActivity.Section.DEVICE_MANAGEMENT.ordinal(), settings.getIntExtra("SELECTED_SECTION", 0));

        // The shortcuts the main screen published (My list's and the TV guide's open sections other
        // issues make work).
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo s : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(s.getId(), s.getIntent());
        }
        assertEquals(SearchActivity.class.getName(), reopen(main, shortcuts.get("search")).getComponent().getClassName());
        reopen(main, shortcuts.get("watch_tv"));
        assertEquals("Watch TV", shown(main.get()).getTag());

        // A mapping no longer valid is not opened.
        backend.state().addProperty("urlMappingValiditySeconds", 0);
        assertEquals(null, reopen(main, view("yelo://yelotv/search/")));
    }

    @Test
    public void anUnknownPathLeavesTheMainScreen() throws Exception {
        storedSession();
        ActivityController<YeloMainActivity> main = open(view("yelo://yelotv/no-such-place"));
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        assertEquals(null, UrlMapper.getLastUrlMapping());
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_genre_highlights"), shown(main.get()).getTag());
    }

    @Test
    public void aPushOpensItsDeepLink() throws Exception {
        storedSession();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        mainScreens.add(Robolectric.buildActivity(YeloMainActivity.class, nextStarted(boot)).setup());
        // The messaging layer hands the message to the forwarding service, as on a device.
        Intent message = new Intent(MessageForwardingService.ACTION_RECEIVE);
        message.putExtra("pushTitle", "Tonight");
        message.putExtra("pushBody", "A new episode");
        message.putExtra("pushDeeplink", "yelo://yelotv/settings/devices");
        Robolectric.buildService(MessageForwardingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tonight", String.valueOf(shadowOf(shown).getContentTitle()));
        // A tap opens the link through the app's deep-link screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(true, tap.getBooleanExtra("extra_from_push", false));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0);
        assertEquals(UrlMapActivity.class.getName(), handler.activityInfo.name);
        tap.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        ActivityController<YeloMainActivity> main = open(tap);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(SettingsActivity.Section.DEVICE_MANAGEMENT.ordinal(), settings.getIntExtra("SELECTED_SECTION", 0));
    }

    @Test
    public void aYeloReferrerOpensItsTargetAfterTheSignIn() throws Exception {
        // Just installed on a managed device: the agent holds tokens the backend issued, the app none.
        storedSession();
        Settings settings = YeloApi.instance().getSettings();
        StandInDeviceAgent.install("{\"access_token\":\"" + settings.get("openid/accessToken")
                + "\",\"id_token\":\"managed\",\"scope\":\"openid\"}");
        settings.del("openid/accessToken");
        settings.del("openid/refreshToken");
        // The referrer comes before any sign-in.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.putExtra("referrer", Uri.encode("yelo://yelotv/search/"));
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yelo://yelotv/search/", link.getDataString());
        UrlMapActivity map = Robolectric.buildActivity(UrlMapActivity.class,
                link.setClass(RuntimeEnvironment.getApplication(), UrlMapActivity.class)).setup().get();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class, nextStarted(map)).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(boot)).setup().get();
        // The user taps "log in" and is signed in through the agent (a first sign-in in this process
        // then shows the welcome page, which the user closes) ...
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.intro_login, R.id.whatsnew_done}) {
                View button = login.findViewById(id);
                if (button != null && button.isShown()) button.performClick();
            }
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(50);
        }
        // ... and the main screen opens the referrer's target.
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<YeloMainActivity> main = Robolectric.buildActivity(YeloMainActivity.class, next).setup();
        mainScreens.add(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SearchActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
