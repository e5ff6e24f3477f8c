package be.lorvonix.yelo4.recordings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 29 and 30 from a programme's page, in a JVM of its own: run after the other recordings
 * tests in the same process (the app keeps its state in statics), the page was seen to plan
 * another airing than its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammePageRecordTest {
    private final RecordingsTest screens = new RecordingsTest();

    @Before
    public void startBackend() throws Exception {
        screens.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        screens.stopBackend();
    }

    @Test
    public void aProgrammePagesRecordButtonPlansAndCancels() throws Exception {
        screens.aProgrammePagesRecordButtonPlansAndCancels();
    }
}
