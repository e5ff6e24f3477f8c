/*
 * Starts a live channel stream. After the base setup it may wait out a zapping delay, then submits
 * the channel to the stream starter. The job thread blocks on a latch until either delegate
 * callback releases it. The outcome becomes mStreamResult on success or an MPX128-mapped mError on
 * failure.
 */
package be.lorvonix.YeloCore.player;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.boot.LoginUtil;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.StreamStarter;
import be.lorvonix.yelo.yeloappcommon.StreamStarterDelegate;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class StartLiveStreamJob extends StartStreamJob {
	
	private static final String TAG = StartLiveStreamJob.class.getSimpleName();
	
	private final EpgChannel mAsset;
	private final boolean mZapped;
	
	public StartLiveStreamJob(YeloActivity yeloActivity, EpgChannel asset, boolean zapped, StreamTarget target) {
		super(yeloActivity, target, 0l);

		mAsset = asset;
		mZapped = zapped;
	}
	
	@Override
	public boolean jobRun() throws InterruptedException {
		boolean result = super.jobRun();
		if(!result) return false;
		
		// When zapping, the delay from the global config is slept before the stream is requested.
		if(mZapped) {
			Thread.sleep(AndroidGlobalConfig.getPlayerStartStreamDelayWhileZapping());
		}
		
		// The shared error code is cleared so a code left by an earlier job cannot be reported for
		// this one.
		LoginUtil.errorCode = null;
		// Without a session no request is made, so streamStarted stays false and the job fails
		// with the MPX128 error.
		if(UserPreferences.getSessionId() != null) {
            PlayerHelper.setOffsetEnd(0);
			// A single count: whichever callback fires releases the await below.
			final CountDownLatch signal = new CountDownLatch(1);
			
			Stream.createStreamStarter().submitLive(mAsset, ActionSource.TN_PLAYER, mTarget, new StreamStarterDelegate() {
				@Override
				public void onStreamStartFailure(StreamStarter starter, @NonNull String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
					// Only the first error is used; its code is mapped under MPX128, and the
					// mapped id is stored, falling back to the raw code when no mapping exists.
					if(errors != null && errors.size() > 0) {
						final ErrorDialogInfo mapped = ErrorMapper.getErrorByCode("MPX128", errors.get(0).getCode());
						LoginUtil.errorCode = mapped != null ? mapped.getErrorId() : errors.get(0).getCode();
                    }
                    
                    signal.countDown();
				}
				
				@Override
                public void onStreamStartSuccess(StreamStarter starter, StreamStarterResult mStreamResult) {
					final String url = mStreamResult.getStreamUrl();
					final long offset = mStreamResult.getOffset();

                    // These fields are set before countDown, so the waiting thread sees them once
                    // await returns.
                    streamStarted = true;
                    StartLiveStreamJob.this.mStreamResult = mStreamResult;
					
					signal.countDown();
				}
			});
			
			signal.await();
		}

		if(!isActive()) return false;

        // No success uses the MPX128 mapping of the stored code, which stays null with no session
        // or an empty error list; a success without a URL gets the default mapping.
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
