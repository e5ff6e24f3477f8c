/*
 * Finds one cached VOD category by series CRID and delivers it through the overridable
 * onVodCategoryUpdated hook.
 */
package be.lorvonix.YeloCore.vod;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.VodCategory;

public class GetVodCategoryJob extends JobContext {
    private static final String TAG = "GetVodCategoryJob";
    VodCategory mCategory;
    String mCrid;
    String mSeriesInfoId;

    public GetVodCategoryJob(String crid) {
        mCrid = crid;
    }

    @Override
    public boolean jobRun() {
        new StringBuilder().append("Fetching category: ").append(mCrid).toString();
        // The CRID takes precedence; mSeriesInfoId is consulted only when no CRID was given.
        if (mCrid != null) {
            // Reads only VodService's cache without refreshing it, so nothing is found until
            // updateAllCategories has filled the cache.
            mCategory = VodService.getVodCategoryByCrid(mCrid);
        } else if (mSeriesInfoId != null) {
            mCategory = VodService.getVodCategoryBySeriesInfoId(mSeriesInfoId);
        }
        return mCategory != null;
    }

    @Override
    public boolean equals(JobContext other) {
        if (!(other instanceof GetVodCategoryJob))
            return false;
        GetVodCategoryJob jobContext = (GetVodCategoryJob) other;

        // Jobs are duplicates when both carry the same non-null CRID.
        return jobContext.mCrid != null && jobContext.mCrid.equals(this.mCrid);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;
        onVodCategoryUpdated(mCategory);
    }

    /**
     * Empty hook for subclasses to receive the found category.
     */
    public void onVodCategoryUpdated(VodCategory category) { }

}
