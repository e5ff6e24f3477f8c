package be.lorvonix.YeloCore.job;

/**
 * The PlayerJobQueue starts its workers with only one thread, so player jobs run one at a time.
 */
public class PlayerJobQueue extends JobQueue {
    private static String TAG = "PlayerJobQueue";
    private static PlayerJobQueue _instance = null;

    private PlayerJobQueue(int workerCount) {
        super(workerCount, TAG);
        startWorkers();
    }

    /**
     * Creates the queue with a single worker on the first call. Every later call returns that same
     * instance.
     */
    public static PlayerJobQueue getInstance() {
        if (_instance == null) {
            _instance = new PlayerJobQueue(1);
        }

        return _instance;
    }
}
