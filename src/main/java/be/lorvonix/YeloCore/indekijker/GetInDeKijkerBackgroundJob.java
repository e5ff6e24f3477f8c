/*
 * Collects background image URLs from the discover data for the user's segment and hands them to
 * onBackgroundUpdated on the handler the job was queued with. The first successful run gathers
 * vods, broadcasts and categories, turns them into URLs and caches the list on the instance. Later
 * runs of the same instance only reshuffle that cached list. Subclasses override
 * onBackgroundUpdated to receive the result.
 */
package be.lorvonix.YeloCore.indekijker;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Discover;
import be.lorvonix.yelo.yeloappcommon.DiscoverService;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo4.image.RecipeImageTile;

import java.util.ArrayList;
import java.util.Collections;

public class GetInDeKijkerBackgroundJob extends JobContext {
    private static final String TAG = "GetInDeKijkerJob";

    private ArrayList<String> mBackgroundUrls;

    /**
     * Returns true for any instance of this class, so under QueueIfUnique a second instance is
     * never queued while an active one is pending or running.
     */
    @Override
    public boolean equals(JobContext jobContext) {
        return jobContext instanceof GetInDeKijkerBackgroundJob;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) return false;

        // Requeuing the same instance reuses its list and gives only a new random order.
        if (mBackgroundUrls != null) {
            // No need to ask the backend again
            Collections.shuffle(mBackgroundUrls);
            return true;
        }

        Discover discover = DiscoverService.getDiscoverForSegment(Segments.getUserSegmentName());
        // The insertion order (vods, broadcasts, then categories) is lost to the shuffle below.
        ArrayList<Object> backgrounds = new ArrayList<Object>();
        if (!discover.getVods().isEmpty())
            backgrounds.addAll(discover.getVods());
        if (!discover.getBroadcasts().isEmpty())
            backgrounds.addAll(discover.getBroadcasts());
        if (!discover.getCategories().isEmpty())
            backgrounds.addAll(discover.getCategories());

        mBackgroundUrls = RecipeImageTile.getBackgroundUrlFromObjects(backgrounds);
        Collections.shuffle(mBackgroundUrls);
        return true;
    }

    /**
     * Delivers whatever list is cached, which is null if no fetch has yet succeeded on this
     * instance.
     */
    @Override
    public void onJobFailed() {
        onBackgroundUpdated(mBackgroundUrls);
    }

    @Override
    public void onJobSuccess() {
        // Skips delivery if the job was terminated after the worker posted its success but before
        // the handler ran it.
        if (!isActive()) return;

        onBackgroundUpdated(mBackgroundUrls);
    }

    @Override
    public void onJobTerminated() {
    }

    public void onBackgroundUpdated(ArrayList<String> backgroundUrls) {
        //do nothing
    }
}
