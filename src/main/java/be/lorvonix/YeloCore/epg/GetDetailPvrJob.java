/*
 * Job that finds the broadcast behind a recording. It first tries the recording's PVR event id and
 * start time. Failing that, it locates the recording, on its own box first and then by id alone,
 * and looks the broadcast up by its crid and imi id. The result goes to the overridable
 * onDetailUpdated only while the job is active.
 */
package be.lorvonix.YeloCore.epg;

import android.text.TextUtils;

import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;

import java.util.Date;

public class GetDetailPvrJob extends JobContext {

    private static final String TAG = "EPGGetDetailPvrJob";
    private String mId;
    private Date mDate;
    private String mBoxId;
    private EpgBroadcast mShow;

    public GetDetailPvrJob(Recording recording) {

        if (recording != null) {

            mId = recording.getEventPvrId();
            mDate = recording.getEventPrintedStartTime();
            mBoxId = recording.getStbId();
        }
    }

    @Override
    public boolean equals(JobContext pObject) {

        if (!(pObject instanceof GetDetailPvrJob)) {
            return false;
        }

        GetDetailPvrJob other = (GetDetailPvrJob) pObject;
        // Jobs with the same PVR id and start time are equal; the box id is not compared.
        return mId.equals(other.mId) && mDate.equals(other.mDate);
    }

    @Override
    public boolean jobRun() {

        if (!isActive()) {
            return false;
        }

        if (mId != null && !mId.isEmpty()) {
            try {
                // Lookup exceptions are swallowed, so a failed query just counts as not found.
                mShow = Epg.getBroadcastDetailsForPvrId(mId, mDate);
            } catch (Exception ignored) {}
        }

        // fall back to the recording's crid and imi id
        if (mShow == null) {

            Recording recording;
            Stb digiBox = DeviceService.getDigiboxByStbId(mBoxId);

            // A null box id gives a null box here, because getDigiboxByStbId returns null for it.
            recording = RecordingsService.recordingByEventPvrId(mId, digiBox);
            if (recording == null)
                recording = RecordingsService.recordingByEventPvrId(mId);

            if (recording != null) {

                // Both crid and imi id must be non-empty for the second lookup.
                if (!TextUtils.isEmpty(recording.getEventCrid()) && !TextUtils.isEmpty(recording.getEventImiid())) {
                    try {
                        mShow = Epg.getBroadcastFromCridImi(recording.getEventCrid(), recording.getEventImiid());
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return mShow != null;
    }

    @Override
    public void onJobSuccess() {

        if (!isActive()) {
            return;
        }

        onDetailUpdated(mShow);
    }

    public GetDetailPvrJob(String id, Date date, String digiBoxId) {

        mId = id;
        mDate = date;
        mBoxId = digiBoxId;
    }

    public void onDetailUpdated(EpgBroadcast icicle) {
    }

}
