/*
 * Robolectric tests for the My list screen of the main activity, run against a local backend that
 * is started on port 8089 before each test and stopped after it. Each test builds the main screen
 * through helpers shared with the detail page tests, reaches My list from the drawer or from the
 * movie page's snackbar, and waits for the expected texts. The tests then check the views and the
 * backend's stored favourites, bookmarks and received events.
 */
package be.lorvonix.yelo4.watchlist;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.detailpage.DetailPagesTest.mainScreen;
import static be.lorvonix.yelo4.detailpage.DetailPagesTest.moviePage;
import static be.lorvonix.yelo4.detailpage.DetailPagesTest.texts;
import static be.lorvonix.yelo4.detailpage.DetailPagesTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.DetailPagesTest;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** My list shows the user's bookmarks with their progress and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {
    /**
     * A new instance is made for each test, so favourites that one test adds to its state never
     * reach another test.
     */
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // Runs before backend.stop(), so whatever this waits for is not cut off by the backend
        // going away.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        backend.stop();
    }

    /** Opens the drawer's My list section. */
    public static void openMyList(YeloMainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu();
        // Drawer items are matched by their localized title, not by a menu id.
        String title = Glossary.localizedString("default_mylist_title");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer: " + menu.getItem(i).getTitle());
            // String.valueOf turns a missing title into "null", so such an item is skipped and
            // does not throw.
            if (String.valueOf(menu.getItem(i).getTitle()).equals(title)) {
                // Acts as if the item were tapped; the first item with a matching title wins.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("no My list section");
    }

    /** The first tab's resume carousel shows the seeded bookmark (1350 s of 2700 s) half watched. */
    @Test
    public void continueWatchingShowsTheSeededBookmarkWithItsProgress() throws Exception {
        YeloMainActivity main = mainScreen();
        openMyList(main);
        List<String> shown = waitForText(main, "Harbour Detectives");
        assertTrue(shown.toString(), shown.contains("Harbour Detectives"));
        ProgressBar progress = main.findViewById(R.id.card_continuewatching_progress);
        // A value of 50 holds if the bar shows a percentage: 1350 / 2700 = 0.5, which gives 50.
        assertEquals(50, progress.getProgress());
    }

    /** A favourite added on the movie page is in My list, which the snackbar's action opens. */
    @Test
    public void aFavouriteAddedOnTheMoviePageIsInMyList() throws Exception {
        YeloMainActivity main = mainScreen();
        SingleVodDetailActivity page = moviePage(main);
        page.findViewById(R.id.detail_button_favorite).performClick();
        String added = Glossary.localizedString("android_epg_favorite_added_subtitle");
        // Waiting for the subtitle makes sure the snackbar is showing before its action is
        // clicked.
        waitForText(page, added);
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // here and handed to the existing main screen.
        Intent myList = shadowOf(page).getNextStartedActivity();
        assertEquals(YeloMainActivity.class.getName(), myList.getComponent().getClassName());
        main.onNewIntent(myList);
        List<String> shown = waitForText(main, "The Lighthouse Keeper");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("The Lighthouse Keeper"));
    }

    /** The card (the list's own child) that shows the text. */
    private static View card(View view, String text) {
        // contentEquals compares the characters only, so styled text still matches. The search is
        // depth first, and the first match in child order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View card = view;
            while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
            return card;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The select menu enters the action mode; the selected bookmark and favourite go after the confirm dialog, leaving the empty state. */
    @Test
    public void removingEverythingLeavesTheEmptyState() throws Exception {
        // The favourite is added to the backend state before the main screen is built, so My list
        // loads it along with the bookmark.
        JsonObject favorite = new JsonObject();
        favorite.addProperty("assetType", "TN_VOD");
        favorite.addProperty("assetId", "crid://example/vod/lighthouse");
        favorite.addProperty("grouping", "TN_ITEM");
        favorite.addProperty("title", "The Lighthouse Keeper");
        backend.state().getAsJsonArray("favorites").add(favorite);
        YeloMainActivity main = mainScreen();
        openMyList(main);
        waitForText(main, "The Lighthouse Keeper");
        waitForText(main, "Harbour Detectives");
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_continuewatching_select));
        // Runs the queued main-thread work so the action mode is active before the cards are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        card(main.getWindow().getDecorView(), "Harbour Detectives").performClick();
        card(main.getWindow().getDecorView(), "The Lighthouse Keeper").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Triggers the action mode's remove item, which opens the confirm dialog that is clicked
        // next.
        main.getActionMode().getMenu().performIdentifierAction(R.id.remove, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String empty = Glossary.localizedString("default_favorites_empty_title");
        // Polls at most 100 times with 50 ms sleeps, about 5 s, until the backend has no
        // favourites and the empty title is shown. Idling each pass lets the screen apply the
        // responses.
        for (int i = 0; i < 100 && (backend.state().getAsJsonArray("favorites").size() > 0 || !texts(main).contains(empty)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(texts(main).toString(), texts(main).contains(empty));
        assertEquals(0, backend.state().getAsJsonArray("favorites").size());
        // The removed bookmark stays in the list; only its state is changed to TN_HIDDEN.
        assertEquals("TN_HIDDEN", backend.state().getAsJsonArray("bookmarks").get(0).getAsJsonObject().get("state").getAsString());
        // Sends the queued client events now, so they reach the backend within the wait below.
        be.lorvonix.yelo.yeloappcommon.ClientEvent.flush(null).execute();
        int removed = 0;
        for (int i = 0; i < 100 && removed < 2; i++) {
            Thread.sleep(50);
            removed = 0;
            // The count restarts on each pass because events() is read again in full.
            for (JsonObject e : backend.events()) removed += e.get("type").getAsString().equals("remove-from-my-list") ? 1 : 0;
        }
        // Exactly two events are expected, one for the bookmark and one for the favourite; an
        // extra one also fails.
        assertEquals(2, removed);
    }
}
