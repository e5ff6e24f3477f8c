/*
 * Builds a per-channel list of TV shows around a start time by fetching the EPG in 4-hour blocks,
 * and reports it through the overridable onScheduleUpdated. jobRun first calls getOffsetSchedules,
 * which walks backwards from the start via prependSchedule to collect up to mOffsetShowsCount
 * earlier shows per channel. It then walks forwards block by block, merging each response into the
 * same list via appendSchedule, until every returned channel has mNumShows shows or the two-day
 * limit is hit. Schedules are matched to channels by channel id, and shows are matched by asset
 * id.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.data.TVSchedule;
import be.lorvonix.yelo4.data.TVShow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class GetSchedulesJob extends JobContext
{
    private static final String TAG = "GetSchedulesJob";

    public void onScheduleUpdated(long startTime, ArrayList<TVSchedule> schedules) {}

    protected long mStartTime;
    /**
     * The single-channel constructor fills this list; the other constructors replace it with the
     * caller's list as given.
     */
    protected ArrayList<EpgChannel> mChannels = new ArrayList<>();
    private ArrayList<TVSchedule> mSchedules = new ArrayList<>();
    private int mNumShows;
    /**
     * Maps each channel id to whether that channel already holds mNumShows shows; channels marked
     * true are left out of later block requests.
     */
    private HashMap<Integer, Boolean> mNumShowsReachedMap = new HashMap<>();
    private int mOffsetShowsCount;

    public GetSchedulesJob(EpgChannel channel, long startTime, int numShows)
    {
        super();
        mChannels.add(channel);
        mStartTime = startTime;
        mNumShows = numShows;
    }

    public GetSchedulesJob(ArrayList<EpgChannel> channels, long startTime, int numShows)
    {
        super();
        mChannels = channels;
        mStartTime = startTime;
        mNumShows = numShows;
    }

    public GetSchedulesJob(ArrayList<EpgChannel> channels, long startTime, int numShows, int offsetShows)
    {
        super();
        mChannels = channels;
        mStartTime = startTime;
        mNumShows = numShows;
        mOffsetShowsCount = offsetShows;
    }

    @Override
    public boolean jobRun()
    {

        if (mChannels==null || mChannels.isEmpty()) {
            return false;
        }
        
        if(!isActive())
        {
            return false;
        }

        // Earlier shows go in first, so the forward loop appends after them, and they also count
        // toward mNumShows.
        ArrayList<TVSchedule> schedule = getOffsetSchedules();
        mSchedules = schedule;

        Calendar startCal = new GregorianCalendar();
        startCal.setTimeInMillis(mStartTime);
        // Requests start at the 4-hour block containing the start time; for example, a 13:30 start
        // is fetched from the 12:00 block.
        int hour = roundTimeBlock(startCal.get(Calendar.HOUR_OF_DAY));
        startCal.set(Calendar.HOUR_OF_DAY, hour);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        Calendar endCal = new GregorianCalendar();
        endCal.setTimeInMillis(mStartTime);
        endCal.add(GregorianCalendar.DATE, 2);
        // endCal keeps the start's minutes and seconds. For a 13:30 start the limit is 00:30 two
        // days later, so the block starting at 00:00 that day is still fetched.
        endCal.set(Calendar.HOUR_OF_DAY, 0);

        long incStep = 1000 * 60 * 60 * 4; // 4 hour in millis

        long accum = 0;

        boolean done = false;
        while (!done) {

            // The kept window grows by 4 hours per pass and is measured from the exact start time,
            // not the block start. For a 13:30 start, the first pass keeps shows overlapping 13:30
            // to 17:30 and the second keeps 13:30 to 21:30.
            accum += incStep;

            // Channels that already reached mNumShows are skipped; on the first pass the map is
            // empty, so all channels are requested.
            ArrayList<EpgChannel> activeChannels = new ArrayList<>();
            for (EpgChannel c : mChannels) {
                boolean add = true;
                if (mNumShowsReachedMap.get(c.getId()) != null) {
                    if (mNumShowsReachedMap.get(c.getId()))
                        add = false;
                }
                if (add)
                    activeChannels.add(c);
            }

            ArrayList<TVSchedule> additionalSchedules = EPGService.getScheduleTimeForChannels(startCal.getTimeInMillis(),activeChannels);

            appendSchedule(additionalSchedules,mSchedules,mStartTime,mStartTime+accum);

            // If we have what we need - stop further request.
            if (mNumShows == 0 || !(mNumShowsReachedMap = getNumShowsReachedMap()).containsValue(false)) {
                // The reached map is rebuilt only when mNumShows is non-zero; with zero, the loop
                // ends after one block. Channels that returned no schedule have no entry, so they
                // never keep the loop going.
                done = true;
                continue;
            }

            // Move up one time block
            startCal.add(Calendar.HOUR_OF_DAY, 4);

            done = startCal.getTimeInMillis() >= endCal.getTimeInMillis() || done;
        }

        // Each channel's list is cut from the end down to mNumShows; for example, 9 shows with
        // mNumShows 6 lose their last 3.
        if (mSchedules != null && mNumShows > 0) {
            for(TVSchedule s : mSchedules)
            {
                if (s.getShows()!=null && s.getShows().size() > mNumShows)
                {
                    int remove = s.getShows().size() - mNumShows;
                    for(int a=0;a<remove;a++)
                        s.getShows().remove(s.getShows().size()-1);
                }
            }
        }

        return mSchedules != null && mSchedules.size() > 0;
    }

    /**
     * A match needs the existing show's asset id to be non-null and equal to the new one; a null
     * show never matches.
     */
    private boolean sameShow(TVShow existing, TVShow newShow)
    {
        if (existing == null || newShow == null) return false;

        if (existing.getAssetid()==null) return false;

        return existing.getAssetid().equals(newShow.getAssetid());
    }
    /**
     * Drops from each new schedule the shows lying wholly outside startMillis to endMillis,
     * meaning those that end at or before the start or begin at or after the end. Shows without an
     * end time are kept. The schedule is then merged into the container entry with the same
     * channel id, skipping shows whose asset id is already there. Schedules with an unmatched or
     * null channel id are added as new entries. Both lists are changed in place.
     */
    private void appendSchedule(ArrayList<TVSchedule> additional, ArrayList<TVSchedule> container, long startMillis, long endMillis)
    {

        if (additional == null) return;
        if (container == null) return;

        Iterator<TVSchedule> scheduleIter = additional.iterator();

        // clean up & append all schedule blocks
        while (scheduleIter.hasNext())
        {
            TVSchedule newSchedule = scheduleIter.next();
            ArrayList<TVShow> showsArr = newSchedule.getShows();
            if (showsArr == null) continue;

            // remove before/after appending
            for(int i = showsArr.size()-1;i>=0;i--)
            {
                TVShow show = showsArr.get(i);
                if (show.getEndtime() != null)
                {
                    if ((show.getEndtime().getTime() <= startMillis) || (show.getStarttime().getTime() >= endMillis))
                        showsArr.remove(i);
                }
            }

            // Append to existing channel for this schedules block
            boolean found = false;
            for(TVSchedule existingSchedByChannel : container)
            {
                if (newSchedule.getChannelid()!=null && newSchedule.getChannelid().equals(existingSchedByChannel.getChannelid()))
                {
                    ArrayList<TVShow> showsList = newSchedule.getShows();
                    ArrayList<TVShow> eShowsList = existingSchedByChannel.getShows();
                    for (TVShow eShow: eShowsList)
                    {
                        Iterator<TVShow> eShowsIter = showsList.iterator();
                        while (eShowsIter.hasNext())
                        {
                            TVShow newShow = eShowsIter.next();
                            if (sameShow(eShow,newShow)) {
                                eShowsIter.remove();
                            }
                        }
                    }

                    if (!showsList.isEmpty())
                        existingSchedByChannel.addShows(showsList);
                    found = true; // don't append as a new schedule
                    break;
                }
            }
            // Else just add a new channel
            if (!found)
                container.add(newSchedule);
        }

    }

    /**
     * Merges older blocks, fetched while walking backwards, in front of each channel's shows in
     * the container. Shows ending after date are dropped, so only shows finished by the start time
     * remain, while shows without an end time stay. A channel's list becomes the new shows
     * followed by the existing ones. A show repeated across the boundary, where the new list's
     * last equals the existing list's first, is kept once.
     */
    private void prependSchedule(ArrayList<TVSchedule> smaller, ArrayList<TVSchedule> container, long date)
    {
        // prepend all schedules
        Iterator<TVSchedule> iter = smaller.iterator();
        while (iter.hasNext())
        {
            TVSchedule newSchedule = iter.next();
            ArrayList<TVShow> showsArr = newSchedule.getShows();
            if (showsArr == null) continue;

            // remove before appending
            int size = showsArr.size();
            for(int i = size -1;i>=0;i--)
            {
                TVShow show = showsArr.get(i);
                if (show.getEndtime() != null)
                {
                    if (show.getEndtime().getTime() > date)
                        showsArr.remove(i);
                }
            }

            // Append to existing channel for this schedules block
            boolean found = false;
            for(TVSchedule existing : container)
            {
                if (newSchedule.getChannelid()!=null && newSchedule.getChannelid().equals(existing.getChannelid()))
                {
                    ArrayList<TVShow> newShows = newSchedule.getShows(); // <= bigger (newest)
                    ArrayList<TVShow> existingShows = existing.getShows(); // bestaande <===> is kleiner (older)

                    // Drop the last new show if it equals the first existing show
                    TVShow newShowAtPosition0 = null;
                    if (existingShows.size() > 0)
                    {
                        newShowAtPosition0 = existingShows.get(0);
                    }
                    TVShow existingShowLast = null;
                    if (newShows.size() > 0)
                    {
                        existingShowLast = newShows.get(newShows.size() - 1);
                    }

                    if (newShows.size() > 0)
                        if (sameShow(newShowAtPosition0,existingShowLast)) {
                            // Remove last show as it is the same as first show on right
                            newShows.remove(newShows.size() -1);
                        }

                    // Now combine old and new
                    ArrayList<TVShow> temp = existing.getShows();
                    existing.setShows(newSchedule.getShows());

                    existing.addShows(temp);


                    found = true; // don't append as a new schedule
                    break;
                }
            }
            // Else just add a new channel
            if (!found)
                container.add(newSchedule);
        }


    }

    /**
     * Uses the current contents of mSchedules, offset shows included; a channel maps to true once
     * its list holds at least mNumShows shows.
     */
    private HashMap<Integer, Boolean> getNumShowsReachedMap() {
        HashMap<Integer, Boolean> map = new HashMap<>();

        for(int i = 0; mSchedules != null && i < mSchedules.size(); i++) {
            TVSchedule sch = mSchedules.get(i);
            map.put(sch.getChannelid(), sch.getShows().size() >= mNumShows);
        }

        return map;
    }

    @Override
    public boolean equals(JobContext jobContext)
    {
        if (!(jobContext instanceof GetSchedulesJob))
            return false;

        GetSchedulesJob o = (GetSchedulesJob)jobContext;

        // Jobs are equal when the start time matches and the channel ids match in the same order.
        // The show count and offset count are not compared, so jobs that differ only in those
        // count as the same.
        if (mStartTime != o.mStartTime)
            return false;

        if (this.mChannels.size() != o.mChannels.size()) {
            return false;
        }

        for (int i = 0; i < this.mChannels.size(); i++)
        {
            if (this.mChannels.get(i).getId() != o.mChannels.get(i).getId())
                return false;
        }

        return true;
    }

    @Override
    public void onJobSuccess()
    {
        if(!isActive())
            return;

        onScheduleUpdated(mStartTime,mSchedules);
    }

    /**
     * For example, 13 gives 12, 23 gives 20 and 3 gives 0.
     */
    private int roundTimeBlock(int hour)
    {
        // times are in 4 hour blocks, round down to get start time.
        return hour - hour%4;
    }

    /**
     * Walks backwards one 4-hour block at a time from the block containing mStartTime, requesting
     * only the channels still short of mOffsetShowsCount earlier shows. It stops once all returned
     * channels have enough or the block start has gone back 24 hours, so at most seven blocks are
     * requested, e.g. from 12:00 down to 12:00 the previous day. Returns an empty list when the
     * offset count is not positive.
     */
    private ArrayList<TVSchedule> getOffsetSchedules()
    {

        ArrayList<TVSchedule> offsetSchedule = new ArrayList<>();

        if (mOffsetShowsCount>0) {


            HashMap<Integer, Boolean> offsetNumShowMap = new HashMap<>();

            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(mStartTime);
            int hour = roundTimeBlock(calendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Calendar cal2 = new GregorianCalendar();
            // 24 hour offset.
            cal2.setTimeInMillis(calendar.getTimeInMillis());
            cal2.add(GregorianCalendar.DATE, -1);

            boolean done = false;
            while (!done) {

                ArrayList<EpgChannel> activeChannels = new ArrayList<>();
                for (EpgChannel c : mChannels) {
                    boolean add = true;
                    if (offsetNumShowMap.get(c.getId()) != null) {
                        if (offsetNumShowMap.get(c.getId()))
                            add = false;
                    }
                    if (add)
                        activeChannels.add(c);
                }

                ArrayList<TVSchedule> schedule = EPGService.getScheduleTimeForChannels(calendar.getTimeInMillis(),activeChannels);
                prependSchedule(schedule,offsetSchedule,mStartTime);

                offsetNumShowMap = getNumOffsetShowsReachedMap(offsetSchedule);

                done = !offsetNumShowMap.containsValue(false) || calendar.getTimeInMillis() <= cal2.getTimeInMillis() ;
                if (!done) {
                    calendar.add(GregorianCalendar.HOUR_OF_DAY, -4);
                }
            }

        }

        // Lists run oldest first, so removing from the front keeps the mOffsetShowsCount shows
        // closest to the start time.
        for(TVSchedule s : offsetSchedule)
        {
            if (s.getShows()!=null && s.getShows().size() > mOffsetShowsCount)
            {
                int remove = s.getShows().size() - mOffsetShowsCount;
                for(int a=0;a<remove;a++)
                    s.getShows().remove(0);
            }
        }

        return offsetSchedule;

    }

    /**
     * Works like getNumShowsReachedMap, but for the given list and mOffsetShowsCount.
     */
    private HashMap<Integer, Boolean> getNumOffsetShowsReachedMap(ArrayList<TVSchedule> schedules) {
        HashMap<Integer, Boolean> map = new HashMap<>();

        for(int i = 0; schedules != null && i < schedules.size(); i++) {
            TVSchedule sch = schedules.get(i);
            map.put(sch.getChannelid(), sch.getShows().size() >= mOffsetShowsCount);
        }

        return map;
    }
}
