/*
 * Pairs a JobContext with the Handler that receives its callbacks. JobQueue orders these items by
 * priority, and a worker thread calls run. run executes jobRun on the worker and then posts one of
 * three Runnables. Each Runnable calls its hook, clears the active flag and calls onJobFinished on
 * the handler's thread.
 */
package be.lorvonix.YeloCore.job;

import android.os.Handler;

import androidx.annotation.NonNull;

// Internal use only
public final class JobItem implements Comparable<JobItem> {
    public final Handler m_handler;
    public final JobContext m_ctx;

    public JobItem(Handler p_handler, JobContext p_ctx) {
        m_handler = p_handler;
        m_ctx = p_ctx;
    }

    /**
     * Natural order is ascending by priority value, which determines which item
     * PriorityBlockingQueue.take returns first.
     */
    @Override
    public int compareTo(@NonNull JobItem other) {
        return Integer.compare(m_ctx.getPriority(), other.getContext().getPriority());
    }

    public final JobContext getContext() {
        return m_ctx;
    }

    /**
     * An exception from jobRun counts as failure. The active flag is checked only after jobRun
     * returns, so a terminate during the run leads to onJobTerminated whatever jobRun returned.
     */
    public final void run() {
        boolean success;

        try {
            success = m_ctx.jobRun();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        if (!m_ctx.isActive()) {
            terminate();
        } else if (success) {
            m_handler.post(new RunSuccess());
        } else {
            m_handler.post(new RunFailed());
        }
    }

    /**
     * Posts the terminated callbacks without running jobRun; the queue uses this for pending items
     * it discards.
     */
    public void terminate() {
        m_handler.post(new RunTerminated());
    }

    public final class RunSuccess implements Runnable {
        private RunSuccess() {
        }

        /**
         * The hook runs while the context is still active, so isActive checks inside onJobSuccess
         * pass unless the job was terminated in between; the flag is cleared before onJobFinished.
         */
        @Override
        public final void run() {
            m_ctx.onJobSuccess();
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }

    public final class RunFailed implements Runnable {
        private RunFailed() {
        }

        @Override
        public final void run() {
            m_ctx.onJobFailed();
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }

    public final class RunTerminated implements Runnable {
        private RunTerminated() {
        }

        @Override
        public final void run() {
            m_ctx.onJobTerminated();
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }
}
