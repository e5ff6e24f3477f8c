/*
 * Keeps playback running in a picture-in-picture window on top of the phone player it extends.
 * onCreate decides once whether the window is allowed. A back press or leaving the app then enters
 * a 16:9 window placed over the video frame. While the window is open, a broadcast receiver turns
 * its single remote action into pauseClicked, and UpdatePlayButton events rebuild that action to
 * match the paused, buffering or pausable state. Several overlays, fullscreen toggles and bitrate
 * caps are skipped while in the window, and onStop finishes the activity if the window was active.
 */
package be.lorvonix.yelo4.player;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Rational;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.detailpage.SeriesBroadcastDetailActivity;
import be.lorvonix.yelo4.detailpage.SeriesVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.events.FadeOutProgressView;
import be.lorvonix.yelo4.events.PipPlayChannel;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;
import be.lorvonix.yelo4.events.STBNotification;
import be.lorvonix.yelo4.events.ShowFadeInAnimation;
import be.lorvonix.yelo4.events.SwipeNotification;
import be.lorvonix.yelo4.events.UpdatePlayButton;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.remotecontrol.RemoteControlActivity;
import be.lorvonix.yelo4.swipe.SwipeDialog;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PictureInPictureParams, RemoteAction and enterPictureInPictureMode(PictureInPictureParams) need
 * API 26, hence the class-wide requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PipPlayerActivity extends PhonePlayerActivity {

    private static final String TAG = PipPlayerActivity.class.getSimpleName();

    /**
     * getTopTask returns the first app task whose top activity is one of these classes; the up
     * button uses it to go back there instead of to the default parent.
     */
    private static final Set<String> TOP_LEVEL_CLASSES = new HashSet<>(Arrays.asList(
            SingleTVShowDetailActivity.class.getName(),
            SeriesBroadcastDetailActivity.class.getName(),
            SeriesVodDetailActivity.class.getName(),
            SingleVodDetailActivity.class.getName(),
            RemoteControlActivity.class.getName(),
            YeloMainActivity.class.getName()
    ));

    /**
     * Both request codes are used when building PendingIntents. With flags 0, an existing
     * PendingIntent with the same request code and action is reused along with its old extras, so
     * play and pause need distinct codes to carry distinct control types.
     */
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int REQUEST_PLAY = 1;
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";

    /**
     * True only while an entry into the window is in progress, so canHideControls lets the
     * controls hide during the transition.
     */
    private boolean mGoingPIP;
    /**
     * Follows the last onPictureInPictureModeChanged value; applyMaxBitRate and onStop read it.
     */
    private boolean mIsPipActive;
    /**
     * Decided once in onCreate; back press, leave hint and the action bar icon depend on it.
     */
    private boolean mSupportsPip;
    /**
     * Non-null only while registered, which keeps onPictureInPictureModeChanged from registering
     * or unregistering twice.
     */
    private BroadcastReceiver mReceiver;

    private void playChannel(EpgChannel epgChannel) {
        // A null channel skips this check, so playback always restarts; the same id only counts as
        // a duplicate when the current stream is live.
        if (epgChannel != null && mCurrentChannel != null && mCurrentChannel.getId() == epgChannel.getId()
                && mIsLive) return; // already playing this channel
        // The opaque background covers the video surface while the old stream stops and the new
        // one starts.
        mPlayerBackground.setVisibility(View.VISIBLE);
        mPlayerBackground.setAlpha(1.0f);
        stopPlayback();
        // Clears the current content after stopping, so startPlayback runs with empty fields and
        // the intent that onChannelChange just rewrote.
        reset();
        startPlayback();
    }

    private void reset() {
        // The scrubber channel is cleared only when a scrubber view exists.
        if (mScrubberView != null) mScrubberChannel = null;
        getSupportActionBar().setTitle("");
        mCurrentLiveShow = null;
        mRecordingShow = null;
        mCurrentReplayShow = null;
        mCurrentChannel = null;
        mResourceName = null;
    }

    @Override
    public void applyMaxBitRate(Integer integer) {
        // While the window is active, bitrate caps are dropped rather than held back for later.
        if (!mIsPipActive) super.applyMaxBitRate(integer);
    }

    @Override
    public boolean canHideControls() {
        // Any exception from isInPictureInPictureMode counts as not being in the window; the same
        // guard is repeated in the event handlers below.
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        // Controls may hide in landscape, in the window, or while entering it.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || isInPictureInPictureMode || mGoingPIP;
    }

    @Override
    public void displayError(ErrorDialogInfo errorDialogInfo) {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        // Starts the activity's own intent again with a fullscreen extra; onNewIntent sees that
        // extra and returns at once, so playback is not restarted before the error is shown.
        if (isInPictureInPictureMode) {
            Intent intent = getIntent();
            intent.putExtra("fullscreen", true);
            startActivity(intent);
        }
        super.displayError(errorDialogInfo);
    }

    /**
     * Walks this app's tasks in the order the ActivityManager returns them and returns null when
     * no task has one of the listed activities on top.
     */
    public ActivityManager.AppTask getTopTask() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            if (task.getTaskInfo().topActivity != null && TOP_LEVEL_CLASSES.contains(task.getTaskInfo().topActivity.getClassName())) {
                return task;
            }
        }
        return null;
    }

    public boolean isFullScreen() {
        // True only when the SYSTEM_UI_FLAG_FULLSCREEN bit is set in the decor view's visibility
        // flags.
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;

    }

    @Override
    public void onBackPressed() {
        // The window is used only when no error is showing, the first frame has rendered and
        // support was confirmed in onCreate; otherwise back works as normal.
        if (!isDisplayingError && mRenderStarted && mSupportsPip) {
            mGoingPIP = true;
            int[] coordiates = new int[2];
            // The hint is the video frame's rectangle in window coordinates; a frame at (0, 200)
            // sized 1080 by 608 gives Rect(0, 200, 1080, 808).
            mVideoFrame.getLocationInWindow(coordiates);
            Rect mSourceRectHint = new Rect(coordiates[0], coordiates[1],
                    coordiates[0] + mVideoFrame.getWidth(), coordiates[1] + mVideoFrame.getHeight());
            PictureInPictureParams mPictureInPictureParams = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9))
                    .setSourceRectHint(mSourceRectHint)
                    .build();
            // Switches to fullscreen first so the frame fills the screen before the window forms;
            // toggleFullScreenMode is the override that does nothing once in the window.
            if (!isFullScreen()) {
                toggleFullScreenMode();
            }
            try {
                // If the system rejects the request with an exception, normal back handling runs
                // instead.
                enterPictureInPictureMode(mPictureInPictureParams);
            } catch (Exception ex) {
                super.onBackPressed();
                return;
            }
            mGoingPIP = false;

            EventBus.getDefault().post(new FadeOutProgressView());

        } else super.onBackPressed();
    }

    /**
     * Notification from channel PIP scrubber that we want to change the playing channel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelChange(PipPlayChannel event) {
        // Removes every other content extra so the intent describes only the chosen channel when
        // playback restarts or the intent is read again.
        getIntent().removeExtra("vodid");
        getIntent().removeExtra("recordingid");
        getIntent().removeExtra("trailercrid");
        getIntent().removeExtra("replayevent");
        getIntent().putExtra("channelid", event.getChannel());
        playChannel(event.getChannel());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window needs three things: the system feature, accessibility settings switched off,
        // and the picture-in-picture app op allowed for this uid and package. If AppOpsManager is
        // null, the feature check alone decides.
        mSupportsPip = getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);

        if (mSupportsPip) {
            if (AccessibilityHelper.isAccessibilitySettingsOn(this)) {
                mSupportsPip = false;
            } else {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    mSupportsPip = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
            }

            if (mSupportsPip) {
                // With the window available, the up button shows a close icon;
                // onOptionsItemSelected then returns to a top-level task.
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null)
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            }
        }
        mPlayerBackground.setVisibility(View.VISIBLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowFadeInAnimation event) {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }
        // The fade-in animation is skipped while in the window.
        if (!isInPictureInPictureMode) {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents marked fullscreen come from displayError; they keep the current intent and
        // playback as they are.
        if (intent.hasExtra("fullscreen")) return;

        // Replaces the stored intent so later getIntent calls, including those in onChannelChange,
        // see the new extras.
        setIntent(intent);

        // A missing backgrounded extra resets the flag to false, and a missing position resets it
        // to null, so values from an earlier intent do not carry over.
        if (intent.hasExtra("backgrounded")) this.mBackgrounded = intent.getBooleanExtra("backgrounded", false);
        else this.mBackgrounded = false;

        if (intent.hasExtra("backgroundposition")) this.mBackgroundedPosition = intent.getLongExtra("backgroundposition", 0);
        else this.mBackgroundedPosition = null;

        // A backgrounded intent restarts the existing playback; any other intent starts fresh
        // playback.
        if (this.mBackgrounded) restartPlayback();
        else startPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only bypasses the default behaviour when playback has rendered without error and
            // a listed top-level task exists; that task is brought forward and this activity
            // finishes.
            if (!isDisplayingError && mRenderStarted) {
                ActivityManager.AppTask topTask = getTopTask();
                if (topTask != null) {
                    topTask.moveToFront();
                    finish();
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Called on both entry and exit; the override only toggles while
        // isInPictureInPictureMode() reports false.
        toggleFullScreenMode();

        if (isInPictureInPictureMode) {
            mIsPipActive = true;
            // register local BR to catch pip actions
            if (mReceiver == null) {
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Ignores anything other than the media-control action.
                        if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) return;
                        // A missing extra reads as 0, which matches neither control type and is
                        // ignored.
                        final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                        if (controlType == CONTROL_TYPE_PLAY || controlType == CONTROL_TYPE_PAUSE) {
                            // Play and pause both go to pauseClicked; the action shown is chosen
                            // in onEventMainThread(UpdatePlayButton).
                            pauseClicked(null);
                        }
                    }
                };
                registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
            }
        } else {
            mIsPipActive = false;
            // un-register play button receiver
            if (mReceiver != null) {
                // Unregisters on leaving the window and nulls the field, so the next entry
                // registers a new receiver.
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping while the window was active is logged as the minified player being closed, and
        // the activity finishes.
        if (mIsPipActive) {
            KpiHelper.setPlaybackMethod(PlaybackMethod.MINIFIED_PLAYER_CLOSED);
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onSwipe() {
        // Swipe is blocked while an error is showing.
        if (this.isDisplayingError) return;

        // filter out all boxes that don't have this recording
        if (this.mRec != null) {
            ArrayList<Stb> stbs = Device.createDeviceHandler().stbs();
            // Iterates backwards so removing at index i does not shift the items still to be
            // checked; with three boxes, removing index 2 leaves 0 and 1 in place.
            for (int i = stbs.size() - 1; i >= 0; --i) {
                Stb stb = stbs.get(i);
                Recording rec = RecordingsService.recordingByEventPvrId(this.mRec.getEventPvrId(), stb);
                if (rec == null) stbs.remove(i);
            }
        }

        SwipeDialog.show(PipPlayerActivity.this, mWatchOptions, null, true,
                new SwipeDialog.IDeviceListener() {
            @Override
            public void onOptionSelected(String option) {
                ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped", option);
            }

            @Override
            public void onDeviceSelected(AssetButtonsProxyWatchOption mSelectedWatchOption) {

            }

            @Override
            public void onBoxSelected(Stb stb, AssetButtonsProxyWatchOption watchOption) {
                if (stb != null) {
                    // Marks rendering as not started before handing playback to the box.
                    mRenderStarted = false;
                    SwipeHandover sh = SwipeHandover.getInstance();
                    // Handover picks the first match in this order: replay at
                    // getCurrentPosition(), live show with its channel, recording, trailer, then
                    // VOD. The last three use the mCurrentPosition field. If none match, the
                    // handover is still sent with nothing set.
                    if (mCurrentReplayShow != null) {
                        sh.setShow(mCurrentReplayShow).setBookmark(getCurrentPosition());
                    } else if (mCurrentLiveShow != null && mCurrentChannel != null) {
                        sh.setShow(mCurrentLiveShow).setChannel(mCurrentChannel);
                    } else if (mRec != null) {
                        sh.setRecording(mRec).setBookmark(mCurrentPosition);
                    } else if (mTrailerCrid != null || mTrailerVod != null) {
                        sh.setTrailerCrid(mTrailerCrid).setTrailerTitle(mTrailerTitle).setBookmark(mCurrentPosition);
                    } else if (mVod != null) {
                        sh.setVodId(mVod.getLysisid()).setBookmark(mCurrentPosition);
                    }
                    sh.handOverToRemoteControlFromButtons(PipPlayerActivity.this, stb, null);
                }
            }

            @Override
            public void onCastSelected(AssetButtonsProxyWatchOption assetButtonsProxyWatchOption, CastDevice castDevice) {

            }
        });
    }

    @Override
    public void onUserLeaveHint() {
        // Uses the same conditions as onBackPressed.
        boolean supportsPiP = !isDisplayingError && mRenderStarted && mSupportsPip;
        if (supportsPiP) {
            // Dismisses all open dialog fragments first so none are shrunk into the window.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    dialogFragment.dismiss();
                }
            }
            mGoingPIP = true;
            int[] coordiates = new int[2];
            mVideoFrame.getLocationInWindow(coordiates);
            Rect mSourceRectHint = new Rect(coordiates[0], coordiates[1],
                    coordiates[0] + mVideoFrame.getWidth(), coordiates[1] + mVideoFrame.getHeight());
            PictureInPictureParams mPictureInPictureParams = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9))
                    .setSourceRectHint(mSourceRectHint)
                    .build();
            // Entry works as in onBackPressed: fullscreen first, fallback to the default
            // leave-hint handling on an exception, then the progress view fades out.
            if (!isFullScreen()) {
                toggleFullScreenMode();
            }
            try {
                enterPictureInPictureMode(mPictureInPictureParams);
            } catch (Exception ex) {
                super.onUserLeaveHint();
                return;
            }
            mGoingPIP = false;

            EventBus.getDefault().post(new FadeOutProgressView());


        } else super.onUserLeaveHint();

    }

    /**
     * Starts live playback and updates the action bar.
     */
    @Override
    public void startLivePlayback(EpgChannel epgChannel, boolean showPlaybackResumeDialog) {
        super.startLivePlayback(epgChannel, showPlaybackResumeDialog);
        // Refreshes the action bar once live playback has started in super.
        updateActionBar();
    }

    @Override
    public void toggleFullScreenMode() {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        // Fullscreen toggling is skipped while in the window, where the system controls the
        // layout.
        if (!isInPictureInPictureMode) {
            super.toggleFullScreenMode();
        }
    }

    public void updatePictureInPictureActions(
            @DrawableRes int iconId, String title,
            int controlType, int requestCode) {
        // Builds exactly one action, which broadcasts ACTION_MEDIA_CONTROL with the given control
        // type to the receiver registered in onPictureInPictureModeChanged. The title serves as
        // both title and content description.
        final ArrayList<RemoteAction> actions = new ArrayList<>();
        final PendingIntent intent =
                PendingIntent.getBroadcast(
                        this,
                        requestCode,
                        new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                        0);
        final Icon icon = Icon.createWithResource(this, iconId);
        actions.add(new RemoteAction(icon, title, title, intent));
        // These params set only the actions.
        setPictureInPictureParams(
                new PictureInPictureParams.Builder()
                        .setActions(actions)
                        .build());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(STBNotification event) {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        // STB notifications are not shown while in the window.
        if (!isInPictureInPictureMode) {
            super.onEventMainThread(event);
        }
    }

    /**
     * swipe related notifications are not shown when in PiP mode
     */
     @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwipeNotification event) {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        if (!isInPictureInPictureMode) {
            super.onEventMainThread(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordingConfirmNotification event) {
        boolean isInPictureInPictureMode = false;
        try {
            isInPictureInPictureMode = isInPictureInPictureMode();
        } catch (Exception ignore) {
        }

        // Recording confirmations are not shown while in the window.
        if (!isInPictureInPictureMode) {
            super.onEventMainThread(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(UpdatePlayButton event) {
        // The play action is shown when paused, or when buffering and PlayerHelper.isStreaming
        // returns true for the listed values.
        boolean b = mPaused || (mBuffering &&
                PlayerHelper.isStreaming(Arrays.asList(3, 4, 5, 0)));

        if (b) {
            updatePictureInPictureActions(R.drawable.playbtn, getString(R.string.cast_play), CONTROL_TYPE_PLAY, REQUEST_PLAY);
        } else {
            // When the stream cannot be paused, the empty list removes the window's action rather
            // than showing pause.
            if (!canPause()) {
                setPictureInPictureParams(
                        new PictureInPictureParams.Builder()
                                .setActions(Collections.<RemoteAction>emptyList())
                                .build());
            } else {
                updatePictureInPictureActions(R.drawable.pausebtn, getString(R.string.cast_pause), CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
            }
        }
        // Runs the base button update after the window's action has been set.
        super.onEventMainThread(event);
    }
}
