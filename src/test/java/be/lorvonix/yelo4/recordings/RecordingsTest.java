package be.lorvonix.yelo4.recordings;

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
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** Jobs 29 to 32: recordings on the user's set-top boxes, planned, browsed, deleted, defaulted. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    private static final long MINUTE = 60_000L;

    /** A recording of one broadcast of Example One ("example1") on the box, starting at start. */
    private JsonObject seed(String stbId, String title, long start, int minutes) {
        JsonObject r = new JsonObject();
        r.addProperty("recordingId", "seed-" + title.toLowerCase().replace(' ', '-') + "-" + stbId);
        r.addProperty("stbId", stbId);
        r.addProperty("eventPvrId", "ev-1-" + start / MINUTE);
        r.addProperty("eventCrid", "crid://example/1/" + title.toLowerCase().replace(' ', '-'));
        r.addProperty("eventImiid", "imi-1-" + start / MINUTE);
        r.addProperty("eventTitle", title);
        r.addProperty("eventChannel", "example1");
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

    /** Job 31: My list's Recorded and Planned tabs show the boxes' recordings, newest first / soonest first. */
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
        assertEquals(Arrays.asList("Cartoon Parade", "Evening News"), cards(recordingsTab(activity, true)));
    }
}
