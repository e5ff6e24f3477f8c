/*
 * Job that loads a full broadcast day of schedules for a list of channels and reports it via the
 * overridable onScheduleUpdated. jobRun maps the requested time onto the day that starts at 06:00
 * and asks EPGService for that day. Success requires a non-empty result, and onJobSuccess passes
 * the original start time, not the adjusted one.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.data.TVSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GetSchedulesDayJob extends JobContext
{
    private static final String TAG = "GetSchedulesDayJob";


    public void onScheduleUpdated(long startTime, ArrayList<TVSchedule> schedules) {}

    protected long m_startTime;
    protected ArrayList<EpgChannel> mChannels;
    private ArrayList<TVSchedule> mSchedules;

    public GetSchedulesDayJob(ArrayList<EpgChannel> channels, long startTime)
    {
        super();
        mChannels = channels;
        m_startTime = startTime;
    }

    @Override
    public boolean jobRun()
    {
        if(!isActive())
        {
            return false;
        }

        Calendar startCal = new GregorianCalendar();
        startCal.setTimeInMillis(m_startTime);
        // A day runs from 06:00 to 06:00, so earlier hours belong to the previous day. For
        // example, 03:00 on the 5th becomes 06:00:00.001 on the 4th, while 14:20 on the 5th
        // becomes 06:00:00.001 on the 5th.
        if (startCal.get(Calendar.HOUR_OF_DAY)<6)
        {
            startCal.add(Calendar.DATE,-1);
        }
        startCal.set(Calendar.HOUR_OF_DAY,6);
        startCal.set(Calendar.MINUTE,0);
        startCal.set(Calendar.SECOND,0);
        startCal.set(Calendar.MILLISECOND,1);

        // With no channels no request is made and mSchedules stays null, so the job fails.
        if (mChannels.size() > 0)
            mSchedules = EPGService.getScheduleDayForChannels(startCal.getTimeInMillis(),mChannels);

        return (mSchedules != null) && mSchedules.size() > 0;
    }

    @Override
    public boolean equals(JobContext jobContext)
    {
        if (!(jobContext instanceof GetSchedulesDayJob))
            return false;

        GetSchedulesDayJob o = (GetSchedulesDayJob)jobContext;

        // Equality needs the same start time and the same channel ids in the same order.
        if (m_startTime != o.m_startTime)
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

        onScheduleUpdated(m_startTime,mSchedules);
    }
}
