/*
 * Exercises the signed-in main screen: Discover's lanes and what their cards open, recording and
 * cancelling from a card's popup, Discover's error path that opens the drawer, a VOD category's
 * tabs and filter, a double tap that opens the swipe screen, and the upcoming live sports. Each
 * test starts a backend on port 8089 and an OpenActivities watch, and teardown closes the watched
 * activities before stopping the backend. Tests edit backend.state() before mainScreen so that the
 * boot and the main screen load the changed data. Since no frames are drawn, helpers lay out
 * RecyclerViews by hand, walk view trees for their texts, and poll with idleUntil while worker
 * threads answer.
 */
package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.card.CardRecyclerAdapter;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.detailpage.SeriesVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.sports.SportsAdapter;

/**
 * From the main screen: Discover's lanes, a VOD category's grids with their
 * filter, and the upcoming live sports; and Discover's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Ninety minutes in milliseconds, 5,400,000; the sport test steps through slots of this
     * length.
     */
    private static final long SPORT_SLOT = 90 * 60_000L;
    private StandInBackend backend;
    /**
     * Set in startBackend from OpenActivities.watch() and closed in stopBackend.
     */
    private OpenActivities opened;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
        opened = OpenActivities.watch();
    }

    @After
    public void stopBackend() throws Exception {
        // The finally block stops the backend even when closing the activities throws, so the next
        // test can use the port.
        try {
            opened.closeAll();
        } finally {
            backend.stop();
        }
    }

    /** The main screen of a signed-in user who has seen the drawer before. */
    private static YeloMainActivity mainScreen() throws Exception {
        storedSession();
        UserSpecificPreferences.setNavigationSeen();
        // The boot is expected to start the main screen; its intent builds the activity next.
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        // idleFor advances the looper's clock by one second and runs the delayed tasks that fall
        // due, which idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Waits for the worker threads, with the main looper's clock going on (animations run on it). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms looper time plus a 50 ms sleep, about 30 seconds of wall
        // time; on a timeout it returns quietly and the caller's assertion fails instead.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The view with the id in the section shown (the others are hidden). */
    private static <T extends View> T shown(YeloMainActivity activity, int id) {
        // content_frame holds one child per section, and only the section shown is visible.
        ViewGroup sections = activity.findViewById(R.id.content_frame);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View found = sections.getChildAt(i).findViewById(id);
            // The visibility checked is the section's, not the found view's, so a hidden view
            // inside the visible section still counts.
            if (sections.getChildAt(i).getVisibility() == View.VISIBLE && found != null) return (T) found;
        }
        return null;
    }

    private static void open(YeloMainActivity activity, String section) {
        // Matches menu items by their title text and runs the item's action as a tap would; a
        // title that matches nothing does nothing.
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (section.equals(String.valueOf(menu.getItem(i).getTitle()))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
    }

    /** The texts of the visible text views under the view, depth first. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden or gone subtrees add nothing, so callers reading get(0) get the first text a user
        // would see.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static ListView listIn(View view) {
        // Depth first; returns the first ListView met, or null if the subtree has none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The actions of a card's "more" popup. */
    private static List<String> popup(YeloMainActivity activity, View card) {
        // The popup appears only after the main looper has run the click.
        card.findViewById(R.id.card_epg_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the popup the application opened last, so each call sees the popup just opened by
        // this click.
        ListView more = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        List<String> actions = new ArrayList<>();
        // The popup's adapter holds MenuItems, whose titles are the action names.
        for (int i = 0; i < more.getAdapter().getCount(); i++) actions.add(String.valueOf(((MenuItem) more.getAdapter().getItem(i)).getTitle()));
        return actions;
    }

    /** The item of a list at the position, scrolled to and laid out. */
    private static View item(RecyclerView list, int position) {
        // No frames are drawn, so the list is measured and laid out by hand at 1080 by 1920;
        // without this, findViewHolderForAdapterPosition finds no holder for the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each item's text in the view with the id. */
    private static List<String> column(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Goes through item() for each position, so items off the laid-out screen are scrolled to
        // and bound before their text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(String.valueOf(((TextView) item(list, i).findViewById(textId)).getText()));
        }
        return out;
    }

    private static void tap(View view) {
        // A down and an up at the same point, 50 ms apart, make a tap; the one-second idle lets
        // the click and any delayed work it posts run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A recording on the user's box of the channel's broadcast that starts at the time. */
    private static JsonObject recording(String id, String state, int channel, String stbName, String title, long start, long slot) {
        // Builds the backend's recording JSON with ids derived from the channel and the start
        // minute, so they match that broadcast: channel 1 starting at 1,700,000,000,000 ms is
        // minute 28,333,333, giving "ev-1-28333333" and "imi-1-28333333".
        JsonObject r = new JsonObject();
        r.addProperty("recordingId", id);
        r.addProperty("stbId", "stb-living");
        r.addProperty("eventPvrId", "ev-" + channel + "-" + start / 60_000L);
        r.addProperty("eventCrid", "crid://example/" + channel + "/" + title.toLowerCase().replace(' ', '-'));
        r.addProperty("eventImiid", "imi-" + channel + "-" + start / 60_000L);
        r.addProperty("eventTitle", title);
        r.addProperty("eventChannel", stbName);
        r.addProperty("eventPrintedStartTime", Instant.ofEpochMilli(start).toString());
        // The duration is in seconds: an hour's slot of 3,600,000 ms gives 3600.
        r.addProperty("eventDuration", slot / 1000);
        r.addProperty("recordingStartTime", Instant.ofEpochMilli(start).toString());
        r.addProperty("recordingEndTime", Instant.ofEpochMilli(start + slot).toString());
        r.addProperty("recordingState", state);
        // Zero margins keep the recording window equal to the broadcast's slot.
        r.addProperty("recordBeforeMargin", 0);
        r.addProperty("recordAfterMargin", 0);
        return r;
    }

    @Test
    public void discoverShowsTheSeedLanesAndItsCardsOpenTheirPages() throws Exception {
        // A recorded quiz of yesterday goes into the best of TV, before the broadcasts.
        long hour = 3600_000L;
        // Rounds down to a whole hour one day back: at 10:37 now, the recording starts at 10:00
        // yesterday.
        long yesterday = (System.currentTimeMillis() - 24 * hour) / hour * hour;
        // Added before mainScreen, so Discover's first load already includes the completed
        // recording.
        backend.state().getAsJsonArray("recordings").add(recording("rec-1", "TN_COMPLETED", 1, "example1", "Evening News", yesterday, hour));
        YeloMainActivity activity = mainScreen();
        RecyclerView list = activity.findViewById(R.id.rcv_discover);
        // Seven items are the spotlight at position 0 plus the six lanes asserted below.
        idleUntil(() -> list.getAdapter().getItemCount() >= 7);

        // The spotlight fills in once its item's details have loaded.
        idleUntil(() -> !texts(item(list, 0)).get(0).equals(Glossary.localizedString("default_epg_action_watch_now")));
        // item() lays the list out again on each call, so item 0 is read afresh.
        assertEquals("The Borrowed Lighthouse", texts(item(list, 0)).get(0));
        List<String> lanes = new ArrayList<>();
        // Lane titles start at position 1, so a lane's list position is its index in lanes plus
        // one.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) lanes.add(texts(item(list, i)).get(0));
        // Live sports takes the best of TV's place when its events come after the page.
        String best = Glossary.localizedString("default_discovery_the_best_tv");
        String live = Glossary.localizedString("default_live_sports_lane_title");
        int bestRow = lanes.indexOf(best) + 1;
        // When the live sports lane came in second, the first three titles are put back in the
        // expected order: [popular, live, best, ...] is compared as [popular, best, live, ...], so
        // both orders pass.
        assertEquals(Arrays.asList(Glossary.localizedString("default_discovery_popular"), best, live,
                Glossary.localizedString("default_discovery_recommendations"),
                "Five lighthouses on screen", "For the whole family"), lanes.get(1).equals(live)
                ? Arrays.asList(lanes.get(0), lanes.get(2), lanes.get(1), lanes.get(3), lanes.get(4), lanes.get(5)) : lanes);
        RecyclerView popular = item(list, 1).findViewById(R.id.rcv_vod_category);
        assertEquals(Arrays.asList("The Borrowed Lighthouse", "Canal Inspectors", "Laughing Pines", "Paper Moon Heist"),
                column(popular, R.id.card_vod_title));
        RecyclerView bestOfTv = item(list, bestRow).findViewById(R.id.rcv_vod_category);
        assertEquals(Arrays.asList("Evening News", "Weather Today", "Puppet Theatre"), column(bestOfTv, R.id.card_epg_title));
        RecyclerView sports = item(list, lanes.indexOf(live) + 1).findViewById(R.id.rcv_vod_category);
        assertEquals("Cycling Live", column(sports, R.id.card_epg_title).get(0));

        // A VOD card opens the film's page, a broadcast card the programme's page.
        tap(item(popular, 0));
        Intent vod = nextStarted(activity);
        assertEquals(SingleVodDetailActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("vod-1", ((Vod) vod.getParcelableExtra("vod")).getLysisid());
        // The lane and its cards are fetched again, since laying the list out anew can rebind the
        // earlier views.
        tap(item(popular = item(list, 1).findViewById(R.id.rcv_vod_category), 1));
        Intent series = nextStarted(activity);
        assertEquals(SeriesVodDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(3031, ((VodCategory) series.getParcelableExtra("vod_category")).getId());
        tap(item(bestOfTv = item(list, bestRow).findViewById(R.id.rcv_vod_category), 1));
        Intent show = nextStarted(activity);
        assertEquals(SingleTVShowDetailActivity.class.getName(), show.getComponent().getClassName());
        // The show id joins the broadcast's crid and its imi id with a comma.
        assertTrue(show.getStringExtra("showid"), show.getStringExtra("showid").startsWith("crid://example/1/weather-today,imi-1-"));

        // A card's "more" popup offers what fits it: the user's box can record a coming broadcast,
        // and a recording can be deleted.
        assertEquals(Arrays.asList(Glossary.localizedString("default_epg_action_record"),
                Glossary.localizedString("default_action_favorite"), Glossary.localizedString("default_action_info")),
                popup(activity, item(bestOfTv, 1)));
        // Card 0 is the completed recording added at the start, which offers delete where a coming
        // broadcast offers record.
        assertEquals(Arrays.asList(Glossary.localizedString("default_recording_action_delete"),
                Glossary.localizedString("default_action_favorite"), Glossary.localizedString("default_action_info")),
                popup(activity, item(bestOfTv, 0)));

        // On the normal path the drawer stays closed, unlike the refused-page test below.
        assertEquals(false, activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        ClientEvent.flush(null).execute();
        // A one-element array lets the lambda set the flag, since a lambda may capture only
        // effectively final locals.
        boolean[] viewed = new boolean[1];
        idleUntil(() -> {
            // Events without a "page" field are skipped by the has check.
            for (JsonObject e : backend.events()) viewed[0] |= e.has("page") && e.get("page").getAsString().equals("/discover");
            return viewed[0];
        });
        assertTrue(viewed[0]);
    }

    /** Picks the action in a card's "more" popup. */
    private static void pick(YeloMainActivity activity, View card, String action) {
        // Opens the popup again; an action that is missing gives -1 and fails with the action's
        // name as message.
        int at = popup(activity, card).indexOf(action);
        assertTrue(action, at >= 0);
        ListView more = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks the row with the view the adapter builds for it, as a tap on the popup would.
        more.performItemClick(more.getAdapter().getView(at, null, more), at, more.getAdapter().getItemId(at));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTexts() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" while no dialog is showing, so the callers' contains checks just fail until one
        // appears; texts are joined with "|".
        return dialog == null || !dialog.isShowing() ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    /**
     * From Discover: a coming broadcast's popup plans it on the user's box; back on
     * Discover its card shows it planned (or being recorded, when it is on now), and its popup
     * cancels (or stops) it.
     */
    @Test
    public void discoversPopupRecordsAndCancelsABroadcast() throws Exception {
        storedSession();
        UserSpecificPreferences.setNavigationSeen();
        // Keeps the controller, unlike mainScreen, so the test can pause and resume the main
        // screen later.
        org.robolectric.android.controller.ActivityController<YeloMainActivity> main = Robolectric.buildActivity(YeloMainActivity.class,
                nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get())).setup();
        YeloMainActivity activity = main.get();
        RecyclerView list = activity.findViewById(R.id.rcv_discover);
        idleUntil(() -> list.getAdapter().getItemCount() >= 7);
        List<String> lanes = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) lanes.add(texts(item(list, i)).get(0));
        int bestRow = lanes.indexOf(Glossary.localizedString("default_discovery_the_best_tv")) + 1;
        RecyclerView bestOfTv = item(list, bestRow).findViewById(R.id.rcv_vod_category);
        // The lane's first programme card (the user's recordings may come before it).
        List<?> cards = ((CardRecyclerAdapter) bestOfTv.getAdapter()).getCards();
        int at = 0;
        while (!(cards.get(at) instanceof EpgBroadcastCard)) at++;
        int card = at;
        EpgBroadcast show = ((EpgBroadcastCard) cards.get(card)).getTVShow();
        // Whether the broadcast is on now decides the expected outcome: a live one is being
        // recorded and can be stopped, a coming one is planned and can be cancelled.
        boolean onNow = Epg.isLive(show);
        pick(activity, item(bestOfTv, card), Glossary.localizedString("default_epg_action_record"));
        // Polls until the confirmation dialog names the programme after the plan title and ": ".
        idleUntil(() -> dialogTexts().contains(Glossary.localizedString("default_plan_recording_title") + ": " + show.getTitle()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> dialogTexts().contains(show.getTitle() + " is planned."));
        assertTrue(dialogTexts(), dialogTexts().contains(show.getTitle() + " is planned."));
        // Takes the first stored recording as the one just planned and checks it is for this
        // broadcast.
        JsonObject planned = backend.state().getAsJsonArray("recordings").get(0).getAsJsonObject();
        assertEquals(show.getEventpvrid(), planned.get("eventPvrId").getAsString());
        ShadowDialog.getLatestDialog().dismiss();

        // The main screen goes through pause and resume before its card is expected to offer the
        // undo action.
        main.pause().resume();
        String undo = Glossary.localizedString(onNow ? "default_epg_action_stop_recording" : "default_epg_action_do_not_record");
        // Each poll opens the card's popup again until it lists the undo action.
        idleUntil(() -> popup(activity, item(bestOfTv, card)).contains(undo));
        ImageView icon = item(bestOfTv, card).findViewById(R.id.tvshow_replay_icon);
        // getCreatedFromResId gives the drawable resource behind the icon: recording when live,
        // programmed when coming.
        assertEquals(onNow ? R.drawable.recording : R.drawable.programmed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        pick(activity, item(bestOfTv, card), undo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // planned is the object read from the state earlier; a stopped live recording is expected
        // to stay with stoppedAt set on it, while a cancelled one leaves the list empty.
        idleUntil(() -> onNow ? planned.has("stoppedAt") : backend.state().getAsJsonArray("recordings").size() == 0);
        assertEquals(onNow ? 1 : 0, backend.state().getAsJsonArray("recordings").size());
        assertEquals(onNow, planned.has("stoppedAt"));
    }

    /** The code's own error path: when the backend refuses the page, the drawer opens. */
    @Test
    public void aRefusedDiscoverOpensTheDrawer() throws Exception {
        // Removed before mainScreen, so the first Discover load meets the refusal.
        backend.state().getAsJsonObject("discover").remove("basic");
        YeloMainActivity activity = mainScreen();
        // The host draws no frames: a drawer opened after the first layout slides in through
        // computeScroll, which each frame's drawing calls.
        idleUntil(() -> {
            activity.drawerLayout.computeScroll();
            return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The refused page leaves Discover with no items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcv_discover)).getAdapter().getItemCount());
    }

    /** The tab's page, shown, once it has loaded. */
    private static View page(ViewPager pager, int tab) throws InterruptedException {
        // Switches tabs without animation; instantiateItem then returns the fragment the pager
        // already holds for the tab.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        RecyclerView grid = page.findViewById(R.id.vod_grid_content);
        // Returns once the grid has items or the empty view shows, so the call serves filled and
        // empty tabs alike.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0 || page.findViewById(R.id.empty_view_title).getVisibility() == View.VISIBLE);
        return page;
    }

    private static RecyclerView grid(ViewPager pager, int tab) throws InterruptedException {
        return page(pager, tab).findViewById(R.id.vod_grid_content);
    }

    /** Turns the filter switches off in the filter dialog and confirms. */
    private static void filterOff(YeloMainActivity activity, int... switchIds) {
        // clickMenuItem runs the activity's handling of the filter item, which shows the filter
        // dialog.
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : switchIds) {
            CompoundButton toggle = dialog.findViewById(id);
            // Each switch must be visible before it is turned off.
            assertEquals(View.VISIBLE, toggle.getVisibility());
            toggle.setChecked(false);
        }
        // The positive button applies the switches to the grid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCategoryShowsATabPerSubCategoryAndItsFilterNarrowsTheGrid() throws Exception {
        YeloMainActivity activity = mainScreen();
        open(activity, "Films");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = shown(activity, R.id.discover_pager);
        assertEquals(Arrays.asList("Action", "Comedy", "Drama"),
                Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));

        // By popularity: one in the user's package, a rental with its price, and one of another
        // package with that package's upsell badge.
        RecyclerView action = grid(pager, 0);
        // Tab 0 is Action, listed by popularity.
        assertEquals(Arrays.asList("The Borrowed Lighthouse", "Paper Moon Heist", "Orbit of Owls"), column(action, R.id.card_vod_title));
        assertEquals(View.GONE, item(action, 0).findViewById(R.id.card_vod_price).getVisibility());
        assertEquals(View.VISIBLE, item(action, 1).findViewById(R.id.card_vod_price).getVisibility());
        assertEquals(View.VISIBLE, item(action, 2).findViewById(R.id.card_vod_upsell).getVisibility());
        // The upsell badge of a film in the user's package is INVISIBLE, not GONE, so it keeps its
        // space in the card.
        assertEquals(View.INVISIBLE, item(action, 0).findViewById(R.id.card_vod_upsell).getVisibility());

        // Turning purchasable off drops the rental, leaving two films.
        filterOff(activity, R.id.dlg_filter_purchasable);
        idleUntil(() -> action.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("The Borrowed Lighthouse", "Orbit of Owls"), column(action, R.id.card_vod_title));
        // Both switches are set off again, so the result does not rest on what the dialog kept
        // from the last time; the film of the other package goes too.
        filterOff(activity, R.id.dlg_filter_purchasable, R.id.dlg_filter_package);
        idleUntil(() -> action.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("The Borrowed Lighthouse"), column(action, R.id.card_vod_title));

        // Drama holds only a title of another package: with that filter off it is empty.
        View page = page(pager, 2);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.vod_grid_content)).getAdapter().getItemCount());
        assertEquals(Glossary.localizedString("default_no_results"),
                String.valueOf(((TextView) page.findViewById(R.id.empty_view_title)).getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view_title).getVisibility());
    }

    /** A double tap on a film of a tab whose films have no backdrop hands it to the swipe screen. */
    @Test
    public void aDoubleTapOnAComedyFilmOpensTheSwipeScreen() throws Exception {
        YeloMainActivity activity = mainScreen();
        open(activity, "Films");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tab 1 is Comedy; its first film is the card tapped twice.
        View card = item(grid(shown(activity, R.id.discover_pager), 1), 0);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart, each down followed by an up 50 ms later, close enough together to
        // count as a double tap.
        for (long at : new long[] {t, t + 100}) {
            card.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 1, 1, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(be.lorvonix.yelo4.swipe.SwipeTransitionActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theSportTabListsTheUpcomingLiveSportsInTimeOrder() throws Exception {
        // The sport channel's "Cycling Live" is every third 90-minute slot.
        long now = System.currentTimeMillis();
        List<Long> starts = new ArrayList<>();
        // Starts at the slot holding now and keeps slots whose index modulo 3 is 1 until there are
        // eight: from slot index 1000 the starts are slots 1000, 1003, 1006 and so on; from 1001
        // they begin at 1003.
        for (long start = now / SPORT_SLOT * SPORT_SLOT; starts.size() < 8; start += SPORT_SLOT) {
            if ((start / SPORT_SLOT) % 3 == 1) starts.add(start);
        }
        // A pending recording of the third start, index 2, so card 2 is expected to show the
        // programmed icon.
        backend.state().getAsJsonArray("recordings").add(recording("rec-2", "TN_PENDING", 3, "example3", "Cycling Live",
                starts.get(2), SPORT_SLOT));
        YeloMainActivity activity = mainScreen();
        open(activity, "Sport");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = shown(activity, R.id.discover_pager);
        assertEquals(Glossary.localizedString("default_live_sports_tab_title"), pager.getAdapter().getPageTitle(0));
        RecyclerView list = grid(pager, 0);
        // A phone's first page of 4 does not fill the screen, so the next page follows at once.
        idleUntil(() -> ((SportsAdapter) list.getAdapter()).shows.size() >= 8);
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        for (int i = 0; i < 8; i++) {
            View card = item(list, i);
            assertEquals("Cycling Live", String.valueOf(((TextView) card.findViewById(R.id.sports_card_title)).getText()));
            String when = String.valueOf(((TextView) card.findViewById(R.id.sports_card_time)).getText());
            // endsWith allows text before the time, which is formatted short in the default
            // locale.
            assertTrue(when, when.endsWith(time.format(new Date(starts.get(i)))));
            ImageView recordingIcon = card.findViewById(R.id.sports_card_recording_icon);
            // Only card 2, the one with the pending recording, shows the recording icon.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, recordingIcon.getVisibility());
        }
        assertEquals(R.drawable.programmed, shadowOf(((ImageView) item(list, 2).findViewById(R.id.sports_card_recording_icon)).getDrawable()).getCreatedFromResId());

        item(list, 1).performClick();
        Intent show = nextStarted(activity);
        assertNotNull(show);
        assertEquals(SingleTVShowDetailActivity.class.getName(), show.getComponent().getClassName());
        // The show id joins the crid with the imi id built from the second start's minute, the
        // same scheme recording() uses.
        assertEquals("crid://example/3/cycling-live,imi-3-" + starts.get(1) / 60_000L, show.getStringExtra("showid"));
    }
}
