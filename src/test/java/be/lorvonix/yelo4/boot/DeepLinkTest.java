package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static be.lorvonix.yelo4.detailpage.DetailPagesTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.messaging.MessageForwardingService;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.UrlMapper;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticleListActivity;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.detailpage.DetailLoadingActivity;
import be.lorvonix.yelo4.detailpage.SeriesVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodLoadingActivity;
import be.lorvonix.yelo4.discover.TabbedGridFragment;
import be.lorvonix.yelo4.epg.EPGPhoneChannelActivity;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.player.PipPlayerActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.urlmapper.InstallReferrerReceiver;
import be.lorvonix.yelo4.urlmapper.UrlMapActivity;
import host.StandInDeviceAgent;

/** Deep links open the app at their target, through the boot and the main screen. */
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
        OpenActivities.letJobsEnd();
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

    /** The title of the tab the shown section's pager shows, once it is the one expected (tabs may come later). */
    private static String tabShown(YeloMainActivity main, String expected) throws InterruptedException {
        TabbedGridFragment section = (TabbedGridFragment) shown(main);
        String title = null;
        for (int i = 0; i < 100 && !expected.equals(title); i++) {
            idle();
            title = String.valueOf(section.pager.getAdapter().getPageTitle(section.pager.getCurrentItem()));
        }
        return title;
    }

    /** The texts of the view and its children. */
    private static void dump(View v, List<String> out) {
        if (v instanceof android.widget.TextView) out.add(String.valueOf(((android.widget.TextView) v).getText()));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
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

        // The shortcuts the main screen published.
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo s : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(s.getId(), s.getIntent());
        }
        assertEquals(SearchActivity.class.getName(), reopen(main, shortcuts.get("search")).getComponent().getClassName());
        reopen(main, shortcuts.get("watch_tv"));
        assertEquals("Watch TV", shown(main.get()).getTag());
        reopen(main, shortcuts.get("my_tv"));
        assertEquals("My list", shown(main.get()).getTag());
        reopen(main, shortcuts.get("tv_guide"));
        assertEquals("TV guide", shown(main.get()).getTag());

        // The list article; the recordings settings open on the settings' first page.
        Intent list = reopen(main, view("yelo://yelotv/list/art-2"));
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("art-2", list.getStringExtra("id"));
        assertEquals(0, reopen(main, view("yelo://yelotv/settings/recordings")).getIntExtra("SELECTED_SECTION", -1));

        // A category opens its section; a sub-category its section at that sub-category's tab.
        reopen(main, view("yelo://yelotv/vod/films"));
        assertEquals("Films", shown(main.get()).getTag());
        reopen(main, view("yelo://yelotv/vod/series/family"));
        assertEquals("Series", shown(main.get()).getTag());
        assertEquals("Family", tabShown(main.get(), "Family"));

        // My list at the tab each link names (the seed user's boxes give it all three tabs).
        reopen(main, view("yelo://yelotv/my-lists/recorded"));
        String recorded = Glossary.localizedString("default_recordings_recorded_title");
        assertEquals(recorded, tabShown(main.get(), recorded));
        reopen(main, view("yelo://yelotv/my-lists/planned"));
        String planned = Glossary.localizedString("default_recordings_planned_title");
        assertEquals(planned, tabShown(main.get(), planned));
        reopen(main, view("yelo://yelotv/my-lists/continue-watching"));
        String watchlist = Glossary.localizedString("default_watchlist_title");
        assertEquals(watchlist, tabShown(main.get(), watchlist));

        // The TV guide opens the channel's day; a channel plays.
        Intent guide = reopen(main, view("yelo://yelotv/tv-guide/2"));
        if (guide == null) guide = nextStarted(main.get());
        assertEquals(EPGPhoneChannelActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, ((EpgChannel) guide.getParcelableExtra("channel")).getId());
        Intent channel = reopen(main, view("yelo://yelotv/watch-tv/1"));
        if (channel == null) channel = nextStarted(main.get());
        assertEquals(PipPlayerActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(1, PlayerHelper.channel.getId());

        // Newer terms hold a link back until they are accepted.
        backend.state().getAsJsonObject("startPage").getAsJsonObject("termsandconditions").addProperty("version", 3);
        assertEquals(null, reopen(main, view("yelo://yelotv/search/")));
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class,
                new Intent().putExtra(LegalActivity.EXTRA_LEGAL_VERSION, 3)).setup().get();
        for (int i = 0; i < 400 && legal.findViewById(R.id.legal_ok) == null; i++) idle();
        legal.findViewById(R.id.legal_ok).performClick();
        for (int i = 0; i < 400 && UserPreferences.getSessionLegalversion(0) != 3; i++) idle();
        main.pause().resume();
        assertEquals(SearchActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());

        // A mapping no longer valid is not opened.
        backend.state().addProperty("urlMappingValiditySeconds", 0);
        assertEquals(null, reopen(main, view("yelo://yelotv/search/")));
    }

    /** The screen the intent names, built and shown; a loading page is followed to the page it opens. */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T page(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        return activity instanceof DetailLoadingActivity ? page(nextStarted(activity)) : activity;
    }

    @Test
    public void contentLinksOpenTheirPages() throws Exception {
        storedSession();
        // A movie not yet cached, with its trailer: the loading page hands the wish on, the page plays it.
        ActivityController<YeloMainActivity> main = open(view("yelo://yelotv/movie/"
                + Uri.encode("crid://example/vod/lighthouse") + "?action=trailer"));
        Intent loading = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SingleVodLoadingActivity.class.getName(), loading.getComponent().getClassName());
        SingleVodDetailActivity movie = page(loading);
        Intent trailer = nextStarted(movie);
        assertEquals(PipPlayerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("crid://example/vod/lighthouse", trailer.getStringExtra("trailercrid"));

        // A movie with "add to favourites" asks first and adds it.
        SingleVodDetailActivity favourite = page(reopen(main, view("yelo://yelotv/movie/vod-movie-1?action=favorite")));
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) idle();
        List<String> asked = new ArrayList<>();
        dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertTrue(asked.toString(), asked.contains(Glossary.localizedString("default_add_to_favorite_confirm_title")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String added = Glossary.localizedString("android_epg_favorite_added_subtitle");
        assertTrue(waitForText(favourite, added).contains(added));

        // A VOD series opens its page; an episode link that episode of it.
        Intent series = reopen(main, view("yelo://yelotv/series/" + Uri.encode("crid://example/vod/harbour")));
        assertTrue(waitForText(page(series), "Low Tide").contains("Harbour Detectives"));
        Intent episode = reopen(main, view("yelo://yelotv/series/" + Uri.encode("crid://example/vod/harbour")
                + "/" + Uri.encode("crid://example/vod/harbour/s1e2")));
        SeriesVodDetailActivity episodePage = page(episode);
        assertEquals("crid://example/vod/harbour/s1e2", episodePage.getIntent().getStringExtra("episodeId"));
    }

    /** A link's start offset (seconds) reaches the player as that many seconds in, plus the 15 the pages add. */
    @Test
    public void aStartOffsetReachesThePlayerInTheRightUnit() throws Exception {
        storedSession();
        // A programme of Example Two (no series) that started three hours ago, "watch" from 90 s in.
        long slot = 30 * 60_000L;
        long start = (System.currentTimeMillis() - 3 * 3600_000L) / slot * slot;
        ActivityController<YeloMainActivity> main = open(view("yelo://yelotv/program/imi-2-" + start / 60_000L
                + "?action=watch&startoffset=90"));
        Intent programme = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SingleTVShowDetailActivity.class.getName(), programme.getComponent().getClassName());
        assertPlaysFrom(page(programme), 105);
        // A movie not yet cached: the loading page hands the offset on with the autoplay.
        Intent movie = reopen(main, view("yelo://yelotv/movie/" + Uri.encode("crid://example/vod/lighthouse")
                + "?action=watch&startoffset=90"));
        assertPlaysFrom(page(movie), 105);
    }

    /** The player the page starts plays from the second (and not 1000 times later). */
    private void assertPlaysFrom(android.app.Activity page, long seconds) throws Exception {
        Intent intent = nextStarted(page);
        assertEquals(PipPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PipPlayerActivity> player = Robolectric.buildActivity(PipPlayerActivity.class, intent).setup();
        for (int i = 0; i < 400 && (player.get().getPlayer() == null || !player.get().getPlayer().isPlaying()); i++) idle();
        long at = player.get().getPlayer().getCurrentPos();
        player.pause().stop().destroy();
        assertTrue("at " + at + " ms", at >= seconds * 1000 && at < (seconds + 60) * 1000);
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
        // The main screen's own look for a link (on its resume) is done before the push comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
