/*
 * Picks a status icon for a recording or EPG broadcast, and a watched state for a recording's
 * bookmark. The icon lookup prefers the recording and uses the broadcast's replay icon only when
 * no recording is given. The watched state compares the margin-adjusted bookmark with configured
 * time and percentage thresholds.
 */
package be.lorvonix.yelo4.detailpage.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;

public class BroadcastHelper {

	@DrawableRes
	public static int getStateIcon(@Nullable Recording recording, @Nullable EpgBroadcast epgBroadcast){
		if(recording != null){
			// The branches below check in priority order, so a pending conflict or progress error
			// shows its own icon even while the recording is in progress.
			RecordingRecordingState state = RecordingsHelper.adjustedStateForRecording(recording);
			if(state == RecordingRecordingState.TN_PENDING_CONFLICT){
				return R.drawable.programmerror;
			}
			if(state == RecordingRecordingState.TN_PROGRESS_ERROR){
				return R.drawable.recordingpaused;
			}
			if(RecordingsHelper.isBeingRecorded(recording)){
				return R.drawable.recording;
			}
			if(state == RecordingRecordingState.TN_FAILED || state == RecordingRecordingState.TN_INCOMPLETE){
				return R.drawable.recorderror;
			}
			// A start time still in the future counts as programmed whatever the state is.
			if((recording.getRecordingStartTime() != null && recording.getRecordingStartTime().getTime() > System.currentTimeMillis()) || state == RecordingRecordingState.TN_PENDING){
				return R.drawable.programmed;
			}
			if(state == RecordingRecordingState.TN_COMPLETED){
				return R.drawable.recorded;
			}
		} else if(epgBroadcast != null) {
			return EPGService.getReplayIcon(epgBroadcast);
		}
		// Zero means no icon; a non-null recording that matches none of the states never falls
		// back to the broadcast.
		return 0;
	}

	public static WatchlistBookmarkViewState getViewedState(Recording recording) {
		if (recording == null) {
			return WatchlistBookmarkViewState.NOTVIEWED;
		} else {
			long playedTimeReal = recording.getBookmark().intValue();
			long recDuration = 0;
			if ((recording.getRecordingEndTime() != null) &&
					(recording.getRecordingStartTime() != null)) {
				recDuration = recording.getRecordingEndTime().getTime() - recording.getRecordingStartTime().getTime();
			}

			// For example, a bookmark of 90 with a margin of 120 gives 0, not -30.
			long playedTime = Math.max(0L, playedTimeReal - recording.getRecordBeforeMargin());
			// When either time is missing recDuration stays 0, so the percentage is taken as 0.
			float playedPercentage = recDuration > 0 ? playedTime / (float) recDuration : 0f;

			// Not viewed needs both values under their thresholds; fully viewed needs playback
			// within the viewed-after time of the end and a percentage above its threshold.
			if (playedTime < AndroidGlobalConfig.getViewingStatePartiallyViewedTime()
					&& playedPercentage < AndroidGlobalConfig.getViewingStatePartiallyViewedPercentage()) {
				return WatchlistBookmarkViewState.NOTVIEWED;

			} else if (playedTime >= (recDuration - AndroidGlobalConfig.getViewingStateViewedAfterTime())
					&& !(playedPercentage <= AndroidGlobalConfig.getViewingStateViewedAfterPercentage())) {
				return WatchlistBookmarkViewState.FULLYVIEWED;

			} else {
				return WatchlistBookmarkViewState.PARTIALLYVIEWED;
			}
		}
	}

}
