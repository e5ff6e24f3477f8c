/*
 * Priority job queue served by a fixed number of JobThread workers. execute applies the job's
 * QueuePolicy and then puts a JobItem into the PriorityBlockingQueue. Each worker loops in
 * executeNext: it takes the least item, waits while a WaitIfConcurrent conflict exists, records
 * the item in mRunningJobs, runs it, then removes it and wakes other waiters. mRunningJobs is both
 * the running list and the monitor for that wait/notify. Subclass constructors must call
 * startWorkers before any job runs.
 */
package be.lorvonix.YeloCore.job;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.PriorityBlockingQueue;

public class JobQueue {

    private final static String TAG = "JobQueue";

    private final int mMaxThreads;
    private final Handler mDefaultHandler;
    private final String mName;
    private final PriorityBlockingQueue<JobItem> mJobQueue = new PriorityBlockingQueue<>(); //@@ no default size as we don't know how big it will get depending on user interactions / connection speed
    private final List<JobItem> mRunningJobs = new ArrayList<>(); // don't use sync list since we need to sync iterator which requires external lock anyway
    private final List<JobThread> mThreads = new ArrayList<>();

    public JobQueue(int maxThreads, String name) {
        mMaxThreads = maxThreads;
        mDefaultHandler = new Handler(Looper.getMainLooper());
        mName = name;
    }

    /**
     * Uses the JobContext.equals(JobContext) overload, because the argument's static type is
     * JobContext. Inactive matches are ignored, so a terminated job does not block a new equal
     * one.
     */
    private boolean hasJob(JobContext job) {
        synchronized (mJobQueue) {
            for (JobItem item : mJobQueue) {
                if (item.getContext().equals(job) && item.getContext().isActive())
                    return true;
            }
        }
        synchronized (mRunningJobs) {
            for (JobItem item : mRunningJobs) {
                if (item.getContext().equals(job) && item.getContext().isActive())
                    return true;
            }
        }
        return false;
    }

    /**
     * Interrupting the threads breaks them out of a blocked take or wait. Every item still queued
     * is then removed and gets its terminated callbacks posted.
     */
    private void stopWorkers() {
        while (!mThreads.isEmpty())
            mThreads.remove(0).terminate();

        synchronized (mJobQueue) {
            while (!mJobQueue.isEmpty()) {
                mJobQueue.remove().terminate();
            }
        }
    }

    public final void execute(JobContext job) {
        execute(mDefaultHandler, job);
    }

    /**
     * The exact-class match means subclasses are not cancelled, and the new job is not yet queued,
     * so it never cancels itself. Queued matches get RunTerminated posted at once. Running matches
     * are only flagged inactive and dropped from the list, so their JobItem.run posts the
     * terminated callbacks once jobRun returns.
     */
    public final void execute(Handler handler, JobContext job) {
        boolean addJob = true;

        switch (job.getQueuePolicy()) {
            case QueueIfUnique:
                if (hasJob(job))
                    addJob = false;
                break;
            case QueueAndCancelSameType:
                synchronized (mJobQueue) {
                    Iterator<JobItem> itr = mJobQueue.iterator();
                    while (itr.hasNext()) {
                        JobItem item = itr.next();
                        if (item.getContext().getClass().equals(job.getClass())) {
                            itr.remove();
                            item.terminate();
                        }
                    }
                }
                synchronized (mRunningJobs) {
                    Iterator<JobItem> itr = mRunningJobs.iterator();
                    while (itr.hasNext()) {
                        JobItem item = itr.next();
                        if (item.getContext().getClass().equals(job.getClass())) {
                            item.getContext().terminate();
                            itr.remove();
                        }
                    }
                }
                break;
        }

        // The queue is unbounded, so put never blocks.
        if (addJob) {
            synchronized (mJobQueue) {
                mJobQueue.put(new JobItem(handler, job));
            }
        }
    }

    /**
     * take blocks until an item is available. An interrupt from JobThread.terminate lands in the
     * catch, after which the worker's loop sees the cleared alive flag. The item is taken before
     * any waiting, so a waiting WaitIfConcurrent item holds this worker while the others go on.
     * notifyAll wakes every waiter to re-check isExecutable.
     */
    public void executeNext() {
        JobItem item;
        try {
            item = mJobQueue.take();
            synchronized (mRunningJobs) {
                // A WaitIfConcurrent job waits here while a job of its class runs.
                while (!isExecutable(item)) {
                    mRunningJobs.wait();
                }
                mRunningJobs.add(item);
            }
            item.run();
            synchronized (mRunningJobs) {
                mRunningJobs.remove(item);
                mRunningJobs.notifyAll();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NoSuchElementException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any queued item could start now, meaning it is not WaitIfConcurrent or no
     * job of its class is running. Locks are taken in the order mJobQueue then mRunningJobs.
     */
    public boolean hasExecutableJob() {
        synchronized (mJobQueue) {
            if (mJobQueue.peek() == null)
                return false;

            for (JobItem item : mJobQueue) {
                if (item.m_ctx.getQueuePolicy() == JobContext.QueuePolicy.WaitIfConcurrent) {
                    boolean hasSameRunning = false;
                    synchronized (mRunningJobs) {
                        for (JobItem runningItem : mRunningJobs) {
                            if (runningItem.getContext().getClass().equals(item.m_ctx.getClass())) {
                                hasSameRunning = true;
                            }
                        }
                    }

                    if (!hasSameRunning)
                        return true;
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * executeNext calls this while already holding the mRunningJobs monitor; Java monitors are
     * reentrant, so the inner synchronized does not block.
     */
    public boolean isExecutable(JobItem item) {
        if (item.m_ctx.getQueuePolicy() == JobContext.QueuePolicy.WaitIfConcurrent) {
            boolean hasSameRunning = false;
            synchronized (mRunningJobs) {
                for (JobItem runningItem : mRunningJobs) {
                    if (runningItem.getContext().getClass().equals(item.m_ctx.getClass())) {
                        hasSameRunning = true;
                    }
                }

                if (!hasSameRunning)
                    return true;
                else
                    return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Calling this again replaces the workers and terminates every pending item in the process.
     */
    public void startWorkers() {
        stopWorkers();

        for (int i = 0; i < mMaxThreads; ++i)
            mThreads.add(new JobThread(this));
    }

    public final String name() {
        return mName;
    }

    /**
     * Discards queued items without flagging them or posting any callback; running jobs are
     * untouched.
     */
    public final void removeJobs() {
        synchronized (mJobQueue) {
            mJobQueue.clear();
        }
    }

    /**
     * Matching contexts in both lists are flagged inactive. Queued ones get no callback because
     * JobItem.terminate is not called. Running ones get onJobTerminated once their jobRun returns.
     */
    public final void removeJobs(RemoveJobDecider decider) {
        synchronized (mJobQueue) {
            Iterator<JobItem> itr = mJobQueue.iterator();
            while (itr.hasNext()) {
                JobContext jobCtx = itr.next().getContext();
                if (decider.shouldRemove(jobCtx)) {
                    jobCtx.terminate();
                    itr.remove();
                }
            }
        }
        synchronized (mRunningJobs) {
            Iterator<JobItem> itr = mRunningJobs.iterator();
            while (itr.hasNext()) {
                JobContext jobCtx = itr.next().getContext();
                if (decider.shouldRemove(jobCtx)) {
                    jobCtx.terminate();
                    itr.remove();
                }
            }
        }
    }

    public interface RemoveJobDecider {
        boolean shouldRemove(JobContext ctx);
    }
}
