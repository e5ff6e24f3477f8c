package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;
import be.lorvonix.yelo4.epg.EPGPhoneChannelActivity;
import be.lorvonix.yelo4.epg.EPGPhoneMainAdapter;
import be.lorvonix.yelo4.epg.EPGSpinnerAdapter;
import be.lorvonix.yelo4.epg.EPGTabletModel;
import be.lorvonix.yelo4.events.ScrolledAwayFromNow;
import be.lorvonix.yelo4.events.ScrolledToNow;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.swipe.SwipeTransitionActivity;

/**
 * The TV guide on phone (now and next per channel, the 19:00 slots, a channel's
 * day schedule) and tablet (the grid), and favourite channels stored at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {
    private static final int[] TITLE_IDS = {R.id.epg_main_listview_item_show_title_1,
            R.id.epg_main_listview_item_show_title_2, R.id.epg_main_listview_item_show_title_3,
            R.id.epg_main_listview_item_show_title_4};

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // The guide's checks read every programme as a single one: no seed title is a series here.
        backend.state().add("seriesInfos", new com.google.gson.JsonArray());
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        OpenActivities.letJobsEnd();
        backend.stop();
    }

    @Test
    public void thePhoneGuideShowsNowAndTonightAndAChannelsDay() throws Exception {
        long now = System.currentTimeMillis();
        long running = now / 3600_000L * 3600_000L;
        // Channel 1's running programme is being recorded.
        JsonObject recording = new JsonObject();
        recording.addProperty("recordingId", "rec-1");
        recording.addProperty("stbId", "stb-living");
        recording.addProperty("eventPvrId", "ev-1-" + running / 60_000L);
        recording.addProperty("eventCrid", "crid://example/1/" + title(1, running).toLowerCase().replace(' ', '-'));
        recording.addProperty("eventImiid", "imi-1-" + running / 60_000L);
        recording.addProperty("eventTitle", title(1, running));
        recording.addProperty("eventChannel", "example1");
        recording.addProperty("eventPrintedStartTime", java.time.Instant.ofEpochMilli(running).toString());
        recording.addProperty("eventDuration", 3600);
        recording.addProperty("recordingState", "TN_PROGRESS");
        recording.addProperty("recordBeforeMargin", 0);
        recording.addProperty("recordAfterMargin", 0);
        recording.addProperty("recordingStartTime", java.time.Instant.ofEpochMilli(running).toString());
        recording.addProperty("recordingEndTime", java.time.Instant.ofEpochMilli(running + 3600_000L).toString());
        backend.state().getAsJsonArray("recordings").add(recording);

        YeloMainActivity activity = openGuide();
        RecyclerView list = activity.findViewById(R.id.epg_verticalList);

        // Now: each channel's row starts one programme before the running one, then what follows.
        for (int id = 1; id <= 2; id++) {
            List<String> shown = waitForRow(list, id);
            // (a slot may have ended while the guide opened)
            assertTrue(shown.toString(), shown.equals(nowTitles(id, now)) || shown.equals(nowTitles(id, System.currentTimeMillis())));
        }
        // The seed's favourites carry the star.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.epg_item_favorited_indicator).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.epg_item_favorited_indicator).getVisibility());

        // The spinner: yesterday 19:00, now, then 19:00 up to three days ahead.
        Spinner spinner = activity.findViewById(R.id.spinner_toolbar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            times.add(((EPGSpinnerAdapter.EPGSpinnerObject) spinner.getAdapter().getItem(i)).action);
        }
        assertEquals(-1L, (long) times.get(1));
        assertTrue(times.size() == 5 || times.size() == 6);
        int tomorrow = times.size() - 3;
        long evening = times.get(tomorrow);
        assertEquals(86_400_000L, times.get(tomorrow + 1) - evening, 3600_000L);

        // Tomorrow evening: the programme running at 19:00 and the three after it.
        spinner.setSelection(tomorrow);
        for (int id = 1; id <= 2; id++) {
            long slot = slot(id);
            List<String> expected = titles(id, evening / slot * slot);
            int channel = id;
            waitFor(() -> expected.equals(rowTitles(list, channel)));
            assertEquals(expected, rowTitles(list, channel));
        }

        // A tap on channel 1's row opens its day at the selected time.
        tap(row(list, 1));
        Intent channelIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EPGPhoneChannelActivity.class.getName(), channelIntent.getComponent().getClassName());
        channelIntent.putExtra(EPGPhoneChannelActivity.EXTRA_TIMEFRAME, new java.util.Date(now));
        ActivityController<EPGPhoneChannelActivity> channelController =
                Robolectric.buildActivity(EPGPhoneChannelActivity.class, channelIntent).setup();
        Activity channelPage = channelController.get();
        RecyclerView[] page = new RecyclerView[1];
        waitFor(() -> (page[0] = pageList(channelPage)) != null && page[0].getChildCount() > 1);
        // The cards follow the seed's schedule around the time, one before the running programme.
        View card = null;
        for (int c = 0; c < page[0].getChildCount(); c++) {
            View child = page[0].getChildAt(c);
            String shown = String.valueOf(((TextView) child.findViewById(R.id.card_epg_title)).getText());
            assertTrue(shown, ((JsonObject) channel(1)).getAsJsonArray("schedule").toString().contains(shown));
            if (shown.equals(title(1, running))) card = child;
        }
        assertNotNull("the running programme's card", card);
        // It shows its recording's icon.
        assertEquals(R.drawable.recording, shadowOf(((android.widget.ImageView) card.findViewById(R.id.card_epg_recording))
                .getDrawable()).getCreatedFromResId());
        // The programme before it (or after it, the first of the day), not recorded, shows the
        // channel's replay (or the replay to come).
        boolean first = page[0].indexOfChild(card) == 0;
        View other = page[0].getChildAt(first ? 1 : 0);
        assertEquals(first ? R.drawable.replay_future : R.drawable.replay, shadowOf(((android.widget.ImageView)
                other.findViewById(R.id.card_epg_recording)).getDrawable()).getCreatedFromResId());

        // A tap on the card sends the programme's detail intent.
        tap(card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = shadowOf(channelPage).getNextStartedActivity();
        assertEquals(SingleTVShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("crid://example/1/" + title(1, running).toLowerCase().replace(' ', '-') + ",imi-1-" + running / 60_000L,
                detail.getStringExtra("showid"));

        // A double tap on the running programme hands it over to the box.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 150}) {
            card.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SwipeTransitionActivity.class.getName(),
                shadowOf(channelPage).getNextStartedActivity().getComponent().getClassName());

        // Scrolling the day bar by a day moves the page to the time now in the bar's middle.
        RecyclerView dayBar = channelPage.findViewById(R.id.epg_daybar);
        View nowLine = channelPage.findViewById(R.id.epg_nowline);
        String lineBefore = String.valueOf(nowLine.getContentDescription());
        dayBar.smoothScrollBy(dayBar.getChildAt(0).getWidth(), 0);
        waitFor(() -> !lineBefore.contentEquals(nowLine.getContentDescription()));
        long selected = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                .parse(String.valueOf(nowLine.getContentDescription()).substring("nowline:".length())).getTime();
        assertEquals(now + 86_400_000L, selected, 6 * 3600_000L);
        String expected = title(1, selected);
        waitFor(() -> cardTitles(page[0]).contains(expected));
        assertTrue(cardTitles(page[0]) + " at " + new java.util.Date(selected), cardTitles(page[0]).contains(expected));

        // A swipe shows the next channel.
        ((ViewPager2) channelPage.findViewById(R.id.epg_channel_viewpager)).setCurrentItem(1, false);
        ActionBar bar = ((AppCompatActivity) channelPage).getSupportActionBar();
        waitFor(() -> "Example Two".contentEquals(String.valueOf(bar.getTitle())));
        assertEquals("Example Two", String.valueOf(bar.getTitle()));
        // Left, the page puts the recordings' polling back to its long interval.
        channelController.pause().stop().destroy();
    }

    private static List<String> cardTitles(RecyclerView page) {
        List<String> out = new ArrayList<>();
        for (int c = 0; c < page.getChildCount(); c++) {
            out.add(String.valueOf(((TextView) page.getChildAt(c).findViewById(R.id.card_epg_title)).getText()));
        }
        return out;
    }

    /** The schedules request failing leaves each row on its error view, without a crash. */
    @Test
    public void failingSchedulesLeaveTheRowsOnTheirErrorView() throws Exception {
        for (JsonElement e : backend.state().getAsJsonArray("channels")) e.getAsJsonObject().remove("schedule");
        YeloMainActivity activity = openGuide();
        RecyclerView list = activity.findViewById(R.id.epg_verticalList);
        waitFor(() -> row(list, 1) != null && row(list, 1).findViewById(R.id.epg_item_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.epg_item_error).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.epg_main_listview_item_show_title_1).getVisibility());
    }

    /**
     * The tablet grid opens with a row of programmes per channel; a tap in the channel column marks
     * the channel favourite at the backend, and after a restart the phone guide's favourites-only
     * view shows the stored set.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletGridOpensAndAFavouriteIsStoredAndFiltersTheGuides() throws Exception {
        YeloMainActivity activity = openGuide();
        ListView column = findFirst(activity.findViewById(R.id.content_frame), ListView.class);
        assertNotNull(column);
        // Each channel row gets the programmes running now, as titles the seed gives it.
        ViewGroup grid = (ViewGroup) ((ViewGroup) column.getParent()).getChildAt(1);
        grid = (ViewGroup) grid.getChildAt(0);
        ViewGroup shows = grid;
        long now = System.currentTimeMillis();
        waitFor(() -> gridTitles(shows).containsAll(Arrays.asList(title(1, now), title(2, now), title(3, now))));
        assertTrue(gridTitles(shows).containsAll(Arrays.asList(title(1, now), title(2, now), title(3, now))));

        // A tap on a programme opens its details.
        for (int c = 0; c < shows.getChildCount(); c++) {
            View show = shows.getChildAt(c);
            if (show.getVisibility() == View.VISIBLE && title(1, now).equals(String.valueOf(show.getContentDescription()))) show.performClick();
        }
        Intent detail;
        do {
            detail = shadowOf(activity).getNextStartedActivity();
        } while (detail != null && !SingleTVShowDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
        assertNotNull(detail);
        long slot1 = slot(1);
        assertEquals("crid://example/1/" + title(1, now).toLowerCase().replace(' ', '-') + ",imi-1-" + now / slot1 * slot1 / 60_000L,
                detail.getStringExtra("showid"));

        // A tap on yesterday in the day bar moves the grid a day back, away from now; today brings it back.
        NowEvents events = new NowEvents();
        EventBus.getDefault().register(events);
        // The day bar heads the guide, above the time bar and the channel column.
        RecyclerView dayBar = (RecyclerView) ((ViewGroup) column.getParent().getParent()).getChildAt(0);
        tap(dayBar, EPGTabletModel.DAYS_BACK - 1);
        String yesterday = "event-id:crid://example/1/" + title(1, now - 86_400_000L).toLowerCase().replace(' ', '-')
                + ",imi-1-" + (now - 86_400_000L) / slot1 * slot1 / 60_000L;
        waitFor(() -> gridEvents(shows).contains(yesterday));
        assertTrue(gridEvents(shows).contains(yesterday));
        tap(dayBar, EPGTabletModel.DAYS_BACK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("away", "now"), events.got);
        EventBus.getDefault().unregister(events);

        // Channel 2 (not a favourite) is tapped in the channel column.
        assertEquals("Example Two", String.valueOf(((ViewGroup) column.getChildAt(1)).getChildAt(0).getContentDescription()));
        column.getChildAt(1).performClick();
        View indicator = column.getChildAt(1).findViewById(R.id.epg_channel_favorite_indicator);
        waitFor(() -> indicator.getVisibility() == View.VISIBLE && favourites().size() == 3);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(Arrays.asList(1, 2, 3), favourites());
        // The UI-action event reaches the backend with the next flush.
        ClientEvent.flush(null).execute();
        boolean[] sent = new boolean[1];
        waitFor(() -> {
            for (JsonObject event : backend.events()) sent[0] |= event.toString().contains("/tv-guide/favorite-add#2");
            return sent[0];
        });
        assertTrue(sent[0]);

        // A restart, on a phone: the favourites-only view shows the stored set.
        RuntimeEnvironment.setQualifiers("sw360dp-port");
        YeloMainActivity phone = openGuide();
        RecyclerView list = phone.findViewById(R.id.epg_verticalList);
        waitFor(() -> row(list, 1) != null);
        assertTrue(shadowOf(phone).clickMenuItem(R.id.action_favorites));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rowNames(list).equals(Arrays.asList("Example One", "Example Two", "Example Sport")));
        assertEquals(Arrays.asList("Example One", "Example Two", "Example Sport"), rowNames(list));
    }

    private List<Integer> favourites() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : backend.state().getAsJsonObject("user").getAsJsonArray("channelFavorites")) ids.add(e.getAsInt());
        ids.sort(null);
        return ids;
    }

    private YeloMainActivity openGuide() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("TV guide".contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private JsonElement channel(int id) {
        for (JsonElement e : backend.state().getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e;
        }
        return null;
    }

    private long slot(int id) {
        return channel(id).getAsJsonObject().get("slotMinutes").getAsLong() * 60_000L;
    }

    /** The seed's title on the channel at the time. */
    private String title(int id, long time) {
        JsonArray titles = channel(id).getAsJsonObject().getAsJsonArray("schedule");
        return titles.get((int) ((time / slot(id)) % titles.size())).getAsString();
    }

    /** The seed's titles the guide shows at the time as now: from one slot before the running one. */
    private List<String> nowTitles(int id, long now) {
        long slot = slot(id);
        long start = now / slot * slot;
        return titles(id, start % 86_400_000L == 0 ? start : start - slot);
    }

    /** The seed's four titles from the slot starting at the time. */
    private List<String> titles(int id, long start) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 4; i++) out.add(title(id, start + i * slot(id)));
        return out;
    }

    private static View row(RecyclerView list, int channelId) {
        for (int c = 0; c < list.getChildCount(); c++) {
            View logo = list.getChildAt(c).findViewById(R.id.epg_item_channelimage);
            if (logo != null && ("channel-id:" + channelId).contentEquals(logo.getContentDescription())) return list.getChildAt(c);
        }
        return null;
    }

    private static List<String> rowTitles(RecyclerView list, int channelId) {
        List<String> out = new ArrayList<>();
        View row = row(list, channelId);
        if (row == null) return out;
        for (int id : TITLE_IDS) {
            TextView t = row.findViewById(id);
            if (t.getVisibility() == View.VISIBLE) out.add(String.valueOf(t.getText()));
        }
        return out;
    }

    private static List<String> waitForRow(RecyclerView list, int channelId) throws InterruptedException {
        waitFor(() -> rowTitles(list, channelId).size() == 4);
        return rowTitles(list, channelId);
    }

    /** The channels the guide's rows hold, on screen or not. */
    private static List<String> rowNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        EPGPhoneMainAdapter adapter = (EPGPhoneMainAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null) out.add(adapter.getItem(i).getName());
        }
        return out;
    }

    private static List<String> gridTitles(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int c = 0; c < grid.getChildCount(); c++) {
            View show = grid.getChildAt(c);
            if (show.getVisibility() == View.VISIBLE && show.getContentDescription() != null) {
                out.add(String.valueOf(show.getContentDescription()));
            }
        }
        return out;
    }

    /** What the guide tells the player about the now line. */
    public static class NowEvents {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onEvent(ScrolledToNow event) {
            got.add("now");
        }

        @Subscribe
        public void onEvent(ScrolledAwayFromNow event) {
            got.add("away");
        }
    }

    private static List<String> gridEvents(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int c = 0; c < grid.getChildCount(); c++) {
            View show = grid.getChildAt(c);
            if (show.getVisibility() == View.VISIBLE && show instanceof ViewGroup) {
                out.add(String.valueOf(((ViewGroup) show).getChildAt(0).getContentDescription()));
            }
        }
        return out;
    }

    /** A tap on the list's item at the position. */
    private static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("item " + position, item);
        long t = SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static RecyclerView pageList(Activity page) {
        RecyclerView list = page.findViewById(R.id.channel_list);
        return list != null && list.getVisibility() == View.VISIBLE ? list : null;
    }

    private static <T extends View> T findFirst(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
