/*
 * Plays the video named by the "videourl" extra in a full screen FullScreenVideoView and closes
 * itself when playback completes. Phones follow the sensor orientation, and other devices are held
 * to sensor landscape. The playback position is saved to preferences on pause and on permanent
 * audio focus loss, and reset to zero on completion, so the next run can resume or restart as
 * needed.
 */
package be.lorvonix.yelo4.boot;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloActivity;

public class FullScreenPlayerActivity extends YeloActivity {

	private FullScreenVideoView mVideoView;

	/**
	 * Callback for the video view that informs the activity an intro video has ended
	 */
	private void onVideoCompleted(MediaPlayer mp) {
		// Seeks to 0 and stores that position, so a later launch starts from the beginning rather
		// than where this one ended.
		mVideoView.resetProgress();
		finish();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Only permanent focus loss pauses playback; transient losses are ignored here.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			if (mVideoView != null) {
				mVideoView.storeProgress();
				mVideoView.pause();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getResources().getBoolean(R.bool.isPhone)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_video);
		mVideoView = (FullScreenVideoView) findViewById(R.id.whatsnew_video);
		// With the flag set, a toggle click on a phone leaves full screen by finishing this
		// activity.
		mVideoView.setFullScreen(true);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Navigation is hidden only if the activity starts in landscape.
			mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// The URL must be non-null and longer than one character; otherwise nothing is loaded or
		// started, though the completion listener is still set.
		if (getIntent().getStringExtra("videourl") != null && getIntent().getStringExtra("videourl").length() > 1) {
			mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
			mVideoView.setProgressBar(findViewById(R.id.whatsnew_video_progressbar));
			mVideoView.start();
		}
		// start() may replace the prepared listener, but the completion listener is separate and
		// is unaffected.
		mVideoView.setOnCompletionListener(this::onVideoCompleted);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mVideoView != null) {
			mVideoView.storeProgress();
			mVideoView.pause();
		}
	}
}
