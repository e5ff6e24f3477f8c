/*
 * Looks up one EPG channel by PVR id, numeric channel id or set-top-box unique name, turning the
 * asynchronous EPGService.getAllChannels callback into a blocking jobRun. The callback stores the
 * match in mChannel and wakes the waiting thread through a notify posted to the main looper.
 * jobRun then reports whether a channel was found, and onJobSuccess hands it to the overridable
 * onChannelUpdated hook.
 */
package be.lorvonix.YeloCore.epg;

import android.os.Handler;
import android.os.Looper;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.List;

public class GetChannelJob extends JobContext {
    private static final String TAG = "GetChannelJob";
    /**
     * Longest wait in jobRun, in milliseconds: 10000 ms is 10 seconds.
     */
    public static final int TIMEOUT = 10000;

    /**
     * Any of these criteria may stay null; a null criterion never matches, because equals(null) is
     * false on a non-null channel field.
     */
    private Integer mChannelId = null;
    private String mPVRid = null;
    private String mStbUniqueName = null;
    private EpgChannel mChannel = null;

    public GetChannelJob(Integer channelId) {
        mChannelId = channelId;
    }

    public GetChannelJob(String pvrId) {
        mPVRid = pvrId;
    }

    public GetChannelJob(String pvrId, Integer channelId) {
        mChannelId = channelId;
        mPVRid = pvrId;
    }

    public GetChannelJob(String pvrId, Integer channelId, String stbUniqueId) {
        mChannelId = channelId;
        mPVRid = pvrId;
        mStbUniqueName = stbUniqueId;
    }

    @Override
    public boolean jobRun() {
        // An inactive job skips the fetch and reports failure.
        if (!isActive())
            return false;
        EPGService.getAllChannels(new Callback<List<EpgChannel>>() {
            @Override
            public void onSuccess(List<EpgChannel> result) {
                // Scans until the first match. For each channel the PVR id is tried first, then
                // the channel id, then the STB unique name, so the earliest list entry that
                // matches any given criterion wins.
                for (int i = 0; i < result.size() && mChannel == null; i++)
                    if (result.get(i).getPvrid() != null && result.get(i).getPvrid().equals(mPVRid)) {
                        mChannel = result.get(i);
                    } else if (result.get(i).getId() != null && result.get(i).getId().equals(mChannelId))  {
                        mChannel = result.get(i);
                    } else if (result.get(i).getStbuniquename() != null && result.get(i).getStbuniquename().equals(mStbUniqueName)) {
                        mChannel = result.get(i);
                    }
                // Wakes the thread blocked in wait below; the notify runs on the main thread while
                // holding this job's monitor.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (GetChannelJob.this) {
                            GetChannelJob.this.notify();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // On error mChannel stays null, so jobRun returns false once woken.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (GetChannelJob.this) {
                            GetChannelJob.this.notify();
                        }
                    }
                });
            }
        });
        try {
            synchronized (this) {
                // Blocks for at most TIMEOUT; if no notify arrives, the wait expires and the
                // result rests on whatever mChannel holds.
                wait(TIMEOUT);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the result then falls
            // through to the mChannel check.
            Thread.currentThread().interrupt();
        }
        return mChannel != null;
    }

    @Override
    public boolean equals(JobContext other) {
        if (!(other instanceof GetChannelJob))
            return false;
        GetChannelJob jobContext = (GetChannelJob) other;

        // Jobs count as duplicates only when the other job has a non-null PVR id equal to this
        // one, so jobs built with only a channel id never match.
        return jobContext.mPVRid != null && jobContext.mPVRid.equals(this.mPVRid);
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;
        onChannelUpdated(mChannel);
    }

    /**
     * Empty hook; subclasses override it to receive the found channel.
     */
    public void onChannelUpdated(EpgChannel channel) {
    }

}
