/*
 * Makes the backend's first service message valid from an hour ago to an hour from now, so that
 * the window holds the whole test run, then boots with a stored session and expects the main
 * screen to start the message screen. The message screen's texts and link are checked. Its OK
 * button is pressed, and the test polls the backend until the message is gone from its list. A
 * second main screen, opened with the "broadcastmsg" extra, must start no message screen.
 * Preferences are cleared after the test because they outlive it.
 */
package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** A service message valid now opens over the main screen; OK acknowledges it at the backend. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMessageTest {
    /**
     * A fresh backend for each test; the state that the test edits belongs to this instance only.
     */
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // The URLs read and asserted below name port 8089, so they must change together with this
        // port.
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // The app's preferences object is a static that outlives the test (a new process on a device).
        be.lorvonix.yelo4.main.SharedPreferencesProvider.getEditor().clear().commit();
        // Runs after the preferences are cleared, so no stored session of this test is left for
        // the next one.
        backend.stop();
    }

    /**
     * Reads the backend's list over plain HTTP and counts its "messages" array; this is how the
     * test sees the acknowledgement arrive.
     */
    private int messagesAtTheBackend() throws Exception {
        String body = new String(new URL("http://127.0.0.1:8089/api/v1/messages").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("messages").size();
    }

    @Test
    public void aMessageValidNowIsShownAcknowledgedAndNotShownAgain() throws Exception {
        // Gson hands out the element itself, not a copy, so the properties set here change what
        // the backend serves.
        JsonObject message = backend.state().getAsJsonArray("serviceMessages").get(0).getAsJsonObject();
        message.addProperty("from", Instant.now().minusSeconds(3600).toString());
        message.addProperty("until", Instant.now().plusSeconds(3600).toString());
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        // The message screen is expected among the activities that the main screen starts while it
        // is set up.
        Intent shown = nextStarted(activity);
        SearchTest.discoverLoaded(activity);
        assertNotNull("no message over the main screen", shown);
        assertEquals(BroadcastMessageActivity.class.getName(), shown.getComponent().getClassName());

        // Built from the started intent, so the screen gets whatever extras the main screen put on
        // it.
        BroadcastMessageActivity screen = Robolectric.buildActivity(BroadcastMessageActivity.class, shown).setup().get();
        assertEquals("New channels in the line-up", String.valueOf(((TextView) screen.findViewById(androidx.media.R.id.title)).getText()));
        assertEquals("Two example channels were added to your package.",
                String.valueOf(((TextView) screen.findViewById(R.id.description)).getText()));
        TextView help = screen.findViewById(R.id.link);
        assertEquals("Read more", String.valueOf(help.getText()));
        help.performClick();
        assertEquals("http://127.0.0.1:8089/help/channels", shadowOf(screen).getNextStartedActivity().getDataString());

        // Before OK the backend still lists the one message, so the zero checked later comes from
        // the OK press.
        assertEquals(1, messagesAtTheBackend());
        screen.findViewById(R.id.button).performClick();
        assertTrue(screen.isFinishing());
        // Sends the queued client events now; the count is then polled, up to 100 rounds of 50 ms,
        // about 5 s, until the backend drops the message.
        ClientEvent.flush(null).execute();
        for (int i = 0; i < 100 && messagesAtTheBackend() > 0; i++) Thread.sleep(50);
        assertEquals(0, messagesAtTheBackend());

        // The main screen opens again: nothing to show.
        YeloMainActivity again = Robolectric.buildActivity(YeloMainActivity.class,
                new Intent(activity, YeloMainActivity.class).putExtra("broadcastmsg", true)).setup().get();
        SearchTest.discoverLoaded(again);
        // Lets 40 rounds of 50 ms of both looper time and wall time pass, about 2 s, so that a
        // delayed start of the message screen would have happened.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Intent next;
        // Drains every intent the second main screen started; if none was started, the loop does
        // not run and the test passes.
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertTrue(!BroadcastMessageActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
