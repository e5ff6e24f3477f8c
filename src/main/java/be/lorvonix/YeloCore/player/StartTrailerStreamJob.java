/*
 * Starts a trailer stream for a VOD asset from the beginning, with the offset fixed at zero and no
 * zapping delay. The job thread submits the trailer and waits on a latch that either callback
 * releases. It then checks for cancellation and turns the result into success or an MPX128-mapped
 * error.
 */
package be.lorvonix.YeloCore.player;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.boot.LoginUtil;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.StreamStarter;
import be.lorvonix.yelo.yeloappcommon.StreamStarterDelegate;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class StartTrailerStreamJob extends StartStreamJob {
	
	private static final String TAG = StartTrailerStreamJob.class.getSimpleName();
	
	private final Vod mAsset;
	
	public StartTrailerStreamJob(YeloActivity yeloActivity, Vod asset, StreamTarget target) {
		super(yeloActivity, target, 0l);

		mAsset = asset;
	}
	
	@Override
	public boolean jobRun() throws InterruptedException {
		boolean result = super.jobRun();
		if(!result) return false;
		
		// Reset before the request so only this job's failure code feeds the error mapping below.
		LoginUtil.errorCode = null;
		if(UserPreferences.getSessionId() != null) {
            final CountDownLatch signal = new CountDownLatch(1);
			
			Stream.createStreamStarter().submitTrailer(mAsset, ActionSource.TN_PLAYER, mTarget, new StreamStarterDelegate() {
                @Override
                public void onStreamStartFailure(StreamStarter starter, @NonNull String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {

					// A null or empty list leaves the code null; otherwise the first error's code
					// is kept, mapped under MPX128 where a mapping exists.
					if (errors != null && errors.size() > 0) {
						final ErrorDialogInfo mapped = ErrorMapper.getErrorByCode("MPX128", errors.get(0).getCode());
						LoginUtil.errorCode = mapped != null ? mapped.getErrorId() : errors.get(0).getCode();

                    }
                    signal.countDown();
                }

                @Override
                public void onStreamStartSuccess(StreamStarter starter, StreamStarterResult mStreamResult) {
                    final String url = mStreamResult.getStreamUrl();
                    final long offset = mStreamResult.getOffset();

                    // Written before countDown so the values are visible to the awaiting thread.
                    streamStarted = true;
					StartTrailerStreamJob.this.mStreamResult = mStreamResult;
					signal.countDown();
                }
            });
			
			// Without a session this wait is skipped and streamStarted stays false, which leads to
			// the failure branch.
			signal.await();
		}

		if(!isActive()) return false;
		if (mStreamResult == null || !streamStarted) {
            mError = ErrorMapper.getErrorByCode("MPX128", LoginUtil.errorCode);
			return false;
		} else if(mStreamResult.getStreamUrl() == null) {
            mError = ErrorMapper.getErrorByCode(null, null);
			return false;
		}

		return true;
	}
}
