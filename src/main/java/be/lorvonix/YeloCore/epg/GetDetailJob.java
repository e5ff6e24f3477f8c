/*
 * Job that fetches a show's detail by numeric id through EPGService and, while still active,
 * passes it to the overridable onDetailUpdated. Jobs compare equal when they share the id, success
 * requires a non-null show, and onJobFailed does nothing.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo4.data.TVShow;

public class GetDetailJob extends JobContext
{
    private static final String TAG = "EPGGetDetailJob";
    protected long mId;
    private TVShow mShow;
    public void onDetailUpdated(TVShow show) {}

    public GetDetailJob(long id)
    {
        super();
        mId = id;
    }

    @Override
    public boolean jobRun() {
        if(!isActive()) {
            return false;
        }

        mShow = EPGService.getDetail(mId);

        return mShow != null;
    }

    @Override
    public boolean equals(JobContext jobContext) {
        if (!(jobContext instanceof GetDetailJob)) return false;
        return mId == ((GetDetailJob)jobContext).mId;
    }

    @Override
    public void onJobSuccess() {
        if(!isActive()) {
            return;
        }

        onDetailUpdated(mShow);
    }

    @Override
    public void onJobFailed() {
    }
}
