package be.lorvonix.yelo4.epg;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * The time span of the tablet TV guide and the broadcasts loaded for it. The span runs over the
 * 21 days of the day bar, from midnight a week ago on. Positions are in pixels from its start, in
 * wall-clock time: a change to or from summer time moves them by its offset, as the view pool
 * does.
 */
public class EPGTabletModel {

    public static final int DAYS = 21;
    public static final int DAYS_BACK = 7;

    private final Calendar mStartDate;
    private final Map<Integer, TreeMap<Long, EpgBroadcast>> mBroadcasts = new HashMap<>();
    private final HashSet<String> mRequested = new HashSet<>();

    public EPGTabletModel() {
        mStartDate = Calendar.getInstance();
        mStartDate.set(Calendar.HOUR_OF_DAY, 0);
        mStartDate.set(Calendar.MINUTE, 0);
        mStartDate.set(Calendar.SECOND, 0);
        mStartDate.set(Calendar.MILLISECOND, 0);
        mStartDate.add(Calendar.DATE, -DAYS_BACK);
    }

    public Calendar getStartDate() {
        return mStartDate;
    }

    public long getStartTime() {
        return mStartDate.getTimeInMillis();
    }

    public long getEndTime() {
        Calendar end = (Calendar) mStartDate.clone();
        end.add(Calendar.DATE, DAYS);
        return end.getTimeInMillis();
    }

    private long dstOffset(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DST_OFFSET) - mStartDate.get(Calendar.DST_OFFSET);
    }

    public int getX(long time) {
        return (int) ((time - getStartTime() + dstOffset(time)) / EPGTabletViewPool.sMillisecondsPerPixel);
    }

    public long getTime(int x) {
        long time = getStartTime() + x * EPGTabletViewPool.sMillisecondsPerPixel;
        return time - dstOffset(time);
    }

    /**
     * Marks a part of the schedule as requested. Returns false when it already was.
     */
    public boolean request(String key) {
        return mRequested.add(key);
    }

    /**
     * Broadcasts of one channel with the same start are kept once.
     */
    public void addBroadcasts(Map<Integer, ArrayList<EpgBroadcast>> schedules) {
        for (Map.Entry<Integer, ArrayList<EpgBroadcast>> entry : schedules.entrySet()) {
            TreeMap<Long, EpgBroadcast> channel = mBroadcasts.get(entry.getKey());
            if (channel == null) {
                channel = new TreeMap<>();
                mBroadcasts.put(entry.getKey(), channel);
            }
            if (entry.getValue() != null) {
                for (EpgBroadcast broadcast : entry.getValue()) {
                    channel.put(broadcast.getStarttime().getTime(), broadcast);
                }
            }
        }
    }

    /**
     * The loaded broadcasts of a channel that overlap the given time span, in order.
     */
    public ArrayList<EpgBroadcast> getBroadcasts(int channelId, long from, long to) {
        ArrayList<EpgBroadcast> result = new ArrayList<>();
        TreeMap<Long, EpgBroadcast> channel = mBroadcasts.get(channelId);
        if (channel != null) {
            for (EpgBroadcast broadcast : channel.headMap(to).values()) {
                if (broadcast.getEndtime().getTime() > from) {
                    result.add(broadcast);
                }
            }
        }
        return result;
    }
}
