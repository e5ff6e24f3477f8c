/*
 * Builds the detail of the show a set-top box is playing, with the superclass doing the load by
 * imiid. The constructor used picks the source: EPG info for live programmes, or recording info
 * plus the box for recordings. On failure, a fake TVShow is built from that swipe metadata. Either
 * way, the one-argument onDetailUpdated finds the matching Recording, and the two-argument one
 * resolves the EpgChannel. The result ends in the empty three-argument onDetailUpdated, which
 * subclasses override.
 */
package be.lorvonix.YeloCore.swipe;

import be.lorvonix.YeloCore.epg.GetDetailImiJob;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.data.TVShow;

import java.util.Date;

public class GetRemoteControlShowDetailJob extends GetDetailImiJob {
    private static final String TAG = "GetRCShowDetailJob";

    Stb mBox;
    SwipeStatusResponse.RecordingInfo mRecordingInfo;
    SwipeStatusResponse.EPGInfo mEpgInfo;


    public GetRemoteControlShowDetailJob(String imiid, SwipeStatusResponse.EPGInfo info) {
        super(imiid);

        mEpgInfo = info;
    }

    public GetRemoteControlShowDetailJob(String imiid, SwipeStatusResponse.RecordingInfo info, Stb details) {
        super(imiid);

        mRecordingInfo = info;
        mBox = details;
    }

    @Override
    public boolean equals(JobContext jobContext)
    {
        if (!(jobContext instanceof GetRemoteControlShowDetailJob))
            return false;

        GetRemoteControlShowDetailJob other = (GetRemoteControlShowDetailJob) jobContext;
        // Jobs match when they share a non-null imiid or a non-null crid, so a job whose ids are
        // both null never equals another.
        return (mImiid != null && mImiid.equals(other.mImiid)) || (mCrid != null && mCrid.equals(other.mCrid));
    }

    /**
     * The returned show is always marked fake; a null epg yields an empty fake show, while
     * otherwise start and end milliseconds become Dates and season/series numbers are copied only
     * when those nested objects exist.
     */
    private TVShow createFallbackShow(SwipeStatusResponse.EPGInfo epg) {
        TVShow show = new TVShow();
        show.setIsFake(true);

        if (epg == null) return show;

        show.setImiid(mImiid);
        show.setCrid(mCrid);
        show.setTitle(epg.title);

        if (epg.start != null) show.setStarttime(new Date(epg.start));
        if (epg.end != null) show.setEndtime(new Date(epg.end));

        show.setShortsynopsis(epg.shortsynopsis);
        show.setLongsynopsis(epg.longsynopsis);

        if (epg.season != null) {
            show.setEpisode(epg.season.episodenr);

            if (epg.season.series != null) {
                show.setSeason(epg.season.series.seasonnr);
            }
        }

        return show;
    }

    public TVShow createFallbackRecording(SwipeStatusResponse.RecordingInfo recording) {
        TVShow show = new TVShow();
        show.setIsFake(true);

        if (recording == null) return show;

        // When program metadata exists it wins entirely, so the recording's own title is used only
        // in the title-only fallback, which also leaves imiid and crid unset.
        if (recording.program != null) {
            return createFallbackShow(recording.program);
        }

        show.setTitle(recording.title);
        return show;
    }

    @Override
    public void onJobFailed() {
        String msg = new StringBuilder("Event could not be loaded (")
                .append(mCrid)
                .append(",")
                .append(mImiid)
                .append(") using metadata")
                .toString();


        // With neither info set, show stays null and the call below ends in onDetailUpdated(null,
        // null, null).
        TVShow show = null;
        if (mEpgInfo != null) {
            show = createFallbackShow(mEpgInfo);
        }
        else if (mRecordingInfo != null) {
            show = createFallbackRecording(mRecordingInfo);
        }


        onDetailUpdated(show);
    }


    @Override
    public void onDetailUpdated(TVShow show)
    {
        // EPG-based jobs look the recording up only by the show's event PVR id.
        if (show != null && mEpgInfo != null) {
            onDetailUpdated(show, RecordingsService.recordingByEventPvrId(show.getEventpvrid()));
        }
        else if (show != null && mRecordingInfo != null) {
            Recording recording = null;
            RecordingsHandler recordings = Recordings.createRecordingsHandler();
            // Recordings are first looked up by the box id joined to the recording id, e.g. box
            // "S1" and id "42" give "S1_42"; mBox comes from the same constructor as
            // mRecordingInfo.
            recording = recordings.recordingWithId(mBox.getStbId() + "_" + mRecordingInfo.id);

            if (recording == null)
                recording = RecordingsService.recordingByEventPvrId(show.getEventpvrid());

            onDetailUpdated(show, recording);

        }
        else
        {
            onDetailUpdated(null, null, null);
        }
    }

    /**
     * Called here only with a non-null show; the show's channel id is preferred over the channel
     * name reported by the box, and a resolved channel's PVR id and id are written back into the
     * show.
     */
    public void onDetailUpdated(TVShow show, Recording recording) {
        String channelName = null;
        EpgChannel channel = null;

        if (mRecordingInfo != null) {
            channelName = mRecordingInfo.channel;
        } else if (mEpgInfo != null) {
            channelName = mEpgInfo.channel;
        }

        if (show.getChannelid() != null) {
            channel = Epg.getChannel(show.getChannelid());
        } else if (channelName != null) {
            channel = Epg.getChannelFromStbName(channelName);
        }

        if (channel == null) {
            onDetailUpdated(show, recording, null);
            return;
        }

        show.setChannelpvrid(channel.getPvrid());
        show.setChannelid(channel.getId());

        onDetailUpdated(show, recording, channel);
    }

    /**
     * Final hook receiving the completed detail; any argument may be null.
     */
    public void onDetailUpdated(TVShow show, Recording recording, EpgChannel channel) {

    }
}
