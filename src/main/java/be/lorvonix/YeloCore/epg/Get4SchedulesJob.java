/*
 * Background job that gathers a short schedule for each given channel, starting at or shortly
 * before a start time, by asking Epg for broadcasts in four-hour steps. jobRun fills a map from
 * channel id to broadcasts. onJobSuccess passes that map to the subclass's onScheduleUpdated, but
 * only while the job is still active. equals compares start time and channel ids.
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
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public abstract class Get4SchedulesJob extends JobContext {

    private static final String TAG = "Get4SchedulesJob";

    private final ArrayList<EpgChannel> mChannels;
    private final Date mStartTime;
    /**
     * Number of shows before the running one to include in the first batch; 0 or less starts at
     * the running show.
     */
    private final int mOffsetShowsCount;
    /**
     * Written by jobRun with one entry per channel, and read by onJobSuccess.
     */
    private final Map<Integer, ArrayList<EpgBroadcast>> mSchedules = new HashMap<>();

    public Get4SchedulesJob(ArrayList<EpgChannel> channels, Date startTime, int offsetShowsCount) {

        mChannels = channels;
        mStartTime = startTime;
        mOffsetShowsCount = offsetShowsCount;
    }

    /**
     * Add schedule.
     */
    private void addSchedule(ArrayList<EpgBroadcast> current, ArrayList<EpgBroadcast> addition) {

        if (addition == null || addition.isEmpty()) {
            return;
        }

        // current empty -> just add, but keep in mind possible offset
        if (current.isEmpty()) {

            // Example with offset 1: if the show covering the start time is at index 3, firstShow
            // becomes 2. If it is at index 0, too few shows precede it and the list starts at
            // index 0. If no show covers the start time nothing is added, so the next batch is
            // again handled as the first.
            int firstShow = -1, counter = 0;
            for (EpgBroadcast broadcast : addition) {

                // show running at the start time
                if (!broadcast.getStarttime().after(mStartTime) && broadcast.getEndtime().after(mStartTime)) {

                    // start the configured number of shows before the running one
                    if (mOffsetShowsCount > 0 && counter >= mOffsetShowsCount) {
                        firstShow = counter - mOffsetShowsCount;
                        break;
                    }
                    firstShow = counter;
                }
                counter++;
            }
            if (firstShow != -1)
                for (int j = firstShow; j < addition.size(); j++) {
                    current.add(addition.get(j));
                }
        }
        // sort and make list
        else {

            // The set orders by start time and treats broadcasts with equal start times as the
            // same, so overlapping batches merge without repeats. Adding stops once four
            // broadcasts are held.
            TreeSet<EpgBroadcast> sortedSchedule = new TreeSet<>(Get4SchedulesJob::compareBroadcastsByStartTime);
            sortedSchedule.addAll(current);

            for (EpgBroadcast broadcast : addition) {

                sortedSchedule.add(broadcast);
                if (sortedSchedule.size() >= 4)
                    break;
            }

            current.clear();
            current.addAll(sortedSchedule);
        }
    }

    private static int compareStartTimes(EpgBroadcast left, EpgBroadcast right) {
        return left.getStarttime().compareTo(right.getStarttime());
    }

    public abstract void onScheduleUpdated(Map<Integer, ArrayList<EpgBroadcast>> reponse);

    @Override
    public boolean jobRun() {

        if (!isActive() || mChannels == null || mChannels.isEmpty() || mStartTime == null)
            return false;

        for (EpgChannel channel : mChannels) {

            try {

                HashSet<Integer> channelIds = new HashSet<>();
                channelIds.add(channel.getId());

                ArrayList<EpgBroadcast> schedule = new ArrayList<>();
                // A copy is needed because setTime below moves it forward, and mStartTime must
                // stay as given for addSchedule, later channels and equals.
                Date timeStampDate = (Date) mStartTime.clone();

                while (true) {

                    ArrayList<EpgBroadcast> localSchedule = Epg.getBroadcastsForChannelsAndTime(channelIds, timeStampDate).get(channel.getId());
                    if (localSchedule == null || localSchedule.isEmpty()) {
                        break;
                    }

                    addSchedule(schedule, localSchedule);
                    // The loop stops on an empty batch, after four or more shows, or once the next
                    // query time lies more than five days past the current clock.
                    timeStampDate.setTime(timeStampDate.getTime() + TimeUnit.HOURS.toMillis(4));

                    // If extra schedules must be loaded, limit until a well chosen time stamp in the future.
                    if (timeStampDate.getTime() > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(5) ||
                            schedule.size() >= 4) {
                        break;
                    }

                }

                mSchedules.put(channel.getId(), schedule);

            } catch (Exception ignored) {

                // Could not load schedule. But it will still create response
                mSchedules.put(channel.getId(), new ArrayList<EpgBroadcast>());
            }
        }

        // True unless two listed channels share an id, since they then share one map key.
        return mSchedules.size() == mChannels.size();
    }

    @Override
    public void onJobSuccess() {

        if (!isActive()) {
            return;
        }

        onScheduleUpdated(mSchedules);
    }

    public static int compareBroadcastsByStartTime(EpgBroadcast left, EpgBroadcast right) {
        return compareStartTimes(left, right);
    }

    @Override
    public boolean equals(JobContext pObject) {

        if (!(pObject instanceof Get4SchedulesJob))
            return false;

        Get4SchedulesJob other = (Get4SchedulesJob) pObject;
        // Start times are compared null-safely, then channel ids position by position, so the same
        // channels in another order are not equal.
        if (mStartTime == null ? other.mStartTime != null : !mStartTime.equals(other.mStartTime))
            return false;
        if (mChannels.size() != other.mChannels.size())
            return false;

        for (int i = 0; i < mChannels.size(); ++i) {
            if (mChannels.get(i).getId() != other.mChannels.get(i).getId())
                return false;
        }

        return true;
    }

}
