/*
 * Starts a VOD asset at a requested offset. The base job stops existing playback, then the asset
 * is submitted to the stream starter. The thread waits on a latch until a callback answers. Unlike
 * the replay job, mOffset keeps the requested value, so onStartStreamSuccess gets the offset the
 * caller passed in.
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

public abstract class StartVodStreamJob extends StartStreamJob {
	
	private static final String TAG = StartVodStreamJob.class.getSimpleName();
	
	private final Vod mAsset;
	
	public StartVodStreamJob(YeloActivity yeloActivity, Vod asset, long offset, StreamTarget target) {
		super(yeloActivity, target, offset);
		
		mAsset = asset;
	}
	
	@Override
	public boolean jobRun() throws InterruptedException {
		boolean result = super.jobRun();
		if(!result) return false;
		
		// Cleared so an error code from a previous job does not leak into this job's error.
		LoginUtil.errorCode = null;
		if(UserPreferences.getSessionId() != null) {
			final CountDownLatch signal = new CountDownLatch(1);
			
			// The offset is cast to int, so a long outside int range would not pass unchanged.
			Stream.createStreamStarter().submitVod(mAsset, (int)mOffset, ActionSource.TN_PLAYER, mTarget, new StreamStarterDelegate() {
                @Override
                public void onStreamStartFailure(StreamStarter starter, @NonNull String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    // Only the first reported error counts; its MPX128 mapping id is preferred
                    // over its raw code.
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

                    // Set before countDown, so the waiting thread reads them after await.
                    streamStarted = true;
                    StartVodStreamJob.this.mStreamResult = mStreamResult;
					signal.countDown();
				}
            });

			signal.await();
		}
		
		// A cancelled job returns false without setting mError.
		if(!isActive()) return false;
        // Any path without a successful callback ends here, using the MPX128 mapping of the stored
        // code, which may be null.
        if(mStreamResult == null || !streamStarted) {
            mError = ErrorMapper.getErrorByCode("MPX128", LoginUtil.errorCode);
			return false;
		} else if(mStreamResult.getStreamUrl() == null) {
            mError = ErrorMapper.getErrorByCode(null, null);
			return false;
		}
		
		return true;
	}
}
