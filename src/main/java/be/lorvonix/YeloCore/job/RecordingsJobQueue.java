/*
 * A JobQueue named after its TAG whose private constructor takes the worker count and starts the
 * workers immediately.
 */
package be.lorvonix.YeloCore.job;

public class RecordingsJobQueue extends JobQueue {

    private final static String TAG = "RecordingsJobQueue";

    private RecordingsJobQueue(int threadCount) {
        super(threadCount, TAG);
        startWorkers();
    }
}
