/*
 * Process-wide job queue with five worker threads, created on the first getInstance call.
 * Construction starts the workers at once, and addJob posts callbacks to the main looper through
 * execute.
 */
package be.lorvonix.YeloCore.job;

public class DataJobQueue extends JobQueue {

    private final static String TAG = "DataJobQueue";

    private final static int MAX_THREADCOUNT_DEFAULT = 5;

    private static DataJobQueue m_instance = null;

    private DataJobQueue(int threadCount) {
        super(threadCount, "DataJobQueue");
        startWorkers();
    }

    public static DataJobQueue getInstance() {
        if (m_instance == null)
            m_instance = new DataJobQueue(MAX_THREADCOUNT_DEFAULT);
        return m_instance;
    }

    /**
     * Jobs go through the default execute, so their callbacks run on the main thread.
     */
    public void addJob(JobContext ctx) {
        super.execute(ctx);
    }
}
