/*
 * Refreshes the VOD category cache, collects its top-level categories limited to the given
 * comma-separated segments, and passes them to the overridable onVodCategoriesUpdated hook.
 */
package be.lorvonix.YeloCore.vod;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.VodCategory;

import java.util.ArrayList;

public class GetVodCategoriesJob extends JobContext {
    private static final String TAG = "GetVodCategoriesJob";
    ArrayList<VodCategory> mCategories;
    private String mIncludedSegments = null;

    public GetVodCategoriesJob(String segments) {
        mIncludedSegments = segments;
    }

    @Override
    public boolean jobRun() {
        VodService.updateAllCategories();
        mCategories = VodService.getTopCategories(mIncludedSegments);
        // Success requires at least one category; a null or empty list counts as failure.
        return mCategories != null && mCategories.size() > 0;
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;
        onVodCategoriesUpdated(mCategories);
    }

    @Override
    public boolean equals(JobContext other) {
        // Never reports a duplicate, so every instance is treated as a distinct job.
        return false;
    }

    public void onVodCategoriesUpdated(ArrayList<VodCategory> categories) {
    }

}
