/*
 * Fetches the VOD catalog for one category from VodService and hands it to a subclass callback.
 * The constructor fixes the query filters. jobRun stores the result in mCatalog, and both the
 * success and failure callbacks pass that field on, each doing nothing once the job is no longer
 * active.
 */
package be.lorvonix.YeloCore.vod;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo.yeloappcommon.VodCatalog;
import be.lorvonix.yelo.yeloappcommon.VodService;

public abstract class GetVodCatalogJob extends JobContext {
    private static final String TAG = "GetVodCatalogJob";

    private final long mCategoryID;
    private final boolean mFilterSubscription;
    private final String mIncludedSegments;
    /**
     * This stays null unless the constructor was asked to exclude the user's segment.
     */
    private String mExcludedSegments;
    /**
     * Only jobRun sets this, so it may still be null when a callback reads it.
     */
    public VodCatalog mCatalog;
    private final boolean mShowTvod, mShowSvod;

    public GetVodCatalogJob(long categoryId, boolean filterSubscription, String includedSegments, boolean excludeUserSegment, boolean showTvod, boolean showSvod) {
        super();
        mCategoryID = categoryId;
        mFilterSubscription = filterSubscription;
        mIncludedSegments = includedSegments;
        mShowTvod = showTvod;
        mShowSvod = showSvod;
        if (excludeUserSegment)
            mExcludedSegments = Segments.getUserSegmentName();
    }

    @Override
    public boolean equals(JobContext other) {
        if (!(other instanceof GetVodCatalogJob)) {
            return false;
        }
        // Only the category ID is compared, so jobs that differ only in filters or segments count
        // as equal.
        return ((GetVodCatalogJob)other).mCategoryID == mCategoryID;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }
        mCatalog = VodService.getCatalog(mCategoryID, mFilterSubscription, mIncludedSegments, mExcludedSegments, mShowTvod, mShowSvod);
        // Returns true even when the service gives back no catalog, so a null catalog can reach
        // onJobSuccess.
        return true;
    }

    @Override
    public void onJobFailed() {
        if (!isActive()) {
            return;
        }
        // Failure still reports mCatalog, which is null unless jobRun got as far as storing a
        // result.
        onVodCatalogUpdated(mCatalog);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }
        onVodCatalogUpdated(mCatalog);
    }

    @Override
    public void onJobTerminated() {
    }

    public abstract void onVodCatalogUpdated(@Nullable VodCatalog catalog);
}
