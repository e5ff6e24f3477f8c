/*
 * Fetches the details of one VOD by its CRID. jobRun stores the result in mVod, and onJobSuccess
 * hands it to onDetailUpdated while the job is still active.
 */
package be.lorvonix.YeloCore.vod;

import android.text.TextUtils;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

import java.util.Objects;

public abstract class GetVodJob extends JobContext {
    private static final String TAG = "GetVodJob";

    private final String mVodID;
    private Vod mVod;

    public GetVodJob(String vodID) {
        super();
        mVodID = vodID;
    }

    @Override
    public boolean equals(JobContext other) {
        // Objects.equals makes two jobs with null IDs equal.
        return other instanceof GetVodJob
                && Objects.equals(mVodID, ((GetVodJob) other).mVodID);
    }

    @Override
    public boolean jobRun() {
        // A null or empty ID skips the service call, which leaves mVod null so jobRun returns
        // false.
        if (!TextUtils.isEmpty(mVodID))
            mVod = VodService.getVODDetailsForCrid(mVodID);
        return mVod != null;
    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }

        // Delivery is skipped if no VOD was stored.
        if(mVod != null) {
            onDetailUpdated(mVod);
        }
    }

    public abstract void onDetailUpdated(Vod vod);
}
