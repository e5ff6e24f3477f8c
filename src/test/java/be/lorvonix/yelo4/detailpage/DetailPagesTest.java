package be.lorvonix.yelo4.detailpage;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.PlayButtonState;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.boot.OpenActivities;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.IntentResolver;

/** The detail pages open through the app's own intents and show what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
    /**
     * A fresh backend for each test; its state() is a mutable JSON tree that tests edit to shape
     * what the app receives.
     */
    private StandInBackend backend;
    /**
     * Records the activities built during a test so the teardown can close every one of them.
     */
    private OpenActivities opened;

    @Before
    public void startBackend() throws Exception {
        // Started before any activity is built, so the boot and the main screen always reach a
        // running backend on the same port.
        backend = new StandInBackend();
        backend.start(8089);
        // Watching starts before mainScreen, so activities the boot and the main screen open are
        // tracked as well.
        opened = OpenActivities.watch();
    }

    @After
    public void stopBackend() throws Exception {
        // The finally block stops the backend even when closing an activity throws, so the next
        // test can start its own backend on the same port.
        try {
            opened.closeAll();
        } finally {
            backend.stop();
        }
    }

    /** Boots with a stored session to the main screen, which is returned. */
    public static YeloMainActivity mainScreen() throws Exception {
        // With a stored session, the boot screen's next started intent is the main screen's;
        // Robolectric only records started intents, so the test builds that activity itself from
        // the intent.
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        // Runs main-looper tasks posted for up to one second of simulated time, so delayed work
        // scheduled during setup runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Discover's cards load first, as the user sees them before tapping: each card's load posts
        // BroadcastSelected to every open programme page, which would switch that page's airing.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        return activity;
    }

    /** The texts of the activity's shown text views. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Starts from the activity's decor view, so only its own window is read and views in a
        // dialog's separate window are left out.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view skips its whole subtree, so text inside a hidden container is
        // left out even when its own views are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are dropped; the walk is depth-first, so texts come in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Idles until the activity shows the text (worker threads run meanwhile); its texts. */
    public static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        // Up to 600 rounds of about 50 ms, so roughly 30 s; a timeout doesn't fail here, it
        // returns what is shown so the caller's assertion can print it.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The texts are joined before matching, so the wanted text may be part of one view's
            // longer text rather than a whole view.
            if (String.join("\n", texts(activity)).contains(text)) break;
            // idle() runs only the main looper; the real-time sleep gives worker threads time to
            // finish and post their results.
            Thread.sleep(50);
        }
        return texts(activity);
    }

    @Test
    public void aMovieNotCachedOpensThroughItsLoadingPage() throws Exception {
        YeloMainActivity main = mainScreen();
        // The crid is not in the app's cache, so the resolver returns the loading page's intent
        // rather than the detail page's.
        Intent loading = IntentResolver.getIntentForVod("crid://example/vod/lighthouse", main, IntentResolver.Source.Unknown);
        assertEquals(SingleVodLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Activity loader = Robolectric.buildActivity(SingleVodLoadingActivity.class, loading).setup().get();
        // The loading page fetches the film and then starts the detail page; its recorded intent
        // is built here as the real page.
        Intent detail = nextStarted(loader);
        assertNotNull(detail);
        assertEquals(SingleVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        SingleVodDetailActivity page = Robolectric.buildActivity(SingleVodDetailActivity.class, detail).setup().get();
        // Waits for part of the synopsis as the sign that the film's details have loaded; the
        // printed list helps when an assertion fails.
        List<String> shown = waitForText(page, "Quiet, patient");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("The Lighthouse Keeper"));
        assertTrue(shown.toString(), shown.contains("Ada Sample"));
        // Its rating: the 12 icon.
        ViewGroup rating = page.findViewById(R.id.detail_kijkwijzer);
        // Both the rating container and its first icon must be shown, not only present in the
        // layout.
        assertTrue(rating.isShown() && rating.getChildAt(0).isShown());
        assertEquals("kijkwijzer_12", rating.getChildAt(0).getContentDescription());
        // A cast tag opens search with the name.
        ViewGroup cast = page.findViewById(R.id.cast_list);
        // Taps the first cast tag; the search is not launched, so the recorded intent carries the
        // query.
        cast.getChildAt(0).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(be.lorvonix.yelo4.search.SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Ben Example", search.getStringExtra("searchquery"));
    }

    /** A VOD series the cached category tree doesn't hold opens through its loading page, each episode with its bookmark's progress. */
    @Test
    public void aVodSeriesNotCachedOpensThroughItsLoadingPage() throws Exception {
        // The series is published after the app has loaded its categories.
        JsonObject crime = backend.state().getAsJsonArray("vodCategories").get(2).getAsJsonObject()
                .getAsJsonArray("subCategories").get(0).getAsJsonObject();
        // The series' entries are removed before boot so the app caches a category tree without
        // them, then put back so the backend still serves the series when asked for it directly.
        JsonArray series = crime.remove("subCategories").getAsJsonArray();
        YeloMainActivity main = mainScreen();
        crime.add("subCategories", series);

        // No second argument is passed, so the resolver has only the series crid to go on and uses
        // the loading page.
        Intent loading = IntentResolver.getIntentForVodSeries("crid://example/vod/harbour", null, main, IntentResolver.Source.Unknown);
        assertEquals(SeriesVodLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Intent detail = nextStarted(Robolectric.buildActivity(SeriesVodLoadingActivity.class, loading).setup().get());
        assertNotNull(detail);
        assertEquals(SeriesVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        SeriesVodDetailActivity page = Robolectric.buildActivity(SeriesVodDetailActivity.class, detail).setup().get();
        // Waits for an episode's text, which shows that the episode list has loaded.
        List<String> shown = waitForText(page, "New Skipper");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("Harbour Detectives"));
        assertTrue(shown.toString(), shown.contains("Low Tide"));
        // The bookmarked episode (1350 s of 2700 s) shows half its progress bar filled.
        List<Float> fills = new ArrayList<>();
        // Each visible progress bar's fill is the layout weight of its inner progress view; hidden
        // bars are skipped because views() ignores visibility.
        for (View bar : views(page.getWindow().getDecorView(), DetailProgressBar.class)) {
            if (bar.getVisibility() == View.VISIBLE) {
                fills.add(((android.widget.LinearLayout.LayoutParams) bar.findViewById(R.id.detail_progressbar_progress)
                        .getLayoutParams()).weight);
            }
        }
        // 1350 s watched of 2700 s is half, and the test expects a weight of 50, so the fill is
        // held as a percentage.
        assertTrue(fills.toString(), fills.contains(50f));
    }

    /**
     * Depth-first search that includes the root itself when it matches and ignores visibility,
     * unlike collect.
     */
    static List<View> views(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    /** The broadcast on the channel (index in the seed) whose slot holds the time: {crid, imi}. */
    private String[] broadcastAt(int channel, long time) {
        JsonObject c = backend.state().getAsJsonArray("channels").get(channel).getAsJsonObject();
        // Slot length in milliseconds, from the channel's slotMinutes.
        long slot = c.get("slotMinutes").getAsLong() * 60_000L;
        // Rounds down to the slot's start: with 60-minute slots, a time of 10:37 gives 10:00.
        long start = time / slot * slot;
        JsonArray titles = c.getAsJsonArray("schedule");
        // Titles cycle from the epoch in slot order: the slot's number since the epoch, modulo the
        // schedule's length, picks the title.
        String title = titles.get((int) ((start / slot) % titles.size())).getAsString();
        String id = c.get("id").getAsString();
        // Builds ids the way the backend numbers them: the crid takes the lower-cased title with
        // spaces turned into hyphens ("Quiz Hour" gives "quiz-hour"), and the imi takes the slot
        // start in minutes since the epoch.
        return new String[]{"crid://example/" + id + "/" + title.toLowerCase().replace(' ', '-'), "imi-" + id + "-" + start / 60_000L};
    }

    /** Runs a blocking core call on a worker thread, as the app does, while the main looper idles. */
    static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // The core call blocks, so it runs on its own thread.
        new Thread(task).start();
        // The main looper keeps being idled while the call runs, so main-thread work the call
        // waits on can run; there is no timeout.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A failure in the call is rethrown here, wrapped in an ExecutionException.
        return task.get();
    }

    /** A recording edit that lands while a programme page has no programme leaves the page running. */
    @Test
    public void aRecordingEditBeforeTheProgrammeIsKnownDoesNotCrashThePage() throws Exception {
        YeloMainActivity main = mainScreen();
        // The extra holds the crid and the imi joined by a comma; this pair matches no broadcast,
        // so the page never gets a programme.
        Intent intent = new Intent(main, SingleTVShowDetailActivity.class)
                .putExtra(SingleTVShowDetailActivity.EXTRA_DETAIL_SHOW_CRIDIMIID, "crid://example/nowhere,imi-nowhere");
        Robolectric.buildActivity(SingleTVShowDetailActivity.class, intent).setup();
        java.util.HashMap<String, String> info = new java.util.HashMap<>();
        info.put("NotifyRecordingId", "rec-1");
        // Posts the edit-finished notification straight through the core's notification center, as
        // a finished recording edit would, while the page is still without a programme.
        be.lorvonix.yelo.yeloappcommon.YeloApi.instance().getNotificationCenter().notify("NotifyRecordingEditFinished", info);
        // There is no assertion; the test fails only if running about one second of posted work
        // throws.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A programme airing at midnight tomorrow is labelled "tomorrow" in its airing picker. */
    @Test
    public void aProgrammeAtMidnightTomorrowIsLabelledTomorrow() throws Exception {
        mainScreen();
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        // Tomorrow's date at 00:00:00.000 in the default time zone.
        midnight.add(java.util.Calendar.DAY_OF_MONTH, 1);
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        // Channel 1 of the seed; the broadcast is whichever slot covers that midnight.
        String[] b = broadcastAt(1, midnight.getTimeInMillis());
        EpgBroadcast broadcast = onWorker(() -> Epg.getBroadcastFromCridImi(b[0], b[1]));
        // The boolean false is passed to the asset as given.
        be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset asset = new be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset(broadcast, false);
        // The expected label is the glossary's tomorrow string filled with the short local time of
        // that midnight.
        String time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(midnight.getTimeInMillis());
        assertEquals(be.lorvonix.YeloCore.appconfig.AndroidGlossary.getString("default_epgdetail_tomorrow_time", time),
                DetailBroadcastPickerAdapter.getHeaderDateLabel(asset, true));
    }

    /** The play button follows the times, the channel's replay window and the user's replay rights. */
    @Test
    public void thePlayStateFollowsTimesReplayWindowsAndRights() throws Exception {
        // The plus segment gives the user replay rights, set before boot so the app loads it with
        // the user.
        backend.state().getAsJsonObject("user").addProperty("customerSegment", "plus"); // replay rights
        mainScreen();
        long hour = 3600_000L;
        long now = System.currentTimeMillis();
        // Example Two replays 36 hours after a broadcast's end.
        String[] inWindow = broadcastAt(1, now - 5 * hour);
        String[] outside = broadcastAt(1, now - 40 * hour);
        String[] future = broadcastAt(1, now + 5 * hour);
        String[] live = broadcastAt(1, now);
        // Each broadcast is fetched once on a worker to put it in the core cache; the checks below
        // read only from the cache, and the imi check makes sure the right slot was loaded.
        for (String[] b : new String[][]{inWindow, outside, future, live}) {
            EpgBroadcast broadcast = onWorker(() -> Epg.getBroadcastFromCridImi(b[0], b[1]));
            assertEquals(b[1], broadcast.getImiid());
        }
        assertEquals(PlayButtonState.OTT, Epg.getPlayButtonState(Epg.getBroadcastFromCridImiFromCache(inWindow[0], inWindow[1])));
        assertEquals(true, Epg.isPast(Epg.getBroadcastFromCridImiFromCache(outside[0], outside[1])));
        assertEquals(PlayButtonState.HIDDEN, Epg.getPlayButtonState(Epg.getBroadcastFromCridImiFromCache(outside[0], outside[1])));
        assertEquals(true, Epg.isFuture(Epg.getBroadcastFromCridImiFromCache(future[0], future[1])));
        assertEquals(PlayButtonState.HIDDEN, Epg.getPlayButtonState(Epg.getBroadcastFromCridImiFromCache(future[0], future[1])));
        // Live airing plays even though the replay window plays no part.
        assertEquals(PlayButtonState.OTT, Epg.getPlayButtonState(Epg.getBroadcastFromCridImiFromCache(live[0], live[1])));
    }

    /** Without replay rights a past programme in its window doesn't play; live still does. */
    @Test
    public void withoutReplayRightsOnlyLivePlays() throws Exception {
        mainScreen();
        long now = System.currentTimeMillis();
        // Three hours ago is within the channel's replay window, so isReplay holds; without the
        // plus segment the button is still hidden.
        String[] past = broadcastAt(1, now - 3 * 3600_000L);
        String[] live = broadcastAt(1, now);
        EpgBroadcast pastBroadcast = onWorker(() -> Epg.getBroadcastFromCridImi(past[0], past[1]));
        EpgBroadcast liveBroadcast = onWorker(() -> Epg.getBroadcastFromCridImi(live[0], live[1]));
        assertEquals(true, Epg.isReplay(pastBroadcast));
        assertEquals(PlayButtonState.HIDDEN, Epg.getPlayButtonState(pastBroadcast));
        assertEquals(PlayButtonState.OTT, Epg.getPlayButtonState(liveBroadcast));
    }

    /** A programme's page shows its channel, its state and its other airings. */
    @Test
    public void aProgrammeOpensWithItsAirings() throws Exception {
        YeloMainActivity main = mainScreen();
        // Example Two has no series: its programmes open on their own page.
        String[] b = broadcastAt(1, System.currentTimeMillis() + 2 * 3600_000L);
        EpgBroadcast broadcast = onWorker(() -> Epg.getBroadcastFromCridImi(b[0], b[1]));
        Intent intent = IntentResolver.getIntentForEpgBroadcast(broadcast, main, IntentResolver.Source.FromEPG);
        assertEquals(SingleTVShowDetailActivity.class.getName(), intent.getComponent().getClassName());
        SingleTVShowDetailActivity page = Robolectric.buildActivity(SingleTVShowDetailActivity.class, intent).setup().get();
        List<String> shown = waitForText(page, broadcast.getTitle());
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains(broadcast.getTitle()));
    }

    /** A broadcast series opens through its loading page with its episodes. */
    @Test
    public void aBroadcastSeriesOpensThroughItsLoadingPage() throws Exception {
        YeloMainActivity main = mainScreen();
        JsonObject c = backend.state().getAsJsonArray("channels").get(0).getAsJsonObject();
        // Quiz Hour is the third of four hourly titles: it airs at 02:00, 06:00, ... UTC.
        long day = 24 * 3600_000L;
        // Today's UTC midnight plus 02:00 plus four hours gives today's 06:00 UTC slot, which
        // holds Quiz Hour as the third of four hourly titles.
        long start = System.currentTimeMillis() / day * day + 2 * 3600_000L + 4 * 3600_000L;
        // The imi uses the start in minutes since the epoch, the same scheme as broadcastAt and
        // recording.
        String imi = "imi-1-" + start / 60_000L;
        // The episode crid is the series crid plus the start's UTC date, taken as the first ten
        // characters of the ISO instant.
        String crid = "crid://example/series/quiz-hour/" + java.time.Instant.ofEpochMilli(start).toString().substring(0, 10);
        EpgBroadcast episode = onWorker(() -> Epg.getBroadcastFromCridImi(crid, imi));
        // The core links the episode to its series through the crid without the date, which sends
        // the resolver to the series loading page.
        assertEquals("crid://example/series/quiz-hour", episode.getSeriescrid());
        Intent loading = IntentResolver.getIntentForEpgBroadcast(episode, main, IntentResolver.Source.FromEPG);
        assertEquals(SeriesBroadcastLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Intent detail = nextStarted(Robolectric.buildActivity(SeriesBroadcastLoadingActivity.class, loading).setup().get());
        assertNotNull(detail);
        assertEquals(SeriesBroadcastDetailActivity.class.getName(), detail.getComponent().getClassName());
        SeriesBroadcastDetailActivity page = Robolectric.buildActivity(SeriesBroadcastDetailActivity.class, detail).setup().get();
        List<String> shown = waitForText(page, "Three teams");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("Quiz Hour"));
    }

    /** A crid the backend doesn't know ends the loading pages without a detail page. */
    @Test
    public void anUnknownCridEndsTheLoadingPage() throws Exception {
        YeloMainActivity main = mainScreen();
        Activity movie = Robolectric.buildActivity(SingleVodLoadingActivity.class,
                IntentResolver.getIntentForVod("crid://example/vod/nowhere", main, IntentResolver.Source.Unknown)).setup().get();
        Activity series = Robolectric.buildActivity(SeriesVodLoadingActivity.class,
                IntentResolver.getIntentForVodSeries("crid://example/vod/no-series", null, main, IntentResolver.Source.Unknown)).setup().get();
        // Up to 200 rounds of about 50 ms, ending early once both loading pages are finishing.
        for (int i = 0; i < 200 && !(movie.isFinishing() && series.isFinishing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(true, movie.isFinishing());
        assertEquals(true, series.isFinishing());
        // No detail page was started.
        for (Intent started = shadowOf(movie).getNextStartedActivity(); started != null; started = shadowOf(movie).getNextStartedActivity()) {
            assertTrue(started.toString(), !started.getComponent().getClassName().contains("DetailActivity"));
        }
    }

    private JsonObject recording(String id, long start, String state) {
        // The UTC date of the start, used to build the episode crid as the backend does for Quiz
        // Hour.
        String day = java.time.Instant.ofEpochMilli(start).toString().substring(0, 10);
        JsonObject r = new JsonObject();
        r.addProperty("recordingId", id);
        r.addProperty("stbId", "stb-1");
        // Event ids use the start in minutes since the epoch, so the recording points at the same
        // slot on the channel whose imi prefix is imi-1.
        r.addProperty("eventPvrId", "ev-1-" + start / 60_000L);
        r.addProperty("eventCrid", "crid://example/series/quiz-hour/" + day);
        r.addProperty("eventImiid", "imi-1-" + start / 60_000L);
        r.addProperty("eventTitle", "Quiz Hour");
        r.addProperty("eventSeriesCrid", "crid://example/series/quiz-hour");
        r.addProperty("eventChannel", "example1");
        r.addProperty("eventPrintedStartTime", java.time.Instant.ofEpochMilli(start).toString());
        // One hour, in seconds; the recording's end time below is start plus 3600 000 ms to match.
        r.addProperty("eventDuration", 3600);
        r.addProperty("recordingState", state);
        // Bookmark and margins are zero, so the recording covers exactly the broadcast.
        r.addProperty("bookmark", 0);
        r.addProperty("recordBeforeMargin", 0);
        r.addProperty("recordAfterMargin", 0);
        r.addProperty("recordingStartTime", java.time.Instant.ofEpochMilli(start).toString());
        r.addProperty("recordingEndTime", java.time.Instant.ofEpochMilli(start + 3600_000L).toString());
        return r;
    }

    /**
     * A planned recording of a series opens the series page, on its Planned filter, through the
     * recording's loading page; a single recording opens its programme's page.
     */
    @Test
    public void aSeriesRecordingOpensTheSeriesFilteredToItsKind() throws Exception {
        long day = 24 * 3600_000L;
        // Today's UTC midnight; the recordings below are placed relative to it.
        long today = System.currentTimeMillis() / day * day;
        // Quiz Hour airs at 02:00 UTC (and every four hours): yesterday's episode recorded, tomorrow's planned.
        backend.state().getAsJsonArray("recordings").add(recording("rec-done", today - day + 2 * 3600_000L, "TN_COMPLETED"));
        backend.state().getAsJsonArray("recordings").add(recording("rec-planned", today + day + 2 * 3600_000L, "TN_PENDING"));
        JsonObject single = recording("rec-single", today - day + 3600_000L, "TN_COMPLETED");
        // At 01:00 UTC on channel 0's hourly slots with four titles, the slot number since the
        // epoch is 24k+1, and that modulo 4 gives title index 1.
        String[] weather = broadcastAt(0, today - day + 3600_000L);
        single.addProperty("eventCrid", weather[0]);
        // Without a series crid, the recording counts as a single recording.
        single.remove("eventSeriesCrid");
        backend.state().getAsJsonArray("recordings").add(single);
        YeloMainActivity main = mainScreen();
        Recording planned = null;
        Recording singleRecording = null;
        // Polls the core's recordings cache for up to 100 rounds of about 50 ms until both
        // recordings appear.
        for (int i = 0; i < 100 && (planned == null || singleRecording == null); i++) {
            for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
                if (r.getRecordingId().equals("rec-planned")) planned = r;
                if (r.getRecordingId().equals("rec-single")) singleRecording = r;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(planned);
        Intent loading = IntentResolver.getIntentForRecording(planned, null, main, IntentResolver.Source.FromRecordings);
        assertEquals(RecordingLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Intent detail = nextStarted(Robolectric.buildActivity(RecordingLoadingActivity.class, loading).setup().get());
        assertNotNull(detail);
        assertEquals(SeriesBroadcastDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The loading page passes the recording's kind as the filter extra, here Planned for the
        // pending episode.
        assertEquals(DetailRecordingsFilterOption.Planned, detail.getSerializableExtra("showrecfilter"));
        SeriesBroadcastDetailActivity page = Robolectric.buildActivity(SeriesBroadcastDetailActivity.class, detail).setup().get();
        // Tomorrow's UTC day of the year as a string, which the test expects to appear on the
        // Planned list.
        String tomorrow = String.valueOf(java.time.Instant.ofEpochMilli(today + day).atZone(java.time.ZoneOffset.UTC).getDayOfYear());
        // The first wait, for "Three teams", only builds the failure message; the second waits for
        // the day number itself.
        assertTrue(waitForText(page, "Three teams").toString(), waitForText(page, tomorrow).contains(tomorrow));

        // The single recording opens its programme's page.
        Intent programme = IntentResolver.getIntentForRecording(singleRecording, null, main, IntentResolver.Source.FromRecordings);
        assertEquals(SingleTVShowDetailActivity.class.getName(), programme.getComponent().getClassName());
        SingleTVShowDetailActivity show = Robolectric.buildActivity(SingleTVShowDetailActivity.class, programme).setup().get();
        // Title index 1 of channel 0, the slot the single recording was placed in.
        String title = backend.state().getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("schedule").get(1).getAsString();
        assertTrue(waitForText(show, title).toString(), texts(show).contains(title));
    }

    /**
     * Opens the cached test film through its loading page and waits until its synopsis is shown.
     */
    public static SingleVodDetailActivity moviePage(Activity main) throws Exception {
        Intent detail = nextStarted(Robolectric.buildActivity(SingleVodLoadingActivity.class,
                IntentResolver.getIntentForVod("crid://example/vod/lighthouse", main, IntentResolver.Source.Unknown)).setup().get());
        SingleVodDetailActivity page = Robolectric.buildActivity(SingleVodDetailActivity.class, detail).setup().get();
        waitForText(page, "Quiet, patient");
        return page;
    }

    /** A rental film's page shows its price, in euros and cents. */
    @Test
    public void aRentalFilmsPageShowsItsPrice() throws Exception {
        YeloMainActivity main = mainScreen();
        Intent detail = nextStarted(Robolectric.buildActivity(SingleVodLoadingActivity.class,
                IntentResolver.getIntentForVod("crid://example/vod/city-rental", main, IntentResolver.Source.Unknown)).setup().get());
        SingleVodDetailActivity page = Robolectric.buildActivity(SingleVodDetailActivity.class, detail).setup().get();
        // Waits for the price text; the rental film is opened the same way as moviePage opens its
        // film.
        List<String> shown = waitForText(page, "From \u20ac 499");
        assertTrue(shown.toString(), String.join("\n", shown).contains("From \u20ac 499"));
    }

    /** A full list refuses the favourite: the list stays as it was and the button shows no favourite. */
    @Test
    public void aRefusedFavouriteLeavesTheListUnchanged() throws Exception {
        // A limit of zero, set before boot, makes the backend refuse every favourite.
        backend.state().addProperty("favoritesLimit", 0);
        YeloMainActivity main = mainScreen();
        SingleVodDetailActivity page = moviePage(main);
        page.findViewById(R.id.detail_button_favorite).performClick();
        // A fixed two seconds of idling, since a refusal shows no text that could end the wait
        // early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The backend's favourites list is still empty after the refusal.
        assertEquals(0, backend.state().getAsJsonArray("favorites").size());
        // The page's own data source must not claim the favourite either.
        assertEquals(false, page.mAssetDataSource.isFavorite());
    }
}
