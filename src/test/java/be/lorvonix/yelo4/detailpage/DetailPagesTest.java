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

import backend.StandInBackend;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.IntentResolver;

/** Jobs 12-15: the detail pages open through the app's own intents and show what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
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

    /** Boots with a stored session to the main screen, which is returned. */
    static YeloMainActivity mainScreen() throws Exception {
        storedSession();
        Intent main = nextStarted(Robolectric.buildActivity(BootScreenActivity.class).setup().get());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The texts of the activity's shown text views. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Idles until the activity shows the text (worker threads run meanwhile); its texts. */
    static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (String.join("\n", texts(activity)).contains(text)) break;
            Thread.sleep(50);
        }
        return texts(activity);
    }

    @Test
    public void aMovieNotCachedOpensThroughItsLoadingPage() throws Exception {
        YeloMainActivity main = mainScreen();
        Intent loading = IntentResolver.getIntentForVod("crid://example/vod/lighthouse", main, IntentResolver.Source.Unknown);
        assertEquals(SingleVodLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Activity loader = Robolectric.buildActivity(SingleVodLoadingActivity.class, loading).setup().get();
        Intent detail = nextStarted(loader);
        assertNotNull(detail);
        assertEquals(SingleVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        SingleVodDetailActivity page = Robolectric.buildActivity(SingleVodDetailActivity.class, detail).setup().get();
        List<String> shown = waitForText(page, "Quiet, patient");
        System.out.println(shown);
        assertTrue(shown.toString(), shown.contains("The Lighthouse Keeper"));
    }
}
