package be.lorvonix.yelo4.recordings;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.StandInBackend;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.YeloCore.recordings.DeleteRecordingJob;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo4.detailpage.recordings.DeleteRecordingSeriesJob;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.detailpage.SeriesBroadcastDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;

/** Recordings on the user's set-top boxes, planned, browsed, deleted, defaulted. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private StandInBackend backend;
    private be.lorvonix.yelo4.boot.OpenActivities opened;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
        opened = be.lorvonix.yelo4.boot.OpenActivities.watch();
    }

    @After
    public void stopBackend() throws Exception {
        try {
            // An earlier test's Discover left resumed would reload its cards on this test's
            // recordings notifications.
            opened.closeAll();
        } finally {
            backend.stop();
        }
    }

    private static final long MINUTE = 60_000L;

    /** A recording of one broadcast of Example One ("example1") on the box, starting at start. */
    private JsonObject seed(String stbId, String title, long start, int minutes) {
        return seed(stbId, 1, title, start, minutes);
    }

    private JsonObject seed(String stbId, int channel, String title, long start, int minutes) {
        JsonObject r = new JsonObject();
        r.addProperty("recordingId", "seed-" + title.toLowerCase().replace(' ', '-') + "-" + stbId);
        r.addProperty("stbId", stbId);
        r.addProperty("eventPvrId", "ev-" + channel + "-" + start / MINUTE);
        r.addProperty("eventCrid", "crid://example/" + channel + "/" + title.toLowerCase().replace(' ', '-'));
        r.addProperty("eventImiid", "imi-" + channel + "-" + start / MINUTE);
        r.addProperty("eventTitle", title);
        r.addProperty("eventChannel", "example" + channel);
        r.addProperty("eventPrintedStartTime", Instant.ofEpochMilli(start).toString());
        r.addProperty("eventDuration", minutes * 60);
        r.addProperty("eventSeriesCrid", "crid://example/series/" + title.toLowerCase().replace(' ', '-'));
        r.addProperty("recordBeforeMargin", 0);
        r.addProperty("recordAfterMargin", 0);
        r.addProperty("recordRate", "ThisEpisode");
        r.addProperty("recordProtect", "Unprotected");
        backend.state().getAsJsonArray("recordings").add(r);
        return r;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Idles (worker threads run meanwhile) until the value is there, at most 20 s. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        return null;
    }

    private YeloMainActivity mainScreen() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Discover's cards load first, as the user sees them before tapping: each card's load posts
        // BroadcastSelected to every open programme page, which would switch that page's airing.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        return activity;
    }

    /**
     * A tab of My list's recordings, built as My list builds it. (My list itself opens on its
     * watch-list tab, whose core part is not there yet.)
     */
    private static MyTVRecordingsFragment recordingsTab(YeloMainActivity activity, boolean planned) {
        MyTVRecordingsFragment tab = new MyTVRecordingsFragment.Builder(planned ? "Planned" : "Recorded", planned).build();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, tab).commitNow();
        return tab;
    }

    /** The titles of the cards the tab's grid holds, once it holds some. */
    private static List<String> cards(MyTVRecordingsFragment tab) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 200 && out.isEmpty(); i++) {
            idle();
            RecyclerView grid = tab.mRecordingsGrid;
            if (grid.getVisibility() != View.VISIBLE || grid.getChildCount() == 0) continue;
            MyTvRecordingsAdapter adapter = (MyTvRecordingsAdapter) grid.getAdapter();
            for (int c = 0; c < adapter.getItemCount(); c++) out.add(adapter.getItem(c).getRecording().getEventTitle());
        }
        return out;
    }

    /** My list's Recorded and Planned tabs show the boxes' recordings, newest first / soonest first. */
    @Test
    public void myListShowsRecordedAndPlannedRecordings() throws Exception {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        seed("stb-living", "Morning News", now - 5 * 60 * MINUTE, 60);
        seed("stb-living", "Quiz Hour", now - 10 * MINUTE, 60);
        seed("stb-attic", "Weather Today", now - 3 * 60 * MINUTE, 60);
        seed("stb-living", "Evening News", now + 3 * 60 * MINUTE, 60);
        seed("stb-attic", "Cartoon Parade", now + 60 * MINUTE, 30);
        YeloMainActivity activity = mainScreen();
        MyTVRecordingsFragment recorded = recordingsTab(activity, false);
        assertEquals(Arrays.asList("Quiz Hour", "Weather Today", "Morning News"), cards(recorded));
        // The one being recorded shows its progress.
        View first = recorded.mRecordingsGrid.getChildAt(0);
        assertEquals("Quiz Hour", ((TextView) first.findViewById(R.id.card_recording_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.card_recording_progress).getVisibility());
        // 10 of its 60 minutes in, it says how long ago it started.
        be.lorvonix.yelo.yeloappcommon.Recording quiz = ((MyTvRecordingsAdapter) recorded.mRecordingsGrid.getAdapter()).getItem(0).getRecording();
        assertEquals(be.lorvonix.YeloCore.appconfig.AndroidGlossary.getString("default_epg_started", be.lorvonix.YeloCore.appconfig.AndroidGlossary.getString("default_minutes", 10L)),
                be.lorvonix.yelo4.epg.EPGDateUtil.getDateString(quiz, false));
        assertEquals(Arrays.asList("Cartoon Parade", "Evening News"), cards(recordingsTab(activity, true)));
    }

    /** All the texts the latest dialog shows. */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The broadcast on Example One that starts at least two hours from now, from the core's EPG. */
    private static EpgBroadcast laterBroadcast() throws InterruptedException {
        long at = System.currentTimeMillis() + 3 * 3600_000L;
        AtomicReference<EpgBroadcast> found = new AtomicReference<>();
        new Thread(() -> found.set(Epg.getBroadcastForChannelAtTime(Epg.getChannel(1), new Date(at)))).start();
        return waitFor(found::get);
    }

    /** Opens the record dialog on the broadcast as the Record buttons do; it shows the user's defaults. */
    private static String openRecordDialog(Activity activity, EpgBroadcast broadcast) throws InterruptedException {
        DetailRecordingDialogUtil.showRecordTVShowDialog(broadcast, activity, "Record");
        String title = be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_plan_recording_title") + ": " + broadcast.getTitle();
        return waitFor(() -> dialogText().contains(title) ? dialogText() : null);
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void storeDefaults(String defaultRecorderMac) {
        JsonObject settings = new JsonObject();
        settings.addProperty("recordBefore", "5");
        settings.addProperty("recordAfter", "10");
        settings.addProperty("recordProtect", "Unprotected");
        settings.addProperty("recordRate", "ThisEpisode");
        settings.addProperty("recordKeep", "UntilDeleted");
        settings.addProperty("defaultRecorder", defaultRecorderMac);
        backend.state().getAsJsonObject("user").add("recordingSettings", settings);
    }

    /** The record dialog starts from the stored defaults; OK plans the recording on that box. */
    @Test
    public void theRecordDialogPlansARecordingWithTheDefaults() throws Exception {
        storeDefaults("0A:00:00:00:00:02");
        YeloMainActivity activity = mainScreen();
        EpgBroadcast broadcast = laterBroadcast();
        String dialog = openRecordDialog(activity, broadcast);
        assertTrue(dialog, dialog.contains("Attic") && dialog.contains("5 minutes") && dialog.contains("10 minutes"));
        confirm();
        String planned = waitFor(() -> dialogText().contains("is planned") ? dialogText() : null);
        assertTrue(planned, planned.contains(broadcast.getTitle() + " is planned."));
        JsonObject rec = backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject();
        assertEquals("stb-attic", rec.get("stbId").getAsString());
        assertEquals(broadcast.getEventpvrid(), rec.get("eventPvrId").getAsString());
        assertEquals(5, rec.get("recordBeforeMargin").getAsInt());
        assertEquals("UntilDeleted", rec.get("recordKeep").getAsString());
        assertEquals(1, backend.state().getAsJsonArray("recordings").size());
    }

    /** A box with no tuner free at that time still plans it, and the conflict is told. */
    @Test
    public void aRecordingWithNoFreeTunerIsAConflict() throws Exception {
        storeDefaults("0A:00:00:00:00:02");
        YeloMainActivity activity = mainScreen();
        EpgBroadcast broadcast = laterBroadcast();
        seed("stb-attic", "Cartoon Parade", broadcast.getStarttime().getTime() - 15 * MINUTE, 30);
        openRecordDialog(activity, broadcast);
        confirm();
        String told = waitFor(() -> dialogText().contains("Recording conflict") ? dialogText() : null);
        assertNotNull(told);
        assertEquals(2, backend.state().getAsJsonArray("recordings").size());
    }

    /** A box that can't be reached plans nothing, and says so. */
    @Test
    public void anUnreachableBoxIsTold() throws Exception {
        storeDefaults("0A:00:00:00:00:02");
        backend.state().getAsJsonArray("stbs").get(1).getAsJsonObject().addProperty("reachable", false);
        YeloMainActivity activity = mainScreen();
        openRecordDialog(activity, laterBroadcast());
        confirm();
        assertNotNull(waitFor(() -> dialogText().contains("Attic cannot be reached.") ? true : null));
        assertEquals(0, backend.state().getAsJsonArray("recordings").size());
    }

    /** In My recordings' edit mode, the selected recording is deleted from its box. */
    @Test
    public void editModeDeletesTheSelection() throws Exception {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        seed("stb-living", "Morning News", now - 5 * 60 * MINUTE, 60);
        seed("stb-living", "Quiz Hour", now - 3 * 60 * MINUTE, 60);
        YeloMainActivity activity = mainScreen();
        // With touch exploration on, a tap on a card arrives as a click.
        android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager)
                activity.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        MyTVRecordingsFragment recorded = recordingsTab(activity, false);
        assertEquals(Arrays.asList("Quiz Hour", "Morning News"), cards(recorded));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_recordings_select));
        idle();
        recorded.mRecordingsGrid.getChildAt(0).performClick();
        androidx.appcompat.view.ActionMode mode = activity.getActionMode();
        androidx.appcompat.view.menu.MenuBuilder menu = (androidx.appcompat.view.menu.MenuBuilder) mode.getMenu();
        menu.performItemAction(menu.findItem(R.id.remove), 0);
        idle();
        confirm();
        assertNotNull(waitFor(() -> backend.state().getAsJsonArray("recordings").size() == 1 ? true : null));
        assertEquals("Morning News", backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject().get("eventTitle").getAsString());
        // The count is told a moment after the grid is refreshed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialogText(), dialogText().contains("1 was deleted."));
    }

    /** Deleting a series' recordings, as its page does, leaves the other recordings. */
    @Test
    public void deletingASeriesLeavesTheOthers() throws Exception {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        seed("stb-living", "Morning News", now - 9 * 60 * MINUTE, 60);
        seed("stb-attic", "Morning News", now - 5 * 60 * MINUTE, 60);
        seed("stb-living", "Quiz Hour", now - 3 * 60 * MINUTE, 60);
        YeloMainActivity activity = mainScreen();
        MyTVRecordingsFragment recorded = recordingsTab(activity, false);
        assertEquals(3, cards(recorded).size());
        new DeleteRecordingSeriesJob("Morning News",
                RecordingsService.recordingBySeriesCrid("crid://example/series/morning-news"), false) {
            @Override
            public void onRecordingSeriesDeleted(boolean success) {
            }
        }.run();
        assertNotNull(waitFor(() -> dialogText().contains("Morning News was deleted.") ? true : null));
        assertEquals(1, backend.state().getAsJsonArray("recordings").size());
        assertEquals("Quiz Hour", backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject().get("eventTitle").getAsString());
        List<String> left = cards(recorded);
        for (int i = 0; i < 100 && left.size() != 1; i++) left = cards(recorded);
        assertEquals(Arrays.asList("Quiz Hour"), left);
    }

    /** Settings' recordings section shows the stored defaults and stores a new one. */
    @Test
    public void settingsStoreTheDefaultRecordingOptions() throws Exception {
        storeDefaults("0A:00:00:00:00:02");
        mainScreen();
        be.lorvonix.yelo4.settings.SettingsActivity settings =
                Robolectric.buildActivity(be.lorvonix.yelo4.settings.SettingsActivity.class).setup().get();
        Preference start = waitFor(() -> {
            for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof PreferenceFragmentCompat)) continue;
                Preference p = ((PreferenceFragmentCompat) f).findPreference("pref_key_start_recording");
                Preference stb = ((PreferenceFragmentCompat) f).findPreference("pref_key_stb");
                if (p != null && "5 minutes".contentEquals(String.valueOf(p.getSummary()))
                        && "Attic".contentEquals(String.valueOf(stb.getSummary()))) return p;
            }
            return null;
        });
        assertNotNull("the stored defaults are not shown", start);
        start.performClick();
        idle();
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, 3, 3);
        confirm();
        assertNotNull(waitFor(() -> "10 minutes".contentEquals(String.valueOf(start.getSummary())) ? true : null));
        JsonObject stored = waitFor(() -> {
            JsonObject o = backend.state().getAsJsonObject("user").getAsJsonObject("recordingSettings");
            return o != null && o.get("recordBefore").getAsString().equals("10") ? o : null;
        });
        assertNotNull(stored);
        assertEquals("0A:00:00:00:00:02", stored.get("defaultRecorder").getAsString());
        assertEquals("10", stored.get("recordAfter").getAsString());
        // Another recorder picked (the boxes are listed Living room, Attic) shows at once and is stored.
        Preference stb = start.getPreferenceManager().findPreference("pref_key_stb");
        stb.performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        confirm();
        assertNotNull(waitFor(() -> "Living room".contentEquals(String.valueOf(stb.getSummary())) ? true : null));
        assertNotNull(waitFor(() -> "0A:00:00:00:00:01".equals(backend.state().getAsJsonObject("user")
                .getAsJsonObject("recordingSettings").get("defaultRecorder").getAsString()) ? true : null));
    }

    /**
     * My list's recording filters: on one box (with its free space while selecting), and on what this device
     * can play (Example Sport streams no recordings).
     */
    @Test
    public void myRecordingsFilterOnABoxAndOnWhatThisDevicePlays() throws Exception {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        seed("stb-living", "Morning News", now - 5 * 60 * MINUTE, 60);
        seed("stb-attic", 3, "Match Highlights", now - 4 * 60 * MINUTE, 90);
        YeloMainActivity activity = mainScreen();
        MyTVRecordingsFragment recorded = recordingsTab(activity, false);
        assertEquals(Arrays.asList("Match Highlights", "Morning News"), cards(recorded));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter));
        idle();
        androidx.appcompat.app.AlertDialog boxes = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        boxes.getListView().performItemClick(null, 2, 2); // all, Living room, Attic
        confirm();
        List<String> shown = cards(recorded);
        for (int i = 0; i < 100 && shown.size() != 1; i++) shown = cards(recorded);
        assertEquals(Arrays.asList("Match Highlights"), shown);
        // Selecting on the one box shows how much of it is free: 90 of its 300 minutes are used.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_recordings_select));
        assertNotNull(waitFor(() -> screenText(activity).contains("70% free") ? true : null));
        activity.getActionMode().finish();
        idle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_recordings_watchable));
        idle();
        ((androidx.appcompat.widget.SwitchCompat) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_filter_thisdevice)).setChecked(true);
        confirm();
        assertNotNull(waitFor(() -> screenText(activity).contains("Recordings on Attic cannot be watched here.") ? true : null));
    }

    /**
     * Deleting one recording, as its Record button does: an ongoing one is stopped where it is
     * (and stays, incomplete); cancelling a planned one on a box that can't be reached is told.
     */
    @Test
    public void anOngoingRecordingStopsAndAnUnreachableBoxIsTold() throws Exception {
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        seed("stb-living", "Quiz Hour", now - 10 * MINUTE, 60);
        seed("stb-attic", "Evening News", now + 60 * MINUTE, 60);
        YeloMainActivity activity = mainScreen();
        MyTVRecordingsFragment recorded = recordingsTab(activity, false);
        assertEquals(Arrays.asList("Quiz Hour"), cards(recorded));
        new DeleteRecordingJob(Recordings.createRecordingsHandler().recordingWithId("seed-quiz-hour-stb-living"), true).run();
        assertNotNull(waitFor(() -> dialogText().contains("Quiz Hour") && dialogText().contains("stopped") ? true : null));
        JsonObject stopped = backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject();
        assertTrue(stopped.has("stoppedAt"));
        assertEquals("TN_INCOMPLETE", Recordings.createRecordingsHandler().recordingWithId("seed-quiz-hour-stb-living").getRecordingState().name());

        backend.state().getAsJsonArray("stbs").get(1).getAsJsonObject().addProperty("reachable", false);
        new DeleteRecordingJob(Recordings.createRecordingsHandler().recordingWithId("seed-evening-news-stb-attic"), true).run();
        assertNotNull(waitFor(() -> dialogText().contains("cannot be reached.") ? true : null));
        assertEquals(2, backend.state().getAsJsonArray("recordings").size());
    }
    /** As waitFor, while the main looper's clock moves on (a page reloads its recordings 200 ms after a change). */
    private static <T> T waitWithClock(Supplier<T> value) throws InterruptedException {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return value.get();
        });
    }

    /** The broadcast on the channel at the time, from the core's EPG. */
    private static EpgBroadcast broadcastAt(int channel, long time) throws InterruptedException {
        AtomicReference<EpgBroadcast> found = new AtomicReference<>();
        new Thread(() -> found.set(Epg.getBroadcastForChannelAtTime(Epg.getChannel(channel), new Date(time)))).start();
        return waitFor(found::get);
    }

    /** The page a loading page started, once it did. */
    private static <T extends Activity> T opened(Activity loader, Class<T> page) throws InterruptedException {
        Intent detail = waitFor(() -> shadowOf(loader).getNextStartedActivity());
        assertEquals(page.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(page, detail).setup().get();
    }

    /** Presses the page's Record button once it reads the label; the dialog it opened, with its texts. */
    private static String pressRecord(Activity page, String label) throws InterruptedException {
        android.widget.Button record = page.findViewById(R.id.detail_button_record);
        assertNotNull("no " + label, waitWithClock(() -> record.isShown() && label.contentEquals(record.getText()) ? true : null));
        record.performClick();
        return waitFor(() -> dialogText().isEmpty() ? null : dialogText());
    }

    /**
     * From a programme's page: Record plans it with the user's defaults, the page's
     * icon shows it planned, and the same button then cancels it.
     */
    @Test
    public void aProgrammePagesRecordButtonPlansAndCancels() throws Exception {
        storeDefaults("0A:00:00:00:00:02");
        YeloMainActivity main = mainScreen();
        // Example Two has no series: its programmes open on their own page.
        long start = (System.currentTimeMillis() + 2 * 3600_000L) / (30 * MINUTE) * (30 * MINUTE);
        EpgBroadcast broadcast = broadcastAt(2, start);
        Intent loading = new Intent(main, be.lorvonix.yelo4.detailpage.BroadcastLoadingActivity.class)
                .putExtra("crid", broadcast.getCrid()).putExtra("imii", broadcast.getImiid());
        SingleTVShowDetailActivity page = opened(Robolectric.buildActivity(
                be.lorvonix.yelo4.detailpage.BroadcastLoadingActivity.class, loading).setup().get(), SingleTVShowDetailActivity.class);
        String dialog = pressRecord(page, "Record");
        assertTrue(dialog, dialog.contains("Attic") && dialog.contains("5 minutes") && dialog.contains("10 minutes"));
        confirm();
        assertNotNull(waitFor(() -> dialogText().contains(broadcast.getTitle() + " is planned.") ? true : null));
        JsonObject rec = backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject();
        assertEquals("stb-attic", rec.get("stbId").getAsString());
        assertEquals(broadcast.getImiid(), rec.get("eventImiid").getAsString());
        android.widget.ImageView icon = page.findViewById(R.id.detail_recording_icon);
        assertNotNull(waitWithClock(() -> icon.isShown() && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.programmed ? true : null));
        ShadowDialog.getLatestDialog().dismiss();
        pressRecord(page, be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_epg_action_do_not_record"));
        confirm();
        assertNotNull(waitFor(() -> backend.state().getAsJsonArray("recordings").size() == 0 ? true : null));
        // Back to its replay icon, and the button records again.
        assertNotNull(waitWithClock(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.replay_future ? true : null));
        ShadowDialog.getLatestDialog().dismiss();
        pressRecord(page, "Record");
    }

    /**
     * For a whole series: its page's Record button plans the next episode on each
     * channel as a series recording, which plans the later episodes too; then cancels them (and
     * stops the one on now). An episode's Record button plans that episode alone.
     */
    @Test
    public void aSeriesPagesRecordButtonPlansAndCancelsTheSeries() throws Exception {
        storeDefaults("0A:00:00:00:00:01");
        YeloMainActivity main = mainScreen();
        // Quiz Hour airs on Example One every four hours from 02:00 UTC: the one on now, else the next.
        long hour = 60 * MINUTE;
        long next = System.currentTimeMillis() / hour * hour;
        while (next / hour % 4 != 2) next += hour;
        EpgBroadcast episode = broadcastAt(1, next);
        boolean onNow = Epg.isLive(episode);
        assertEquals("crid://example/series/quiz-hour", episode.getSeriescrid());
        Intent loading = be.lorvonix.yelo4.util.IntentResolver.getIntentForEpgBroadcast(episode, main, be.lorvonix.yelo4.util.IntentResolver.Source.FromEPG);
        SeriesBroadcastDetailActivity page = opened(Robolectric.buildActivity(
                be.lorvonix.yelo4.detailpage.SeriesBroadcastLoadingActivity.class, loading).setup().get(), SeriesBroadcastDetailActivity.class);
        String dialog = pressRecord(page, "Record");
        assertTrue(dialog, dialog.contains("Living room") && dialog.contains("5 minutes"));
        confirm();
        assertNotNull(waitFor(() -> dialogText().contains("is planned.") ? true : null));
        com.google.gson.JsonArray recordings = backend.state().getAsJsonArray("recordings");
        assertTrue(recordings.toString(), recordings.size() > 1);
        for (JsonElement r : recordings) {
            assertEquals("Quiz Hour", r.getAsJsonObject().get("eventTitle").getAsString());
            assertEquals("Series", r.getAsJsonObject().get("recordRate").getAsString());
            assertEquals("stb-living", r.getAsJsonObject().get("stbId").getAsString());
        }
        assertEquals(episode.getEventpvrid(), recordings.get(0).getAsJsonObject().get("eventPvrId").getAsString());
        // The page's button follows each change.
        android.widget.Button record = page.findViewById(R.id.detail_button_record);
        String doNotRecord = be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_epg_action_do_not_record");
        assertNotNull(waitWithClock(() -> doNotRecord.contentEquals(record.getText()) ? true : null));
        ShadowDialog.getLatestDialog().dismiss();
        pressRecord(page, doNotRecord);
        confirm();
        // The planned ones are cancelled; one being recorded is stopped and stays.
        int left = onNow ? 1 : 0;
        assertNotNull(waitFor(() -> recordings.size() == left ? true : null));
        assertNotNull(waitWithClock(() -> "Record".contentEquals(record.getText()) ? true : null));
        assertEquals(onNow, left == 1 && recordings.get(0).getAsJsonObject().has("stoppedAt"));

        // An episode's own Record button plans that episode alone.
        TextView episodeRecord = waitWithClock(() -> shown(page.getWindow().getDecorView(), R.id.detail_episode_button_record, "Record"));
        episodeRecord.performClick();
        assertNotNull(waitFor(() -> dialogText().contains("Living room") ? true : null));
        confirm();
        assertNotNull(waitFor(() -> dialogText().contains("is planned.") ? true : null));
        assertEquals(left + 1, recordings.size());
        assertEquals("ThisEpisode", recordings.get(left).getAsJsonObject().get("recordRate").getAsString());
    }

    /** The shown text view with the id and the text under the view. */
    private static TextView shown(View view, int id, String text) {
        if (view.getId() == id && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((android.view.ViewGroup) view).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }
}
