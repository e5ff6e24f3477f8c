/*
 * Starts and tracks playback for five kinds of content (VOD, live channel, replay of a broadcast,
 * recording and trailer) through static state shared by the whole process. Each start call first
 * clears the previous stream with resetPlayerState, stores the new item in a static field, checks
 * isPlaybackAllowed, then runs a stream-start job whose success callback checks Widevine and
 * either opens PipPlayerActivity on Android O and later, drives an existing PhonePlayerActivity
 * directly, or opens PhonePlayerActivity. The pending stream type becomes the current type only
 * when the player calls renderStarted. Other classes query what is playing, the replay timing
 * derived from the last StreamStarterResult, and the viewed state of bookmarks.
 */
package be.lorvonix.yelo4.player.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.job.ZappingQueue;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.YeloCore.player.StartLiveStreamJob;
import be.lorvonix.YeloCore.player.StartReplayStreamJob;
import be.lorvonix.YeloCore.player.StartTrailerStreamJob;
import be.lorvonix.YeloCore.player.StartVodStreamJob;
import be.lorvonix.YeloCore.recordings.StartRecordingJob;
import be.lorvonix.YeloCore.vod.GetVodEpisodesForSeriesJob;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkHelper;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.KpiHelper;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingViewState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.StopPlaybackEvent;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.events.HideLoadingIndicators;
import be.lorvonix.yelo4.events.PipPlayChannel;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PhonePlayerActivity;
import be.lorvonix.yelo4.player.PipPlayerActivity;
import be.lorvonix.yelo4.player.PlayerActivity;
import be.lorvonix.yelo4.player.PlayerEventPoster;
import be.lorvonix.yelo4.player.PlayerUIActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import com.lantara.TitaniumMediaPlayer.Utils.TiMPDrmUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so every field below describes the single stream this process is
 * starting or playing; any start call overwrites the state left by the one before it.
 */
public class PlayerHelper {

	private static final String TAG = PlayerHelper.class.getSimpleName();

	/**
	 * Glossary keys, resolved through Glossary.localizedString when the external display or
	 * blackout dialogs are built.
	 */
	private static final String ERROR_EXTERNALDISPLAY_TITLE = "default_prevent_external_resources_title";
	private static final String ERROR_EXTERNALDISPLAY_MESSAGE = "default_prevent_external_resources_subtitle";
	private static final String ERROR_PLAYER_BLACKOUT_TITLE = "default_player_blackout_title";
	private static final String ERROR_PLAYER_BLACKOUT_MESSAGE = "default_player_blackout_subtitle";

	// Stream statuses
	private static int mPendingStreamType;
	/**
	 * Stream type codes as the start methods assign them: 1 live, 2 replay, 3 VOD, 4 trailer, 5
	 * recording, 0 none. mPendingStreamType is set when a start is requested and is copied here
	 * only in renderStarted, so isStreaming reports a type once rendering has begun.
	 */
	public static int currentStreamType;

	// Stream properties
	private static Recording mRec;
	/**
	 * Broadcast that goes with the recording in mRec; restartStream passes it back when restarting
	 * a recording.
	 */
	private static EpgBroadcast mShow;

	/**
	 * Non-null while a VOD is being started or played; isStreamingVod, isPlayingVodStream and
	 * restartStream read it, and every VOD callback re-checks it because a later resetPlayerState
	 * may have cleared it.
	 */
	public static Vod mVod;
	private static boolean mFadeIn;
	/**
	 * False when the series fetched in startVodStream has an episode whose season is set and is
	 * not 1; it is passed to the player as "onlyfirstseason".
	 */
	private static boolean mOnlyFirstSeason = true;
	public static EpgChannel channel;
	private static EpgBroadcast mReplayShow;
	public static Vod trailerVod;
	private static long mPlaybackStartTime;
	private static long mOffsetEnd;

	/**
	 * Replay position last resolved by startReplayStream; restartStream replays from it with
	 * bookmark parsing turned off, so the value is reused exactly as stored.
	 */
	public static long replayStartPosition;

	// Other stuff
	private static AssetButtonsProxy mAssetButtonsProxy;
	/**
	 * Result of the most recent successful start; startNextReplayStream, the replay timing getters
	 * and sendStopPlaybackEvent read it, and resetPlayerState clears it.
	 */
	public static StreamStarterResult streamStarterResult;

	/**
	 * Shortcut that fades in and honours the stored bookmark.
	 */
	public static void startVodStream(YeloActivity activity, final Vod vodItem, AssetButtonsProxy assetButtonsProxy) {
		startVodStream(activity, vodItem, assetButtonsProxy, true, false);
	}

	public static boolean isStreaming(int streamType) {
		return currentStreamType == streamType;
	}

	/**
	 * Passes -1 as the start offset, which makes the bookmark decide the start position.
	 */
	public static void startVodStream(YeloActivity activity, final Vod vodItem, AssetButtonsProxy assetButtonsProxy,
	                                  boolean fadeIn, final boolean ignoreBookmark) {
		startVodStream(activity, vodItem, assetButtonsProxy, fadeIn, ignoreBookmark, -1L);
	}

	/**
	 * First half of a VOD start: it records the request, marks the watch button busy and queues a
	 * job that fetches the series episodes only to work out mOnlyFirstSeason. Both the failure and
	 * the success callback go on to continueStartVodStream, so a failed episode lookup never
	 * blocks playback; it just leaves mOnlyFirstSeason true.
	 */
	public static void startVodStream(YeloActivity activity, final Vod vodItem, AssetButtonsProxy assetButtonsProxy,
	                                  boolean fadeIn, boolean ignoreBookmark, final long startOffset) {
		if (activity == null || vodItem == null) {
			return;
		}
		resetPlayerState(activity);

		mFadeIn = fadeIn;
		mVod = vodItem;
		mPendingStreamType = 3;
		mAssetButtonsProxy = assetButtonsProxy;
		if (mAssetButtonsProxy != null) {
			mAssetButtonsProxy.setWatchButtonBusy(true);
		}

		mOnlyFirstSeason = true;

		// mVod is read here, right after being assigned, because the callbacks run later and may
		// see a cleared or replaced mVod.
		GetVodEpisodesForSeriesJob getVodEpisodesForSeriesJob = new GetVodEpisodesForSeriesJob(mVod.getSeriescrid()) {

			@Override
			public void onJobFailed() {
				continueStartVodStream(activity, ignoreBookmark, startOffset);
			}

			@Override
			public void onVodEpisodesUpdated(ArrayList<Vod> vodList) {
				if (vodList == null) {
					continueStartVodStream(activity, ignoreBookmark, startOffset);
					return;
				}

				// Null episodes are skipped; one episode in any season other than 1 is enough to
				// stop the scan.
				for (Vod vod : vodList) {
					if (vod != null) {
						if (vod.getSeriesseason() != null && vod.getSeriesseason() != 1) {
							mOnlyFirstSeason = false;
							break;
						}
					}
				}

				continueStartVodStream(activity, ignoreBookmark, startOffset);
			}
		};
		DataJobQueue.getInstance().addJob(getVodEpisodesForSeriesJob);
	}

	/**
	 * Second half of a VOD start, reached from either episode callback. It stops if
	 * resetPlayerState or another start cleared mVod meanwhile, then checks whether playback is
	 * allowed and fetches the watchlist bookmark before starting the stream.
	 */
	private static void continueStartVodStream(final YeloActivity activity, final boolean ignoreBookmark, final long startOffset) {
		if (mVod == null) {
			return;
		}

		// When a dialog blocks playback, the busy button and loading indicators are released here,
		// since no job will run to release them.
		if (!isPlaybackAllowed(activity, false)) {
			if (mAssetButtonsProxy != null) {
				mAssetButtonsProxy.setWatchButtonBusy(false);
			}
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}

		Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, mVod.getLysisid())
				.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
					@Override
					public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater watchlistItemUpdater,
					                                                 BookmarkItem bookmarkItem) {
						startVodStream(bookmarkItem);
					}

					@Override
					public void onWatchlistItemBookmarkUpdateFailure(
							WatchlistItemUpdater watchlistItemUpdater,
							ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
						// Even if we couldn't fetch the bookmark, we will still try to play
						startVodStream(null);
					}

					// Chooses the start position in seconds: a startOffset of 0 or more wins;
					// otherwise ignoreBookmark gives 0; otherwise the fetched bookmark goes
					// through parseBookmark against the VOD length. Example: startOffset -1,
					// ignoreBookmark false, bookmark 1200 of 2400 s gives 1200 if classified
					// PARTIALLY_VIEWED and 0 if NOT_VIEWED or FULLY_VIEWED.
					private void startVodStream(BookmarkItem bookmarkItem) {
						if (mVod == null) {
							return;
						}
						// A failed or missing bookmark counts as offset 0, which parseBookmark
						// then treats like any other small bookmark.
						long bookmarkOffset = bookmarkItem == null ? 0 : bookmarkItem.getOffset();
						final long bookmark = startOffset > -1 ? startOffset : (ignoreBookmark ? 0 : parseBookmark(bookmarkOffset, mVod.getProplength()));

						JobContext startVodStream = new StartVodStreamJob(activity, mVod, bookmark, StreamTarget.LOCAL) {
							@Override
							public void onJobFailed() {
								super.onJobFailed();
								PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
							}

							@Override
							public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
								if (mAssetButtonsProxy != null) {
									mAssetButtonsProxy.setWatchButtonBusy(false);
								}
								// The error shown always goes through ErrorMapper; when the job
								// gives no error its id is replaced by the same code as the
								// fallback.
								if (errorDialogInfo == null) {
									errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
								} else {
									errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
								}
								activity.displayError(errorDialogInfo);
								// Clearing the static state after a failed start keeps the
								// is-streaming queries and restartStream from acting on a stream
								// that never played.
								resetPlayerState(activity);
							}

							@Override
							public void onStartStreamSuccess(long startTimeSeconds, final StreamStarterResult result) {
								streamStarterResult = result;

								if (mAssetButtonsProxy != null) {
									mAssetButtonsProxy.setWatchButtonBusy(false);
								}
								// A reset between job start and this callback means the request
								// was abandoned, so nothing is opened.
								if (mVod == null) {
									return;
								}

								EventBus.getDefault().post(new HideLoadingIndicators());

								// Ensure widevine is supported, if not show an error msg
								if (!isWidevineSupported()) {
									showNoWidevineErrorDialog(activity);
									return;
								}

								// Three routes: on Android O and later any activity other than
								// PipPlayerActivity opens PipPlayerActivity; otherwise a
								// PhonePlayerActivity gets the VOD directly; otherwise
								// PhonePlayerActivity is opened. The bookmark is converted to
								// milliseconds on each route, for example 1200 s becomes 1200000.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
									Intent intent = new Intent(activity, PipPlayerActivity.class);
									intent.putExtra("vodid", mVod);
									intent.putExtra("bookmark", TimeUnit.SECONDS.toMillis(bookmark));
									intent.putExtra("onlyfirstseason", mOnlyFirstSeason);
									activity.startActivity(intent);
								} else if (activity instanceof PhonePlayerActivity) {
									((PlayerActivity) activity).setCurrentBookmark(TimeUnit.SECONDS.toMillis(bookmark));
									((PlayerActivity) activity).startVodPlayback(mVod, mOnlyFirstSeason, mFadeIn);
								} else {
									Intent intent = new Intent(activity, PhonePlayerActivity.class);
									intent.putExtra("vodid", mVod);
									intent.putExtra("bookmark", TimeUnit.SECONDS.toMillis(bookmark));
									intent.putExtra("onlyfirstseason", mOnlyFirstSeason);
									activity.startActivity(intent);
								}
							}
						};

						// Just below the maximum priority, set the same way on every job queued on
						// the ZappingQueue in this class.
						startVodStream.setPriority(Integer.MAX_VALUE - 1);
						//Prioritize the last added job of this kind
						startVodStream.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
						ZappingQueue.getInstance().execute(startVodStream);
					}
				}).submit();
	}

	//region Live stuff
	public static void startLiveStream(final YeloActivity activity, EpgChannel channel, AssetButtonsProxy assetButtonsProxy, final boolean forceRestart, final boolean switchToFullscreen) {
		// Unlike the VOD path, the playback check runs before any job, and switchToFullscreen is
		// the flag passed on to isPlaybackAllowed and showPiPChannel.
		if (activity == null || channel == null) {
			return;
		}
		resetPlayerState(activity);
		PlayerHelper.channel = channel;
		mPendingStreamType = 1;
		mAssetButtonsProxy = assetButtonsProxy;
		if (mAssetButtonsProxy != null) {
			mAssetButtonsProxy.setWatchButtonBusy(true);
		}

		if (!isPlaybackAllowed(activity, switchToFullscreen)) {
			if (mAssetButtonsProxy != null) {
				mAssetButtonsProxy.setWatchButtonBusy(false);
			}
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}

		// forceRestart is handed to the job unchanged; the callbacks below read
		// PlayerHelper.channel, not the parameter, so they use whatever channel is stored when
		// they run.
		JobContext startLiveStream = new StartLiveStreamJob(activity, channel, forceRestart, StreamTarget.LOCAL) {
			@Override
			public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
				if (errorDialogInfo == null) {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
				} else {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
				}
				activity.displayError(errorDialogInfo);
				PlayerHelper.resetPlayerState(activity);
			}

			@Override
			public void onStartStreamSuccess(long startTimeSeconds, StreamStarterResult result) {
				streamStarterResult = result;

				EventBus.getDefault().post(new HideLoadingIndicators());

				// Ensure Widevine is supported, if not show an error msg
				if (!isWidevineSupported()) {
					showNoWidevineErrorDialog(activity);
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
					showPiPChannel(activity, switchToFullscreen);
				} else if (activity instanceof PhonePlayerActivity) {
					((PlayerActivity) activity).startLivePlayback(PlayerHelper.channel, switchToFullscreen);
				} else {
					Intent intent = new Intent(activity, PhonePlayerActivity.class);
					intent.putExtra("channelid", PlayerHelper.channel);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onJobFailed() {
				super.onJobFailed();
				PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			}

			// Termination of the job releases the loading indicators too, so a cancelled live
			// start does not leave them showing.
			@Override
			public void onJobTerminated() {
				PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			}
		};
		startLiveStream.setPriority(Integer.MAX_VALUE - 1);
		//Prioritize the last added job of this kind
		startLiveStream.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
		ZappingQueue.getInstance().execute(startLiveStream);
	}

	/**
	 * When a PiP player task is already on top and no fullscreen switch was asked for, the running
	 * player receives a PipPlayChannel event instead of a new activity; otherwise
	 * PipPlayerActivity is started with the channel.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void showPiPChannel(final YeloActivity activity, boolean fadeIn) {
		if (isPipPlayerActive(activity) && !fadeIn) {
			EventBus.getDefault().post(new PipPlayChannel(channel));
		} else {
			Intent intent = new Intent(activity, PipPlayerActivity.class);
			intent.putExtra("channelid", channel);
			activity.startActivity(intent);
		}
	}
	//endregion

	//region Replay stuff
	public static void startReplayStream(YeloActivity activity, EpgBroadcast show, AssetButtonsProxy assetButtonsProxy, long positionInSeconds, boolean parseBookmark) {
		// positionInSeconds is either a raw position or, with parseBookmark true, a bookmark to
		// classify. parseBookmark gets the recording pre-time in milliseconds as offset, so the
		// lead-in before the broadcast does not count as viewing; a result of NOT_VIEWED or
		// FULLY_VIEWED resets the start to 0.
		if (activity == null || show == null) {
			return;
		}
		resetPlayerState(activity);
		mReplayShow = show;

		mPendingStreamType = 2;
		mAssetButtonsProxy = assetButtonsProxy;
		if (mAssetButtonsProxy != null) {
			mAssetButtonsProxy.setWatchButtonBusy(true);
		}

		if (!isPlaybackAllowed(activity, false)) {
			if (mAssetButtonsProxy != null) {
				mAssetButtonsProxy.setWatchButtonBusy(false);
			}
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}

		long playbackOffset = positionInSeconds;

		if (parseBookmark) {
			playbackOffset = parseBookmark(positionInSeconds, show.getDurationInSeconds(), TimeUnit.SECONDS.toMillis(show.getRecPreTimeInSeconds()));
		}

		// Stored before the bookmark fetch so restartStream can repeat this start even when the
		// fetch or job never completes.
		replayStartPosition = playbackOffset;

		final long bookmark = playbackOffset;
		// The watchlist bookmark is fetched only to decide the final offset in the success
		// callback; the job itself starts from the bookmark computed above.
		Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, mReplayShow.getCridImii())
				.addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
					@Override
					public void onWatchlistItemBookmarkUpdateSuccess(@Nullable WatchlistItemUpdater watchlistItemUpdater,
					                                                 @Nullable BookmarkItem bookmarkItem) {
						startReplay(bookmarkItem);
					}

					@Override
					public void onWatchlistItemBookmarkUpdateFailure(@Nullable WatchlistItemUpdater watchlistItemUpdater,
					                                                 @Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
						startReplay(null);
					}

					private void startReplay(BookmarkItem bookmarkItem) {
						if (mReplayShow == null) {
							return;
						}

						JobContext startLiveStream = new StartReplayStreamJob(activity, mReplayShow, bookmark, StreamTarget.LOCAL) {
							@Override
							public void onJobFailed() {
								super.onJobFailed();
								PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
							}

							@Override
							public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
								if (mAssetButtonsProxy != null) {
									mAssetButtonsProxy.setWatchButtonBusy(false);
								}
								if (errorDialogInfo == null) {
									errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
								} else {
									errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
								}
								activity.displayError(errorDialogInfo);
								resetPlayerState(activity);
							}

							@Override
							public void onStartStreamSuccess(long startTimeSeconds, StreamStarterResult result) {
								if (mReplayShow == null) {
									return;
								}

								// A finished or destroyed activity cannot start another activity,
								// so the result is dropped.
								if (activity.isFinishing() || activity.isDestroyed()) {
									return;
								}

								streamStarterResult = result;

								// We have no channels in a replay
								PlayerHelper.channel = null;

								// Check if we have a certain bookmark position
								long localBookmark = 0;
								// With parseBookmark the server bookmark replaces
								// positionInSeconds, and only when its view state is
								// PARTIALLYVIEWED; any other state starts at 0 past the stream
								// start.
								if (bookmarkItem != null && BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) mReplayShow.getRecPreTimeInSeconds()
										, (int) mReplayShow.getDurationInSeconds()) == WatchlistBookmarkViewState.PARTIALLYVIEWED) {
									localBookmark = bookmarkItem.getOffset();
								}

								// startTimeSeconds comes from the job and is added to the position
								// inside the broadcast. Example: start 300, parseBookmark false,
								// position 60 gives 360 s, passed as 360000 ms.
								long offset = startTimeSeconds + (parseBookmark ? localBookmark : positionInSeconds);

								EventBus.getDefault().post(new HideLoadingIndicators());
								if (mAssetButtonsProxy != null) {
									mAssetButtonsProxy.setWatchButtonBusy(false);
								}
								long bookmarkToPass = TimeUnit.SECONDS.toMillis(offset);

								// Ensure widevine is supported, if not show an error msg
								if (!isWidevineSupported()) {
									showNoWidevineErrorDialog(activity);
									return;
								}

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
									Intent intent = new Intent(activity, PipPlayerActivity.class);
									if (mReplayShow != null) {
										intent.putExtra("replayevent", mReplayShow.getCridImii());
									}
									intent.putExtra("replaybookmark", bookmarkToPass);
									activity.startActivity(intent);
								} else if (activity instanceof PhonePlayerActivity) {
									((PlayerActivity) activity).setCurrentBookmark(bookmarkToPass);
									((PlayerActivity) activity).startReplayPlayback(mReplayShow);
								} else {
									Intent intent = new Intent(activity, PhonePlayerActivity.class);
									if (mReplayShow != null) {
										intent.putExtra("replayevent", mReplayShow.getCridImii());
									}
									intent.putExtra("replaybookmark", bookmarkToPass);
									activity.startActivity(intent);
								}
							}
						};
						startLiveStream.setPriority(Integer.MAX_VALUE - 1);
						//Prioritize the last added job of this kind
						startLiveStream.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
						ZappingQueue.getInstance().execute(startLiveStream);

					}
				}).submit();
	}

	/**
	 * Continues replay into the next broadcast, placing the new stream at the point where the
	 * previous replay ended. It needs the previous StreamStarterResult with a replay end time and
	 * returns silently without one.
	 */
	public static void startNextReplayStream(YeloActivity activity, EpgBroadcast show) {
		if (activity == null || show == null || streamStarterResult == null || streamStarterResult.getReplayEndTime() == null) {
			return;
		}
		// Read before resetPlayerState, which sets streamStarterResult to null.
		final Date previousEndTime = streamStarterResult.getReplayEndTime();
		resetPlayerState(activity);
		mReplayShow = show;

		mPendingStreamType = 2;
		// No watch button belongs to an automatic continuation, so every proxy check below is
		// skipped.
		mAssetButtonsProxy = null;

		if (!isPlaybackAllowed(activity, false)) {
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}

		long playbackOffset = 0;
		JobContext startLiveStream = new StartReplayStreamJob(activity, mReplayShow, playbackOffset, StreamTarget.LOCAL) {
			@Override
			public void onJobFailed() {
				super.onJobFailed();
				PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			}

			@Override
			public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				if (errorDialogInfo == null) {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
				} else {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
				}
				activity.displayError(errorDialogInfo);
				resetPlayerState(activity);
			}

			@Override
			public void onStartStreamSuccess(long startTimeSeconds, StreamStarterResult result) {
				if (mReplayShow == null) {
					return;
				}

				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}

				streamStarterResult = result;

				// Fall back to the show's start time when the actual start time is unknown
				Date startTime = result.getActualStartTime() != null ? result.getActualStartTime() : mReplayShow.getStarttime();
				// We have no channels in a replay
				PlayerHelper.channel = null;

				EventBus.getDefault().post(new HideLoadingIndicators());
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}

				// The same variable is reused, now in milliseconds, before being added to Date
				// millisecond values.
				startTimeSeconds = TimeUnit.SECONDS.toMillis(startTimeSeconds);
				// Example: a job start of 10 s gives 10000 ms; a previous end 600000 ms after the
				// new broadcast start gives an offset of 610000, and 609995 is passed as the
				// bookmark.
				long offset = startTimeSeconds + previousEndTime.getTime() - startTime.getTime();
				long bookmarkToPass = offset - 5;

				// Ensure widevine is supported, if not show an error msg
				if (!isWidevineSupported()) {
					showNoWidevineErrorDialog(activity);
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
					Intent intent = new Intent(activity, PipPlayerActivity.class);
					if (mReplayShow != null) {
						intent.putExtra("replayevent", mReplayShow.getCridImii());
					}
					intent.putExtra("replaybookmark", bookmarkToPass);
					activity.startActivity(intent);
				} else if (activity instanceof PhonePlayerActivity) {
					// The job stopped the playing stream; stopVideo would also reset this start and
					// finish the phone player.
					((PlayerActivity) activity).setCurrentBookmark(bookmarkToPass);
					((PlayerActivity) activity).startReplayPlayback(mReplayShow);
				} else {
					Intent intent = new Intent(activity, PhonePlayerActivity.class);
					if (mReplayShow != null) {
						intent.putExtra("replayevent", mReplayShow.getCridImii());
					}
					intent.putExtra("replaybookmark", bookmarkToPass);
					activity.startActivity(intent);
				}
			}
		};
		startLiveStream.setPriority(Integer.MAX_VALUE - 1);
		//Prioritize the last added job of this kind
		startLiveStream.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
		ZappingQueue.getInstance().execute(startLiveStream);
	}
	//endregion

	//region Recording stuff
	public static void startRecordingStream(YeloActivity activity, Recording rec, EpgBroadcast show, AssetButtonsProxy assetButtonsProxy) {
		// Shortcut that honours the recording's stored bookmark.
		startRecordingStream(activity, rec, show, assetButtonsProxy, false, 0);
	}

	/**
	 * With ignoreBookmark false, the recording's own bookmark is used unless the recording is in
	 * the WATCHED view state or has no bookmark, which both give 0; with ignoreBookmark true,
	 * startOffset is used as given.
	 */
	public static void startRecordingStream(YeloActivity activity, Recording rec, EpgBroadcast show, AssetButtonsProxy assetButtonsProxy, final boolean ignoreBookmark, final long startOffset) {
		if (activity == null || rec == null) {
			return;
		}
		resetPlayerState(activity);
		mRec = rec;
		mShow = show;
		mPendingStreamType = 5;
		mAssetButtonsProxy = assetButtonsProxy;
		if (mAssetButtonsProxy != null) {
			mAssetButtonsProxy.setWatchButtonBusy(true);
		}

		if (!isPlaybackAllowed(activity, false)) {
			if (mAssetButtonsProxy != null) {
				mAssetButtonsProxy.setWatchButtonBusy(false);
			}
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}

		RecordingViewState recordingViewState = RecordingsHelper.viewStateForRecording(mRec);
		long offset = 0;
		if (!ignoreBookmark) {
			if (recordingViewState != RecordingViewState.WATCHED
					&& mRec.getBookmark() != null) {
				offset = mRec.getBookmark();
			}
		} else {
			offset = startOffset;
		}
		final long bookmark = offset;

		// The bookmark is cast to int for the job; this job is run directly with run() instead of
		// being queued on the ZappingQueue like the other starts.
		new StartRecordingJob(mRec, (int) bookmark, StreamTarget.LOCAL) {
			@Override
			public void onJobFailed() {
				super.onJobFailed();
				PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			}

			@Override
			public void onStreamStarted(final StreamStarterResult result) {
				streamStarterResult = result;
				EventBus.getDefault().post(new HideLoadingIndicators());
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				// Recording bookmarks are in seconds here and passed to the player in
				// milliseconds, alongside the stream URL from the result.
				long offset = TimeUnit.SECONDS.toMillis(bookmark);

				// Ensure widevine is supported, if not show an error msg
				if (!isWidevineSupported()) {
					showNoWidevineErrorDialog(activity);
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
					Intent intent = new Intent(activity, PipPlayerActivity.class);
					intent.putExtra("recordingid", String.valueOf(mRec.getRecordingId()));
					intent.putExtra("streamurl", result.getStreamUrl());
					intent.putExtra("bookmark", offset);
					activity.startActivity(intent);
				} else if (activity instanceof PhonePlayerActivity) {
					((PlayerActivity) activity).setCurrentBookmark(offset);
					((PlayerActivity) activity).startRecordingPlayback(mRec, mShow, result.getStreamUrl());
				} else {
					Intent intent = new Intent(activity, PhonePlayerActivity.class);
					intent.putExtra("recordingid", String.valueOf(mRec.getRecordingId()));
					intent.putExtra("streamurl", result.getStreamUrl());
					intent.putExtra("bookmark", offset);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				if (errorDialogInfo == null) {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
				} else {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
				}
				activity.displayError(errorDialogInfo);
				resetPlayerState(activity);
			}
		}.run();
	}
	//endregion

	//region Trailer stuff
	public static void startTrailer(final YeloActivity activity, Vod trailerVod) {
		// The trailer path does not assign mAssetButtonsProxy, so the proxy checks below act on
		// whatever proxy an earlier start stored, since resetPlayerState does not clear it.
		resetPlayerState(activity);
		PlayerHelper.trailerVod = trailerVod;
		mPendingStreamType = 4;
		if (!isPlaybackAllowed(activity, false)) {
			if (mAssetButtonsProxy != null) {
				mAssetButtonsProxy.setWatchButtonBusy(false);
			}
			PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
			return;
		}
		JobContext startTrailerStreamJob = new StartTrailerStreamJob(activity, trailerVod, StreamTarget.LOCAL) {
			@Override
			public void onStartStreamFailed(ErrorDialogInfo errorDialogInfo) {
				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				if (errorDialogInfo == null) {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", "MPX128");
				} else {
					errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", errorDialogInfo.getErrorId());
				}
				activity.displayError(errorDialogInfo);
				resetPlayerState(activity);
			}

			@Override
			public void onStartStreamSuccess(long startTimeSeconds, StreamStarterResult result) {
				streamStarterResult = result;

				if (mAssetButtonsProxy != null) {
					mAssetButtonsProxy.setWatchButtonBusy(false);
				}
				// Checks the static field, cleared by a reset meanwhile; the intents below use the
				// trailerVod parameter.
				if (PlayerHelper.trailerVod == null) {
					return;
				}

				EventBus.getDefault().post(new HideLoadingIndicators());

				// Ensure widevine is supported, if not show an error msg
				if (!isWidevineSupported()) {
					showNoWidevineErrorDialog(activity);
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !(activity instanceof PipPlayerActivity)) {
					Intent intent = new Intent(activity, PipPlayerActivity.class);
					intent.putExtra("trailerurl", streamStarterResult.getStreamUrl());
					intent.putExtra("trailervodid", trailerVod);
					intent.putExtra("trailertitle", trailerVod.getTitle());
					intent.putExtra("trailercrid", trailerVod.getLysisid());
					activity.startActivity(intent);
				} else if (activity instanceof PhonePlayerActivity) {
					((PlayerActivity) activity).setCurrentBookmark(0);
					((PlayerActivity) activity).startTrailerPlayback(trailerVod, trailerVod.getTitle(), trailerVod.getLysisid());
				} else {
					Intent intent = new Intent(activity, PhonePlayerActivity.class);
					intent.putExtra("trailerurl", streamStarterResult.getStreamUrl());
					intent.putExtra("trailervodid", trailerVod);
					intent.putExtra("trailertitle", trailerVod.getTitle());
					intent.putExtra("trailercrid", trailerVod.getLysisid());
					activity.startActivity(intent);
				}
			}
		};
		startTrailerStreamJob.setPriority(Integer.MAX_VALUE - 1);
		//Prioritize the last added job of this kind
		startTrailerStreamJob.setQueuePolicy(JobContext.QueuePolicy.QueueAndCancelSameType);
		ZappingQueue.getInstance().execute(startTrailerStreamJob);
	}
	//endregion

	public static void renderStarted() {
		//Let the UI know a buttons functionality is completed
		if (mAssetButtonsProxy != null) {
			mAssetButtonsProxy.setWatchButtonBusy(false);
		}

		// Cancel the loading indicator
		PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());

		PlayerHelper.currentStreamType = mPendingStreamType;

		KpiHelper.submitPlayerStartKpiEvent(be.lorvonix.YeloCore.kpi.KpiHelper.getPlaybackMethod().stringValue);
	}

	/**
	 * Clears every static stream field and both type codes, and on a PlayerUIActivity also its
	 * current shows, channel, resource name and binge data and cancels its progress timer. It does
	 * not touch mAssetButtonsProxy, mFadeIn, mOnlyFirstSeason, replayStartPosition or the playback
	 * time fields.
	 */
	public static void resetPlayerState(Activity activity) {
		mRec = null;
		mVod = null;
		channel = null;
		mShow = null;
		mReplayShow = null;
		trailerVod = null;
		streamStarterResult = null;
		mPendingStreamType = 0;
		currentStreamType = 0;
		if (activity instanceof PlayerUIActivity) {
			PlayerUIActivity playerUIActivity = (PlayerUIActivity) activity;
			// The scrubber channel is cleared only when the activity has a scrubber view.
			if (playerUIActivity.mScrubberView != null) {
				playerUIActivity.mScrubberChannel = null;
			}
			playerUIActivity.mCurrentLiveShow = null;
			playerUIActivity.mRecordingShow = null;
			playerUIActivity.mCurrentReplayShow = null;
			playerUIActivity.mCurrentChannel = null;
			playerUIActivity.mResourceName = null;
			if (playerUIActivity.mProgressTimer != null) {
				playerUIActivity.mProgressTimer.cancel();
			}
			playerUIActivity.mBingeData = null;
		}
	}

	/**
	 * Repeats the stored request, checked in order VOD, recording, replay, live; the first
	 * non-null item wins and nothing happens when all are null. fadeIn only reaches the live
	 * branch, as its switchToFullscreen flag; VOD restarts use the three-argument overload.
	 */
	public static void restartStream(YeloActivity activity, boolean fadeIn) {
		if (mVod != null) {
			startVodStream(activity, mVod, mAssetButtonsProxy);
		} else if (mRec != null) {
			startRecordingStream(activity, mRec, mShow, mAssetButtonsProxy);
		} else if (mReplayShow != null) {
			startReplayStream(activity, mReplayShow, mAssetButtonsProxy, replayStartPosition, false);
		} else if (channel != null) {
			startLiveStream(activity, channel, mAssetButtonsProxy, false, fadeIn);
		}
	}

	/**
	 * Returns false after showing a dialog in three cases: an external display is attached; on a
	 * mobile or metered connection with offnet enabled, mobile streaming is turned off in
	 * preferences; or the mobile data warning has not been seen yet. The connection checks are
	 * skipped when offnet is disabled.
	 */
	private static boolean isPlaybackAllowed(final YeloActivity activity, boolean fadeIn) {
		if (activity.mDisplayDetector.hasExternalDisplays()) {
			showExternalDisplayErrorDialog(activity);
			return false;
		}
		if (ConnectivityManager.isConnectedMobileOrMetered()) {
			if (AndroidGlobalConfig.isOffnetEnabled()) {
				if (!UserPreferences.isMobileStreamingEnabled()) {
					showMobileStreamingNotAllowedError(activity);
					return false;
				} else if (!UserSpecificPreferences.isMobileDataWarningSeen()) {
					showMobileDataWarning(activity, fadeIn);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Besides the dialog, this clears the player state, so the blocked request cannot be restarted
	 * later.
	 */
	private static void showExternalDisplayErrorDialog(YeloActivity activity) {
		ErrorDialogInfo errorDialogInfo = new ErrorDialogInfo(
				"",
				Glossary.localizedString(ERROR_EXTERNALDISPLAY_TITLE),
				Glossary.localizedString(ERROR_EXTERNALDISPLAY_MESSAGE),
				null,
				null,
				null,
				null,
				null,
				null
		);

		activity.displayError(errorDialogInfo);

		resetPlayerState(activity);
	}

	/**
	 * Only shows the dialog; the stream and static state are left as they are.
	 */
	public static void showLiveBlackoutErrorDialog(YeloActivity activity) {
		ErrorDialogInfo errorDialogInfo = new ErrorDialogInfo(
				"",
				Glossary.localizedString(ERROR_PLAYER_BLACKOUT_TITLE),
				Glossary.localizedString(ERROR_PLAYER_BLACKOUT_MESSAGE),
				null,
				null,
				null,
				null,
				null,
				null
		);

		activity.displayError(errorDialogInfo);
	}

	/**
	 * Stops the stream, clears the static state and hides the loading indicators after showing the
	 * message, so callers only need to return.
	 */
	public static void showNoWidevineErrorDialog(YeloActivity activity) {
		ErrorDialogInfo errorDialogInfo = new ErrorDialogInfo(
				"",
				"",
				Glossary.localizedString("default_android_no_widevine_available"),
				null,
				null,
				null,
				null,
				null,
				null);

		activity.displayError(errorDialogInfo);
		Stream.stopStream();
		resetPlayerState(activity);

		PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
	}

	public static long parseBookmark(long bookmark, long totalTime) {
		return parseBookmark(bookmark, totalTime, 0);
	}

	/**
	 * Returns 0 when getViewedState says NOT_VIEWED or FULLY_VIEWED, so playback starts from the
	 * beginning, and the bookmark unchanged otherwise. offset is in milliseconds and only affects
	 * the classification, not the value returned.
	 */
	public static long parseBookmark(long bookmark, long totalTime, final long offset) {
		ViewedState state = getViewedState(bookmark, totalTime, offset);

		if (state == ViewedState.FULLY_VIEWED ||
				state == ViewedState.NOT_VIEWED) {

			bookmark = 0;
		}

		return bookmark;
	}

	/**
	 * A replay clears channel on success, and this also requires no replay show, so a replay being
	 * started is not reported as live.
	 */
	public static boolean isStreamingLive() {
		return channel != null && mReplayShow == null;
	}

	public static boolean isStreamingReplay() {
		return mReplayShow != null;
	}

	public static boolean isStreamingVod() {
		return mVod != null;
	}

	/**
	 * True when any listed code equals currentStreamType; an empty list gives false.
	 */
	public static boolean isStreaming(final List<Integer> streamTypes) {
		for (int streamType : streamTypes) {
			if (isStreaming(streamType)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isStreamingRecording() {
		return mRec != null;
	}

	public static boolean isStreamingTrailer() {
		return trailerVod != null;
	}

	/**
	 * The parameter shadows the static mVod; the comparison with the stored VOD happens in the
	 * String overload.
	 */
	public static boolean isPlayingVodStream(Vod mVod) {
		return mVod != null && isPlayingVodStream(mVod.getLysisid());
	}

	public static boolean isPlayingVodStream(String lysisId) {
		return mVod != null && Objects.equals(mVod.getLysisid(), lysisId);
	}

	public static ViewedState getViewedState(long bookmarkInSeconds, long totalDurationInSeconds) {
		return getViewedState(bookmarkInSeconds, totalDurationInSeconds, 0L);
	}

	/**
	 * Converts the bookmark to milliseconds and subtracts offset, never below 0; percentage is the
	 * viewed fraction of the duration, not a value out of 100. NOT_VIEWED needs both the time and
	 * the fraction under their partially-viewed limits. FULLY_VIEWED needs the bookmark within the
	 * viewed-after time of the end and a fraction above the viewed-after percentage. Example: 30 s
	 * of 3600 s gives 30000 ms and about 0.0083. A duration of 0 makes the float division give
	 * infinity, or NaN for a 0 bookmark.
	 */
	public static ViewedState getViewedState(long bookmarkInSeconds, long totalDurationInSeconds, long offset) {
		long bookmarkInMilliSeconds = Math.max(0, (bookmarkInSeconds * 1000) - offset);
		float percentage = (0.001f * bookmarkInMilliSeconds) / totalDurationInSeconds;
		if (bookmarkInMilliSeconds < AndroidGlobalConfig.getViewingStatePartiallyViewedTime() &&
				percentage < AndroidGlobalConfig.getViewingStatePartiallyViewedPercentage()) {

			return ViewedState.NOT_VIEWED;
		} else if (bookmarkInMilliSeconds >= totalDurationInSeconds * 1000 - AndroidGlobalConfig.getViewingStateViewedAfterTime() &&
				!(percentage <= AndroidGlobalConfig.getViewingStateViewedAfterPercentage())) {

			return ViewedState.FULLY_VIEWED;
		}

		return ViewedState.PARTIALLY_VIEWED;
	}

	//Widevine security check (if content was not secured, we should not provide playback)
	public static boolean isWidevineSupported() {
		// A null or empty DRM security level both count as unsupported; each such check submits a
		// stream error KPI naming the device manufacturer, model and device.
		boolean isSecure = !TextUtils.isEmpty(TiMPDrmUtils.getDrmSecurityLevel());
		if (!isSecure) {
			KpiHelper.submitStreamErrorEvent(null, 0, "DRM_NO_WIDEVINE: " + "Widevine DRM Security level was reported as null for device \"" + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + "\"");
		}
		return isSecure;
	}

	public enum ViewedState {
		NOT_VIEWED,
		FULLY_VIEWED,
		PARTIALLY_VIEWED
	}

	public static EpgChannel getCurrentStreamingChannel() {
		return channel;
	}

	public static EpgBroadcast getCurrentStreamingReplayShow() {
		return mReplayShow;
	}

	public static EpgBroadcast getCurrentStreamingRecordingShow() {
		return mShow;
	}

	public static Recording getCurrentStreamingRecording() {
		return mRec;
	}

	public static boolean isShowBeingStreamedInReplay(EpgBroadcast show) {
		if (mReplayShow == null || show == null) {
			return false;
		}
		return Objects.equals(show.getCridImii(), mReplayShow.getCridImii());
	}

	/**
	 * Uses the actual start and end of the running stream when this show is the one replaying and
	 * both times are known, otherwise the show's scheduled duration. Example: ends 3600000 ms
	 * apart give 3600 s.
	 */
	public static long getReplayDuration(EpgBroadcast show) {
		if (isShowBeingStreamedInReplay(show) && streamStarterResult != null &&
				streamStarterResult.getActualStartTime() != null && streamStarterResult.getActualEndTime() != null) {
			return TimeUnit.MILLISECONDS.toSeconds(streamStarterResult.getActualEndTime().getTime() - streamStarterResult.getActualStartTime().getTime());
		} else {
			return show.getDurationInSeconds();
		}
	}

	/**
	 * Prefers the actual start from the running stream, then the show's own actual start, then its
	 * scheduled start.
	 */
	public static Date getReplayStartTime(EpgBroadcast replayShow) {
		if (isShowBeingStreamedInReplay(replayShow) && streamStarterResult != null && streamStarterResult.getActualStartTime() != null) {
			return streamStarterResult.getActualStartTime();
		} else if (replayShow.getActualstart() != null) {
			return replayShow.getActualstart();
		} else {
			// Fallback to default start time
			return replayShow.getStarttime();
		}
	}

	/**
	 * Returns milliseconds. For the replaying show, a positive result offset in seconds wins, for
	 * example 90 becomes 90000; else the actual start minus the replay start, or 0 when either is
	 * missing. For another show, the scheduled start minus the recording start, for example 120000
	 * when recording began two minutes early, or 0 without a recording start.
	 */
	public static long getReplayStartPosition(EpgBroadcast show) {
		if (isShowBeingStreamedInReplay(show) && streamStarterResult != null) {
			if (streamStarterResult.getOffset() > 0) {
				return TimeUnit.SECONDS.toMillis(streamStarterResult.getOffset());
			}
			long offsetInMs = 0;
			if (streamStarterResult.getActualStartTime() != null && streamStarterResult.getReplayStartTime() != null) {
				offsetInMs = streamStarterResult.getActualStartTime().getTime() - streamStarterResult.getReplayStartTime().getTime();
			}
			return offsetInMs;
		} else {
			long offset = 0;
			if (show.getRecstarttime() != null) {
				offset += (show.getStarttime().getTime() - show.getRecstarttime().getTime());
			}
			return offset;
		}
	}

	public static void setPlaybackStartTime(long timeMS) {
		PlayerHelper.mPlaybackStartTime = timeMS;
	}

	/**
	 * Milliseconds since the last setPlaybackStartTime; a start time never set is 0, which makes
	 * this the current epoch time.
	 */
	public static long getPlaybackDuration() {
		return System.currentTimeMillis() - mPlaybackStartTime;
	}

	public static void setOffsetEnd(long offSetEndMS) {
		PlayerHelper.mOffsetEnd = offSetEndMS;
	}

	public static long getOffsetEnd() {
		return PlayerHelper.mOffsetEnd;
	}

	/**
	 * Reports the end of the session on a new thread: duration and a positive end offset are sent
	 * in whole seconds, with the current playback method and the session id. The playback method
	 * is reset to UNKNOWN only when the submit does not throw.
	 */
	public static void sendStopPlaybackEvent() {
		// Only do this if we know the playback session id
		if (streamStarterResult == null) {
			return;
		}
		String streamId = streamStarterResult.getStreamId();
		if (streamId == null)
			return;

		new Thread(() -> {
			try {
				StopPlaybackEvent event = ClientEvent.createStopPlayback((int) (getPlaybackDuration() / 1000L));
				(getOffsetEnd() > 0L ? event.playbackOffsetEnd((int) (getOffsetEnd() / 1000L)) : event)
						.method(be.lorvonix.YeloCore.kpi.KpiHelper.getPlaybackMethod().stringValue)
						.streamSessionId(streamId)
						.submit();
				be.lorvonix.YeloCore.kpi.KpiHelper.setPlaybackMethod(PlaybackMethod.UNKNOWN);
			} catch (Exception e) {
				// Errors while reporting the stop event are ignored
			}
		}).start();
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private static boolean isPipPlayerActive(final YeloActivity activityInstance) {
		ActivityManager activityManager = (ActivityManager) activityInstance.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
			for (ActivityManager.AppTask task : tasks) {
				if (task.getTaskInfo().topActivity != null && task.getTaskInfo().topActivity.getClassName().equals(PipPlayerActivity.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Both buttons mark the warning as seen, so isPlaybackAllowed skips it afterwards. OK restarts
	 * the stream still held in the static fields, which the blocked start set before its check;
	 * Settings opens the settings screen without starting playback.
	 */
	private static void showMobileDataWarning(final YeloActivity activity, final boolean fadeIn) {
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_offnet_first_session_title"))
				.setMessage(Glossary.localizedString("default_offnet_first_session_subtitle"))
				.setNegativeButton(Glossary.localizedString("default_action_settings"), (dialog, whichButton) -> {
					UserSpecificPreferences.setMobileDataWarningSeen(true);
					dialog.dismiss();
					activity.startActivity(new Intent(activity, SettingsActivity.class));
				})
				.setPositiveButton(activity.getString(android.R.string.ok), (dialog, whichButton) -> {
					UserSpecificPreferences.setMobileDataWarningSeen(true);
					dialog.dismiss();
					restartStream(activity, fadeIn);
				})
				.show();
	}

	/**
	 * Non-cancelable, so the user must pick Settings or OK; neither starts playback or marks
	 * anything as seen.
	 */
	public static void showMobileStreamingNotAllowedError(final YeloActivity activity) {
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_offnet_first_session_title"))
				.setMessage(Glossary.localizedString("default_offnet_client_check_cellular_before_stream_description"))
				.setCancelable(false)
				.setNegativeButton(Glossary.localizedString("default_action_settings"), (dialog, whichButton) -> {
					dialog.dismiss();
					activity.startActivity(new Intent(activity, SettingsActivity.class));
				})
				.setPositiveButton(activity.getString(android.R.string.ok), (dialog, whichButton) -> dialog.dismiss())
				.show();
	}
}
