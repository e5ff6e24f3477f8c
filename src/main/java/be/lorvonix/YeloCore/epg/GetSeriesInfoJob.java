/*
 * Loads the series info for one series crid and reports it through onSeriesInfoUpdated, passing
 * the loaded info on success and null on failure.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;

import java.util.Objects;

public abstract class GetSeriesInfoJob extends JobContext {

    private static final String TAG = "GetSeriesInfoJob";

    private String mSeriesCrid;
    private SeriesInfo mSeriesInfo;

    public GetSeriesInfoJob(String seriesCrid) {
        mSeriesCrid = seriesCrid;
    }

    @Override
    public boolean equals(JobContext otherJobContext) {
        if (!(otherJobContext instanceof GetSeriesInfoJob)) {
            return false;
        }
        GetSeriesInfoJob otherJob = (GetSeriesInfoJob) otherJobContext;
        // Objects.equals also matches two jobs whose crids are both null.
        return Objects.equals(this.mSeriesCrid, otherJob.mSeriesCrid);
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }
        mSeriesInfo = Epg.getSeriesInfo(mSeriesCrid);
        // A null lookup result is the only failure signal here.
        if (mSeriesInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onJobFailed() {
        onSeriesInfoUpdated(null);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }
        onSeriesInfoUpdated(mSeriesInfo);
    }

    public abstract void onSeriesInfoUpdated(SeriesInfo seriesInfo);
}
