/*
 * Loads a VOD asset by crid and then its next episode, by queuing two chained GetVodJob instances
 * on the shared DataJobQueue, and hands both results to the abstract onVodDetailUpdated. jobRun
 * only starts this chain, and results arrive later through the callbacks.
 */
package be.lorvonix.YeloCore.swipe;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.yeloappcommon.Vod;

public abstract class GetRemoteControlVodDetailJob extends JobContext {

    private static final String TAG = "GetRCVodDetailJob";

    private String mCridId;

    public GetRemoteControlVodDetailJob(String cridId) {
        mCridId = cridId;
    }

    @Override
    public boolean equals(JobContext another) {
        // Any two jobs of this type count as equal, whatever their crid.
        return another instanceof GetRemoteControlVodDetailJob;
    }

    @Override
    public boolean jobRun() {
        // An empty or null crid queues nothing and reports false.
        if (TextUtils.isEmpty(mCridId)) {
            return false;
        } else {
            loadVOD(mCridId);
            return true;
        }
    }

    public abstract void onVodDetailUpdated(Vod vodAsset, @Nullable Vod nextEpisodeAsset);

    private void loadVOD(String cridId){
        GetVodJob job = new GetVodJob(cridId){
            @Override
            public void onDetailUpdated(@NonNull Vod vod) {
                // The next-episode lookup is queued only after the first asset loads. If that
                // lookup fails, the first asset is still delivered with a null next episode.
                DataJobQueue.getInstance().addJob(new GetVodJob(vod.getNextepisodeid()) {
                    @Override
                    public void onDetailUpdated(@NonNull Vod nextEpisodeAsset) {
                        GetRemoteControlVodDetailJob.this.onVodDetailUpdated(vod, nextEpisodeAsset);
                    }

                    @Override
                    public void onJobFailed() {
                        GetRemoteControlVodDetailJob.this.onVodDetailUpdated(vod, null);
                    }
                });
            }

            @Override
            public void onJobFailed() {
                GetRemoteControlVodDetailJob.this.onJobFailed();
            }
        };

        DataJobQueue.getInstance().addJob(job);
    }

}
