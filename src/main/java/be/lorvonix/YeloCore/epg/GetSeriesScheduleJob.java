/*
 * Job that loads the scheduled airings of a series through EPGService and passes the list to the
 * overridable onScheduleUpdated. When the service returns nothing, the show given at construction
 * becomes a one-item schedule, so the job fails only if that show is null too. A failed job still
 * reports, with an empty list, and jobs with the same series id count as the same.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo4.data.TVShow;

import java.util.ArrayList;
import java.util.Comparator;

public class GetSeriesScheduleJob extends JobContext
{
    private static final String TAG = "EPGGetSeriesScheduleJob";
    public void onScheduleUpdated(ArrayList<TVShow> schedule) {}
    protected long mSeriesId;
    private TVShow mShow;
    private ArrayList<TVShow> mSchedule;

    public GetSeriesScheduleJob(long seriesId,TVShow show)
    {
        super();
        mSeriesId = seriesId;
        mShow = show;
    }

    @Override
    public boolean jobRun()
    {
        if(!isActive())
        {
            return false;
        }

        mSchedule = EPGService.getScheduleForSeries(mSeriesId);

        if (mSchedule == null || mSchedule.size() == 0) {
            mSchedule = new ArrayList<>();
            if (mShow != null)
                mSchedule.add(mShow);
        }

        return mSchedule != null && mSchedule.size() > 0;
    }

    @Override
    public boolean equals(JobContext jobContext)
    {
        if (!(jobContext instanceof GetSeriesScheduleJob))
            return false;

        return mSeriesId == ((GetSeriesScheduleJob)jobContext).mSeriesId;
    }

    @Override
    public void onJobSuccess()
    {
        if(!isActive())
            return;

        onScheduleUpdated(mSchedule);
    }

    @Override
    public void onJobFailed() {
        onScheduleUpdated(new ArrayList<TVShow>());
    }

    // Compares TVShows by start time
    public static class TVShowStarttimeComparator implements Comparator<TVShow> {
        @Override
        public int compare(TVShow a, TVShow b)
        {
            // Orders shows by start time, earliest first.
            return a.getStarttime().compareTo(b.getStarttime());
        }
    }
}
