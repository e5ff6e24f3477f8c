/*
 * Starts a replay of a broadcast at a given offset, using the same submit-and-wait pattern as the
 * other stream jobs. The job thread blocks on a latch until the stream starter reports success or
 * failure. On success the result's offset replaces the requested one, so onStartStreamSuccess
 * receives the offset from the result.
 */
package be.lorvonix.YeloCore.player;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.boot.LoginUtil;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.StreamStarter;
import be.lorvonix.yelo.yeloappcommon.StreamStarterDelegate;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class StartReplayStreamJob extends StartStreamJob {
	
	private final String TAG = StartReplayStreamJob.class.getSimpleName();
	
	private final EpgBroadcast mShow;
	
	public StartReplayStreamJob(YeloActivity yeloActivity, EpgBroadcast show, long offset, StreamTarget target) {
		super(yeloActivity, target, offset);

		mShow = show;
	}
	
	@Override
	public boolean jobRun() throws InterruptedException {
		boolean result = super.jobRun();
		if(!result) return false;
		
		LoginUtil.errorCode = null;
		// Without a session nothing is submitted, streamStarted stays false, and the job fails
		// with the MPX128 mapping of a null code.
		if(UserPreferences.getSessionId() != null) {

		    final CountDownLatch signal = new CountDownLatch(1);
            // The offset is narrowed to int, so only values within int range pass unchanged;
            // 3000000000 would wrap to a negative number.
            Stream.createStreamStarter().submitReplay(mShow, (int) mOffset, ActionSource.TN_PLAYER, mTarget, new StreamStarterDelegate() {
                @Override
                public void onStreamStartFailure(StreamStarter starter, @NonNull String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    if(errors != null && errors.size() > 0) {
                        be.lorvonix.yelo.yeloappcommon.Error error = errors.get(0);
                        ErrorDialogInfo mapped = ErrorMapper.getErrorByCode("MPX128", errors.get(0).getCode());

                        if (mapped != null && !error.getCode().equalsIgnoreCase(mapped.getErrorId())) {
                            error.getCode();
                        }

						// The mapped error id takes priority over the raw code of the first error.
						LoginUtil.errorCode = mapped != null ? mapped.getErrorId() : error.getCode();
                    }

                    signal.countDown();
                }

                @Override
                public void onStreamStartSuccess(StreamStarter starter, StreamStarterResult mStreamResult) {
                    final String url = mStreamResult.getStreamUrl();
                    final long offset = mStreamResult.getOffset();

                    streamStarted = true;
                    StartReplayStreamJob.this.mStreamResult = mStreamResult;
					// Overwrites the requested offset with the result's, which onJobSuccess later
					// passes on.
					mOffset = mStreamResult.getOffset();
					signal.countDown();
                }
            });

			// Block this thread until the stream starter returns
			signal.await();
		}
		
		if(!isActive()) return false;
		// Failure is either no successful start, mapped from the stored code, or a start without a
		// URL, mapped with the default null lookup.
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
