/*
 * Base for queued work: a worker thread calls jobRun, then JobItem posts one of onJobSuccess,
 * onJobFailed or onJobTerminated, followed by onJobFinished, to the job's handler. The active flag
 * is volatile because worker threads, the handler thread and callers read it and clear it.
 * terminate clears it, and so does each callback Runnable. JobQueue reads the priority to order
 * items and the queue policy to decide how to enqueue.
 */
package be.lorvonix.YeloCore.job;

public abstract class JobContext {
    public static final int PRIORITY_HIGHEST = Integer.MAX_VALUE - 1;
    public static final int PRIORITY_LOWEST = 0;

    private volatile boolean m_active = true;

    public boolean isActive() {
        return m_active;
    }

    public void setActive(boolean p_active) {
        m_active = p_active;
    }

    /**
     * JobItem orders items by ascending value, and PriorityBlockingQueue hands out its least
     * element first.
     */
    public int m_priority = PRIORITY_HIGHEST;

    public int getPriority() {
        return m_priority;
    }

    public void setPriority(int m_priority) {
        this.m_priority = m_priority;
    }

    public abstract boolean jobRun() throws InterruptedException;

    public void onJobSuccess() {
    }

    public void onJobFailed() {
    }

    public void onJobTerminated() {
    }

    public void onJobFinished() {
    }

    public void terminate() {
        setActive(false);
    }

    /**
     * Default always enqueues. QueueIfUnique skips the job when an active equal job is queued or
     * running. QueueAndCancelSameType first terminates jobs of exactly the same class.
     * WaitIfConcurrent is dequeued but then waits while a job of its class is running.
     */
    public enum QueuePolicy {
        Default,
        QueueIfUnique,
        QueueAndCancelSameType,
        WaitIfConcurrent
    }

    private QueuePolicy m_queuePolicy = QueuePolicy.Default;

    public QueuePolicy getQueuePolicy() {
        return m_queuePolicy;
    }

    public void setQueuePolicy(QueuePolicy m_queuePolicy) {
        this.m_queuePolicy = m_queuePolicy;
    }

    /**
     * This function needs to be implemented if you use QueuePolicy QueueIfUnique.
     */
    public abstract boolean equals(JobContext job);
}
