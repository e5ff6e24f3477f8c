/*
 * Single JobQueue with 100 worker threads, created on the first getInstance call, which also
 * starts every worker. Its name comes from TAG, so the threads are named "PlayerJobQueueThread".
 */
package be.lorvonix.YeloCore.job;

public class ZappingQueue extends be.lorvonix.YeloCore.job.JobQueue{
    private static String TAG = "PlayerJobQueue";
    private ZappingQueue(int threadCount) {
        super(threadCount, TAG);
        startWorkers();
    }


    private static ZappingQueue _instance;

    public static ZappingQueue getInstance() {
        if (_instance == null)
            _instance = new ZappingQueue(100);
        return _instance;
    }
}
