/*
 * Drives the article screens end to end under Robolectric against a backend served on port 8089. A
 * search finds article cards, their intents choose the phone, tablet or list screen, and the tests
 * check the shown text, the related film's card, the photo gallery, the list pages and how an
 * unknown article id is handled. Static helpers from SearchTest sign in and run searches. waitFor
 * and the other polling loops run the main looper and sleep, so background loads can finish before
 * views are read.
 */
package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.SearchTest.signedInSearch;
import static be.lorvonix.yelo4.boot.SearchTest.tap;
import static be.lorvonix.yelo4.boot.SearchTest.typeAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.article.ArticleActivity;
import be.lorvonix.yelo4.article.ArticleGalleryActivity;
import be.lorvonix.yelo4.article.ArticleListActivity;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.card.ArticleCard;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.search.SearchActivity;

/** An article found by search opens with its blocks, its related film and its photo album. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        // Each test gets a fresh backend on this port, started before the test body runs.
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // The app's preferences object is a static that outlives the test (a new process on a device).
        be.lorvonix.yelo4.main.SharedPreferencesProvider.getEditor().clear().commit();
        // The backend is stopped only after the preferences have been cleared.
        backend.stop();
    }

    /**
     * Polls up to 400 times, 50 ms apart, for about 20 seconds. It returns the last lookup, which
     * may be null or a view that is still not shown once the tries run out.
     */
    private static View waitFor(android.app.Activity activity, int id) throws InterruptedException {
        View view = null;
        for (int i = 0; i < 400 && (view == null || !view.isShown()); i++) {
            // Idling runs the tasks queued on the main looper, so posted UI updates take effect;
            // the sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            view = activity.findViewById(id);
            Thread.sleep(50);
        }
        return view;
    }

    /**
     * Collects the non-empty texts of every TextView depth-first, in child order, into out and
     * returns it so calls can be nested in assertions.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void anEditorialArticleShowsItsBlocksRelatedFilmAndGallery() throws Exception {
        SearchActivity search = signedInSearch();
        Card card = null;
        // If several article cards match, the last one is kept.
        for (Card c : typeAndWait(search, "lighthouses", 1)) if (c instanceof ArticleCard) card = c;
        assertNotNull("no article found", card);
        Intent open = card.getIntent(search);
        // With the default qualifiers the card chooses the phone screen.
        assertEquals(ArticlePhoneActivity.class.getName(), open.getComponent().getClassName());

        ArticlePhoneActivity article = Robolectric.buildActivity(ArticlePhoneActivity.class, open).setup().get();
        View content = waitFor(article, R.id.discover_article_content_container);
        assertNotNull("the article did not open", content);
        List<String> shown = texts(content, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Five lighthouses on screen"));
        assertTrue(shown.toString(), shown.contains("Where the films of this month were shot."));
        assertTrue(shown.toString(), shown.contains("The light never stops."));
        // contains compares whole strings, so only a TextView whose entire text is "3" matches.
        assertTrue(shown.toString(), shown.contains("3")); // the photo album's count

        // The related film's card opens its detail page.
        View poster = waitFor(article, R.id.card_vod_poster);
        assertNotNull("no related film", poster);
        tap(poster);
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // gallery's intent.
        Intent detail = shadowOf(article).getNextStartedActivity();
        assertNotNull("the related film opened nothing", detail);
        assertEquals(SingleVodDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The photo album opens the gallery, one zoomable image a page.
        article.findViewById(R.id.discover_article_gallery_background).performClick();
        Intent gallery = shadowOf(article).getNextStartedActivity();
        assertEquals(ArticleGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArticleGalleryActivity photos = Robolectric.buildActivity(ArticleGalleryActivity.class, gallery).setup().get();
        // Lets the gallery's queued setup run before its pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = photos.findViewById(R.id.discover_article_gallery_pager);
        // Matches the album count of 3 shown on the article.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }

    /** On a tablet an editorial article opens in its tablet screen and a list article page by page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp-land")
    public void onATabletEditorialAndListArticlesOpen() throws Exception {
        SearchActivity search = signedInSearch();
        Intent editorial = null;
        Intent list = null;
        for (Card c : typeAndWait(search, "lighthouses", 1)) if (c instanceof ArticleCard) editorial = c.getIntent(search);
        for (Card c : typeAndWait(search, "quiz", 3)) if (c instanceof ArticleCard) list = c.getIntent(search);
        // Under the sw600dp-land qualifier the editorial card opens the tablet screen instead of
        // the phone one.
        assertEquals(ArticleActivity.class.getName(), editorial.getComponent().getClassName());
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, editorial).setup().get();
        View content = waitFor(article, R.id.discover_article_content_container);
        assertNotNull("the article did not open", content);
        assertTrue(texts(content, new ArrayList<String>()).contains("Filmed over one cold winter on a made-up coast."));
        assertNotNull("no related film", waitFor(article, R.id.card_vod_poster));

        // The controller is kept so that the same screen can be recreated later.
        ActivityController<ArticleListActivity> listScreen = Robolectric.buildActivity(ArticleListActivity.class, list).setup();
        ArticleListActivity pages = listScreen.get();
        ViewPager pager = (ViewPager) waitFor(pages, R.id.discover_articlelist_pager);
        assertNotNull("the list article did not open", pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager, new ArrayList<String>()).contains("Quiz Night"));
        // The page's "learn more" opens its film once the film is in.
        View learnMore = pager.getChildAt(0).findViewById(R.id.discover_articlelist_learnmore);
        Intent detail = null;
        // Each pass idles, clicks and checks for a started activity, for up to 400 tries at 50 ms
        // each.
        for (int i = 0; i < 400 && detail == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            learnMore.performClick();
            detail = shadowOf(pages).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("learn more opened nothing", detail);
        // The film travels in the extra "vod" as a Parcelable.
        assertEquals("Quiz Night", ((be.lorvonix.yelo.yeloappcommon.Vod) detail.getParcelableExtra("vod")).getTitle());

        // Turned, the screen is made anew and shows its pages again; the adapter holds the pages
        // shown, which the action bar's fading measures.
        listScreen.recreate();
        ViewPager restored = null;
        // The activity is read again on each pass, because after recreate the controller holds a
        // new instance.
        for (int i = 0; i < 400 && (restored == null || !texts(restored, new ArrayList<String>()).contains("Quiz Night")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            restored = listScreen.get().findViewById(R.id.discover_articlelist_pager);
            Thread.sleep(50);
        }
        assertTrue(texts(restored, new ArrayList<String>()).contains("Quiz Night"));
        // The restored adapter's first page must be a fragment that is actually attached.
        assertTrue(((ArticleListActivity.ScreenSlidePagerAdapter) restored.getAdapter()).getItem(0).isAdded());
    }

    @Test
    public void anArticleTheBackendDoesNotKnowClosesItsScreen() throws Exception {
        signedInSearch(); // signed in, as a card or deep link would be reached
        // The id "art-404" is given straight in the intent, so no search is needed.
        ArticlePhoneActivity article = Robolectric.buildActivity(ArticlePhoneActivity.class,
                new Intent().putExtra("id", "art-404")).setup().get();
        // Polls until the screen finishes itself, for about 20 seconds at most.
        for (int i = 0; i < 400 && !article.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the screen stayed open", article.isFinishing());
        // The content container was never placed in the layout, so the article's content was never
        // shown.
        assertEquals(null, article.findViewById(R.id.discover_article_content_container));
    }
}
