package be.lorvonix.yelo4.boot;

import static be.lorvonix.yelo4.boot.BootFlowTest.nextStarted;
import static be.lorvonix.yelo4.boot.BootFlowTest.storedSession;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloMainActivity;

/** Job 1's result: the main screen opens with a drawer section per VOD top category (from index 1). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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

    @Test
    public void theDrawerHoldsTheVodCategories() throws Exception {
        storedSession();
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent main = nextStarted(boot);
        assertEquals(YeloMainActivity.class.getName(), main.getComponent().getClassName());
        YeloMainActivity activity = Robolectric.buildActivity(YeloMainActivity.class, main).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.left_drawer)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(String.valueOf(menu.getItem(i).getTitle()));
        // The first top category (Highlights) is skipped, as the drawer does.
        assertEquals(true, titles.containsAll(Arrays.asList("Films", "Series", "Kids", "Sport")));
        assertEquals(false, titles.contains("Highlights"));
    }
}
