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
import android.widget.ProgressBar;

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

/** Jobs 25 and 27: My list shows the user's bookmarks with their progress and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {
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

    /** Opens the drawer's My list section. */
    static void openMyList(YeloMainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu();
        String title = Glossary.localizedString("default_mylist_title");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("drawer: " + menu.getItem(i).getTitle());
            if (String.valueOf(menu.getItem(i).getTitle()).equals(title)) {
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
        assertEquals(50, progress.getProgress());
    }

    /** A favourite added on the movie page is in My list, which the snackbar's action opens. */
    @Test
    public void aFavouriteAddedOnTheMoviePageIsInMyList() throws Exception {
        YeloMainActivity main = mainScreen();
        SingleVodDetailActivity page = moviePage(main);
        page.findViewById(R.id.detail_button_favorite).performClick();
        String added = Glossary.localizedString("android_epg_favorite_added_subtitle");
        waitForText(page, added);
        page.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent myList = shadowOf(page).getNextStartedActivity();
        assertEquals(YeloMainActivity.class.getName(), myList.getComponent().getClassName());
        main.onNewIntent(myList);
        List<String> shown = waitForText(main, "The Lighthouse Keeper");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("The Lighthouse Keeper"));
    }
}
