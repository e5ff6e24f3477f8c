package be.lorvonix.yelo4.remotecontrol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 33 with the remote control switched off, in a JVM of its own: run after the remote's tests
 * in the same process (the app keeps its state in statics), the programme page it opens does not
 * load.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeWithoutRemoteTest {
    private final RemoteControlTest screens = new RemoteControlTest();

    @Before
    public void startBackend() throws Exception {
        screens.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        screens.stopBackend();
    }

    @Test
    public void withoutTheRemoteASwipeThatFailsIsTold() throws Exception {
        screens.withoutTheRemoteASwipeThatFailsIsTold();
    }
}
