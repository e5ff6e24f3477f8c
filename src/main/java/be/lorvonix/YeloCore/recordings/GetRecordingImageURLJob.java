/*
 * Looks up a recording's poster through the EPG, using its event PVR id and printed start time,
 * and stores it in the static posters map keyed by recording id. jobRun returns false when the job
 * is inactive or those fields are missing. While still active, both success and failure call the
 * empty onImageUpdated hook, which subclasses override.
 */
package be.lorvonix.YeloCore.recordings;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.ImagePvr;
import be.lorvonix.yelo.yeloappcommon.Recording;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetRecordingImageURLJob extends JobContext {

    /**
     * Shared by every job; a concurrent map lets different threads write and read posters at once.
     */
    public static Map<String, String> posters = new ConcurrentHashMap<String, String>();

    private Recording mRec;
    public GetRecordingImageURLJob(Recording rec) {
        mRec = rec;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }

        if (mRec == null || mRec.getEventPvrId() == null || mRec.getEventPrintedStartTime() == null) {
            return false;
        }

        ImagePvr imageDetails = Epg.getImageForShowWithPvrId( mRec.getEventPvrId(), mRec.getEventPrintedStartTime());
        if (mRec.getRecordingId() != null && imageDetails.getPoster() != null) {
            posters.put(mRec.getRecordingId(), imageDetails.getPoster());
        }

        return true;
    }

    @Override
    public boolean equals(JobContext that) {
        if (!(that instanceof GetRecordingImageURLJob)) {
            return false;
        }

        // Jobs match only when both event PVR id and recording id are non-null and equal, e.g. the
        // same event with different recording ids gives two distinct jobs.
        if ((mRec.getEventPvrId() != null) && (mRec.getEventPvrId().equals(((GetRecordingImageURLJob) that).mRec.getEventPvrId()))) {
            if ((mRec.getRecordingId() != null) && (mRec.getRecordingId().equals(((GetRecordingImageURLJob) that).mRec.getRecordingId()))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onJobSuccess() {
        if (!isActive()) {
            return;
        }
        onImageUpdated();
    }

    @Override
    public void onJobFailed() {
        if (!isActive()) {
            return;
        }
        onImageUpdated();
    }

    public void onImageUpdated() {}
}
