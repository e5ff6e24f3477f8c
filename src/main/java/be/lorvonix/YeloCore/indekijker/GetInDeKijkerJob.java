/*
 * Abstract job that fetches the discover data for the user's current segment on a worker thread
 * and passes it to onInDeKijkerUpdated on the handler thread. Each run fetches anew, and a failure
 * delivers null.
 */
package be.lorvonix.YeloCore.indekijker;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Discover;
import be.lorvonix.yelo.yeloappcommon.DiscoverService;
import be.lorvonix.yelo.yeloappcommon.Segments;

public abstract  class GetInDeKijkerJob extends JobContext {
    private static final String TAG = "GetInDeKijkerJob";

    private Discover mDiscover;

    /**
     * Any two instances count as equal, so QueueIfUnique keeps at most one active one queued or
     * running.
     */
    @Override
    public boolean equals(JobContext jobContext) {
        return jobContext instanceof GetInDeKijkerJob;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) return false;

        mDiscover = DiscoverService.getDiscoverForSegment(Segments.getUserSegmentName());

        return true;
    }

    @Override
    public void onJobFailed() {
        onInDeKijkerUpdated(null);
    }

    @Override
    public void onJobSuccess() {
        // Skips delivery if the job was terminated between the worker posting success and this
        // callback running.
        if (!isActive()) return;

        onInDeKijkerUpdated(mDiscover);
    }

    @Override
    public void onJobTerminated() {
    }

    /**
     * Runs on the handler the job was queued with; discover is null after a failure.
     */
    public abstract void onInDeKijkerUpdated(@Nullable Discover discover);
}
