/*
 * A phone player screen that chooses what to play from its launch intent and adapts its layout to
 * the device orientation. onStart calls startPlayback unless the screen was backgrounded.
 * startPlayback checks the intent extras in a fixed order and either plays at once or queues a
 * detail lookup whose callbacks start playback or close the screen. restartPlayback follows a
 * similar chain but hands each case to the PlayerHelper stream starters. checkConfiguration runs
 * at creation and on every configuration change, and switches between a portrait layout and a
 * landscape full-screen layout.
 */
package be.lorvonix.yelo4.player;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.epg.GetDetailPvrJob;
import be.lorvonix.YeloCore.ffy.DeviceInfo;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PhonePlayerActivity extends PlayerUIActivity
{
	private final String TAG = PhonePlayerActivity.class.getSimpleName();
	/**
	 * Gradient inside the buffer layout. checkConfiguration shows it in landscape and hides it in
	 * portrait.
	 */
	private View mGradientView;

	/**
	 * Uses the current resources configuration, since onCreate has no new Configuration object to
	 * pass in.
	 */
	private void checkConfiguration()
	{
		checkConfiguration(getResources().getConfiguration());
	}

	/**
	 * Controls may hide only in landscape, the same orientation in which checkConfiguration
	 * schedules full screen.
	 */
	@Override
	public boolean canHideControls()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Back closes the player directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Reads the width again after the change so that the side panels and touch handling use
		// the rotated size.
		int width = DeviceInfo.getRawScreenWidth(this);

		if (mLeftFrame !=null)
		{
			// Moves the left frame one full screen width to the left, off screen. For example, a
			// width of 1080 gives a translation of -1080.
			mLeftFrame.setTranslationX(-width);
		}

		if (mRightFrame !=null)
		{
			// Mirrors the left frame: shifted one screen width to the right, off screen.
			mRightFrame.setTranslationX(width);
		}

		if (mTouchListener != null)
		{
			// Gives the touch listener the new width so its gesture distances match the rotated
			// screen.
			mTouchListener.setWidth(width);
		}

		checkConfiguration(newConfig);
	}

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		// The theme is set before any view is inflated.
		setTheme( R.style.PhonePlayer );

		//hardware acceleration is not enabled on the HTC One
		if (!Build.MODEL.equalsIgnoreCase("HTC One"))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// The overlay action bar lets the translucent bar sit over the video instead of pushing it
		// down. This request must come before setContentView.
		requestWindowFeature( Window.FEATURE_ACTION_BAR_OVERLAY );
		setContentView( R.layout.player );

		// The base onCreate runs after the layout is set, and the view lookups below run after
		// both.
		super.onCreate(savedInstanceState);

		mGradientView = findViewById(R.id.player_buffer_layout).findViewById(R.id.player_buffer_bg_gradient);

		checkConfiguration();
		ActionBar actionBar = getSupportActionBar();
		if( actionBar != null )
		{
			actionBar.setDisplayUseLogoEnabled( false );
			actionBar.setDisplayShowHomeEnabled( false );

			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setDisplayShowTitleEnabled( true );

			// A transparent drawable as the icon means no icon is shown.
			actionBar.setIcon( new ColorDrawable( 0 ) );
			actionBar.setBackgroundDrawable( new ColorDrawable( ResourcesCompat.getColor( getResources(), R.color.translucent_action_bar, getTheme() ) ) );
			// Title rule: the resource name for content that is neither live nor replay, the
			// trailer title when both trailer fields are set, and empty otherwise.
			// updateFullScreenActionBar applies the same rule.
			if( mResourceName != null && !mIsLive && mCurrentReplayShow == null )
			{
				actionBar.setTitle( mResourceName );
			}
			else if( mTrailerCrid != null && mTrailerTitle != null )
			{
				actionBar.setTitle( AndroidGlossary.getString( "default_player_title_trailer",
															   mTrailerTitle ) );
			}
			else
			{
				actionBar.setTitle( "" );
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Calls the base stopVideo directly, bypassing this class's override, which would also
		// call finish.
		super.stopVideo();
        super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// The up arrow closes the player, just like back.
		if( item.getItemId() == android.R.id.home )
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// If VodService returns no top categories, playback is not started.
		if( VodService.getTopCategories( null ).isEmpty() )
		{
			return;
		}

		// A screen returning from the background does not start playback here.
		if( !mBackgrounded )
		{
			startPlayback();
		}
	}

	/**
	 * Tries sources in this order: current VOD, a recording id in the intent, a trailer extra, the
	 * current replay show, a replay event id, the current channel. If none is present, nothing
	 * starts.
	 */
	@Override
	public void restartPlayback()
	{
		if( mVod != null )
		{
			// Resumes at the backgrounded position, converted from milliseconds to whole seconds
			// (95500 ms becomes 95). With no saved position it starts at 0.
			PlayerHelper.startVodStream(this,
			               mVod,
                           null,
			               true,
                           true,
			               mBackgroundedPosition != null ? TimeUnit.MILLISECONDS.toSeconds( mBackgroundedPosition ) : 0L);
		}
		else
		{
			String passedRecordingId = getIntent().getStringExtra( "recordingid" );
			if( passedRecordingId != null )
			{
				Recording myRec = null;
				// The loop keeps scanning after a match, so if several cached recordings share the
				// id, the last one is used.
				for( Recording recording : Recordings.cache().recordingsForStbIdFilter( null ) )
				{
					if( Objects.equals( recording.getRecordingId(), passedRecordingId ) )
					{
						myRec = recording;
					}
				}
				if( myRec != null )
				{
					// The queued job may outlive this call, so it holds the activity only weakly.
					final WeakReference<YeloActivity> activityWeakReference = new WeakReference<>( this );
					final Recording finalRec = myRec;
					GetDetailPvrJob job = createRecordingDetailJob(activityWeakReference, finalRec);

					DataJobQueue.getInstance().addJob(job);
				}
				else
				{
					// If the recording id is not in the cache, the screen closes.
					finish();
				}
			}
			else
			{
				Vod trailerVod = getIntent().getParcelableExtra( "trailervodid" );
				if( trailerVod != null )
				{
					PlayerHelper.startTrailer(this, trailerVod);
				}
				else if( mCurrentReplayShow != null )
				{
					PlayerHelper.startReplayStream(this, mCurrentReplayShow, null, 0L, true);
				}
				else
				{
					final String replayEventId = getIntent().getStringExtra( "replayevent" );
					if( replayEventId != null )
					{
						final WeakReference<YeloActivity> activityWeakReference = new WeakReference<>( this );
						GetDetailImiSCJob job = new GetDetailImiSCJob(replayEventId)
						{
							@Override
							public void onDetailUpdated(EpgBroadcast detailedBroadcast)
							{
								if (detailedBroadcast != null && activityWeakReference.get() != null)
								{
									// Stores the fetched broadcast, so a later restart takes the
									// mCurrentReplayShow branch and skips the lookup.
									PhonePlayerActivity.this.mCurrentReplayShow = detailedBroadcast;

									PlayerHelper.startReplayStream(activityWeakReference.get(), PhonePlayerActivity.this.mCurrentReplayShow, null, 0L, true);
								}
							}

							@Override
							public void onJobFailed()
							{
								if (activityWeakReference.get() != null)
								{
									((PhonePlayerActivity)activityWeakReference.get()).finish();
								}
							}
						};

						DataJobQueue.getInstance().addJob(job);
					}
					else if( mCurrentChannel != null )
					{
						// Live channel is the last fallback.
						PlayerHelper.startLiveStream(this, mCurrentChannel, null, false, true);
					}
				}
			}
		}
	}

	/**
	 * Starts the first source found among the vodid, channelid, recordingid plus streamurl,
	 * trailervodid and replayevent extras, so only one source is ever started. With none of them
	 * present, nothing happens.
	 */
	public void startPlayback()
	{
		Vod vod = getIntent().getParcelableExtra( "vodid" );
		if( vod != null )
		{
			boolean onlyFirstSeason = getIntent().getBooleanExtra( "onlyfirstseason", false );
			startVodPlayback( vod, onlyFirstSeason, true );

			// The bookmark is stored after startVodPlayback has been called. A missing extra gives
			// 0.
			mBookmark = getIntent().getLongExtra( "bookmark", 0L );

			return;
		}

		EpgChannel epgChannel = getIntent().getParcelableExtra( "channelid" );
		if( epgChannel != null )
		{
			startLivePlayback( epgChannel, true );
			return;
		}

		String passedRecordingId = getIntent().getStringExtra( "recordingid" );
		final String passedStreamUrl = getIntent().getStringExtra("streamurl");
		// The recording path needs both an id and a stream URL. With only an id, the method falls
		// through to the trailer and replay checks.
		if( passedRecordingId != null && passedStreamUrl != null)
		{
			Recording myRec = null;
			for( Recording recording : Recordings.cache().recordingsForStbIdFilter( null ) )
			{
				if( Objects.equals( recording.getRecordingId(), passedRecordingId ) )
				{
					myRec = recording;
				}
			}
			if( myRec != null )
			{
				final WeakReference<YeloActivity> activityWeakReference = new WeakReference<>( this );
				final Recording finalRec = myRec;

				// Unlike restartPlayback, this job passes the intent's stream URL and bookmark to
				// startRecordingPlayback instead of asking PlayerHelper for a stream.
				GetDetailPvrJob job = new GetDetailPvrJob(finalRec.getEventPvrId(), finalRec.getEventPrintedStartTime(), finalRec.getStbId())
				{
					@Override
					public void onDetailUpdated(EpgBroadcast detailedBroadcast)
					{
						if (detailedBroadcast != null && activityWeakReference.get() != null)
						{
							((PhonePlayerActivity)activityWeakReference.get()).setCurrentBookmark(PhonePlayerActivity.this.getIntent().getLongExtra("bookmark", 0L));
							((PhonePlayerActivity)activityWeakReference.get()).startRecordingPlayback(finalRec, detailedBroadcast , passedStreamUrl);
						}
						else
						{
							// A null detail closes the screen, just like a failed job.
							if (activityWeakReference.get() != null)
							{
								((PhonePlayerActivity) activityWeakReference.get()).finish();
							}
						}
					}

					@Override
					public void onJobFailed()
					{
						if (activityWeakReference.get() != null)
						{
							((PhonePlayerActivity)activityWeakReference.get()).finish();
						}
					}
				};

				DataJobQueue.getInstance().addJob(job);
			}
			else
			{
				finish();
			}

			// Returns even when the recording was not found and finish was called.
			return;
		}

		Vod trailerVod = getIntent().getParcelableExtra( "trailervodid" );
		if( trailerVod != null )
		{
			String title = getIntent().getStringExtra( "trailertitle" );
			String crid = getIntent().getStringExtra( "trailercrid" );
			// A trailer opened without its stream (from the asset buttons or an article) starts it.
			if( !PlayerHelper.isStreamingTrailer() ) PlayerHelper.startTrailer( this, trailerVod );
			else startTrailerPlayback( trailerVod, title, crid );
			return;
		}

		// The replay bookmark comes from "replaybookmark", not the "bookmark" extra used by VOD
		// and recordings.
		final String replayEventId = getIntent().getStringExtra( "replayevent" );
		if( replayEventId != null )
		{
			final WeakReference<YeloActivity> activityWeakReference = new WeakReference<>( this );
			GetDetailImiSCJob job = new GetDetailImiSCJob(replayEventId)
			{
				@Override
				public void onDetailUpdated(EpgBroadcast detailedBroadcast)
				{
					if (detailedBroadcast != null && activityWeakReference.get() != null)
					{
						((PhonePlayerActivity)activityWeakReference.get()).setCurrentBookmark(PhonePlayerActivity.this.getIntent().getLongExtra("replaybookmark", 0L));
						((PhonePlayerActivity)activityWeakReference.get()).startReplayPlayback(detailedBroadcast);
					}
					else
					{
						if (activityWeakReference.get() != null)
						{
							((PhonePlayerActivity) activityWeakReference.get()).finish();
						}
					}
				}

				@Override
				public void onJobFailed()
				{
					if (activityWeakReference.get() != null)
					{
						((PhonePlayerActivity)activityWeakReference.get()).finish();
					}
				}
			};

			DataJobQueue.getInstance().addJob(job);
		}
	}

	/**
	 * After stopping, the screen closes. onDestroy uses the base version to avoid finishing twice.
	 */
	@Override
	public void stopVideo()
	{
		super.stopVideo();
		finish();
	}

	/**
	 * Applies the same title rule as onCreate, tracked with a flag instead of a final else.
	 */
	@Override
	public void updateFullScreenActionBar()
	{
		ActionBar actionBar = getSupportActionBar();

		if( actionBar != null )
		{
			boolean titleSet = false;
			if( mResourceName != null && !mIsLive && mCurrentReplayShow == null )
			{
				actionBar.setTitle( mResourceName );
				titleSet = true;
			}
			else if( mTrailerCrid != null && mTrailerTitle != null )
			{
				actionBar.setTitle( AndroidGlossary.getString( "default_player_title_trailer",
															   mTrailerTitle ) );
				titleSet = true;
			}

			if( !titleSet )
			{
				actionBar.setTitle( "" );
			}
		}
	}

	/**
	 * Static, so the anonymous job captures only the weak reference and the recording. On success
	 * it starts the recording stream through PlayerHelper with a null stream URL; otherwise it
	 * closes the screen.
	 */
	private static GetDetailPvrJob createRecordingDetailJob(final WeakReference<YeloActivity> activityWeakReference, final Recording finalRec)
	{
		return new GetDetailPvrJob(finalRec.getEventPvrId(), finalRec.getEventPrintedStartTime(), finalRec.getStbId())
		{
			@Override
			public void onDetailUpdated(EpgBroadcast detailedBroadcast)
			{
				if (detailedBroadcast != null && activityWeakReference.get() != null)
				{
					PlayerHelper.startRecordingStream(activityWeakReference.get(), finalRec, detailedBroadcast, null);
				}
				else
				{
					if (activityWeakReference.get() != null)
					{
						((PhonePlayerActivity) activityWeakReference.get()).finish();
					}
				}
			}

			@Override
			public void onJobFailed()
			{
				if (activityWeakReference.get() != null)
				{
					((PhonePlayerActivity)activityWeakReference.get()).finish();
				}
			}
		};
	}

	private void checkConfiguration(Configuration config)
	{
		// Portrait updates the scrubber and the now button, toggles full-screen mode, hides the
		// gradient, and pads the subtitles top and bottom by the player_subtitles_margin_bottom
		// dimension.
		if( config.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			PlayerAnimations.updateScrubberVisibility(this,false, true);
			updateNowButton();
			toggleFullScreenMode();

			mGradientView.setVisibility(View.INVISIBLE);

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)subtitleLayout.getLayoutParams();
			layoutParams.topMargin = layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.player_subtitles_margin_bottom);
		}
		else
		{
			// In landscape the scrubber is updated only while the controls are visible. Full
			// screen is then posted after the configured controls delay.
			if( mPlayerControls.getVisibility() == View.VISIBLE )
			{
				PlayerAnimations.updateScrubberVisibility(this, true);
			}

			updateNowButton();
			postSwitchToFullscreen(AndroidGlobalConfig.getPlayerShowControlsDelay());

			mGradientView.setVisibility(View.VISIBLE);

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)subtitleLayout.getLayoutParams();
			// Subtitles get no top or bottom margin in landscape.
			layoutParams.topMargin = layoutParams.bottomMargin = 0;
		}

		// On phones, the buttons box is pinned to the bottom in portrait and centred vertically in
		// landscape. Each branch removes the other orientation's rule so the two never apply
		// together.
		if( getResources().getBoolean( R.bool.isPhone ) )
		{
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) findViewById( R.id.player_buttons_box ).getLayoutParams();
			if( config.orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				rlParams.removeRule( RelativeLayout.CENTER_VERTICAL );
				rlParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
			}
			else
			{
				rlParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
				rlParams.removeRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			}
		}

		// The binge check runs after every layout pass, in both orientations.
		checkShowBinge();
	}
}
