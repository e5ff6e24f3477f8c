package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;

/**
 * After a silent sign-in, a what's-new page newer than the one last seen opens over the main
 * screen with its video; once seen it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
        // Each start of the app is a new process on a device; here the app's preferences object is
        // a static that outlives a test, so what was seen is forgotten before and after.
        be.lorvonix.yelo4.main.SharedPreferencesProvider.getEditor().clear().commit();
        backend.state().getAsJsonObject("startPage").getAsJsonObject("whatsnew").addProperty("version", 5);
    }

    @After
    public void stopBackend() throws Exception {
        be.lorvonix.yelo4.main.SharedPreferencesProvider.getEditor().clear().commit();
        backend.stop();
    }

    /** Boots with the stored session; the screen opened over the main screen, if any. */
    private static Intent bootOverMain() throws Exception {
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent over = null;
        Intent next = nextStarted(boot);
        for (; next != null && !next.getComponent().getClassName().equals(YeloMainActivity.class.getName());
                next = shadowOf(boot).getNextStartedActivity()) {
            over = next;
        }
        assertNotNull("no main screen", next);
        return over;
    }

    private static WhatsNewActivity open(Intent intent) throws Exception {
        WhatsNewActivity page = Robolectric.buildActivity(WhatsNewActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && page.findViewById(R.id.whatsnew_done) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("What's new in this version", String.valueOf(((TextView) page.findViewById(R.id.whatsnew_title)).getText()));
        return page;
    }

    @Test
    public void onAPhoneTheVideoPlaysFullScreenAndTheSeenVersionIsStored() throws Exception {
        storedSession();
        Intent first = bootOverMain();
        // An earlier run showed the welcome video; version 5 is newer than any seen.
        assertNotNull("no what's-new page", first);
        assertEquals(WhatsNewActivity.class.getName(), first.getComponent().getClassName());
        UserSpecificPreferences.setSessionWelcomevideoshown(true);
        WhatsNewActivity page = open(first);
        page.findViewById(R.id.whatsnew_video_playbutton).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/video/whatsnew.mp4", player.getStringExtra("videourl"));

        page.findViewById(R.id.whatsnew_done).performClick();
        assertTrue(page.isFinishing());
        assertEquals(5L, UserSpecificPreferences.getSessionWhatsnewversion(0L));
        assertEquals(null, bootOverMain());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheVideoPlaysInline() throws Exception {
        storedSession();
        Intent first = bootOverMain();
        assertNotNull("no what's-new page", first);
        UserSpecificPreferences.setSessionWelcomevideoshown(true);
        WhatsNewActivity page = open(first);
        page.findViewById(R.id.whatsnew_video_playbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        FullScreenVideoView video = page.findViewById(R.id.whatsnew_video);
        assertEquals("http://127.0.0.1:8089/video/whatsnew.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.whatsnew_video_playbutton).getVisibility());
    }
}
