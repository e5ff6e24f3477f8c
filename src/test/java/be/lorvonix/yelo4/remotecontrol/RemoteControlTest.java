package be.lorvonix.yelo4.remotecontrol;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Supplier;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** Content sent to a TV box, and the box remote-controlled. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // The programme pages these tests open are single programmes: no seed title is a series here.
        backend.state().add("seriesInfos", new com.google.gson.JsonArray());
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        backend.stop();
        // The user leaves the screens: the Watch TV refresh and the box's status polling stop.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Idles (worker threads run meanwhile) until the value is there, at most 40 s on a busy machine. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        return null;
    }

    private YeloMainActivity mainScreen() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = open(YeloMainActivity.class, main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Discover's cards load first, as the user sees them before tapping: each card's load posts
        // BroadcastSelected to every open programme page, which would switch that page's airing.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        return activity;
    }

    private JsonObject box(int index) {
        return backend.state().getAsJsonArray("stbs").get(index).getAsJsonObject();
    }

    /** The box's state as its status answers it. */
    private JsonObject status(String stbId) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:8089/api/v1/stbs/" + stbId + "/status").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + be.lorvonix.yelo.yeloappcommon.YeloApi.instance().getSettings().get("openid/accessToken"));
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes())).getAsJsonObject();
    }

    /** Plays a recording-like item on the living-room box: a replay 10 minutes in. */
    private void playing(JsonObject box) {
        JsonObject playing = new JsonObject();
        playing.addProperty("kind", "TN_LIVE");
        playing.addProperty("channel", "example1");
        playing.addProperty("duration", 3600);
        playing.addProperty("position", 600);
        playing.addProperty("since", System.currentTimeMillis());
        playing.addProperty("speed", 1.0);
        box.add("playing", playing);
    }

    /** The remote control as the Discover menu opens it, on the box picked in its spinner. */
    private RemoteControlActivity remoteControl(int boxIndex) throws InterruptedException {
        // The remote starts on the box picked last time: this one.
        be.lorvonix.yelo4.main.UserPreferences.setSwipeDefaultBoxID(box(boxIndex).get("stbId").getAsString());
        RemoteControlActivity remote = open(RemoteControlActivity.class, null);
        androidx.appcompat.widget.AppCompatSpinner spinner = waitFor(() -> {
            androidx.appcompat.widget.AppCompatSpinner s = remote.findViewById(R.id.spinner_toolbar);
            return s.getAdapter() != null && s.getAdapter().getCount() == 2 ? s : null;
        });
        assertNotNull("no boxes to pick", spinner);
        spinner.setSelection(boxIndex);
        return remote;
    }

    /** Pause and skip back on the remote change what the box plays. */
    @Test
    public void theRemotePausesAndSkipsTheBox() throws Exception {
        // A package with replay: live can be paused and wound back.
        backend.state().getAsJsonObject("user").addProperty("customerSegment", "plus");
        playing(box(0));
        mainScreen();
        RemoteControlActivity remote = remoteControl(0);
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertNotNull(waitFor(() -> title.getText().length() > 0 ? true : null));
        // Pause works once the box's status is in: the button is no longer dimmed.
        View play = remote.findViewById(R.id.remotecontrol_ui_play);
        assertNotNull(waitFor(() -> play.getAlpha() == 1f ? true : null));
        play.performClick();
        assertNotNull("not paused; dialog: " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null
                        : org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle()),
                waitFor(() -> box(0).getAsJsonObject("playing").get("speed").getAsDouble() == 0 ? true : null));
        int paused = status("stb-living").get("position").getAsInt();
        // -10 s twice, gathered into one command a moment later.
        remote.findViewById(R.id.remotecontrol_ui_rew).performClick();
        remote.findViewById(R.id.remotecontrol_ui_rew).performClick();
        assertNotNull(waitFor(() -> {
            try {
                return status("stb-living").get("position").getAsInt() == paused - 20 ? true : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(0.0, status("stb-living").get("speed").getAsDouble(), 0);
        // "Watch from start" plays the running programme again from its start.
        View fromStart = remote.findViewById(R.id.discover_asset_buttons_watchover);
        assertNotNull(waitFor(() -> fromStart.isShown() ? true : null));
        fromStart.performClick();
        assertNotNull(waitFor(() -> "TN_REPLAY".equals(box(0).getAsJsonObject("playing").get("kind").getAsString()) ? true : null));
        assertTrue(status("stb-living").get("position").getAsInt() < 60);
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast now = be.lorvonix.yelo.yeloappcommon.Epg.getBroadcastForChannelAtTime(
                be.lorvonix.yelo.yeloappcommon.Epg.getChannel(1), new java.util.Date());
        assertEquals(now.getCridImii(), box(0).getAsJsonObject("playing").get("cridImiid").getAsString());
    }

    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() ? String.valueOf(((TextView) view).getText()) : null;
    }

    /** A box in standby says so; its power-on button turns it on, and the remote then shows what it plays. */
    @Test
    public void aBoxInStandbyIsTurnedOn() throws Exception {
        playing(box(1));
        mainScreen();
        RemoteControlActivity remote = remoteControl(1);
        assertEquals("Turn on recorder", waitFor(() -> shown(remote, R.id.remotecontrol_error_title)));
        remote.findViewById(R.id.remotecontrol_error_button).performClick();
        assertNotNull(waitFor(() -> "on".equals(box(1).get("power").getAsString()) ? true : null));
        assertEquals("TN_LIVE", status("stb-attic").get("status").getAsString());
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertNotNull(waitFor(() -> title.isShown() && title.getText().length() > 0 ? true : null));
    }

    /** A box that can't be reached is told, with the link to try again. */
    @Test
    public void anUnreachableBoxIsTold() throws Exception {
        box(0).addProperty("reachable", false);
        mainScreen();
        RemoteControlActivity remote = remoteControl(0);
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_device_unreachable_title"), waitFor(() -> shown(remote, R.id.remotecontrol_error_title)));
        assertEquals("Recorder cannot be reached.", shown(remote, R.id.remotecontrol_error_desc));
        assertTrue(remote.findViewById(R.id.remotecontrol_error_link).isShown());
    }

    private static MotionEvent touch(long downTime, long time, int action, float y) {
        return MotionEvent.obtain(downTime, time, action, 100, y, 0);
    }

    /**
     * A double tap on a Watch TV card opens the swipe screen; flicking the card up sends
     * its channel to the box picked there, whose remote control then opens and shows it.
     */
    @Test
    public void aWatchTvCardFlickedUpPlaysOnTheBox() throws Exception {
        YeloMainActivity main = mainScreen();
        Menu menu = ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Watch TV".contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        RecyclerView grid = main.findViewById(R.id.watchtv_grid_content);
        View card = waitFor(() -> {
            for (int c = 0; c < grid.getChildCount(); c++) {
                View logo = grid.getChildAt(c).findViewById(R.id.card_watchtv_channellogo);
                TextView title = grid.getChildAt(c).findViewById(R.id.card_watchtv_title);
                if (logo != null && "channel-id:1".contentEquals(logo.getContentDescription()) && title.getText().length() > 0) {
                    return grid.getChildAt(c);
                }
            }
            return null;
        });
        assertNotNull("no Watch TV card for channel 1", card);
        long t = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 10));
        card.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 10));
        card.dispatchTouchEvent(touch(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10));
        card.dispatchTouchEvent(touch(t + 100, t + 150, MotionEvent.ACTION_UP, 10));
        Intent swipe = nextStarted(main);
        assertEquals(be.lorvonix.yelo4.swipe.SwipeTransitionActivity.class.getName(), swipe.getComponent().getClassName());
        Activity swipeScreen = open(be.lorvonix.yelo4.swipe.SwipeTransitionActivity.class, swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The card goes to the box picked at the top: the living room's.
        ((androidx.appcompat.widget.AppCompatSpinner) swipeScreen.findViewById(R.id.spinner_toolbar)).setSelection(0);
        idle();
        View frame = swipeScreen.findViewById(R.id.swipe_framelayout);
        t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 900));
        frame.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 600));
        frame.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_MOVE, 100));
        frame.dispatchTouchEvent(touch(t, t + 60, MotionEvent.ACTION_UP, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent remoteIntent = nextStarted(swipeScreen);
        assertEquals(RemoteControlActivity.class.getName(), remoteIntent.getComponent().getClassName());
        assertEquals("stb-living", remoteIntent.getStringExtra(RemoteControlActivity.EXTRA_BOX));
        RemoteControlActivity remote = open(RemoteControlActivity.class, remoteIntent);
        assertNotNull(waitFor(() -> "example1".equals(box(0).getAsJsonObject("playing").get("channel").getAsString()) ? true : null));
        assertEquals("TN_LIVE", status("stb-living").get("status").getAsString());
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertNotNull(waitFor(() -> title.isShown() && title.getText().length() > 0 ? true : null));
    }

    /** The detail page of what runs on the channel at the time, once its Watch button shows. */
    private be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity detailPage(Activity from, int channelId, long time) throws InterruptedException {
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = be.lorvonix.yelo.yeloappcommon.Epg.getBroadcastForChannelAtTime(
                be.lorvonix.yelo.yeloappcommon.Epg.getChannel(channelId), new java.util.Date(time));
        be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity page = open(be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity.class,
                be.lorvonix.yelo4.util.IntentResolver.getIntentForEpgBroadcast(show, from, be.lorvonix.yelo4.util.IntentResolver.Source.FromEPG));
        assertNotNull("no Watch button", waitFor(() -> page.findViewById(R.id.discover_asset_buttons_watch_1).isShown() ? true : null));
        // The user's boxes, as the app knows them once it has asked for them.
        assertNotNull("no boxes", waitFor(() -> be.lorvonix.yelo.yeloappcommon.Device.createDeviceHandler().stbs().size() == 2 ? true : null));
        return page;
    }

    /** Taps the row of the device in the swipe dialog shown last. */
    private static void pick(String device) throws InterruptedException {
        android.app.Dialog dialog = waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertNotNull("no dialog", dialog);
        android.widget.ListView rows = dialog.findViewById(R.id.swipe_stb_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (device.contentEquals(((TextView) row).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + device + " in the dialog");
    }

    /** "Watch" on a live programme's page offers the boxes; the one picked plays the channel, and its remote opens. */
    @Test
    public void aLiveProgrammeSentFromItsPagePlaysOnTheBox() throws Exception {
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity page = detailPage(main, 1, System.currentTimeMillis());
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        Intent remoteIntent = nextStarted(page);
        assertEquals(RemoteControlActivity.class.getName(), remoteIntent.getComponent().getClassName());
        assertEquals("stb-living", remoteIntent.getStringExtra(RemoteControlActivity.EXTRA_BOX));
        RemoteControlActivity remote = open(RemoteControlActivity.class, remoteIntent);
        assertNotNull(waitFor(() -> "example1".equals(box(0).getAsJsonObject("playing").get("channel").getAsString()) ? true : null));
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertNotNull(waitFor(() -> title.isShown() && title.getText().length() > 0 ? true : null));
    }

    /** "Watch" on a film's page offers the boxes, as the film is sold on TV; the one picked plays it. */
    @Test
    public void aFilmSentFromItsPagePlaysOnTheBox() throws Exception {
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo4.detailpage.SingleVodDetailActivity page = be.lorvonix.yelo4.detailpage.DetailPagesTest.moviePage(main);
        assertNotNull("no boxes", waitFor(() -> be.lorvonix.yelo.yeloappcommon.Device.createDeviceHandler().stbs().size() == 2 ? true : null));
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        open(RemoteControlActivity.class, nextStarted(page));
        assertNotNull(waitFor(() -> box(0).has("playing") && box(0).getAsJsonObject("playing").has("vodCrid")
                && "crid://example/vod/lighthouse".equals(box(0).getAsJsonObject("playing").get("vodCrid").getAsString()) ? true : null));
    }

    /** A film the box plays at the blocked age shows on the remote only as restricted. */
    @Test
    public void aFilmAtTheBlockedAgeIsRestrictedOnTheRemote() throws Exception {
        backend.state().getAsJsonArray("vods").get(0).getAsJsonObject().addProperty("kijkwijzerAge", 18);
        playingVod("crid://example/vod/lighthouse", 10);
        mainScreen();
        TextView title = remoteControl(0).findViewById(R.id.remotecontrol_ui_title);
        String restricted = be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("phones_swipe_programdata_restricted");
        assertNotNull(waitFor(() -> title.isShown() && restricted.contentEquals(title.getText()) ? true : null));
    }

    /**
     * The player's swipe menu sends what it plays to the box picked: a replay, resumed at
     * the user's bookmark, goes on from the player's position there.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void theReplayPlayingIsSentFromThePlayerAtItsPosition() throws Exception {
        // A package with replay, which the backend's streams of channel 1 take too.
        backend.state().getAsJsonObject("user").addProperty("customerSegment", "plus");
        backend.state().getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("segments").add("plus");
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = be.lorvonix.yelo.yeloappcommon.Epg.getBroadcastForChannelAtTime(
                be.lorvonix.yelo.yeloappcommon.Epg.getChannel(1), new java.util.Date(System.currentTimeMillis() - 3 * 3600_000L));
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("assetType", "TN_EPG");
        bookmark.addProperty("assetId", show.getCridImii());
        bookmark.addProperty("offset", 600);
        com.google.gson.JsonArray bookmarks = new com.google.gson.JsonArray();
        bookmarks.add(bookmark);
        backend.state().add("bookmarks", bookmarks);
        be.lorvonix.yelo4.player.utils.PlayerHelper.startReplayStream(main, show, null, 0, true);
        be.lorvonix.yelo4.player.PipPlayerActivity player = open(be.lorvonix.yelo4.player.PipPlayerActivity.class, nextStarted(main));
        assertNotNull("not playing", waitFor(() -> player.getPlayer() != null && player.getPlayer().isPlaying() ? true : null));
        assertTrue(player.getPlayer().getCurrentPos() >= 600_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long at = player.getCurrentPosition() / 1000;
        assertTrue(at >= 630);
        player.invalidateOptionsMenu();
        shadowOf(player).clickMenuItem(R.id.action_swipe);
        pick("Living room");
        Intent remoteIntent = nextStarted(player);
        assertEquals("stb-living", remoteIntent.getStringExtra(RemoteControlActivity.EXTRA_BOX));
        RemoteControlActivity remote = open(RemoteControlActivity.class, remoteIntent);
        assertNotNull(waitFor(() -> "TN_REPLAY".equals(box(0).getAsJsonObject("playing").get("kind").getAsString()) ? true : null));
        assertEquals(show.getCridImii(), box(0).getAsJsonObject("playing").get("cridImiid").getAsString());
        assertEquals(at, box(0).getAsJsonObject("playing").get("position").getAsDouble(), 2);
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertEquals(show.getTitle(), waitFor(() -> title.isShown() && show.getTitle().contentEquals(title.getText()) ? show.getTitle() : null));
    }

    /** Plays the VOD on the living-room box, paused at the position (s). */
    private void playingVod(String crid, int position) {
        JsonObject playing = new JsonObject();
        playing.addProperty("kind", "TN_VOD");
        playing.addProperty("vodCrid", crid);
        playing.addProperty("duration", 1500);
        playing.addProperty("position", position);
        playing.addProperty("since", System.currentTimeMillis());
        playing.addProperty("speed", 0.0);
        box(0).add("playing", playing);
    }

    /**
     * The Discover menu's remote icon opens the remote on the box picked last; it shows the
     * episode the box plays, whose title opens its page, offers it on this device, and at its end
     * credits sends the next one; it follows the box only while it is on screen.
     */
    @Test
    public void theRemoteFromDiscoverFollowsAnEpisodeToTheNext() throws Exception {
        JsonObject remoteControl = new JsonObject();
        remoteControl.addProperty("pullStatusLongInterval", 300);
        JsonObject config = new JsonObject();
        config.add("remoteControl", remoteControl);
        backend.state().add("config", config);
        playingVod("vod-series-1-1", 1480);
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo4.main.UserPreferences.setSwipeDefaultBoxID("stb-living");
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_remotecontrol));
        Intent remoteIntent = nextStarted(main);
        assertEquals(RemoteControlActivity.class.getName(), remoteIntent.getComponent().getClassName());
        RemoteControlActivity remote = open(RemoteControlActivity.class, remoteIntent);
        org.robolectric.android.controller.ActivityController<?> controller = opened.get(opened.size() - 1);
        TextView title = remote.findViewById(R.id.remotecontrol_ui_title);
        assertEquals("The Beginning", waitFor(() -> title.isShown() && title.length() > 0 ? title.getText().toString() : null));
        // The title opens the episode's page.
        remote.findViewById(R.id.eighty_percent_layout_holder_title).performClick();
        assertTrue(nextStarted(remote).getComponent().getClassName().startsWith("be.lorvonix.yelo4.detailpage.SeriesVod"));
        // "Watch on this device" plays the episode here, from where the box is.
        remote.invalidateOptionsMenu();
        assertTrue(shadowOf(remote).clickMenuItem(R.id.action_watchonthisdevice));
        Intent player = nextStarted(remote);
        assertEquals(be.lorvonix.yelo4.player.PipPlayerActivity.class.getName(), player.getComponent().getClassName());
        // In the end credits the next episode is offered; a tap sends it to the box.
        View binge = remote.findViewById(R.id.binge_layout);
        assertNotNull(waitFor(() -> binge.isShown() ? true : null));
        binge.performClick();
        assertNotNull(waitFor(() -> "vod-series-1-2".equals(box(0).getAsJsonObject("playing").get("vodCrid").getAsString()) ? true : null));
        assertEquals("The Middle", waitFor(() -> "The Middle".contentEquals(title.getText()) ? "The Middle" : null));
        // Off screen the remote no longer asks the box; back on screen it follows it again.
        controller.pause();
        playingVod("vod-9", 10);
        for (int i = 0; i < 30; i++) idle();
        assertEquals("The Middle", title.getText().toString());
        controller.resume();
        assertEquals("Sunday Pancakes", waitFor(() -> "Sunday Pancakes".contentEquals(title.getText()) ? "Sunday Pancakes" : null));
    }

    /** The dialog shown with the title, once one shows. */
    private static androidx.appcompat.app.AlertDialog dialogTitled(String title) throws InterruptedException {
        return waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
                if (d.isShowing() && t != null && title.contentEquals(t.getText())) return (androidx.appcompat.app.AlertDialog) d;
            }
            return null;
        });
    }

    /**
     * A box away from home takes nothing sent to it: the remote says so, with its support link; a
     * box that can't be sent anything is offered in the remote's spinner with its own explanation.
     */
    @Test
    public void aBoxAwayFromHomeOrIncompatibleIsExplained() throws Exception {
        box(0).addProperty("inHome", false);
        box(1).getAsJsonArray("capabilities").remove(new com.google.gson.JsonPrimitive("TN_SWIPE"));
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity page = detailPage(main, 1, System.currentTimeMillis());
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        RemoteControlActivity remote = open(RemoteControlActivity.class, nextStarted(page));
        androidx.appcompat.app.AlertDialog away = dialogTitled(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_not_home_title"));
        assertNotNull("not told the box is away", away);
        assertEquals("example2", box(0).getAsJsonObject("playing").get("channel").getAsString());
        away.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent support = nextStarted(remote);
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_not_home_support_url"), String.valueOf(support.getData()));
        assertTrue(remote.isFinishing());
        // The attic box can't be sent anything: picked in the spinner, it is explained.
        RemoteControlActivity again = remoteControl(0);
        ((androidx.appcompat.widget.AppCompatSpinner) again.findViewById(R.id.spinner_toolbar)).setSelection(1);
        androidx.appcompat.app.AlertDialog incompatible = dialogTitled(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_incompatible_stb_title"));
        assertNotNull("not told the box is incompatible", incompatible);
        incompatible.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_incompatible_stb_url"), String.valueOf(nextStarted(again).getData()));
    }

    /**
     * With the remote control switched off, what is sent goes to the box at once; what fails is
     * told (SwipeNotification).
     */
    @Test
    public void withoutTheRemoteASwipeThatFailsIsTold() throws Exception {
        JsonObject remoteControl = new JsonObject();
        remoteControl.addProperty("remoteControlEnabled", false);
        JsonObject config = new JsonObject();
        config.add("remoteControl", remoteControl);
        backend.state().add("config", config);
        box(0).addProperty("inHome", false);
        // The living-room box holds a recording of a programme 3 hours ago, but records no more.
        long at = System.currentTimeMillis() - 3 * 3600_000L;
        JsonObject show = be.lorvonix.yelo4.player.PlaybackTest.scheduledAt(at);
        backend.state().getAsJsonArray("recordings").add(be.lorvonix.yelo4.player.PlaybackTest.recordingOf(show, "rec-living", "stb-living", 0));
        box(0).getAsJsonArray("capabilities").remove(new com.google.gson.JsonPrimitive("TN_RECORDER"));
        YeloMainActivity main = mainScreen();
        be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity page = detailPage(main, 1, System.currentTimeMillis());
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        androidx.appcompat.app.AlertDialog away = dialogTitled(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_not_home_title"));
        assertNotNull("not told the box is away", away);
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_not_home_subtitle"),
                ((TextView) away.findViewById(android.R.id.message)).getText().toString());
        away.dismiss();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // Back home but out of reach.
        box(0).addProperty("inHome", true);
        box(0).addProperty("reachable", false);
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        androidx.appcompat.app.AlertDialog unreachable = dialogTitled("StbNotReachable");
        assertNotNull("not told the box is out of reach", unreachable);
        // With the box reachable, the channel plays on it.
        box(0).addProperty("reachable", true);
        page.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        assertNotNull(waitFor(() -> "example1".equals(box(0).getAsJsonObject("playing").get("channel").getAsString()) ? true : null));
        // A recording goes only to a box that records.
        be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity recorded = detailPage(main, 1, at);
        recorded.findViewById(R.id.discover_asset_buttons_watch_1).performClick();
        pick("Living room");
        androidx.appcompat.app.AlertDialog notRecorder = dialogTitled(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_status_failes"));
        assertNotNull("not told the box doesn't record", notRecorder);
        assertEquals("Recording Digicorder on Living room failed.", ((TextView) notRecorder.findViewById(android.R.id.message)).getText().toString());
        assertEquals("example1", box(0).getAsJsonObject("playing").get("channel").getAsString());
        notRecorder.dismiss();
        // A recording that the picked box doesn't hold fails, and is told.
        be.lorvonix.yelo.yeloappcommon.Recording held = null;
        for (be.lorvonix.yelo.yeloappcommon.Recording x : be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null)) {
            if ("rec-living".equals(x.getRecordingId())) held = x;
        }
        boolean[] sent = {true};
        new be.lorvonix.YeloCore.swipe.SendSwipeJob(be.lorvonix.yelo.yeloappcommon.Device.createDeviceHandler().stbs().stream()
                .filter(b -> "stb-attic".equals(b.getStbId())).findFirst().get(), held) {
            @Override
            public void onSwipeCompleted(boolean success) {
                sent[0] = success;
            }
        }.run();
        assertEquals(false, sent[0]);
        assertNotNull("not told the swipe failed", dialogTitled(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_swipe_status_failes")));
    }
}
