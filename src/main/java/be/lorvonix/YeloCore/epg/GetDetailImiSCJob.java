/*
 * Job that looks up one broadcast by crid and imi id. If the job is still active, it hands the
 * result to the overridable onDetailUpdated.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

public class GetDetailImiSCJob extends JobContext {

    private static final String TAG = "EPGGetDetailImiJob";
    public String mCrid;
    public String mImiid;
    private EpgBroadcast mShow;

    public GetDetailImiSCJob(String channelName) {

        // Expects "crid,imi". With fewer than two parts both ids stay null and jobRun fails; parts
        // past the second are ignored.
        String[] split = channelName.split(",");
        if (split.length >= 2) {

            mCrid = split[0].trim();
            mImiid = split[1].trim();
        }
    }

    @Override
    public boolean equals(JobContext pObject) {

        if (!(pObject instanceof GetDetailImiSCJob)) {
            return false;
        }

        GetDetailImiSCJob other = (GetDetailImiSCJob) pObject;

        // A match on either the imi id or the crid is enough.
        return (mImiid != null && mImiid.equals(other.mImiid)) || (mCrid != null && mCrid.equals(other.mCrid));

    }

    @Override
    public boolean jobRun() {

        if (!isActive()) {
            return false;
        }

        if (mCrid == null || mImiid == null) {
            return false;
        }

        mShow = Epg.getBroadcastFromCridImi(mCrid, mImiid);

        return mShow != null;

    }

    @Override
    public void onJobSuccess() {

        if (!isActive()) {
            return;
        }

        onDetailUpdated(mShow);
    }

    public GetDetailImiSCJob(String crid, String imiid) {
        mCrid = crid;
        mImiid = imiid;
    }

    /**
     * Empty hook; subclasses override it to receive the result.
     */
    public void onDetailUpdated(EpgBroadcast icicle) {
    }

}
