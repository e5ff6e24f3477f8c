package be.lorvonix.yelo4.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;

/** Job 1: the launcher screen boots against the stand-in backend and hands on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class BootFlowTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // The Application installs the default EventBus once a process; each test makes a new one.
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the activity starts another one (worker threads run meanwhile). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void withoutSessionBootGoesToLogin() throws Exception {
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsTheMaintenancePage() throws Exception {
        backend.state().getAsJsonObject("maintenance").addProperty("active", true);
        BootScreenActivity boot = Robolectric.buildActivity(BootScreenActivity.class).setup().get();
        Intent next = nextStarted(boot);
        assertNotNull("no screen after boot", next);
        assertEquals(FullScreenErrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Planned maintenance", next.getStringExtra("title"));
    }
}
