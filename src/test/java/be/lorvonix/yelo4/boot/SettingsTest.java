/*
 * Drives the settings screen against its own backend on port 8089. In some tests the device is put
 * on mobile data, and the backend's config enables offnet with a 1500000 maximum bitrate. The
 * tests choose the mobile-data quality and the home-box quality, then check that the chosen
 * home-box quality reaches the backend's stream request. With mobile streaming switched off, a
 * Watch TV card's tap must start no stream and must offer the settings instead. The devices deep
 * link and the help menu item must open their pages on the backend. The main screen opened by
 * mainScreen is closed after the test, and queued jobs are left to end before the backend stops.
 */
package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Hdb;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.player.BitrateHelper;
import be.lorvonix.yelo4.settings.OffnetHelper;
import be.lorvonix.yelo4.settings.SettingsActivity;

/**
 * Through the settings screen: mobile data and quality, the home-box quality,
 * the registered devices and the help pages; and the rule they rest on (a stream start on mobile
 * data).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started fresh before each test; config and recordings set on its state are what the app
     * reads.
     */
    private StandInBackend backend;
    /**
     * Set only by mainScreen; it stays null in a test that never opens the main screen, and then
     * the teardown skips closing it.
     */
    private ActivityController<YeloMainActivity> started;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // The process ends: the main screen goes, with the listeners its sections registered.
        if (started != null) started.pause().stop().destroy();
        // Comes before the backend stops, so that jobs still loading can get their answers instead
        // of holding a worker into the next test.
        OpenActivities.letJobsEnd();
        backend.stop();
    }

    /** The device is on mobile data, and the backend's global config enables offnet. */
    private void offnetOnMobileData() {
        // Replaces the backend's config. The maxBitrate of 1500000 is the value the quality test
        // later expects as the player's cap.
        backend.state().add("config", JsonParser.parseString(
                "{\"offnet\":{\"offnetEnabled\":true,\"mobileStreamingDefaultEnabled\":true,\"hdStreaming\":"
                        + "{\"settingsEnabled\":true,\"defaultSetting\":\"highQuality\",\"maxBitrate\":1500000}}}"));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reported to the app is a connected mobile network, which is what
        // makes the offnet rules apply.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private YeloMainActivity mainScreen() throws Exception {
        // Boots with the stored session and keeps the main screen's controller in started, so the
        // teardown can close it.
        storedSession();
        Intent next = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        assertEquals(YeloMainActivity.class.getName(), next.getComponent().getClassName());
        started = Robolectric.buildActivity(YeloMainActivity.class, next).setup();
        // One second of looper time lets the main screen's first posted and delayed work run
        // before the test uses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started.get();
    }

    /** The settings' preference list once it holds the preference key. */
    private static PreferenceFragmentCompat preferences(SettingsActivity settings, String key) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s. Each round idles first so that pending fragment
        // transactions commit. It returns the first preference fragment that holds the key;
        // otherwise it fails with the key in the message.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).findPreference(key) != null) {
                    return (PreferenceFragmentCompat) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no preference " + key);
    }

    /** Picks an item of the open choice dialog and confirms it. */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the zero-based item index, with no view. For example, choose(1)
        // picks the second entry.
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the listeners run that store the choice and refresh the summary before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileDataQualityAndHomeBoxQualityAreChosenInTheSettings() throws Exception {
        offnetOnMobileData();
        // Set before the main screen opens, so the quality row is present in the settings.
        UserPreferences.setMobileStreamingEnabled(true);
        YeloMainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.nav_menu_settings);
        // The menu click only records the intent; the settings screen is then built from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();

        PreferenceFragmentCompat page = preferences(settings, "pref_key_offnet_quality");
        Preference quality = page.findPreference("pref_key_offnet_quality");
        quality.performClick();
        // The second entry shows as "Low" but is stored as 2, so the stored value is not the list
        // position.
        choose(1);
        assertEquals("Low", String.valueOf(quality.getSummary()));
        assertEquals(2, UserPreferences.getStreamingQuality());
        // On mobile data the player's bitrate is capped at the configured low-quality bitrate.
        assertEquals(1500000, new OffnetHelper().getMaxBitrate());
        // A 720 height with the 1500000 cap gives 1500000, so the cap is what the player gets.
        assertEquals(1500000, BitrateHelper.getMaxBitrate(720, new OffnetHelper().getMaxBitrate()));

        // The home-box section is the core's: its title, footer, cell title and qualities.
        assertEquals("Picture quality", String.valueOf(page.findPreference("pref_key_hdb_settings").getTitle()));
        assertEquals("High quality uses more data.", String.valueOf(page.findPreference("pref_key_hdb_info").getSummary()));
        Preference hdb = page.findPreference("pref_key_hdb_quality");
        assertEquals("Quality", String.valueOf(hdb.getTitle()));
        assertEquals("High quality", String.valueOf(hdb.getSummary()));
        hdb.performClick();
        // The first home-box entry: the summary becomes "Standard quality" and the stored index 0.
        choose(0);
        assertEquals("Standard quality", String.valueOf(hdb.getSummary()));
        assertEquals(0, Hdb.getSelectedQualityIndex());
        // A stream started then asks for that quality (the warning about mobile data was seen before).
        be.lorvonix.yelo4.main.UserSpecificPreferences.setMobileDataWarningSeen(true);
        // Uses the main screen as context, the details for crid "vod-movie-1" and null as the
        // third argument.
        be.lorvonix.yelo4.player.utils.PlayerHelper.startVodStream(main,
                be.lorvonix.yelo.yeloappcommon.VodService.getVODDetailsForCrid("vod-movie-1"), null);
        // Polls up to 200 × 50 ms, about 10 s, until the backend has recorded a stream request.
        for (int i = 0; i < 200 && backend.streams().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Index 0, "Standard quality", reaches the backend as "SD".
        assertEquals("SD", backend.streams().get(0).get("quality").getAsString());
    }

    @Test
    public void withMobileStreamingOffAStreamStartIsBlocked() throws Exception {
        offnetOnMobileData();
        YeloMainActivity main = mainScreen();
        // Built without an intent, unlike the settings screen opened from the menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat page = preferences(settings, "pref_key_streaming_toggle");
        // Scrolling binds the row; findViewHolderForAdapterPosition gives no holder for a row that
        // is not bound.
        page.scrollToPreference("pref_key_streaming_toggle");
        shadowOf(Looper.getMainLooper()).idle();
        // The switch of the streaming row: the recordings section (the user has a set-top box) has one too.
        RecyclerView list = page.getListView();
        // The row is found by its key through the adapter, because another switch row exists on
        // the same page.
        int row = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition("pref_key_streaming_toggle");
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.settings_item_switch).performClick();
        // The tap on the switch turned mobile streaming off.
        assertEquals(false, UserPreferences.isMobileStreamingEnabled());
        // Without mobile streaming the quality choice is gone.
        assertNull(page.findPreference("pref_key_offnet_quality"));

        // A Watch TV card's tap does not start the stream: it says why and offers the settings.
        NavigationView drawer = main.findViewById(R.id.left_drawer);
        // Finds the drawer item by its title and runs its action; every item is checked, so a
        // second item with that title would run too.
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            if ("Watch TV".contentEquals(drawer.getMenu().getItem(i).getTitle())) {
                drawer.getMenu().performIdentifierAction(drawer.getMenu().getItem(i).getItemId(), 0);
            }
        }
        RecyclerView grid = main.findViewById(R.id.watchtv_grid_content);
        View card = null;
        // Polls up to 200 × 50 ms for a grid child showing a channel logo, keeping the last one
        // found. If none appears, the touch below fails.
        for (int i = 0; i < 200 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < grid.getChildCount(); c++) {
                if (grid.getChildAt(c).findViewById(R.id.card_watchtv_channellogo) != null) card = grid.getChildAt(c);
            }
            Thread.sleep(50);
        }
        long t = SystemClock.uptimeMillis();
        // A down at (10, 10), then an up 50 ms later, make a tap; one second of looper time then
        // lets the click and the dialog happen.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Streaming over mobile data is off. Turn it on in the settings to watch.",
                String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
        // No player or other screen was started, so the stream start was blocked.
        assertNull(shadowOf(main).getNextStartedActivity());
        // In this dialog the negative button is the one that opens the settings, as the assertion
        // shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theDevicesLinkOpensTheRegisteredDevices() throws Exception {
        storedSession();
        // Boots only to sign in; the main screen is not opened in this test.
        nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        // What the settings deep link (TN_SETTING_DEVICES) starts.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(SettingsActivity.SELECTED_SECTION, SettingsActivity.Section.DEVICE_MANAGEMENT.ordinal());
        // Carries the device section's ordinal, the same extra the deep link starts with.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, link).setup().get();
        PreferenceFragmentCompat page = preferences(settings, "pref_key_my_devices");
        Preference devices = page.findPreference("pref_key_my_devices");
        // The summary is filled when the device list arrives and is polled for up to about 5 s. A
        // null summary reads as "null", which is not blank, so it ends the wait at once.
        for (int i = 0; i < 100 && String.valueOf(devices.getSummary()).trim().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The backend lists two devices.
        assertEquals("2 devices registered", String.valueOf(devices.getSummary()));
        devices.performClick();
        Intent page2 = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page2.getAction());
        // The devices page is opened as a view intent on the backend's page URL.
        assertEquals("http://127.0.0.1:8089/pages/devices", String.valueOf(page2.getData()));
    }

    @Test
    public void theMenuHelpOpensTheHelpPage() throws Exception {
        YeloMainActivity main = mainScreen();
        // The help item of the main screen's menu, clicked through the shadow without opening the
        // menu.
        shadowOf(main).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Only the prefix is checked, so anything after the page path passes.
        assertEquals(true, String.valueOf(help.getData()).startsWith("http://127.0.0.1:8089/pages/disclaimer_helpdesk"));
    }
}
