/*
 * Checks that two jobs of one class under JobQueue's WaitIfConcurrent policy never overlap, even
 * when the queue has two worker threads. Each SlowJob increments a shared running count, records
 * the highest value it has seen, sleeps, decrements the count and counts down a latch. The test
 * waits on the latch and then expects the highest count to be 1.
 */
package be.lorvonix.YeloCore.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The queue's policies, which the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobQueueTest {

    /** A job that takes a while and counts how many of its kind run at once. */
    private static final class SlowJob extends JobContext {
        private final AtomicInteger mRunning;
        private final AtomicInteger mMost;
        private final CountDownLatch mDone;

        SlowJob(AtomicInteger running, AtomicInteger most, CountDownLatch done) {
            mRunning = running;
            mMost = most;
            mDone = done;
            // Every SlowJob takes this policy, so both jobs in the test run under it.
            setQueuePolicy(QueuePolicy.WaitIfConcurrent);
        }

        @Override
        public boolean jobRun() throws InterruptedException {
            // The maximum is taken atomically. If both jobs ran together, the second
            // incrementAndGet would return 2 and the peak would become 2.
            mMost.accumulateAndGet(mRunning.incrementAndGet(), Math::max);
            Thread.sleep(300);
            mRunning.decrementAndGet();
            mDone.countDown();
            return true;
        }

        @Override
        public boolean equals(JobContext job) {
            // Reports no job as equal to this one, so the two SlowJobs differ only in being
            // separate objects of one class.
            return false;
        }
    }

    @Test
    public void waitIfConcurrentJobsOfOneClassRunOneAfterTheOtherOnSeveralThreads() throws Exception {
        // Two workers make it possible for both jobs to run at once, so a peak of 1 can only come
        // from the policy.
        JobQueue queue = new JobQueue(2, "Test");
        queue.startWorkers();
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(2);
        queue.execute(new SlowJob(running, most, done));
        queue.execute(new SlowJob(running, most, done));
        // Bounds the wait at 10 seconds; two 300 ms jobs run one after the other take about 0.6 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1, most.get());
    }
}
