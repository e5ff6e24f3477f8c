/*
 * Worker thread named after its queue that starts itself on construction and calls executeNext
 * until terminate clears the alive flag. The interrupt in terminate wakes a blocked take or wait
 * so the loop can re-check the flag.
 */
package be.lorvonix.YeloCore.job;

// Internal use only
final class JobThread extends Thread {
    private final JobQueue mQueue;
    private volatile boolean m_alive = true;

    public JobThread(JobQueue p_queue) {
        mQueue = p_queue;

        setName(mQueue.name() + "Thread");
        getName();
        start();
    }

    @Override
    public final void run() {
        while (m_alive) {
            mQueue.executeNext();
        }
    }

    public final void terminate() {
        m_alive = false;
        interrupt();
    }
}
