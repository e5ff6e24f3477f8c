/*
 * Tests casting end to end under Robolectric. Each test starts a StandInBackend on port 8089,
 * signs in to Watch TV through PlaybackTest's helpers, and connects a session on the shadowed Cast
 * session manager. After the app casts, the tests read the MediaInfo that the shadowed remote
 * media client received, then fetch its content URL from the backend to check the stream. The
 * static helpers connect, receiver, cast, assertCastButton and page are shared by the tests.
 * Teardown lets the activities' jobs end, stops the backend, and ends any session, because the
 * shared CastContext outlives a single test.
 */
package be.lorvonix.yelo4.player;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.player.PlaybackTest.await;
import static be.lorvonix.yelo4.player.PlaybackTest.card;
import static be.lorvonix.yelo4.player.PlaybackTest.tap;
import static be.lorvonix.yelo4.player.PlaybackTest.watchTv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import backend.StandInBackend;
import be.lorvonix.yelo4.cast.ExpandedControlsActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import host.ShadowRemoteMediaClient;
import host.ShadowSessionManager;

/** Casting through the app's own cast code to the stand-in Cast session. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * A new backend for each test; its state can be changed before the app first reads it.
     */
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // Called while the backend still answers; the backend is stopped only afterwards.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        backend.stop();
        // The shared Cast context lives on with the process: the cast ends as a user ends it.
        if (CastContext.getSharedInstance() != null) CastContext.getSharedInstance().getSessionManager().endCurrentSession(true);
    }

    /** Picks the stand-in Cast device, as the cast dialog does. */
    static CastSession connect(android.content.Context context) {
        ShadowSessionManager manager = Shadow.extract(CastContext.getSharedInstance(context).getSessionManager());
        return manager.connect("device-1", "Living room TV");
    }

    static ShadowRemoteMediaClient receiver(CastSession session) {
        // The shadow keeps the load options the app passed, such as the play position and custom
        // data, for the tests to read.
        return Shadow.extract(session.getRemoteMediaClient());
    }

    /** The stream the backend gave, as the receiver would fetch it. */
    static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8 text so that assertions can search the JSON the
        // backend streams.
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** With a connected session a Watch TV card loads its channel's stream in the receiver, and the expanded controls open. */
    @Test
    public void aWatchTvCardCastsItsChannel() throws Exception {
        YeloMainActivity main = watchTv();
        assertCastButton(main);
        // The session is connected before the tap, so the tap is expected to load the channel in
        // the receiver and open the expanded controls.
        CastSession session = connect(main);
        tap(card(main, 1));
        // await idles the main looper and polls up to 400 times at 50 ms intervals, so it gives up
        // after about 20 seconds.
        assertTrue("nothing loaded", await(() -> session.getRemoteMediaClient().getMediaInfo() != null));
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("Example One", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://127.0.0.1:8089/img/ch1.png", media.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        assertEquals(1, media.getCustomData().getInt("channelId"));
        // The content id must equal the first source in the load options' sourceDescription, so
        // the MediaInfo and the receiver's custom data name the same stream.
        assertEquals(media.getContentId(), receiver(session).getLoadOptions().getCustomData()
                .getJSONObject("sourceDescription").getJSONArray("sources").getJSONObject(0).getString("src"));
        // Fetching the content id from the backend proves that the URL resolves to a live stream.
        assertTrue(fetch(media.getContentId()).contains("\"live\":true"));
        Intent next = nextStarted(main);
        assertNotNull("no expanded controls", next);
        assertEquals(ExpandedControlsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A local player hands its stream over when a session starts, and finishes. */
    @Test
    public void thePlayerHandsOverWhenASessionStarts() throws Exception {
        YeloMainActivity main = watchTv();
        tap(card(main, 2));
        PipPlayerActivity activity = PlaybackTest.player(main).get();
        // Waits for rendering to start, so the handover starts from a player that is already
        // showing the picture.
        assertTrue(await(() -> activity.mRenderStarted));
        assertCastButton(activity);
        CastSession session = connect(activity);
        // Starting a session should make the local player finish; the loaded media must then be
        // the channel 2 card that was tapped.
        assertTrue("not handed over", await(activity::isFinishing));
        assertEquals(2, session.getRemoteMediaClient().getMediaInfo().getCustomData().getInt("channelId"));
        assertEquals("Example Two", session.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
    }


    /** Taps the page's button; once the receiver has loaded what the tap cast (its custom data has the key), what it loaded. */
    static MediaInfo cast(CastSession session, android.app.Activity page, int button, String key) throws Exception {
        // The button may be laid out late or hidden at first, so the helper waits until it is
        // shown before clicking.
        assertTrue("no button", await(() -> page.findViewById(button) != null && page.findViewById(button).isShown()));
        page.findViewById(button).performClick();
        // The key tells this load apart from an earlier one in the same session whose custom data
        // lacks it, as when the trailer is cast after the movie.
        assertTrue("nothing cast", await(() -> session.getRemoteMediaClient().getMediaInfo() != null
                && session.getRemoteMediaClient().getMediaInfo().getCustomData().has(key)));
        Intent next = nextStarted(page);
        assertEquals(ExpandedControlsActivity.class.getName(), next.getComponent().getClassName());
        // The expanded controls show what plays, with the cast button.
        ExpandedControlsActivity controls = org.robolectric.Robolectric.buildActivity(ExpandedControlsActivity.class, next).setup().get();
        // Idling lets the controls pick up the media status before their subtitle is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals(media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE), controls.getSupportActionBar().getSubtitle().toString());
        assertCastButton(controls);
        return media;
    }

    /** The activity's menu, as its action bar makes it, has the cast button, for the app's receiver. */
    static void assertCastButton(android.app.Activity activity) {
        // A MenuBuilder stands in for the action bar's menu, and the activity's
        // onCreateOptionsMenu fills it.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        android.view.MenuItem button = menu.findItem(be.lorvonix.yelo.R.id.media_route_menu_item);
        // The route selector must carry the Cast control category for the app id from CastUtils;
        // otherwise the button would list no receivers for the app.
        assertTrue(((androidx.mediarouter.app.MediaRouteActionProvider) androidx.core.view.MenuItemCompat.getActionProvider(button)).getRouteSelector()
                .hasControlCategory(com.google.android.gms.cast.CastMediaControlIntent.categoryForCast(be.lorvonix.yelo.yeloappcommon.CastUtils.getAppId())));
    }

    /**
     * With a connected session a movie's page casts the movie and its trailer, and programme pages a
     * recording (from its bookmark) and a replay: each is loaded as the backend streams it for the cast target.
     */
    @Test
    public void detailPagesCastMoviesTrailersRecordingsAndReplays() throws Exception {
        backend.state().getAsJsonObject("user").addProperty("customerSegment", "plus"); // replay rights
        // The movie is also in the plus package.
        com.google.gson.JsonObject lighthouse = backend.state().getAsJsonArray("vods").get(0).getAsJsonObject();
        lighthouse.getAsJsonArray("segments").add("plus");
        // Trailer length in seconds: 90 here becomes the 90000 ms duration checked in the trailer
        // stream.
        lighthouse.addProperty("trailerlength", 90);
        // Both channels are also in the plus package.
        for (com.google.gson.JsonElement c : backend.state().getAsJsonArray("channels")) c.getAsJsonObject().getAsJsonArray("segments").add("plus");
        // A past programme of Example One that is no series episode, recorded on the living-room box.
        com.google.gson.JsonObject show = null;
        // Tries 3, 4, 5 and more hours back, stopping at the first programme that exists and has
        // no seriescrid.
        for (int hours = 3; show == null || show.has("seriescrid"); hours++) {
            show = PlaybackTest.scheduledAt(System.currentTimeMillis() - hours * 3600_000L);
        }
        // The 900 s bookmark reappears as the 900_000 ms play position in the recording's load
        // options.
        backend.state().getAsJsonArray("recordings").add(PlaybackTest.recordingOf(show, "rec-cast", "stb-living", 900));
        YeloMainActivity main = watchTv();
        // The recordings cache fills asynchronously after sign-in, so the test waits until it is
        // non-empty.
        assertTrue(await(() -> !be.lorvonix.yelo.yeloappcommon.Recordings.cache().recordingsForStbIdFilter(null).isEmpty()));
        // Whole hours since the show began, rounded down. For example, a start 4.5 h ago gives 4,
        // and now minus 4 h lies after the start but no later than the moment the show was found
        // at, so it is inside the show; the next assertion confirms this.
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast recorded = PlaybackTest.earlier(1, (int) ((System.currentTimeMillis()
                - java.time.Instant.parse(show.get("starttime").getAsString()).toEpochMilli()) / 3600_000L));
        assertEquals(show.get("cridImiid").getAsString(), recorded.getCridImii());
        CastSession session = connect(main);

        be.lorvonix.yelo4.detailpage.SingleVodDetailActivity movie = be.lorvonix.yelo4.detailpage.DetailPagesTest.moviePage(main);
        assertCastButton(movie);
        // Each cast names what it loaded under its own custom-data key: vodId, trailerVodId,
        // recordingBroadcastId or broadcastId.
        MediaInfo vod = cast(session, movie, be.lorvonix.yelo.R.id.discover_asset_buttons_watch_1, "vodId");
        assertEquals("The Lighthouse Keeper", vod.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://127.0.0.1:8089/img/lighthouse.jpg?recipe=website_discover_small_movieposter", vod.getMetadata().getImages().get(0).getUrl().toString());
        // The stream duration is in milliseconds, and it must match the duration in the streamed
        // JSON.
        assertEquals(5940_000, vod.getStreamDuration());
        assertTrue(fetch(vod.getContentId()).contains("\"duration\":5940000"));

        MediaInfo trailer = cast(session, movie, be.lorvonix.yelo.R.id.detail_button_trailer, "trailerVodId");
        assertEquals("The Lighthouse Keeper", trailer.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("Watch trailer", trailer.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertTrue(fetch(trailer.getContentId()).contains("\"duration\":90000"));

        android.app.Activity recordingPage = page(main, recorded);
        MediaInfo recording = cast(session, recordingPage, be.lorvonix.yelo.R.id.discover_asset_buttons_watch_1, "recordingBroadcastId");
        assertEquals(recorded.getTitle(), recording.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(show.get("cridImiid").getAsString(), recording.getCustomData().getString("recordingBroadcastId"));
        assertEquals(900_000, receiver(session).getLoadOptions().getPlayPosition());
        // The recording's stream spans the programme's durationInSeconds times 1000 milliseconds.
        assertTrue(fetch(recording.getContentId()).contains("\"duration\":" + show.get("durationInSeconds").getAsLong() * 1000));

        // A programme on channel 2 from three hours ago, which is replayable because both channels
        // were added to the plus package.
        be.lorvonix.yelo.yeloappcommon.EpgBroadcast past = PlaybackTest.earlier(2, 3);
        MediaInfo replay = cast(session, page(main, past), be.lorvonix.yelo.R.id.discover_asset_buttons_watch_1, "broadcastId");
        assertEquals(past.getCridImii(), replay.getCustomData().getString("broadcastId"));
        assertEquals(past.getTitle(), replay.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(past.getDurationInSeconds() * 1000, replay.getStreamDuration());
        assertTrue(fetch(replay.getContentId()).contains("\"duration\":" + past.getDurationInSeconds() * 1000));
    }

    static android.app.Activity page(android.app.Activity main, be.lorvonix.yelo.yeloappcommon.EpgBroadcast broadcast) {
        // Opens the detail page from the intent the app builds for the broadcast, rather than by
        // tapping through the guide.
        return org.robolectric.Robolectric.buildActivity(be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity.class,
                be.lorvonix.yelo4.util.IntentResolver.getIntentForEpgBroadcast(broadcast, main)).setup().get();
    }


    /** Logging out in the settings ends the cast session, and with it the cast. */
    @Test
    public void logOutEndsTheCastSession() throws Exception {
        YeloMainActivity main = watchTv();
        CastSession session = connect(main);
        be.lorvonix.yelo4.settings.SettingsActivity settings = org.robolectric.Robolectric.buildActivity(be.lorvonix.yelo4.settings.SettingsActivity.class).setup().get();
        android.view.View logout = null;
        // The logout preference may be off-screen in the preference list, so the test scrolls to
        // it and idles, up to 100 times, until its view is laid out.
        for (int i = 0; i < 100 && logout == null; i++) {
            for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
                if (f instanceof androidx.preference.PreferenceFragmentCompat) ((androidx.preference.PreferenceFragmentCompat) f).scrollToPreference("pref_key_account_logout");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            logout = settings.findViewById(be.lorvonix.yelo.R.id.settings_logout);
        }
        logout.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The session manager must end up with no current session, and the session connected
        // earlier must report that it is disconnected.
        assertTrue(await(() -> CastContext.getSharedInstance().getSessionManager().getCurrentCastSession() == null));
        assertTrue(!session.isConnected());
    }
}
