/*
 * Job that fetches one show's detail through EPGService using a crid and an imi id, then hands it
 * to onDetailUpdated, which subclasses override. jobRun stores the fetched show and reports
 * success only when it is non-null. onJobSuccess delivers the show unless the job is no longer
 * active.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo4.data.TVShow;

public class GetDetailImiJob extends JobContext
{
    private static final String TAG = "EPGGetDetailImiJob";
    protected String mCrid;
    protected String mImiid;
    private TVShow mShow;
    public void onDetailUpdated(TVShow show) {}

    public GetDetailImiJob(String crid, String imiId)
    {
        super();
        mCrid = crid;
        mImiid = imiId;
    }

    /**
     * Expects "crid,imiId", trimming each part, so " c1 , i2 " gives crid c1 and imi id i2. With
     * fewer than two parts both ids stay null, and jobRun returns false.
     */
    public GetDetailImiJob(String compoundIdentifier)
    {
        super();
        String[] parts = compoundIdentifier.split(",");
        if (parts.length>=2)
        {
            // crid & imi id
            mCrid = parts[0].trim();
            mImiid = parts[1].trim();
        }
    }

    @Override
    public boolean jobRun() {
        if(!isActive()) {
            return false;
        }

        if (mCrid!=null && mImiid!=null) {
            mShow = EPGService.getDetailImi(mCrid,mImiid);

            return mShow != null;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(JobContext jobContext) {
        // Two jobs count as the same if either their imi ids or their crids match.
        if (!(jobContext instanceof GetDetailImiJob)) return false;
        return (sameId(mImiid, ((GetDetailImiJob)jobContext).mImiid)
                || sameId(mCrid, ((GetDetailImiJob)jobContext).mCrid));
    }

    /**
     * A null first id never matches, even against another null.
     */
    private static boolean sameId(String a, String b) {
        return a != null && a.equals(b);
    }

    @Override
    public void onJobSuccess() {
        if(!isActive()) {
            return;
        }

        onDetailUpdated(mShow);
    }
}
