/*
 * Abstract job that fetches VOD details for a crid in jobRun and hands them to the subclass's
 * onDetailUpdated from onJobSuccess. Delivery happens only while the job is still active. A null
 * crid or an empty lookup makes jobRun fail.
 */
package be.lorvonix.YeloCore.vod;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

public abstract class GetVodCridJob extends JobContext {
    private static final String TAG = "GetVodCridJob";

    private String mCrid;
    private Vod mVod;

    public GetVodCridJob(String crid) {
        mCrid = crid;
    }

    @Override
    public boolean jobRun() {
        if (mCrid == null)
            return false;
        
        mVod = VodService.getVODDetailsForCrid(mCrid);

        if (mVod == null)
        {
        	return false;
        }

        return true;
    }

    @Override
    public boolean equals(JobContext jobContext) {
        if (!(jobContext instanceof GetVodCridJob))
            return false;
        String otherCrid = ((GetVodCridJob) jobContext).mCrid;
        // Compares by crid, treating two null crids as equal.
        return mCrid == null ? otherCrid == null : mCrid.equals(otherCrid);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;

        if (mVod != null)
        	onDetailUpdated(mVod);
    }

    abstract public void onDetailUpdated(@NonNull Vod vod);
}
