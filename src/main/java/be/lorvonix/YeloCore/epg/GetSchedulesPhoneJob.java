/*
 * Job that loads one channel's broadcasts from a start time. In initial mode it keeps fetching
 * batches until enough shows follow the running one; otherwise it fetches a single batch. The list
 * and the start time go to the subclass's onScheduleUpdated while the job is still active.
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
import java.util.concurrent.TimeUnit;

public abstract class GetSchedulesPhoneJob extends JobContext {

    private static final String TAG = "GetSchedules";

    private final EpgChannel mChannel;

    private final long mStartTime;
    private final boolean mInitial;
    private final ArrayList<EpgBroadcast> mSchedules = new ArrayList<>();

    public GetSchedulesPhoneJob(EpgChannel epgChannel, long startTime, boolean initialLoading) {

        mChannel = epgChannel;
        mStartTime = startTime;
        mInitial = initialLoading;
    }

    @Override
    public boolean equals(JobContext pObject) {

        if (!(pObject instanceof GetSchedulesPhoneJob)) {
            return false;
        }

        GetSchedulesPhoneJob other = (GetSchedulesPhoneJob) pObject;

        if (mStartTime != other.mStartTime) {
            return false;
        }

        return mChannel.getId() == other.mChannel.getId();
    }

    @Override
    public boolean jobRun() {

        if (!isActive()) {
            return false;
        }

        HashSet<Integer> channelIds = new HashSet<>();
        channelIds.add(mChannel.getId());

        if (mInitial) {

            long timeStampDate = mStartTime;

            // load until at least 6 shows from the running one onwards are known
            int recentShow = 0;
            // If no loaded show ever covers the start time the count stays 0, so only an empty
            // batch or an exception ends the loop.
            while (recentShow < 6) {

                try {

                    HashMap<Integer, ArrayList<EpgBroadcast>> localSchedules = Epg.getBroadcastsForChannelsAndTime(channelIds, new Date(timeStampDate));
                    if (!localSchedules.containsKey(mChannel.getId()) || localSchedules.get(mChannel.getId()).isEmpty())
                        break;

                    mSchedules.addAll(localSchedules.get(mChannel.getId()));

                    // The next query starts one minute after the last loaded show ends, so it asks
                    // for what follows.
                    timeStampDate = mSchedules.get(mSchedules.size() - 1).getEndtime().getTime() + TimeUnit.MINUTES.toMillis(1);

                    // recentShow counts the running show and every show loaded after it. With
                    // seven shows loaded and the running one at index 2 it becomes 5, so loading
                    // continues. A show ending exactly at the start time also counts as running.
                    int counter = 0;
                    for (EpgBroadcast broadcast : mSchedules) {

                        if (broadcast.getStarttime().getTime() <= mStartTime && broadcast.getEndtime().getTime() >= mStartTime) {

                            recentShow = mSchedules.size() - counter;
                            break;
                        }

                        counter++;
                    }

                } catch (Exception ignored) {
                    break;
                }

            }
        }
        else {

            try {

                HashMap<Integer, ArrayList<EpgBroadcast>> localSchedules = Epg.getBroadcastsForChannelsAndTime(channelIds, new Date(mStartTime));
                if (localSchedules.containsKey(mChannel.getId()) && !localSchedules.get(mChannel.getId()).isEmpty())
                    mSchedules.addAll(localSchedules.get(mChannel.getId()));

            } catch (Exception ignored) {
            }

        }


        // Success means at least one broadcast was loaded, in either mode.
        return mSchedules.size() > 0;
    }

    @Override
    public void onJobSuccess() {

        if (!isActive()) {
            return;
        }

        onScheduleUpdated(mStartTime, mSchedules);
    }

    public abstract void onScheduleUpdated(long startTime, ArrayList<EpgBroadcast> response);

}
