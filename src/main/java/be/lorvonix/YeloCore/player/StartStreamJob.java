/*
 * Base job for starting a stream. jobRun stops any current playback and resets the started flag.
 * Subclasses then request a stream and fill mStreamResult, mOffset and mError. The job framework's
 * success or failure hooks hand those values to the abstract callbacks. Subclasses write the
 * public fields, including from stream-starter callbacks.
 */
package be.lorvonix.YeloCore.player;

import android.os.Looper;

import androidx.annotation.CallSuper;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PlayerUIActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

public abstract class StartStreamJob extends JobContext {
	
	private static final String TAG = StartStreamJob.class.getSimpleName();
	
	public StreamStarterResult mStreamResult;
	public final StreamTarget mTarget;
	public long mOffset;
	public boolean streamStarted;
	public ErrorDialogInfo mError;
	
	private final YeloActivity mActivity;
	
	public StartStreamJob(YeloActivity yeloActivity, StreamTarget target, long offset) {
		mActivity = yeloActivity;
		mTarget = target;
		mOffset = offset;
	}
	
	/**
	 * Subclasses call this first and stop when it returns false, for example when the job was
	 * cancelled.
	 */
	@CallSuper
	@Override
	public boolean jobRun() throws InterruptedException {
        if (mActivity instanceof PlayerUIActivity) {
            if (((PlayerUIActivity) mActivity).getPlayer() != null) {
                ((PlayerUIActivity) mActivity).stopPlayback();
            }
        }

        // Looper.prepare throws if the thread already has a Looper, so the exception is ignored
        // and a thread reused for another job still proceeds.
        try {
            Looper.prepare();
        } catch (Exception e) {
            // no problem
        }

	    if(PlayerHelper.streamStarterResult != null) {
            PlayerHelper.sendStopPlaybackEvent();
        }
		
		if(!isActive()) {
			return false;
		}
		
		streamStarted = false;
		return true;
	}

	@Override
	public void onJobFailed() {
		// No callback runs once the activity is finishing or destroyed, so the result is dropped
		// instead of reaching a closing screen.
		if (mActivity.isFinishing() || mActivity.isDestroyed()) {
			return;
		}

		onStartStreamFailed(mError);
	}

	@Override
	public void onJobSuccess() {
		if (mActivity.isFinishing() || mActivity.isDestroyed()) {
			return;
		}

	    onStartStreamSuccess(mOffset, mStreamResult);
	}

	@Override
	public boolean equals(JobContext context) {
		return false;
	}

    public abstract void onStartStreamSuccess(long offset, StreamStarterResult streamStarterResult);

    public abstract void onStartStreamFailed(ErrorDialogInfo streamStarterResult);
}
