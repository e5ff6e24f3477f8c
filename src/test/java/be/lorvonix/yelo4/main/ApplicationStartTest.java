package be.lorvonix.yelo4.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @After
    public void resetEventBus() throws Exception {
        // The Application installs the default EventBus once a process; each test makes a new one.
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void applicationStartsWithTheShippedMasterdata() {
        assertEquals(ApplicationContextProvider.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(YeloApi.instance());
        System.out.println("GLOSSARY " + Glossary.localizedString("default_tvguide_now"));
    }
}
