package be.lorvonix.yelo4.player;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** Playback through the app's own screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // The programmes these tests play are single ones: no seed title is a series here.
        backend.state().add("seriesInfos", new com.google.gson.JsonArray());
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        backend.stop();
    }

    /** Idles the main looper (worker threads run meanwhile) until the condition holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A finger tap on the view, and the wait that tells it from a double tap. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The main screen after a silent sign-in, showing Watch TV with its cards. */
    static YeloMainActivity watchTv() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Watch TV".contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        assertTrue(await(() -> card(activity, 3) != null));
        return activity;
    }

    /** The Watch TV card of the channel, once it shows what runs now. */
    static View card(YeloMainActivity activity, int channelId) {
        RecyclerView grid = activity.findViewById(R.id.watchtv_grid_content);
        for (int c = 0; c < grid.getChildCount(); c++) {
            View card = grid.getChildAt(c);
            View logo = card.findViewById(R.id.card_watchtv_channellogo);
            if (logo != null && ("channel-id:" + channelId).contentEquals(logo.getContentDescription())) return card;
        }
        return null;
    }

    /** Whether the backend received a client event of the type. */
    boolean eventSent(String type) throws InterruptedException {
        ClientEvent.flush(null).execute();
        for (int i = 0; i < 100; i++) {
            for (JsonObject e : backend.events()) if (e.get("type").getAsString().equals(type)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A Watch TV card starts its channel in the player, which shows what runs now. */
    @Test
    public void aWatchTvCardPlaysItsChannel() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        Intent player = nextStarted(main);
        assertNotNull("no player", player);
        assertEquals(PipPlayerActivity.class.getName(), player.getComponent().getClassName());
        PipPlayerActivity activity = Robolectric.buildActivity(PipPlayerActivity.class, player).setup().get();
        assertTrue("not playing", await(() -> activity.getPlayer() != null && activity.getPlayer().isPlaying()));
        assertEquals(1, activity.mCurrentChannel.getId());
        // The overlay shows what runs now on the channel.
        assertTrue(await(() -> activity.mCurrentLiveShow != null && activity.mCurrentLiveShow.getTitle()
                .contentEquals(((android.widget.TextView) activity.findViewById(R.id.player_buffer_showname)).getText())));
        assertEquals("Now on", ((android.widget.TextView) activity.findViewById(R.id.player_buffer_showtime)).getText().toString());
        assertTrue(eventSent("start-playback"));
    }

    /** The text of the dialog shown last, once one shows. */
    static String dialogText(int id) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.widget.TextView text = ShadowDialog.getLatestDialog().findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** A stream the backend refuses (a channel outside the user's subscription) shows the mapped error. */
    @Test
    public void aRefusedStreamShowsTheMappedError() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 3));
        assertEquals("This is not part of your subscription.", dialogText(android.R.id.message));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** On mobile data, with streaming on mobile data switched off, the warning shows instead. */
    @Test
    public void mobileDataWithMobileStreamingOffShowsTheWarning() throws Exception {
        JsonObject offnet = new JsonObject();
        offnet.addProperty("offnetEnabled", true);
        JsonObject config = new JsonObject();
        config.add("offnet", offnet);
        backend.state().add("config", config);
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo4.main.UserPreferences.setMobileStreamingEnabled(false);
        android.net.ConnectivityManager cm = main.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        tap(card(main, 1));
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_offnet_client_check_cellular_before_stream_description"), dialogText(android.R.id.message));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The player the main screen opened for the start, once it plays. */
    static ActivityController<PipPlayerActivity> player(YeloMainActivity main) throws InterruptedException {
        Intent intent = nextStarted(main);
        assertNotNull("no player", intent);
        assertEquals(PipPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PipPlayerActivity> controller = Robolectric.buildActivity(PipPlayerActivity.class, intent).setup();
        PipPlayerActivity activity = controller.get();
        assertTrue("not playing", await(() -> activity.getPlayer() != null && activity.getPlayer().isPlaying()));
        return controller;
    }

    /** Stores the user's bookmark (seconds) of the asset at the backend, as an earlier viewing did. */
    JsonObject bookmark(String assetType, String assetId, int offset) {
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("assetType", assetType);
        bookmark.addProperty("assetId", assetId);
        bookmark.addProperty("offset", offset);
        com.google.gson.JsonArray bookmarks = new com.google.gson.JsonArray();
        bookmarks.add(bookmark);
        backend.state().add("bookmarks", bookmarks);
        return bookmark;
    }

    /** A movie resumes from its bookmark; while and after watching the bookmark is kept. */
    @Test
    public void aMovieResumesFromItsBookmark() throws Exception {
        JsonObject bookmark = bookmark("TN_VOD", "vod-movie-1", 1200);
        YeloMainActivity main = watchTv();
        // "Watch" on the movie's page.
        be.lorvonix.yelo4.player.utils.PlayerHelper.startVodStream(main,
                be.lorvonix.yelo.yeloappcommon.VodService.getVODDetailsForCrid("vod-movie-1"), null);
        ActivityController<PipPlayerActivity> controller = player(main);
        PipPlayerActivity activity = controller.get();
        assertEquals("Example Movie", activity.getSupportActionBar().getTitle().toString());
        java.util.List<String> updated = new java.util.ArrayList<>();
        be.lorvonix.yelo.yeloappcommon.YeloApi.instance().getNotificationCenter().addListener("VODBookmarkUpdated",
                new be.lorvonix.yelo.yeloappcommon.NotificationDelegate() {
                    @Override
                    public void onNotify(String name, java.util.HashMap<String, String> data) {
                        updated.add(data.get("stream/item_id"));
                    }
                });
        assertTrue(activity.getPlayer().getCurrentPos() >= 1200_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        activity.finish();
        controller.pause().stop().destroy();
        assertTrue(await(() -> updated.contains("vod-movie-1")));
        assertTrue(bookmark.get("offset").getAsInt() >= 1290);
        assertTrue(eventSent("stop-playback"));
    }

    /** The series' first episode playing in the player that "Watch" on its page opened, once its next one is known. */
    static PipPlayerActivity playEpisode() throws Exception {
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo4.player.utils.PlayerHelper.startVodStream(main,
                be.lorvonix.yelo.yeloappcommon.VodService.getVODDetailsForCrid("vod-series-1-1"), null);
        PipPlayerActivity activity = player(main).get();
        assertTrue(await(() -> activity.mBingeData != null && activity.mBingeData.hasNextStream()));
        return activity;
    }

    /** At the end of an episode the next one of its series plays by itself (watching in landscape). */
    @Test
    @Config(qualifiers = "land")
    public void anEpisodeIsFollowedByTheNext() throws Exception {
        PipPlayerActivity activity = playEpisode();
        activity.getPlayer().setPosition(1490_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(await(() -> activity.mVod != null && "vod-series-1-2".equals(activity.mVod.getLysisid())
                && activity.getPlayer() != null && activity.getPlayer().isPlaying()));
        assertEquals("Example Series: 2. The Middle", activity.getSupportActionBar().getTitle().toString());
    }

    /** In an episode's end credits the box shows the next episode; a tap on it plays that episode. */
    @Test
    @Config(qualifiers = "land")
    public void anEpisodesEndCreditsShowTheNextEpisode() throws Exception {
        PipPlayerActivity activity = playEpisode();
        activity.getPlayer().setPosition(1472_000);
        View box = activity.findViewById(R.id.binge_layout);
        assertTrue(await(() -> box.getVisibility() == View.VISIBLE));
        assertEquals("The Middle", ((android.widget.TextView) box.findViewById(R.id.player_binge_episode_title)).getText().toString());
        assertEquals("S1 E2", ((android.widget.TextView) box.findViewById(R.id.player_binge_episode_text)).getText().toString());
        tap(box);
        assertTrue(await(() -> activity.mVod != null && "vod-series-1-2".equals(activity.mVod.getLysisid())));
    }

    /** A broadcast of the channel that started the hours before now. */
    static be.lorvonix.yelo.yeloappcommon.EpgBroadcast earlier(int channelId, int hours) {
        return be.lorvonix.yelo.yeloappcommon.Epg.getBroadcastForChannelAtTime(
                be.lorvonix.yelo.yeloappcommon.Epg.getChannel(channelId), new java.util.Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    /** "Watch" on a past programme plays its replay from the user's bookmark, then the next programme. */
    @Test
    @Config(qualifiers = "land")
    public void aPastProgrammeReplaysFromItsBookmarkThenTheNext() throws Exception {
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = earlier(1, 3);
        bookmark("TN_EPG", show.getCridImii(), 600);
        // REPLAYFROMBOOKMARK on the programme's page.
        be.lorvonix.yelo4.player.utils.PlayerHelper.startReplayStream(main, show, null, 0, true);
        PipPlayerActivity activity = player(main).get();
        assertTrue(await(() -> activity.mCurrentReplayShow != null));
        assertEquals(show.getCridImii(), activity.mCurrentReplayShow.getCridImii());
        assertTrue(activity.getPlayer().getCurrentPos() >= 600_000);
        // At its end the channel's next programme plays.
        assertTrue(await(() -> activity.mBingeData != null && activity.mBingeData.getNextBroadcast() != null));
        activity.getPlayer().setPosition(show.getDurationInSeconds() * 1000 - 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(await(() -> activity.mCurrentReplayShow != null && activity.mCurrentReplayShow.getStarttime().equals(show.getEndtime())
                && activity.getPlayer() != null && activity.getPlayer().isPlaying()));
    }

    /** A programme past its replay window is refused by the backend, with the mapped error. */
    @Test
    public void aReplayOutsideItsWindowIsRefused() throws Exception {
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = earlier(2, 48);
        assertEquals(false, be.lorvonix.yelo.yeloappcommon.Epg.isReplayOTT(show));
        be.lorvonix.yelo4.player.utils.PlayerHelper.startReplayStream(main, show, null, 0, false);
        assertEquals("This programme can no longer be watched again.", dialogText(android.R.id.message));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The programme on Example One at the time, as the stand-in backend's schedule gives it. */
    public static JsonObject scheduledAt(long at) throws java.io.IOException {
        JsonObject show = null;
        java.net.URL url = new java.net.URL("http://127.0.0.1:8089/api/v1/schedules?channelIds=1&time=" + at);
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(new String(url.openStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("schedules").getAsJsonArray("1")) {
            JsonObject b = e.getAsJsonObject();
            if (java.time.Instant.parse(b.get("starttime").getAsString()).toEpochMilli() <= at
                    && at < java.time.Instant.parse(b.get("endtime").getAsString()).toEpochMilli()) show = b;
        }
        return show;
    }

    /** A completed recording of the scheduled programme on the box, with its bookmark (s), as the backend lists it. */
    public static JsonObject recordingOf(JsonObject show, String recordingId, String stbId, int bookmark) {
        JsonObject rec = new JsonObject();
        rec.addProperty("recordingId", recordingId);
        rec.addProperty("stbId", stbId);
        for (String[] k : new String[][]{{"eventPvrId", "eventpvrid"}, {"eventCrid", "crid"}, {"eventImiid", "imiid"}, {"eventTitle", "title"},
                {"eventPrintedStartTime", "starttime"}, {"recordingStartTime", "starttime"}, {"recordingEndTime", "endtime"}, {"eventDuration", "durationInSeconds"}}) {
            rec.add(k[0], show.get(k[1]));
        }
        rec.addProperty("eventChannel", "example1");
        rec.addProperty("recordBeforeMargin", 0);
        rec.addProperty("recordAfterMargin", 0);
        rec.addProperty("recordingState", "TN_COMPLETED");
        rec.addProperty("bookmark", bookmark);
        return rec;
    }

    /** "Watch" on a recorded recording plays it from its bookmark; watched again after a stop, from where it stopped. */
    @Test
    public void aRecordingPlaysFromItsBookmark() throws Exception {
        JsonObject show = scheduledAt(System.currentTimeMillis() - 3 * 3600_000L);
        JsonObject stb = new JsonObject();
        stb.addProperty("stbId", "stb-1");
        stb.addProperty("name", "Living room");
        stb.add("capabilities", com.google.gson.JsonParser.parseString("[\"TN_RECORDER\",\"TN_REPLAY\"]"));
        backend.state().getAsJsonArray("stbs").add(stb);
        backend.state().getAsJsonArray("recordings").add(recordingOf(show, "rec-1", "stb-1", 900));
        YeloMainActivity main = watchTv();
        assertTrue(await(() -> !be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null).isEmpty()));
        // RECORDINGFROMBOXBOOKMARK on the recording.
        be.lorvonix.yelo4.player.utils.PlayerHelper.startRecordingStream(main,
                be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null).get(0), earlier(1, 3), null);
        ActivityController<PipPlayerActivity> controller = player(main);
        PipPlayerActivity activity = controller.get();
        assertTrue(await(() -> activity.mRecordingShow != null));
        assertEquals(show.get("title").getAsString(), activity.mRecordingShow.getTitle());
        assertTrue(activity.getPlayer().getCurrentPos() >= 900_000);
        activity.getPlayer().setPosition(1200_000);
        activity.finish();
        controller.pause().stop().destroy();
        // Watched again once the stop has kept the bookmark, which the recordings then hold.
        assertTrue(await(() -> be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null).get(0).getBookmark() >= 1200));
        be.lorvonix.yelo4.player.utils.PlayerHelper.startRecordingStream(main,
                be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null).get(0), earlier(1, 3), null);
        assertTrue(player(main).get().getPlayer().getCurrentPos() >= 1200_000);
    }

    /** The trailer button plays the trailer, from a detail page and as the asset buttons open the player. */
    @Test
    public void theTrailerButtonPlaysTheTrailer() throws Exception {
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo.yeloappcommon.Vod movie = be.lorvonix.yelo.yeloappcommon.VodService.getVODDetailsForCrid("vod-movie-1");
        be.lorvonix.yelo4.player.utils.PlayerHelper.startTrailer(main, movie);
        PipPlayerActivity activity = player(main).get();
        assertTrue(activity.getSupportActionBar().getTitle().toString().endsWith("Example Movie"));
        assertEquals(120_000, activity.getPlayer().getContentDuration());
        be.lorvonix.yelo4.player.utils.PlayerHelper.resetPlayerState(activity);
        // The asset buttons' trailer opens the player with the VOD's title and id.
        Intent intent = new Intent(main, PipPlayerActivity.class);
        intent.putExtra("trailertitle", movie.getTitle());
        intent.putExtra("trailercrid", movie.getLysisid());
        intent.putExtra("trailervodid", movie);
        PipPlayerActivity fromButtons = Robolectric.buildActivity(PipPlayerActivity.class, intent).setup().get();
        assertTrue(await(() -> fromButtons.getPlayer() != null && fromButtons.getPlayer().isPlaying()));
        assertTrue(fromButtons.getSupportActionBar().getTitle().toString().endsWith("Example Movie"));
    }

    /** Pause and play, seek forward, the tracks chooser with the stream's tracks, Back into picture-in-picture. */
    @Test
    @Config(qualifiers = "land")
    public void thePlayerControlsWork() throws Exception {
        YeloMainActivity main = watchTv();
        shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        be.lorvonix.yelo4.player.utils.PlayerHelper.startVodStream(main,
                be.lorvonix.yelo.yeloappcommon.VodService.getVODDetailsForCrid("vod-movie-1"), null);
        PipPlayerActivity activity = player(main).get();
        assertTrue(await(() -> activity.mRenderStarted));
        activity.findViewById(R.id.player_play_button).performClick();
        assertEquals(false, activity.getPlayer().isPlaying());
        activity.findViewById(R.id.player_play_button).performClick();
        assertTrue(await(() -> activity.getPlayer().isPlaying()));
        assertTrue(eventSent("pause-playback"));
        long before = activity.getPlayer().getCurrentPos();
        activity.findViewById(R.id.player_forward_button).performClick();
        assertTrue(activity.getPlayer().getCurrentPos() > before + 5000);
        assertTrue(await(() -> activity.findViewById(R.id.player_cc_button).isEnabled()));
        activity.findViewById(R.id.player_cc_button).performClick();
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("subs") != null));
        assertEquals(java.util.Arrays.asList("DUT", "ENG"), activity.getPlayer().getAudioTracks());
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("subs")).dismiss();
        activity.onBackPressed();
        assertTrue(activity.isInPictureInPictureMode());
    }

    /** A movie's seek bar spans its duration in seconds, and a drag to its middle seeks to about half. */
    @Test
    @Config(qualifiers = "land")
    public void theSeekBarSpansTheMovieAndADragSeeks() throws Exception {
        keepPlayerInfoUp();
        PipPlayerActivity activity = PlayerControlsTest.playMovie(watchTv()).get();
        android.widget.SeekBar bar = activity.findViewById(R.id.player_seekbar);
        assertTrue(await(() -> bar.getMax() == 5400));
        assertEquals("1:30:00", ((android.widget.TextView) activity.findViewById(R.id.player_totaltime_text)).getText().toString());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2700_000, activity.getPlayer().getCurrentPos(), 60_000);
    }

    /** A side drag on the live picture switches to the next channel. */
    @Test
    public void aSideDragZapsToTheNextChannel() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        assertTrue(await(() -> activity.mRenderStarted && activity.mCurrentLiveShow != null));
        View video = activity.findViewById(R.id.player_wrapper);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(await(() -> activity.mCurrentChannel != null && activity.mCurrentChannel.getId() == 2
                && activity.getPlayer() != null && activity.getPlayer().isPlaying()));
    }

    /** The stream's keep-alive: when the backend can no longer be reached the player stops with the mapped error. */
    @Test
    public void aFailedKeepAliveStopsThePlayer() throws Exception {
        JsonObject stream = new JsonObject();
        stream.addProperty("streamIdleTimeout", 2);
        stream.addProperty("robustness", 2);
        JsonObject config = new JsonObject();
        config.add("streamParameters", stream);
        backend.state().add("config", config);
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        backend.stop();
        // The player shows the error in place of the picture.
        assertTrue(await(() -> activity.isDisplayingError()));
        assertEquals("Check your internet connection and try again.",
                ((android.widget.TextView) activity.findViewById(R.id.player_error_layout).findViewById(R.id.error_submessage)).getText().toString());
        assertEquals(false, activity.getPlayer().isPlaying());
    }

    /** The player shows the DRM error in place of the picture, and the DRM client event reaches the backend. */
    void assertDrmErrorShownAndSent(PipPlayerActivity activity) throws InterruptedException {
        assertTrue(await(() -> activity.isDisplayingError()));
        assertEquals("This action could not be completed. Please try again.",
                ((android.widget.TextView) activity.findViewById(R.id.player_error_layout).findViewById(R.id.error_submessage)).getText().toString());
        assertTrue(eventSent("drm"));
    }

    /** A DRM session error, as the player's DRM session reports it, is shown and sent to the backend. */
    @Test
    public void aDrmSessionErrorIsShownAndSent() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        activity.mDrmContext.onDrmSessionManagerError(0, null, new IllegalStateException("Session closed"));
        assertDrmErrorShownAndSent(activity);
    }

    /** A licence refused for a device and portal id mismatch verifies DRM; this device is none of the user's, so the error shows. */
    @Test
    public void aMismatchRefusedByTheDrmVerificationShowsTheError() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        // As the DRM manager reports the licence server's {"DrmErr":{"code","desc"}}.
        String mismatch = "device and portal id mismatch";
        activity.mTimpEventHandler.onDrmEvent(com.lantara.TitaniumMediaPlayer.ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED,
                new com.lantara.TitaniumMediaPlayer.TiMPDrmException(com.lantara.TitaniumMediaPlayer.TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR, mismatch, 7, null), mismatch);
        assertDrmErrorShownAndSent(activity);
    }

    /** Tapping a continue-watching card in My list plays the episode from its bookmark. */
    @Test
    public void aContinueWatchingCardPlaysFromItsBookmark() throws Exception {
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo4.watchlist.MyListTest.openMyList(main);
        be.lorvonix.yelo4.detailpage.DetailPagesTest.waitForText(main, "Harbour Detectives");
        View card = main.findViewById(R.id.card_continuewatching_progress);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        tap(card);
        PipPlayerActivity activity = player(main).get();
        assertEquals("crid://example/vod/harbour/s1e2", activity.mVod.getLysisid());
        assertTrue(activity.getPlayer().getCurrentPos() >= 1350_000);
    }

    /** Keeps the player's info, controls and scrubber up for a minute (its auto-hide) while a test reads them. */
    void keepPlayerInfoUp() {
        JsonObject player = new JsonObject();
        player.addProperty("epgHintTime", 60000);
        JsonObject config = new JsonObject();
        config.add("player", player);
        backend.state().add("config", config);
    }

    /** The player's scrubber item of the broadcast, once the scrubber shows its channel's schedule. */
    static View scrubberItem(PipPlayerActivity activity, be.lorvonix.yelo.yeloappcommon.EpgBroadcast show) throws InterruptedException {
        assertTrue(await(() -> activity.mScrubberAdapter.getItemCount() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.findViewById(R.id.player_scrubber_layout).getTranslationX(), 0f);
        java.util.List<be.lorvonix.yelo.yeloappcommon.EpgBroadcast> schedule = be.lorvonix.yelo.yeloappcommon.Epg.getReplaySchedule(
                be.lorvonix.yelo.yeloappcommon.Epg.getChannel(show.getChannelid()));
        int position = 0;
        while (!schedule.get(position).getCridImii().equals(show.getCridImii())) position++;
        final int at = position;
        RecyclerView scrubber = activity.findViewById(R.id.player_scrubber);
        // The player's clock scrolls the scrubber back to what plays now and then: scrolled until the item is laid out.
        assertTrue(await(() -> {
            if (scrubber.findViewHolderForAdapterPosition(at) != null) return true;
            scrubber.scrollToPosition(at);
            return false;
        }));
        return scrubber.findViewHolderForAdapterPosition(at).itemView;
    }

    /** In the live player, tapping an earlier programme in the scrubber starts its replay; "to live" returns to live. */
    @Test
    @Config(qualifiers = "land")
    public void theScrubberReplaysAnEarlierProgrammeAndReturnsToLive() throws Exception {
        // A package with replay.
        backend.state().getAsJsonObject("user").addProperty("customerSegment", "plus");
        backend.state().getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("segments").add("plus");
        keepPlayerInfoUp();
        YeloMainActivity main = watchTv();
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = earlier(1, 3);
        scrubberItem(activity, show).performClick();
        assertTrue(await(() -> activity.mCurrentReplayShow != null && show.getCridImii().equals(activity.mCurrentReplayShow.getCridImii())
                && activity.getPlayer() != null && activity.getPlayer().isPlaying()));
        View toLive = activity.findViewById(R.id.button_tolive);
        assertEquals(View.VISIBLE, toLive.getVisibility());
        toLive.performClick();
        assertTrue(await(() -> activity.mIsLive && activity.mCurrentReplayShow == null && activity.getPlayer() != null && activity.getPlayer().isPlaying()));
        assertEquals(1, activity.mCurrentChannel.getId());
    }

    /** The scrubber's refusals: an earlier programme without replay in the package shows the upsell; scrubbing forward on a channel that forbids it, the toast. */
    @Test
    @Config(qualifiers = "land")
    public void theScrubberRefusesReplayOutsideThePackageAndFastForwarding() throws Exception {
        backend.state().getAsJsonArray("channels").get(0).getAsJsonObject().addProperty("trickplayFFForbidden", true);
        keepPlayerInfoUp();
        YeloMainActivity main = watchTv();
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast show = earlier(1, 3);
        be.lorvonix.yelo4.player.utils.PlayerHelper.startReplayStream(main, show, null, 0, false);
        PipPlayerActivity activity = player(main).get();
        scrubberItem(activity, earlier(1, 5)).performClick();
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("androme_player_replay_upsell"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A drag of a quarter of the programme to the left scrubs forward in it.
        RecyclerView scrubber = activity.findViewById(R.id.player_scrubber);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float x = scrubber.getWidth() / 2f, y = scrubber.getHeight() / 2f, d = be.lorvonix.yelo4.player.scrubber.ScrubberViewHolder.getShowWidth(show) / 4f;
        long t = SystemClock.uptimeMillis();
        scrubber.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            scrubber.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x - d * step / 4, y, 0));
        }
        scrubber.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - d, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(be.lorvonix.yelo.yeloappcommon.Glossary.localizedString("default_player_no_fastforwarding"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(show.getCridImii().equals(activity.mCurrentReplayShow.getCridImii()));
    }
}
