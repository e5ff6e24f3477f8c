/*
 * Fetches the broadcasts of a set of channels from one start time and hands the result, keyed by
 * channel id, to the subclass's onScheduleUpdated. jobRun does the fetch and stores the map in
 * mSchedules, and onJobSuccess passes on whatever jobRun last stored. The equals overload treats
 * two jobs as the same request when the start time and the ordered channel ids match.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class GetSchedulesSCJob extends JobContext {

    private static final String TAG = "GetSchedulesSCJob";

    private final ArrayList<EpgChannel> mChannels;
    private final long mStartTime;
    /**
     * Channel id to broadcasts, replaced on every jobRun; onJobSuccess reads the latest value.
     */
    private Map<Integer, ArrayList<EpgBroadcast>> mSchedules = new HashMap<>();

    public GetSchedulesSCJob(ArrayList<EpgChannel> channels, long startTime) {
        mChannels = channels;
        mStartTime = startTime;
    }

    @Override
    public boolean equals(JobContext otherJobContext) {
        // Order-sensitive match: channels [1, 2] and [2, 1] with the same start time are not
        // equal, because ids are compared index by index after the size check.
        if (!(otherJobContext instanceof GetSchedulesSCJob)) {
            return false;
        }

        GetSchedulesSCJob job = (GetSchedulesSCJob) otherJobContext;
        if (mStartTime != job.mStartTime) {
            return false;
        }

        if (mChannels.size() != job.mChannels.size()) {
            return false;
        }

        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getId() != job.mChannels.get(i).getId()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }

        // Resetting first means a thrown fetch leaves an empty map, not an earlier job's data.
        mSchedules = new HashMap<>();
        // The set drops duplicate channel ids, so a channel listed twice is requested once.
        HashSet<Integer> channelIds = new HashSet<>();
        for (EpgChannel channel : mChannels) {
            channelIds.add(channel.getId());
        }

        try {
            // Any exception is swallowed; mSchedules then stays the empty map set above, and the
            // size check below returns false.
            mSchedules = Epg.getBroadcastsForChannelsAndTime(channelIds, new Date(mStartTime));
        } catch (Exception e) {
            // do nothing
        }

        // A null or empty map counts as a failed run, just like an exception.
        if (mSchedules == null || mSchedules.size() <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public void onJobSuccess() {
        // Skipped when the job is no longer active, so the subclass gets no callback then.
        if (!isActive()) {
            return;
        }

        onScheduleUpdated(mStartTime, mSchedules);
    }

    public abstract void onScheduleUpdated(long startTimeMillis, Map<Integer, ArrayList<EpgBroadcast>> schedules);

}
