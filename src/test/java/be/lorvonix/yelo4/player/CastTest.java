package be.lorvonix.yelo4.player;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.player.PlaybackTest.await;
import static be.lorvonix.yelo4.player.PlaybackTest.card;
import static be.lorvonix.yelo4.player.PlaybackTest.dialogText;
import static be.lorvonix.yelo4.player.PlaybackTest.tap;
import static be.lorvonix.yelo4.player.PlaybackTest.watchTv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** Job 26: casting through the app's own cast code to the stand-in Cast session. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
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
        return Shadow.extract(session.getRemoteMediaClient());
    }

    /** The stream the backend gave, as the receiver would fetch it. */
    static String fetch(String url) throws Exception {
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** With a connected session a Watch TV card loads its channel's stream in the receiver, and the expanded controls open. */
    @Test
    public void aWatchTvCardCastsItsChannel() throws Exception {
        YeloMainActivity main = watchTv();
        CastSession session = connect(main);
        tap(card(main, 1));
        assertTrue("nothing loaded", await(() -> session.getRemoteMediaClient().getMediaInfo() != null));
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("Example One", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://127.0.0.1:8089/img/ch1.png", media.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        assertEquals(1, media.getCustomData().getInt("channelId"));
        assertEquals(media.getContentId(), receiver(session).getLoadOptions().getCustomData()
                .getJSONObject("sourceDescription").getJSONArray("sources").getJSONObject(0).getString("src"));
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
        assertTrue(await(() -> activity.mRenderStarted));
        CastSession session = connect(activity);
        assertTrue("not handed over", await(activity::isFinishing));
        assertEquals(2, session.getRemoteMediaClient().getMediaInfo().getCustomData().getInt("channelId"));
        assertEquals("Example Two", session.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
    }

    /** A channel the backend refuses for the cast target shows the mapped error; nothing is loaded. */
    @Test
    public void aRefusedCastStreamShowsTheMappedError() throws Exception {
        YeloMainActivity main = watchTv();
        CastSession session = connect(main);
        tap(card(main, 3));
        assertEquals("This is not part of your subscription.", dialogText(android.R.id.message));
        assertNull(session.getRemoteMediaClient().getMediaInfo());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
