/*
 * Shows a welcome or what's-new video screen after fetching logon data in the background. onCreate
 * queues a GetLogonDataJob. On success the job's callback inflates the layout, picks the video,
 * fills in the texts and wires the done and play buttons; on failure it shows a backend error and
 * closes. Phones play the video in FullScreenPlayerActivity, while larger screens play it in the
 * embedded FullScreenVideoView. Leaving through done, home or back calls onSeen first, which
 * records the shown video in user preferences so a later launch chooses differently.
 */
package be.lorvonix.yelo4.boot;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import be.lorvonix.YeloCore.boot.GetLogonDataJob;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

public class WhatsNewActivity extends YeloActivity {
	/**
	 * Stays null until the job callback runs, and on phone layouts that lack the view. Lifecycle
	 * methods check it because they can run before the data arrives.
	 */
	FullScreenVideoView mVideoView;
	/**
	 * Set only in the job callback. onSeen does nothing while it is null, so leaving before the
	 * data arrives records nothing.
	 */
	public LogonData mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Let the action bar overlay the content
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}


		// The layout is inflated only inside this callback, which is why the view lookups in
		// onResume are null-checked.
		DataJobQueue.getInstance().addJob(new GetLogonDataJob() {
			@Override
			public void onLogonDataReceived(final LogonData data) {
				// The job can finish after the user has already left, so views of a finishing or
				// destroyed activity are not touched.
				if (isFinishing() || isDestroyed()) {
					return;
				}
				setContentView(R.layout.whatsnew_overlay);

				mData = data;
				boolean isPhone = getResources().getBoolean(R.bool.isPhone);

				Button doneButton = (Button) findViewById(R.id.whatsnew_done);
				doneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSeen();
						finish();
					}
				});

				String videoContentDescription = "Whatsnew";

				LogonData.Video video;
				// first time we display video screen, it's welcome video
				boolean isWelcomeVideo = !UserSpecificPreferences.getSessionWelcomevideoshown(false) && data.getWelcome() != null;
				if (isWelcomeVideo) {
					video = data.getWelcome();
					videoContentDescription = "Welcome";
				} else {
					video = data.getWhatsnew();
				}
				// The page view is submitted before the null check below, so it is logged even
				// when there is no video to show.
				ClientEvent.createPageView().pageContext(isWelcomeVideo ? "/welcome-video" : "/whats-new-video", getResources().getString(R.string.pv_startup_instructionvideo)).submit();

				// Without a video the layout keeps its defaults, but the done button is already
				// wired, so the user can still leave.
				if(video == null) {
					return;
				}

				if(video.buttonlabel != null)
					doneButton.setText(video.buttonlabel);


				ActionBar actionBar = getSupportActionBar();
				if(video.toptitle != null) {
					// Phones put toptitle in the action bar and larger screens put title there;
					// each text still goes to its own view when that view exists.
					if (isPhone && actionBar != null) {
						actionBar.setTitle(video.toptitle);
					}
					TextView headerView = (TextView)findViewById(R.id.whatsnew_header);
					if (headerView != null) {
						headerView.setText(video.toptitle);
					}
				}
				if(video.title != null) {
					if (!isPhone && actionBar != null) {
						actionBar.setTitle(video.title);
					}
					TextView titleView = (TextView)findViewById(R.id.whatsnew_title);
					if (titleView != null) {
						titleView.setText(video.title);
					}
				}
				if(video.info != null) {
					TextView whatsnewTextView = (TextView)findViewById(R.id.whatsnew_text);
					if (whatsnewTextView != null) {
						whatsnewTextView.setText(video.info);
					}
				}

				final View progressBar = findViewById(R.id.whatsnew_video_progressbar);
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				mVideoView = (FullScreenVideoView)findViewById(R.id.whatsnew_video);
				if (mVideoView != null) {
					mVideoView.setContentDescription(videoContentDescription);
					// Only non-phone layouts load the URI into the embedded view; phones open the
					// full-screen player when play is tapped.
					if (!isPhone) {
						mVideoView.setFullscreenParent((ViewGroup)findViewById(R.id.whatsnew_fullscreen_container));

						// Avoid calling setVideoURI on empty URIs
						if (video.url != null && video.url.length() > 2) {
							mVideoView.setVideoURI(Uri.parse(video.url));
							mVideoView.displayFirstFrame();
							View whatsnewVideoProgressframe = findViewById(R.id.whatsnew_video_progressframe);
							// Once a video is set, the frame's background becomes transparent.
							whatsnewVideoProgressframe.setBackgroundColor(Color.TRANSPARENT);
						}
					}
					// On completion both the view's progress and the stored intro position return
					// to 0.
					mVideoView.setOnCompletionListener(mp -> {
						mVideoView.resetProgress();
						UserPreferences.setIntroVideoPos(0);
					});
				}

				// A final copy for the lambda below, because video is assigned in two branches and
				// so is not effectively final.
				final LogonData.Video finalVideo = video;
				final View playButton = findViewById(R.id.whatsnew_video_playbutton);
				if (playButton != null) {
					playButton.setOnClickListener(view -> {
						if (progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
						}
						if (playButton != null) {
							playButton.setVisibility(View.INVISIBLE);
						}
						// With a URL longer than 2 characters, phones open the full-screen player
						// and other layouts start the embedded view. With no usable URL neither
						// runs, yet the spinner stays visible and the play button hidden.
						if (isPhone && finalVideo.url != null && finalVideo.url.length() > 2) {
							Intent fullScreenIntent = new Intent(WhatsNewActivity.this, FullScreenPlayerActivity.class);
							fullScreenIntent.putExtra("videourl", finalVideo.url);
							startActivity(fullScreenIntent);
						} else if (finalVideo.url != null && finalVideo.url.length() > 2 && mVideoView != null) {
							mVideoView.setProgressBar(findViewById(R.id.whatsnew_video_progressframe));
							mVideoView.start();
						}
					});
				}
			}

			@Override
			public void onJobFailed() {
				// Show a fullscreen error message and close
				if (!WhatsNewActivity.this.isFinishing() && !WhatsNewActivity.this.isDestroyed()) {
					ConnectivityManager.showFullscreenBackendErrorIfConnected(WhatsNewActivity.this);
					finish();
				}
			}
		});
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 and later, every orientation request is dropped; older versions pass it
		// through.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Do nothing
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// Up navigation counts as having seen the video, the same as the done button and back.
			case android.R.id.home: {
				onSeen();
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen resets the controls: first frame shown, spinner hidden, progress
		// frame and play button visible, so playback continues only after a new tap.
		if(mVideoView != null) {
			mVideoView.displayFirstFrame();
		}
		View progressBar = findViewById(R.id.whatsnew_video_progressbar);
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		View whatsnewVideoProgressframe = findViewById(R.id.whatsnew_video_progressframe);
		if (whatsnewVideoProgressframe != null) {
			whatsnewVideoProgressframe.setVisibility(View.VISIBLE);
		}
		View playButton = findViewById(R.id.whatsnew_video_playbutton);
		if (playButton != null) {
			playButton.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		if(mVideoView != null) {
			// The position is stored before pausing, so the next play can resume from it.
			mVideoView.storeProgress();
			mVideoView.pause();
		}
	}

	final void onSeen() {
		if(mData != null) {
			boolean welcomeShown = UserSpecificPreferences.getSessionWelcomevideoshown(false);
			// Mirrors the choice made in onCreate. If the welcome video was the one shown, only
			// its flag is set. Otherwise the what's-new version is saved when it is non-null and
			// non-zero; for example, version 5 is stored, while 0 leaves the preference unchanged.
			if(!welcomeShown && mData.getWelcome() != null) {
				UserSpecificPreferences.setSessionWelcomevideoshown(true);
			} else if(mData.getWhatsnew() != null && mData.getWhatsnew().version != null && mData.getWhatsnew().version != 0L) {
				UserSpecificPreferences.setSessionWhatsnewversion(mData.getWhatsnew().version);
			}
		}
	}
	@Override
	public void onBackPressed() {
		onSeen();
		finish();
	}

	// -------- Audio --------

	@Override
	public void onAudioFocusChange(int i) {
		// Only a permanent loss of focus pauses; other focus-change values leave playback running.
		if(i == AudioManager.AUDIOFOCUS_LOSS) {
			if(mVideoView != null) {
				mVideoView.storeProgress();
				mVideoView.pause();
			}
		}
	}

}
