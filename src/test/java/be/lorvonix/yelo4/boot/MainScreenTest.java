package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloMainActivity;

/**
 * The boot's result: the main screen opens with a drawer section per VOD top category (from index 1),
 * and its Watch TV section lists the backend's live channels with what runs on them now.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend, started before the activities are built because they
        // load from it at creation.
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // Stopping it after every test frees the fixed port so the next test's start can bind it
        // again.
        backend.stop();
    }

    @Test
    public void theDrawerHoldsTheVodCategories() throws Exception {
        storedSession();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent main = nextStarted(boot);
        assertEquals(YeloMainActivity.class.getName(), main.getComponent().getClassName());
        // Built from the intent the boot screen produced, so the main activity receives the extras
        // the boot put in it.
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        // Runs main-looper tasks that are posted or delayed by up to one second, which gives the
        // drawer time to fill before its titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        List<String> titles = drawerTitles(activity);
        // The first top category (Highlights) is skipped, as the drawer does.
        assertEquals(true, titles.containsAll(Arrays.asList("Films", "Series", "Kids", "Sport", "TV guide", "Watch TV")));
        assertEquals(false, titles.contains("Highlights"));

        // The Watch TV section shows a card per live channel (not the radio channel), each with
        // the broadcast running now on it.
        menu.performIdentifierAction(menu.getItem(titles.indexOf("Watch TV")).getItemId(), 0);
        RecyclerView grid = activity.findViewById(R.id.watchtv_grid_content);
        Map<String, String> shown = new TreeMap<>();
        // Polls for up to 400 rounds of 50 ms, about 20 seconds, and stops once three cards show a
        // title. The map is cleared each round, so only the cards the grid currently holds are
        // counted.
        for (int i = 0; i < 400 && shown.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            for (int c = 0; c < grid.getChildCount(); c++) {
                View card = grid.getChildAt(c);
                View logo = card.findViewById(R.id.card_watchtv_channellogo);
                TextView title = card.findViewById(R.id.card_watchtv_title);
                // A child without a logo is skipped, and so is a card whose title is still empty
                // because its broadcast has not loaded yet.
                if (logo != null && title.getText().length() > 0) {
                    shown.put(String.valueOf(logo.getContentDescription()), String.valueOf(title.getText()));
                }
            }
            Thread.sleep(50);
        }
        // The keys come from a TreeMap, so they are sorted and the check does not depend on where
        // each card sits in the grid.
        assertEquals(Arrays.asList("channel-id:1", "channel-id:2", "channel-id:3"), new ArrayList<>(shown.keySet()));
        for (JsonElement e : backend.state().getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            String title = shown.get("channel-id:" + channel.get("id").getAsInt());
            // A channel with no card has no entry in the map and is skipped. A shown title must be
            // one of that channel's schedule entries.
            if (title != null) assertTrue(title, channel.getAsJsonArray("schedule").contains(new JsonPrimitive(title)));
        }

        // With a restored filter on a tag that is no longer offered, a tapped tag is selected.
        ((be.lorvonix.yelo4.card.WatchTVCardAdapter) grid.getAdapter()).onRestoreInstanceState("gone");
        // Lets the restored filter take effect before the first tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CheckedTextView tag = firstTag(grid);
        tag.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the tag up again after idling, so the check is made on whatever view shows the
        // first tag after the click.
        assertTrue(String.valueOf(tag.getText()), firstTag(grid).isChecked());
    }

    /**
     * Depth-first and pre-order, so it returns the first CheckedTextView in child order, or null
     * if the tree has none.
     */
    private static CheckedTextView firstTag(View view) {
        if (view instanceof CheckedTextView) return (CheckedTextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckedTextView tag = firstTag(((ViewGroup) view).getChildAt(i));
            if (tag != null) return tag;
        }
        return null;
    }

    /**
     * Titles keep menu order, so a title's index in the list is also its index for menu.getItem.
     */
    private static List<String> drawerTitles(YeloMainActivity activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(String.valueOf(menu.getItem(i).getTitle()));
        return titles;
    }

    /** On a tablet the main screen starts too, with the tablet TV guide. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletMainScreenStarts() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Under the tablet qualifier, only the drawer titles are checked.
        assertEquals(true, drawerTitles(activity).containsAll(Arrays.asList("Films", "TV guide", "Watch TV")));
    }
}
