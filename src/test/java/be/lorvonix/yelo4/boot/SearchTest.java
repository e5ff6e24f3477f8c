package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.card.ArticleCard;
import be.lorvonix.yelo4.card.CardRecyclerAdapter;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** Search from the main screen's search icon; results update as one types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // The app's preferences object is a static that outlives the test (a new process on a device).
        be.lorvonix.yelo4.main.SharedPreferencesProvider.getEditor().clear().commit();
        backend.stop();
    }

    /** Signs in silently, opens the main screen and taps its search icon. */
    static SearchActivity openSearch() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        discoverLoaded(activity);
        shadowOf(activity).clickMenuItem(R.id.nav_menu_search);
        Intent search = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Waits for the main screen's Discover page, so that no load of it outlives the test. */
    static void discoverLoaded(YeloMainActivity activity) throws InterruptedException {
        RecyclerView discover = activity.findViewById(R.id.rcv_discover);
        for (int i = 0; i < 400 && discover.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Signs in silently and opens search as the app shortcut does, without the main screen. */
    static SearchActivity signedInSearch(Intent intent) throws Exception {
        storedSession();
        assertEquals(YeloMainActivity.class.getName(),
                nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get()).getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static SearchActivity signedInSearch() throws Exception {
        return signedInSearch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    static SearchView searchView(SearchActivity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.nav_menu_search).getActionView();
    }

    /** The cards shown once other results for the typed text (null: none typed) are in (waits up to 20 s). */
    static List<Card> typeAndWait(SearchActivity screen, String text, int expected) throws Exception {
        CardRecyclerAdapter adapter = (CardRecyclerAdapter) ((RecyclerView) screen.findViewById(R.id.search_recycler)).getAdapter();
        List<Card> before = new ArrayList<>(adapter.getCards());
        if (text != null) searchView(screen).setQuery(text, false);
        for (int i = 0; i < 400 && (adapter.getCards().size() < expected || adapter.getCards().equals(before)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return new ArrayList<>(adapter.getCards());
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void typingFindsVodsBroadcastsAndArticlesAndATapOpensTheItem() throws Exception {
        SearchActivity screen = openSearch();
        // "quiz" is in a film's title, a programme's title and an article's title.
        List<Card> cards = typeAndWait(screen, "quiz", 3);
        assertEquals(3, cards.size());
        assertEquals("Quiz Night", ((VodCard) cards.get(0)).getVod().getTitle());
        assertEquals("Quiz Hour", ((EpgBroadcastCard) cards.get(1)).getTVShow().getTitle());
        assertEquals("Five quiz films", ((ArticleCard) cards.get(2)).getArticle().getTitle());
        // A person's name finds the films they play in.
        cards = typeAndWait(screen, "ben placeholder", 2);
        List<String> titles = new ArrayList<>();
        for (Card c : cards) titles.add(((VodCard) c).getVod().getTitle());
        assertEquals(java.util.Arrays.asList("Quiz Night", "Harbour Lights"), titles);

        // A tap on the first card opens the film's detail page.
        RecyclerView grid = screen.findViewById(R.id.search_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        tap(grid.getChildAt(0));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap opened nothing", detail);
        assertEquals(be.lorvonix.yelo4.detailpage.SingleVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Quiz Night", ((be.lorvonix.yelo.yeloappcommon.Vod) detail.getParcelableExtra("vod")).getTitle());
    }

    /** A recording of two days ago shows in the results once the recordings are updated. */
    @Test
    public void anUpdateOfTheRecordingsSearchesAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class));
        storedSession();
        nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        SearchActivity screen = controller.setup().get();
        assertEquals(3, typeAndWait(screen, "quiz", 3).size());

        long start = System.currentTimeMillis() / 3600_000L * 3600_000L - 48 * 3600_000L;
        backend.state().getAsJsonArray("recordings").add(quizHour("rec-9", start, "TN_COMPLETED"));
        // Back on the search screen, the recordings are asked again at once.
        controller.pause().stop().start().resume();
        List<Card> cards = typeAndWait(screen, null, 4);
        assertEquals(4, cards.size());
        assertEquals("Quiz Hour", ((be.lorvonix.yelo4.card.RecordingCard) cards.get(3)).getRecording().getEventTitle());
    }

    /** A recording of an hour's "Quiz Hour" on channel 1 from the start, as the backend lists it. */
    private static com.google.gson.JsonObject quizHour(String recordingId, long start, String state) {
        com.google.gson.JsonObject r = new com.google.gson.JsonObject();
        r.addProperty("recordingId", recordingId);
        r.addProperty("stbId", "stb-1");
        r.addProperty("eventPvrId", "ev-1-" + start / 60_000L);
        r.addProperty("eventCrid", "crid://example/1/quiz-hour");
        r.addProperty("eventImiid", "imi-1-" + start / 60_000L);
        r.addProperty("eventTitle", "Quiz Hour");
        r.addProperty("eventChannel", "example1");
        r.addProperty("eventPrintedStartTime", java.time.Instant.ofEpochMilli(start).toString());
        r.addProperty("eventDuration", 3600);
        r.addProperty("recordingState", state);
        return r;
    }

    /** A recording found while it records shows how far into the programme it started. */
    @Test
    public void aRecordingInProgressShowsWhereItStarted() throws Exception {
        long start = System.currentTimeMillis() / 60_000L * 60_000L - 30 * 60_000L;
        com.google.gson.JsonObject r = quizHour("rec-8", start, "TN_PROGRESS");
        r.addProperty("recordingStartTime", java.time.Instant.ofEpochMilli(start + 15 * 60_000L).toString());
        backend.state().getAsJsonArray("recordings").add(r);
        SearchActivity screen = signedInSearch();
        List<Card> cards = typeAndWait(screen, "quiz", 4);
        RecyclerView results = screen.findViewById(R.id.search_recycler);
        int at = 0;
        while (!(cards.get(at) instanceof be.lorvonix.yelo4.card.RecordingCard)) at++;
        results.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        View progress = results.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.card_epg_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Progress: 25 percent", progress.getContentDescription());
    }

    /** A detail page's cast tag opens search with the name, which is searched at once. */
    @Test
    public void aTagFromADetailPageIsSearched() throws Exception {
        SearchActivity screen = signedInSearch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra(SearchActivity.EXTRA_SEARCH_QUERY, "Cleo Example"));
        List<Card> cards = typeAndWait(screen, null, 1);
        assertEquals("Cleo Example", String.valueOf(searchView(screen).getQuery()));
        assertEquals(1, cards.size());
        assertEquals("Harbour Lights", ((VodCard) cards.get(0)).getVod().getTitle());
    }

    @Test
    public void aTermBelowTheMinimumLengthSendsNoSearch() throws Exception {
        SearchActivity screen = signedInSearch();
        // One letter is below the configured minimum of two: "q" would find the quiz film.
        searchView(screen).setQuery("q", false);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView grid = screen.findViewById(R.id.search_recycler);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_start_layout).getVisibility());
    }
}
