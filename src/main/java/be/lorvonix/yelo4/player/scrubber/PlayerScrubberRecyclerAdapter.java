package be.lorvonix.yelo4.player.scrubber;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.PlayButtonState;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.events.ScrolledAwayFromNow;
import be.lorvonix.yelo4.events.ScrolledToNow;
import be.lorvonix.yelo4.events.ShowFastForwardingNotAllowed;
import be.lorvonix.yelo4.events.ShowPlayerControls;
import be.lorvonix.yelo4.events.ShowScrubber;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.player.PlayerUIActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Horizontal timeline of one channel's replay schedule, one item per broadcast. The item under the
 * screen center is the one selected, and scrolling the list seeks or starts playback.
 */
public class PlayerScrubberRecyclerAdapter extends RecyclerView.Adapter<ScrubberViewHolder> {

	final RecyclerView recyclerView;
	private final View mLiveLine;
	private final TextView mLiveLineLabel;
	private int channelId;
	ArrayList<EpgBroadcast> schedule;
	OnShowChangedListener onShowChangedListener;
	private final PlayerUIActivity mActivity;
	private List<Recording> recordings;
	AsyncTask<Void, Void, ArrayList<EpgBroadcast>> loadingTask;

	/**
	 * Read by snapRunnable when it runs, so callers set it first. null means the list is still
	 * moving, DRAGGING means the user just grabbed it, and IDLE means scrolling stopped.
	 */
	Integer mScrollState;
	/**
	 * Set by user scrolling and cleared once the idle snap is scheduled or a show is tapped. While
	 * set, updateTime leaves the scrubber where the user put it.
	 */
	boolean mScrolled;

	final Handler scrubberHandler = new Handler();

	final Runnable snapRunnable =  () -> snapAndPlay(mScrollState);

	private static final String PAYLOAD_SCROLL = "payload_scroll";

	public PlayerScrubberRecyclerAdapter(RecyclerView recyclerView, View liveline, PlayerUIActivity activity) {
		this.recyclerView = recyclerView;
		mLiveLine = liveline;
		mLiveLineLabel = liveline.findViewById(R.id.liveline_label);
		mLiveLineLabel.setText(Glossary.localizedString("default_player_live"));
		final RecyclerView.OnScrollListener playerScrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

				if(dx == 0 && dy == 0) {
					// nothing has moved
					return;
				}

				// Posted so that findCenterView and the live line read item positions after this
				// scroll has been laid out.
				recyclerView.post(() -> {
					updateLiveLine();

					if(getItemCount() > 0) {
						int position = findCenterView();

						if (position != -1) {
							if (onShowChangedListener != null) {
								final EpgBroadcast epgBroadcast = schedule.get(position);
								onShowChangedListener.onShowChanged(epgBroadcast);
							}
							// The player's "to live" and record buttons follow whether the centred
							// show runs now.
							EventBus.getDefault().post(Epg.isLive(schedule.get(position)) ? new ScrolledToNow() : new ScrolledAwayFromNow());
						}
					}
				});

				activity.postSwitchToFullscreen(AndroidGlobalConfig.getPlayerShowControlsDelay());
			}
		};

		scrollListenerForScrubbing = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// The snap runs in three phases. A drag runs it once with DRAGGING (startSeeking).
				// Each movement runs it 50ms later with null (seeking). Going idle runs it 100ms
				// later with IDLE (play or block, then stopSeeking).
				if(newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
					// the user stopped scrubbing, snap after a short delay
					scrubberHandler.removeCallbacks(snapRunnable);
					scrubberHandler.postDelayed(() -> {
						mScrollState = RecyclerView.SCROLL_STATE_IDLE;
						snapRunnable.run();
					}, 100L);

					mScrolled = false;
				} else if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					// the user grabbed the scrubber, so run the snap immediately; the controls (with
					// "to live") come up with it
					EventBus.getDefault().post(new ShowPlayerControls());
					mScrolled = true;
					mScrollState = newState;
					snapRunnable.run();
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				if(dx == 0 && dy == 0) {
					// nothing has moved
					return;
				}

				mScrolled = true;
				mScrollState = null;

				// defer the snap until the scroller pauses
				scrubberHandler.removeCallbacks(snapRunnable);
				scrubberHandler.postDelayed(() -> {
					mScrollState = null;
					snapRunnable.run();
				}, 50L);
			}
		};

		recyclerView.addOnScrollListener(playerScrollListener);
		recyclerView.addOnScrollListener(scrollListenerForScrubbing);

        mActivity = activity;
	}

	private final RecyclerView.OnScrollListener scrollListenerForScrubbing;
	/**
	 * Starts, seeks or blocks playback for the show at the center of the scrubber.
	 *
	 * @param scrollState the scroll state, or null while the scrubber is still moving
	 */
	private void snapAndPlay(Integer scrollState) {
		// Detached while the snap runs, and attached again at the end. Scroll callbacks raised
		// while this method moves the list itself then do not feed back into the snap logic.
		recyclerView.removeOnScrollListener(scrollListenerForScrubbing);
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int position = findCenterView();
		if (position != -1 && schedule != null && schedule.size() > position) {
			EpgBroadcast epgBroadcast = schedule.get(position);
			EpgChannel channel = Epg.getChannel(channelId);
			if (linearLayoutManager != null && channel != null) {
				View currentVideo = linearLayoutManager.findViewByPosition(position);
				if (currentVideo != null) {
					// compute the time in ms that it corresponds from the start time to the middle of the screen
					final float centerScreen = getScreenCenter();
					final float showPosition = centerScreen - currentVideo.getX();
					// Offset into the show of the point under the screen center. Example: a 3600 s
					// show drawn 600 px wide, with the center 300 px past its left edge, gives
					// 3,600,000 * 300 / 600 = 1,800,000 ms (30 min).
					final float msFromStart = TimeUnit.SECONDS.toMillis(PlayerHelper.getReplayDuration(epgBroadcast)) * showPosition / ScrubberViewHolder.getShowWidth(epgBroadcast);

					if(PlayerHelper.isShowBeingStreamedInReplay(epgBroadcast)) {
						// the show under the center is the one being played

						if(Epg.isLive(epgBroadcast) && (PlayerHelper.getReplayStartTime(epgBroadcast).getTime() + msFromStart) > System.currentTimeMillis()) {
							// the center points past the current time of a live show

							if(scrollState != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
								startLivePlayback();
							}
						} else {
							// Absolute stream position: the show's replay start position plus the
							// offset under the center.
							final long pos = PlayerHelper.getReplayStartPosition(epgBroadcast) + (long) msFromStart;
							// A target at or after the current position is a forward seek, which
							// this channel forbids. The notice is posted only once scrolling is
							// idle.
							if (mActivity.getCurrentPosition() <= pos && channel.getTrickplayFFForbidden()) {
								// seeking forward is not allowed on this channel

								if(scrollState != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
									EventBus.getDefault().post(new ShowFastForwardingNotAllowed());
								}
							} else {

								// An IDLE state needs no branch here, because stopSeeking below
								// ends the seek.
								if (scrollState == null) {
									// still scrolling, seek along
									mActivity.seeking(TimeUnit.MILLISECONDS.toSeconds(pos));
								} else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
									mActivity.startSeeking();
								}
							}
						}
					} else {
						// the show under the center is not being played

						if(scrollState == null || scrollState != RecyclerView.SCROLL_STATE_IDLE || !Epg.isReplay(epgBroadcast) || Epg.isFuture(epgBroadcast)) {
							// only start playback once the scrubber is idle on a past replay show
						} else if(Epg.isLive(epgBroadcast)
								&& PlayerHelper.getReplayStartTime(epgBroadcast).getTime() + msFromStart < System.currentTimeMillis()) {
							// a live show, pointed at a moment that already passed

							boolean ottAllowed = Epg.isUserReplayEntitledForChannel(channel) && !epgBroadcast.getBlackout().contains(EpgBlackout.OTT_REPLAY);

							// Replay of a live show needs both the user's replay entitlement for
							// the channel and no OTT_REPLAY blackout on the broadcast.
							if(ottAllowed) {
								PlayerHelper.startReplayStream(mActivity, epgBroadcast, null, TimeUnit.MILLISECONDS.toSeconds((long) msFromStart), false);
							} else {
								// show upsell
								mActivity.showReplayUpsellMessage();
							}
						} else if(!Epg.isLive(epgBroadcast)) {
							// if it's an OTT show let's go
							if(Epg.getPlayButtonState(epgBroadcast) == PlayButtonState.OTT) {
								PlayerHelper.startReplayStream(mActivity, epgBroadcast, null, TimeUnit.MILLISECONDS.toSeconds((long) msFromStart), false);
							} else {
								// show upsell
								mActivity.showReplayUpsellMessage();
							}
						}
					}
				}
			}
		}

		// Every idle snap ends seeking, whether or not playback was started above.
		if(scrollState != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
			// the scrolling stopped
			mActivity.stopSeeking();
		}

		recyclerView.addOnScrollListener(scrollListenerForScrubbing);
	}

	/**
	 * Nothing happens when this channel is already streaming or has no live streaming. Otherwise
	 * live starts and the list scrolls so the live moment sits at the screen center.
	 */
	private void startLivePlayback() {
		EpgChannel channel = Epg.getChannel(channelId);
		if(channel != null) {
			EpgChannel currentStreamingChannel = PlayerHelper.getCurrentStreamingChannel();
			if(currentStreamingChannel != null && currentStreamingChannel.getId() == channel.getId()) {
				// it's the same, just ignore it
			} else if(!channel.getStreamingEnabledForLive()) {
				// we don't have access to the channel, just ignore it
			} else {

				PlayerHelper.startLiveStream(mActivity, channel, null, false, true);

				try {
					Pair<Integer, Integer> positionAndOffset = getLivePositionAndOffset();

					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if(linearLayoutManager != null) {
						linearLayoutManager.scrollToPositionWithOffset(positionAndOffset.first, positionAndOffset.second);
					}

					recyclerView.post(this::updateLiveLine);
				} catch (IllegalStateException e) {
					// no live show in the schedule
				}
			}
		}
	}

	/**
	 * Returns the index of the first live broadcast and the item offset that puts "now" at the
	 * screen center. The schedule must be non-null. Throws IllegalStateException when no broadcast
	 * is live, and every caller catches it. Example: a 600 px wide, 3600 s show live for 900,000
	 * ms gives 600 / 3,600,000 * 900,000 = 150 px. With a center of 540 the offset is 390.
	 */
	final Pair<Integer, Integer> getLivePositionAndOffset() {
		int i = 0;
		for (EpgBroadcast epgBroadcast : schedule) {
			if (Epg.isLive(epgBroadcast)) {

				// # the position of the liveline as it's time
				int liveLinePosition = (int) ((double) ScrubberViewHolder.getShowWidth(epgBroadcast) / TimeUnit.SECONDS.toMillis(PlayerHelper.getReplayDuration(epgBroadcast)) * (System.currentTimeMillis() - PlayerHelper.getReplayStartTime(epgBroadcast).getTime()));
				// # the position that our recyclerview should scroll to.
				int pos = getScreenCenter() - liveLinePosition;
				getScreenCenter();
				return new Pair<>(i, pos);
			}

			i++;
		}

		throw new IllegalStateException("no current show");
	}

	private void startReplayPlayback(EpgBroadcast epgBroadcast) {
		// Drops a pending snap so that it cannot override the tapped show, and lets updateTime
		// follow playback again.
		scrubberHandler.removeCallbacks(snapRunnable);
		mScrolled = false;
		// Tapping the show that is already playing in replay does nothing.
		if(epgBroadcast != null && !PlayerHelper.isShowBeingStreamedInReplay(epgBroadcast)) {
			PlayerHelper.startReplayStream(mActivity, epgBroadcast, null, 0, false);
		}
	}

	final void updateLiveLine() {
		if(getItemCount() == 0) {
			mLiveLine.setVisibility(View.GONE);
			return;
		}

		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		if(linearLayoutManager == null)
			return;

		int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
		int lastPosition = -1;

		if(firstPosition == -1)
			return;

		// get the last index that is currently showing
		int lastIndex = Math.min(linearLayoutManager.findLastVisibleItemPosition(), schedule.size() - 1);

		// find a live show between that range
		EpgBroadcast currentLiveShow = null;
		for(int i = firstPosition; i <= lastIndex; i++) {
			EpgBroadcast candidate = schedule.get(i);
			if(Epg.isLive(candidate)) {
				currentLiveShow = candidate;
				lastPosition = i;
				break;
			}
		}

		// no live show found
		if(currentLiveShow == null) {
			mLiveLine.setVisibility(View.GONE);
		} else {
			View currentShowView = linearLayoutManager.findViewByPosition(lastPosition);
			if (currentShowView == null) {
				return;
			}
			// Computed in whole minutes, so the line moves in one-minute steps. Example: 600 px
			// for 60 min with 15 min elapsed gives 150 px from the show's left edge.
			int liveLinePosition = (int) ((double) ScrubberViewHolder.getShowWidth(currentLiveShow) / TimeUnit.SECONDS.toMinutes(PlayerHelper.getReplayDuration(currentLiveShow)) * TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - PlayerHelper.getReplayStartTime(currentLiveShow).getTime()));
			// Subtracting half the line's width centers the line on the computed point.
			mLiveLine.setX(currentShowView.getX() + liveLinePosition - mLiveLine.getWidth() / 2.0f);
			mLiveLine.setVisibility(View.VISIBLE);

			// hide the liveline if it points to the middle of the screen
			float offsetOfActualCenterScreen = mLiveLine.getResources().getDisplayMetrics().density*3;

			float liveLineCenter = mLiveLine.getX() + mLiveLine.getWidth() / 2.0f;
			float liveLineDistanceAbsoluteToCenter = Math.abs(liveLineCenter- getScreenCenter());
			mLiveLine.setVisibility(liveLineDistanceAbsoluteToCenter < offsetOfActualCenterScreen ? View.INVISIBLE : View.VISIBLE);

			if(mLiveLineLabel != null) {
				final float density = mLiveLine.getResources().getDisplayMetrics().density;
				// the label is hidden when the liveline is closer than 20dp to the center
				final float lessThan = 20 * density;
				// and fades in up to 35dp away from the center
				float showTransparentAt = 35 * density;
				// when it is expanded use this width for the liveline box
				float whiteBoxExpandedWidth = 28 * density;
				// margin before the time of the next show is hidden
				float offsetOfLineCenterAndRightSide = 5 * density;
				float liveLineDistance = liveLineDistanceAbsoluteToCenter;

				// hide the label if it's really close to the center
				boolean invisible = liveLineDistance < lessThan;

				float showWidth = ScrubberViewHolder.getShowWidth(currentLiveShow);
				float progress = 1;
				if (liveLineDistance >= lessThan && liveLineDistance < showTransparentAt)
				{
					// fade the label between the two distances above
					float farthestDistance = showTransparentAt - lessThan;
					{
						// normalize it
						progress = (liveLineDistance - lessThan) / farthestDistance;
					}

					// Linear fade from 20dp to 35dp from the center. Example: at 27.5dp, (27.5 -
					// 20) / 15 = 0.5 alpha.
					mLiveLineLabel.setAlpha(progress);
				} else {
					mLiveLineLabel.setAlpha(1.0f);
				}

				// shrink the marker of the current show when the liveline is close to its start
				final float currentShowLiveLineDistance = mLiveLine.getX() - currentShowView.getX();
				final View currentShowTime = currentShowView.findViewById(R.id.card_playerscrubber_time);
				View currentShowMarker = currentShowView.findViewById(R.id.card_playerscrubber_marker);

				// The current show's marker is shortened and its time hidden while the line is
				// within 48dp (28 + 20) of the show's start. This applies only while the label is
				// visible and more than 5% faded in.
				if(currentShowLiveLineDistance < whiteBoxExpandedWidth + lessThan && progress > 0.05f && !invisible) {
					// hide the time or it goes over our box
					ViewGroup.LayoutParams params = currentShowMarker.getLayoutParams();
					params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, currentShowMarker.getResources().getDisplayMetrics());
					currentShowMarker.setLayoutParams(params);
					currentShowTime.setVisibility(View.INVISIBLE);
				} else {
					// normal always expand behaviour
					ViewGroup.LayoutParams params = currentShowMarker.getLayoutParams();
					params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					currentShowMarker.setLayoutParams(params);
					currentShowTime.setVisibility(View.VISIBLE);
				}

				// Only applies when a following broadcast exists in the schedule.
				if (lastPosition < getItemCount()-1) {
					// update the next item too, so they don't overlap

					// if we can get close enough, let's take over the next item in the timeline by shrinking it down
					float distanceToNext = currentShowView.getX() + showWidth - mLiveLine.getX();

					View nextShowView = linearLayoutManager.findViewByPosition(lastPosition + 1);
					if (nextShowView != null) {
						View nextTime = nextShowView.findViewById(R.id.card_playerscrubber_time);
						View nextMarker = nextShowView.findViewById(R.id.card_playerscrubber_marker);

						if (distanceToNext > 0 && distanceToNext < lessThan && progress > 0.05f && !invisible) {
							ViewGroup.LayoutParams params = nextMarker.getLayoutParams();
							params.height = nextMarker.getResources().getDimensionPixelSize(R.dimen.liveline_height);
							nextMarker.setLayoutParams(params);
						} else {
							// normal always expand behaviour
							ViewGroup.LayoutParams params = nextMarker.getLayoutParams();
							params.height = ViewGroup.LayoutParams.MATCH_PARENT;
							nextMarker.setLayoutParams(params);
						}

						// The next show's time is hidden earlier, below 15dp (20 - 5), than its
						// marker is shortened.
						if (distanceToNext > 0 && distanceToNext < lessThan - offsetOfLineCenterAndRightSide && progress > 0.05f && !invisible) {
							// hide the time or it goes over our box
							nextTime.setVisibility(View.INVISIBLE);
						} else {
							// normal always expand behaviour
							nextTime.setVisibility(View.VISIBLE);
						}
					}
				}

				mLiveLineLabel.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
			}
		}

		// PAYLOAD_SCROLL makes onBindViewHolder call updateFromScroll instead of rebinding the
		// whole item.
		if(lastIndex != -1) {
			// redraw the visible shows
			if (lastIndex > firstPosition) {
				notifyItemRangeChanged(firstPosition, lastIndex-firstPosition+1, PAYLOAD_SCROLL);
			} else {
				notifyItemChanged(firstPosition, PAYLOAD_SCROLL);
			}
		}
	}

	public int findCenterView() {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		if(linearLayoutManager != null) {
			int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
			int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
			// With only items 0 and 1 on screen, no item is reported as centered.
			if(firstPosition == 0 && lastPosition == 1) {
				// only positions 0 and 1 are showing. there is no single one on the center of the screen
				return -1;
			}
			final int screenCenter = getScreenCenter();
			for(int i = firstPosition; i <= lastPosition; i++) {
				View view = linearLayoutManager.findViewByPosition(i);
				// Both bounds are inclusive, so at the exact border of two items the lower index
				// wins.
				if(view != null && view.getX() <= screenCenter && (view.getX() + view.getMeasuredWidth()) >= screenCenter) {
					return i;
				}
			}
		}

		// if no position found to be shown on the center of the screen
		// we will return -1
		return -1;
	}

	@Override
	public int getItemCount() {
		return schedule == null ? 0 : schedule.size();
	}

	/**
	 * Half the physical display width in pixels, system bars included. Item X positions are
	 * compared against it, so the two match only when the list spans the full display.
	 */
	public int getScreenCenter() {
		Display display = ((WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getRealSize(point);
		return point.x / 2;
	}

	public void loadChannel(int channelId, boolean scrollToNow) {
		// Asking for the channel already shown keeps the current schedule and does not reload.
		if(this.channelId == channelId)
			return;

		// Cleared before notifying, so the list shows no items while the new schedule loads.
		schedule = null;
		if(loadingTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a schedule from an older
			// channel cannot replace this one.
			loadingTask.cancel(true);
			loadingTask = null;
		}

		mLiveLine.setVisibility(View.GONE);
		notifyDataSetChanged();

		EpgChannel channel = Epg.getChannel(channelId);
		if(channel != null) {
			// Only stored when the channel exists. A call with an unknown id leaves the previous
			// id, so a later call with the same id is not skipped.
			this.channelId = channelId;

			loadingTask = new AsyncTask<Void, Void, ArrayList<EpgBroadcast>>() {
				@Override
				public ArrayList<EpgBroadcast> doInBackground(Void... voids) {
					try {
						return Epg.getReplaySchedule(channel);
					} catch(Exception e) {
						// Any load failure yields an empty, non-null schedule.
						return new ArrayList<>();
					}
				}

				@Override
				public void onPostExecute(ArrayList<EpgBroadcast> epgBroadcasts) {
					schedule = epgBroadcasts;
					notifyDataSetChanged();
					// The player shows no empty scrubber, so it is shown once its schedule is in.
					EventBus.getDefault().post(new ShowScrubber());
					if(scrollToNow) {
						// Runs in a later main-thread message, after the data-set change above has
						// been handled.
						new Handler(Looper.getMainLooper()).post(() -> {
							if(schedule != null) {
								notifyDataSetChanged();

								try {
									Pair<Integer, Integer> livePositionAndOffset = getLivePositionAndOffset();
									LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
									if(linearLayoutManager != null) {
										linearLayoutManager.scrollToPositionWithOffset(livePositionAndOffset.first, livePositionAndOffset.second);
									}

									recyclerView.post(() -> {
											updateLiveLine();
									});
								} catch(IllegalStateException e) {
									// no live show in the schedule
								}
							}
						});
					}

					loadingTask = null;
				}
			}.execute();
		}

	}

	public void setOnShowChangedListener(OnShowChangedListener listener) {
		onShowChangedListener = listener;
	}

	/**
	 * The recordings are kept even when no schedule is loaded, and later binds use them. A
	 * broadcast matching several recordings is notified once per match.
	 */
	public void setRecordings(List<Recording> recordings) {
		this.recordings = recordings;
		if(recordings != null && !recordings.isEmpty() && schedule != null && !schedule.isEmpty()) {
			int index = 0;
			for(EpgBroadcast broadcast : schedule) {
				for(Recording recording : recordings) {
					if(broadcast.getEventpvrid() != null && broadcast.getEventpvrid().equals(recording.getEventPvrId())) {
						notifyItemChanged(index);
					}
				}
				index++;
			}
		}
	}

	/**
	 * Jump the seek bar to the current playback position
	 */
	public void updateTime() {
		// Skipped while the user is scrubbing, so that the list does not jump under their finger.
		if (!mScrolled && schedule != null) {
			recyclerView.removeOnScrollListener(scrollListenerForScrubbing);
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

			if(PlayerHelper.isStreamingLive()) {
				try {
					Pair<Integer, Integer> livePositionAndOffset = getLivePositionAndOffset();

					// While paused the scrubber stays put instead of following live.
					if(!mActivity.mPaused) {
						if (linearLayoutManager != null) {
							linearLayoutManager.scrollToPositionWithOffset(livePositionAndOffset.first, livePositionAndOffset.second);
						}
					}
				} catch(IllegalStateException e) {
					// no live show in the schedule
				}
			} else if(PlayerHelper.isStreamingReplay()) {
				// get the current streaming show
				EpgBroadcast currenStreaming = PlayerHelper.getCurrentStreamingReplayShow();
				if(currenStreaming != null) {
					// find it in the current schedule
					int positionToScrollTo = 0;
					for(EpgBroadcast broadcast : schedule) {
						if(Objects.equals(broadcast.getCridImii(), currenStreaming.getCridImii())) {
							// find the position in the broadcast the player should be in
							final long broadcastReplayStartTimestamp = PlayerHelper.getReplayStartPosition(broadcast);
							final long broadcastReplayDuration = TimeUnit.SECONDS.toMillis(PlayerHelper.getReplayDuration(broadcast));

							int positionToScrollToOffset = 0;
							if(PlayerHelper.isShowBeingStreamedInReplay(broadcast) && mActivity.getCurrentPosition() > 0) {
								long positionInShow = mActivity.getCurrentPosition() - broadcastReplayStartTimestamp;
								// Example: position 1,200,000 ms, replay start 300,000 ms, and a
								// 600 px, 3,600,000 ms show give 900,000 * 600 / 3,600,000 = 150
								// px.
								positionToScrollToOffset = (int) (positionInShow * ScrubberViewHolder.getShowWidth(broadcast) / broadcastReplayDuration);
							} else if(mActivity.getCurrentBookmark() > 0) {
								long positionInShow = mActivity.getCurrentBookmark() - broadcastReplayStartTimestamp;
								positionToScrollToOffset = (int) (positionInShow * ScrubberViewHolder.getShowWidth(broadcast) / broadcastReplayDuration);
							}

							// the position is past the end of this show, move on to the next one
							if(positionToScrollToOffset > ScrubberViewHolder.getShowWidth(broadcast) && positionToScrollTo < getItemCount()-1) {
								positionToScrollTo++;
								EpgBroadcast nextBroadcast = schedule.get(positionToScrollTo);
								final long nextBroadcastReplayDuration = TimeUnit.SECONDS.toMillis(nextBroadcast.getDurationInSeconds());
								long positionInShow = mActivity.getCurrentPosition() - broadcastReplayStartTimestamp - broadcastReplayDuration;
								positionToScrollToOffset = (int) (positionInShow * ScrubberViewHolder.getShowWidth(nextBroadcast) / nextBroadcastReplayDuration);
							}

							if(linearLayoutManager != null) {
									linearLayoutManager.scrollToPositionWithOffset(positionToScrollTo,
											// position to show
											getScreenCenter()
													// keep the scrubber on the same spot when the show switches
													- Math.max(1, positionToScrollToOffset)
									);
							}

							float positionOnDisplay = mActivity.getCurrentPosition() / (float) mActivity.getDuration();

							float positionOnDisplayInPx = ScrubberViewHolder.getShowWidth(broadcast) * positionOnDisplay;

							float timeFromStart = mActivity.getCurrentPosition();
							float timeOfShowInPx = TimeUnit.SECONDS.toMillis(broadcast.getDurationInSeconds());

							// Playback past the reported duration is pulled back to 30 s before
							// the end.
							if(mActivity.getDuration() > 0 && mActivity.getCurrentPosition() > mActivity.getDuration()) {
								// we're past the end of the show, seek back a bit
								mActivity.seeking(TimeUnit.MILLISECONDS.toSeconds(mActivity.getDuration()) - 30);
							}
							break;
						}
						// Counts items passed over, so it equals the index of the matching
						// broadcast when the loop breaks.
						positionToScrollTo++;
					}
				}
			}
			recyclerView.post(this::updateLiveLine);
			recyclerView.post(() -> {
				if(getItemCount() > 0) {
					int position = findCenterView();

					if (position != -1 && onShowChangedListener != null) {
						EpgBroadcast epgBroadcast = schedule.get(position);
						onShowChangedListener.onShowChanged(epgBroadcast);
					}
				}
			});
			recyclerView.addOnScrollListener(scrollListenerForScrubbing);
		}
	}

	@NonNull
	@Override
	public ScrubberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ScrubberViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(@NonNull ScrubberViewHolder holder,
	                             int position,
	                             @NonNull List<Object> payloads) {

		// Only the first payload is inspected. Without payloads the full bind below runs.
		if(!payloads.isEmpty()) {
			Object obj = payloads.get(0);
			if(obj instanceof String && obj.equals(PAYLOAD_SCROLL)) {
				EpgBroadcast broadcast = schedule.get(position);
				holder.updateFromScroll(broadcast);
			}
		} else {
			super.onBindViewHolder(holder, position, payloads);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ScrubberViewHolder holder, int position) {
		// the schedule may not be loaded yet

		if(schedule == null || schedule.size() <= position) {
			// Clears the item while the schedule is missing or shorter than the position.
			holder.clear();
		} else {
			final EpgBroadcast broadcast = schedule.get(position);

			holder.displayBroadcast(broadcast, recordings);

			// attach controls whenever necessary
			if(Epg.isReplayOTT(broadcast) && !Epg.isFuture(broadcast)) {
				if(Epg.getPlayButtonState(broadcast) == PlayButtonState.HIDDEN) {
					holder.itemView.setOnClickListener(view -> mActivity.showReplayUpsellMessage());
				} else {
					holder.itemView.setOnClickListener(view -> startReplayPlayback(broadcast));
				}
			} else {
				holder.itemView.setOnClickListener(null);
			}
		}
	}

	public interface OnShowChangedListener {
		void onShowChanged(EpgBroadcast broadcast);
	}
}
