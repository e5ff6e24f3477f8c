/*
 * Loads the episode list for a series CRID from VodService and passes it to a subclass callback.
 * jobRun fills mEpisodes and reports success only when at least one episode came back.
 * onJobSuccess forwards the list while the job is active, and failure is silent.
 */
package be.lorvonix.YeloCore.vod;

import android.text.TextUtils;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

import java.util.ArrayList;

public abstract class GetVodEpisodesForSeriesJob extends JobContext {
    private static final String TAG = "GetVodEpForSeriesJob";
    public String mSeriesCrid;
    public ArrayList<Vod> mEpisodes;

    public GetVodEpisodesForSeriesJob(String seriesCrid) {
        super();
        mSeriesCrid = seriesCrid;
    }

    @Override
    public boolean equals(JobContext other) {
        if (!(other instanceof GetVodEpisodesForSeriesJob))
            return false;
        // TextUtils.equals treats two null CRIDs as equal.
        return TextUtils.equals(((GetVodEpisodesForSeriesJob) other).mSeriesCrid, mSeriesCrid);
    }

    @Override
    public boolean jobRun() {
        if (!isActive())
            return false;

        // A null or empty CRID fails at once, without calling the service.
        if (TextUtils.isEmpty(mSeriesCrid))
            return false;

        mEpisodes = VodService.getVODIndexBySeriesCrid(mSeriesCrid);
        // Active state is checked again after the service call, so a job that became inactive
        // during the call reports failure.
        if (!isActive())
            return false;

        // A null or empty list makes jobRun return false.
        return mEpisodes != null && mEpisodes.size() != 0;
    }

    @Override
    public void onJobFailed() {

    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }

        onVodEpisodesUpdated(mEpisodes);
    }

    @Override
    public void onJobTerminated() {
    }

    public abstract void onVodEpisodesUpdated(ArrayList<Vod> episodes);
}
