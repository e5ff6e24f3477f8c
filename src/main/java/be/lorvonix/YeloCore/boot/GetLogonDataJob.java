/*
 * Background job wrapping BootService.getLogonData: jobRun fetches and keeps the result, and the
 * success or failure callback hands it, or null on failure, to onLogonDataReceived, whose empty
 * body an override replaces to receive it.
 */
package be.lorvonix.YeloCore.boot;

import be.lorvonix.YeloCore.job.JobContext;

public class GetLogonDataJob extends JobContext {
    private static final String TAG = GetLogonDataJob.class.getSimpleName();

    private LogonData mData;

    @Override
    public boolean equals(JobContext job) {
        // Any two instances count as equal, whatever data they hold.
        return job instanceof GetLogonDataJob;
    }

    @Override
    public boolean jobRun() {
        if(!isActive())
            return false;

        mData = BootService.getLogonData();
        return mData != null;
    }

    @Override
    public void onJobFailed() {
        onLogonDataReceived(null);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;

        onLogonDataReceived(mData);
    }

    public void onLogonDataReceived(LogonData data) {
    }
}
