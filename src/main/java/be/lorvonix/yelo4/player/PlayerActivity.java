/*
 * Drives one media player for live channels, replays, recordings, VOD titles and trailers, and
 * keeps shared playback state in public fields that subclasses and the event handler read. Each
 * start method resets the content fields and flags, posts UI update events on the EventBus and
 * calls initPlayer. initPlayer installs a fresh SurfaceView whose surfaceCreated callback builds
 * the player through preparePlayer and loads the stream URL held by PlayerHelper. Player and DRM
 * callbacks arrive through the TimpEventHandlerListener methods, which flip the buffering and
 * render flags and post further UI events. Timers and a Handler drive replay-window checks,
 * overlay refreshes, blackout restarts and debounced seeking, and the lifecycle methods stop,
 * background or release the player and cancel those timers.
 */
package be.lorvonix.yelo4.player;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.YeloCore.player.LantaraHelper;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.KpiHelper;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.events.CapabilitiesUpdated;
import be.lorvonix.yelo4.events.ClearBufferLayoutBackground;
import be.lorvonix.yelo4.events.ClearEventInfo;
import be.lorvonix.yelo4.events.FadeInProgressView;
import be.lorvonix.yelo4.events.FadeOutProgressView;
import be.lorvonix.yelo4.events.HideBuffering;
import be.lorvonix.yelo4.events.PostSwitchFullscreen;
import be.lorvonix.yelo4.events.RestartStream;
import be.lorvonix.yelo4.events.ScheduleProgressTimer;
import be.lorvonix.yelo4.events.SetErrorVisibility;
import be.lorvonix.yelo4.events.ShowBuffering;
import be.lorvonix.yelo4.events.ShowFadeInAnimation;
import be.lorvonix.yelo4.events.ShowFastForwardingNotAllowed;
import be.lorvonix.yelo4.events.ShowInfoNoAnimation;
import be.lorvonix.yelo4.events.ShowInfoNoControls;
import be.lorvonix.yelo4.events.ShowReplayUpsell;
import be.lorvonix.yelo4.events.UpdateActionbar;
import be.lorvonix.yelo4.events.UpdateBufferLayouts;
import be.lorvonix.yelo4.events.UpdateLiveOverlay;
import be.lorvonix.yelo4.events.UpdateNowButton;
import be.lorvonix.yelo4.events.UpdateOverlayTitle;
import be.lorvonix.yelo4.events.UpdatePlayButton;
import be.lorvonix.yelo4.events.UpdatePlayerControls;
import be.lorvonix.yelo4.events.UpdateSeekbar;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.SharedPreferencesProvider;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter;
import be.lorvonix.yelo4.player.scrubber.ScrubberViewHolder;
import be.lorvonix.yelo4.player.utils.DrmHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.settings.OffnetHelper;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.swipe.SwipeDialog;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.swipe.SwipeTransitionActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.cast.CastDevice;
import com.google.gson.Gson;
import com.lantara.TitaniumMediaPlayer.ITiMPDrmListener;
import com.lantara.TitaniumMediaPlayer.ITiMPEventListener;
import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;
import com.lantara.TitaniumMediaPlayer.ITiMpDrmManager;
import com.lantara.TitaniumMediaPlayer.TiMPPlayerException;
import com.lantara.TitaniumMediaPlayer.TiMPPlayerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PlayerActivity extends YeloActivity implements TimpEventHandler.TimpEventHandlerListener  {

    public static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Keys for the saved instance state: whether playback was kept resumable in onStop, the
     * position saved at that moment, and the current channel parcel.
     */
    public static final String EXTRA_BACKGROUNDED = "backgrounded";
    public static final String EXTRA_BACKGROUNDPOSITION = "backgroundposition";
    public static final String EXTRA_CURRENTCHANNEL = "channelid";
    /**
     * Glossary keys for the title and subtitle of the error shown when an external display is
     * detected.
     */
    private static final String ERROR_EXTERNALDISPLAY_TITLE = "default_prevent_external_resources_title";
    private static final String ERROR_EXTERNALDISPLAY_MESSAGE = "default_prevent_external_resources_subtitle";

    /**
     * One entry per set-top box that can take a swipe handover, paired with the watch options
     * offered for it; calculateWatchOptions rebuilds it from scratch on every call.
     */
    public ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> mWatchOptions;
    public EpgChannel mCurrentChannel;
    public EpgBroadcast mCurrentReplayShow;
    /**
     * currentPlayingShow returns the first non-null of mCurrentReplayShow, mCurrentLiveShow and
     * mRecordingShow, in that order, so the start methods null the fields that do not apply to
     * them.
     */
    public EpgBroadcast mCurrentLiveShow, mRecordingShow;
    public FrameLayout mPlayerWrapper;
    public FrameLayout mVideoFrame;
    public PlayerBufferProgressBar mBufferProgressBar;
    public SeekBar mSeekBar;
    public RelativeLayout mBottomControls;
    /**
     * Created in preparePlayer only when null; onPlayerControlUpdated may replace it, and both
     * places also hand it to the application context.
     */
    public ITiMPPlayer mTiPlayer;
    public RelativeLayout mLeftFrame;
    public RelativeLayout mRightFrame;
    public PlayerScrubberRecyclerAdapter mScrubberAdapter;
    public RecyclerView mScrubberView;
    public boolean mIsLive;
    public ArrayList<Recording> mRecordings;
    public Recording mRec;
    public boolean durationSet;
    /**
     * mRenderStarted is reset by each start method and set by the first onPlaybackStarted; it
     * gates the post-render UI events, buffering fades, audio-focus pauses and display detection.
     * mPlaybackStarted stays true until dismissVideo clears it.
     */
    public boolean mRenderStarted;
    public boolean mPlaybackStarted;
    /**
     * Toggled by pauseClicked and set by pauseStream and resumeStream; UpdatePlayButton is posted
     * after each change so the button follows it.
     */
    public boolean mPaused;
    public boolean mBuffering;
    public EpgChannel mRightChannel;
    public EpgChannel mLeftChannel;
    /**
     * Set when the replay-window check finds that the show has left its window; the next
     * pauseClicked only clears it and the pause state instead of toggling the player.
     */
    public boolean mLeftReplayWindow;
    public Vod mVod;
    public boolean mNoNetworkError;
    public Timer mProgressTimer;
    /**
     * Runs the replay-window check every STREAMCHECK_TIMEOUT ms during replay; each start method
     * cancels it before anything else is set up.
     */
    Timer mStreamCheckTimer;
    public Timer mFullscreenTimer;
    public OffnetHelper mOffnetHelper;
    public ITiMpDrmManager mDrmContext;
    public TimpEventHandler mTimpEventHandler;
    public boolean mSeekbarSeeking;
    public PlayerDismissListener mTouchListener;
    /**
     * Bookmark passed to swipe handovers for recordings, trailers and VOD titles.
     */
    public long mCurrentPosition;
    /**
     * Position applied once in surfaceCreated right after the content URL is set, then reset to 0;
     * startLivePlayback clears it, and onPlaybackStarted resets a negative value to 0.
     */
    public long mBookmark;
    public String mResourceName;
    public SurfaceView mPlayerSurfaceView;
    public Vod mTrailerVod;
    public String mTrailerCrid;
    public String mTrailerTitle;
    /**
     * Pending one-shot timer that posts RestartStream; cancelRestartStream clears it before every
     * new schedule and on each channel switch.
     */
    Timer mRestartTimer;
    private final Gson mGson = new Gson();
    /**
     * Posts UpdateLiveOverlay every 60 seconds; startUpdateOverlayTimer cancels and replaces it.
     */
    private Timer mScheduleTimer;
    private SurfaceHolder.Callback mSurfaceHolderCallback;
    private TextView mSeekbarProgressText;
    private TextView mSeekbarTotalText;
    /**
     * Set in onStop when pausable playback is stopped; surfaceCreated and onPlaybackStarted read
     * it to load the stream muted and then pause it instead of playing on return.
     */
    public boolean mBackgrounded;
    private Runnable mSeekRunnable;
    /**
     * Created on the thread that builds the activity, so the seek and stop-seeking runnables run
     * on that thread's looper in order of their due times.
     */
    private final Handler mSeekHandler = new Handler();
    /**
     * Position saved in onStop for on-demand or replay streams and null for live; written to the
     * instance state only when non-null.
     */
    public Long mBackgroundedPosition;
    /**
     * Latest seek target in milliseconds, converted from the seekbar progress in seconds.
     */
    private long mSeekbarProgress;
    /**
     * Whether the player was already paused when the drag began, so runStopSeekingCallback resumes
     * only streams that were playing.
     */
    private boolean mSeekbarWasPaused;
    private long mSeekbarInitialPosition;
    private NotificationDelegate mRecordingNotificationDelegate;
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferencesListener;
    /**
     * The receiver only reacts to ACTION_AUDIO_BECOMING_NOISY; it is registered in
     * onPlaybackStarted and unregistered in onPlaybackEnded or onDestroy.
     */
    private final IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final BecomingNoisyReceiver myNoisyAudioStreamReceiver = new BecomingNoisyReceiver();
    /**
     * Wall-clock time in ms when live playback was paused, not a stream position; on resume it is
     * compared with the replay-after-pausing offset.
     */
    private long mPausedPosition;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300,000.
     */
    public static final long STREAM_DURATION_TRESHOLD = 5 * 60 * 1000;
    /**
     * Both the initial delay and the period of the replay-window check, in milliseconds.
     */
    public static final long STREAMCHECK_TIMEOUT = 5000;
    /**
     * Request code for the swipe screen; onActivityResult finishes the activity when that screen
     * returns RESULT_SWIPED with it.
     */
    public static final int SWIPE_REQUEST_CODE = 45;
    public static final int SEEKING_BITRATE = 80000; // low quality when the user is seeking
    public static final long FFW_STEP = 10000; // 10 seconds
    public static final long REW_STEP = 10000; // 10 seconds

    /**
     * Cleared by every start method, switchChannel, retryLastPlayback, and dismissVideo when the
     * player wrapper exists.
     */
    public boolean isDisplayingError;

    /**
     * Cancels and nulls the pending restart so scheduleRestartStream and switchChannel start with
     * no timer; does nothing when no restart is pending.
     */
    public void cancelRestartStream() {
        if (mRestartTimer != null) {
            mRestartTimer.cancel();
            mRestartTimer = null;
        }
    }

    /**
     * Builds the player only when none exists and PlayerHelper holds a stream starter result. The
     * checks run in order, and each early return leaves mTiPlayer null: the first-time mobile data
     * warning on a metered connection, an attached external display, then missing Widevine
     * support. The mobile data dialog calls preparePlayer again once the user continues.
     */
    private void preparePlayer() {
        if (mTiPlayer == null && PlayerHelper.streamStarterResult != null) {
            if (AndroidGlobalConfig.isOffnetEnabled() && !UserSpecificPreferences.isMobileDataWarningSeen() && ConnectivityManager.isConnectedMobileOrMetered()) {
                showMobileDataWarning();
                return;
            } else if(mDisplayDetector.hasExternalDisplays()) {
                showExternalDisplayError();
                return;
            }

            if(!PlayerHelper.isWidevineSupported()) {
                PlayerHelper.showNoWidevineErrorDialog(this);
                return;
            }

            try {
                // The DRM manager is created once and then reused by later calls.
                if (mDrmContext == null) {
                    mDrmContext = DrmHelper.createDrmManager();
                }

                // The wrapper is made visible and the error layout hidden before creation, so a
                // failure below can still show its own error.
                PlayerErrorHandler.setVisibility(true, findViewById(R.id.player_wrapper));
                PlayerErrorHandler.setVisibility(false, findViewById(R.id.player_error_layout));

                // L1 decryption is requested only when the capabilities string contains "L1"; a
                // null result or null capabilities keeps it false.
                boolean useL1Decryption = false;
                if (PlayerHelper.streamStarterResult != null && PlayerHelper.streamStarterResult.getDeviceCapabilities() != null) {
                    if (PlayerHelper.streamStarterResult.getDeviceCapabilities().contains("L1")) {
                        useL1Decryption = true;
                    }
                }

                // The initial bitrate cap comes from BitrateHelper, fed the smaller measured
                // surface dimension and the offnet helper's maximum; a 1080x1920 portrait surface
                // passes 1080.
                if (mTiPlayer == null) {
                    mTiPlayer = new TiMPPlayerFactory()
                            .createPlayer(this,
                                    Uri.parse(PlayerHelper.streamStarterResult.getStreamUrl()),
                                    mDrmContext,
                                    ITiMPPlayer.BitrateAdaptionPreset.ADAPTION_PRESET_CONSERVATIVE,
                                    true,
                                    new Properties(),
                                    useL1Decryption,
                                    BitrateHelper.getMaxBitrate(Math.min(mPlayerSurfaceView.getMeasuredHeight(), mPlayerSurfaceView.getMeasuredWidth()), mOffnetHelper.getMaxBitrate()));
                }
                // Publishes the player to the application context, then applies the cap again from
                // the surface's current measured size.
                ApplicationContextProvider.getContext().setPlayer(mTiPlayer);
                applyMaxBitRate(null);

                // The event handler is created once and registered with the DRM manager here; it
                // is added to the player after the try block.
                if (mTimpEventHandler == null) {
                    mTimpEventHandler = new TimpEventHandler(this, mTiPlayer, this);
                    mDrmContext.addListener(mTimpEventHandler);
                }
            } catch (TiMPPlayerException e) {
                // Any creation failure shows the mapped player error and submits a DRM_INIT client
                // event carrying the exception serialised with Gson.
                displayError(ErrorMapper.getErrorByCode("MPX128", "MPX128"));
                ClientEvent.createDrmEvent("DRM_INIT")
                        .playerVersion("TiMP_25_11_23012020")
                        .drmVersion("TiMP_25_11_23012020")
                        .description("The DRM context or player failed to initialize inside the PlayerActivity: " + e.getMessage())
                        .error(mGson.toJson(e))
                        .submit();
            }

            // Runs after a failed creation too, in which case mTiPlayer stays null and nothing is
            // attached.
            if (mTiPlayer != null) {
                mTiPlayer.addListener(mTimpEventHandler);
                mTiPlayer.setSurface(mPlayerSurfaceView.getHolder().getSurface());
            }
        }
    }

    /**
     * Caps the player's bitrate for a height in pixels, or for the smaller measured surface
     * dimension when height is null. Returns without change when there is no player, or when
     * height is null and no surface exists; exceptions from the player are ignored. Called on
     * surface resizes, connectivity changes, offnetQuality preference changes and at the end of a
     * seek.
     */
    public void applyMaxBitRate(Integer height) {
        if (mTiPlayer == null) {
            return;
        }

        if (height == null) {
            if (mPlayerSurfaceView != null) {
                height = Math.min(mPlayerSurfaceView.getMeasuredHeight(), mPlayerSurfaceView.getMeasuredWidth());
            } else {
                return;
            }
        }

        try {
            mTiPlayer.setMaxBitrate(BitrateHelper.getMaxBitrate(height, mOffnetHelper.getMaxBitrate()));
        } catch (Exception ignored) {
            //do nothing
        }
    }

    public long getCurrentBookmark() {
        return this.mBookmark;
    }

    public void setCurrentBookmark(long bookmarkPosition) {
        this.mBookmark = bookmarkPosition;
    }

    /**
     * Switches state to a replay of the given broadcast, which must be non-null because its title
     * is read. It clears the recording, live show, VOD and trailer fields, restarts the overlay
     * timer, starts the replay-window check, posts the replay overlay events and rebuilds the
     * surface through initPlayer.
     */
    public void startReplayPlayback(EpgBroadcast replayShow) {
        PlayerHelper.setPlaybackStartTime(System.currentTimeMillis());

        if (mScheduleTimer != null) {
            mScheduleTimer.cancel();
        }

        if (mStreamCheckTimer != null) {
            mStreamCheckTimer.cancel();
        }

        mPaused = false;
        mRec = null;
        mRecordingShow = null;

        // startUpdateOverlayTimer, called just below, cancels and replaces this timer.
        mScheduleTimer = new Timer();

        mCurrentLiveShow = null;
        mCurrentReplayShow = replayShow;
        mLeftReplayWindow = false;
        mVod = null;
        mTrailerVod = null;
        mResourceName = mCurrentReplayShow.getTitle();
        startUpdateOverlayTimer();
        // The check first runs 5,000 ms after start and then every 5,000 ms on the timer's own
        // thread, which is why the error dialog is posted with runOnUiThread.
        mStreamCheckTimer = new Timer();
        mStreamCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the replay show has left its window, the timer is cancelled first so the
                // check does not fire again; the stream pauses and the error shows.
                if (mCurrentReplayShow != null && !eventInReplayWindow(mCurrentReplayShow)) {
                    mStreamCheckTimer.cancel();
                    pauseStream();
                    mLeftReplayWindow = true;
                    runOnUiThread(() -> displayError(new ErrorDialogInfo("", Glossary.localizedString("default_player_show_outof_replaywindow_title"),
                            Glossary.localizedString("default_player_show_outof_replaywindow_subtitle"), null, null, null, null, null, null)));
                }
            }
        }, STREAMCHECK_TIMEOUT, STREAMCHECK_TIMEOUT);
        // The fade-in shows only when no playback had started before, so moving from one replay to
        // another does not repeat it.
        boolean showFadeIn = !mPlaybackStarted;
        mPlaybackStarted = true;
        mRenderStarted = false;

        // Resets the position through the helper before initPlayer swaps the surface; any bookmark
        // is applied later in surfaceCreated.
        LantaraHelper.setPosition(mTiPlayer, 0);
        mIsLive = false;
        isDisplayingError = false;
        // Keeps the screen on during playback; dismissVideo clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        calculateWatchOptions();
        EventBus.getDefault().post(new UpdateBufferLayouts(true));
        EventBus.getDefault().post(new SetErrorVisibility(false));
        EventBus.getDefault().post(new UpdateLiveOverlay(Arrays.asList(false, true, true)));
        EventBus.getDefault().post(new ShowInfoNoControls());
        if (showFadeIn) {
            EventBus.getDefault().post(new ShowFadeInAnimation());
        }

        initPlayer();
        mTouchListener.setIsLive(true);
        EventBus.getDefault().post(new UpdateActionbar());
    }

    /**
     * Switches state to a recording and its broadcast, clearing the live, replay and trailer
     * fields, then rebuilds the surface through initPlayer. The action bar name is built
     * afterwards from the recording's printed start time formatted with pattern E dd MMMM in the
     * default locale: title, then " - " and the subtitle when one is non-empty, then ": " and the
     * date.
     */
    public void startRecordingPlayback(Recording rec, EpgBroadcast recordingShow, String s) {
        PlayerHelper.setPlaybackStartTime(System.currentTimeMillis());

        mRec = rec;
        mRecordingShow = recordingShow;
        mCurrentLiveShow = null;
        mCurrentReplayShow = null;
        mTrailerVod = null;
        mIsLive = false;

        if (mStreamCheckTimer != null) {
            mStreamCheckTimer.cancel();
        }

        mPlaybackStarted = true;
        mRenderStarted = false;

        LantaraHelper.setPosition(mTiPlayer, 0);
        calculateWatchOptions();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPaused = false;
        // Buffering is set before the player exists, so pauseClicked ignores taps for the stream
        // types it lists until onStopBuffering or onPlaybackStarted clears the flag.
        mBuffering = true;
        EventBus.getDefault().post(new UpdatePlayerControls());
        EventBus.getDefault().post(new UpdatePlayButton());
        EventBus.getDefault().post(new UpdateBufferLayouts(true));
        EventBus.getDefault().post(new ShowFadeInAnimation());
        EventBus.getDefault().post(new SetErrorVisibility(false));
        isDisplayingError = false;
        initPlayer();
        mTouchListener.setIsLive(false);

        if (mRecordingShow != null && mRec != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E dd MMMM", Locale.getDefault());

            String formattedDate = simpleDateFormat.format(mRec.getEventPrintedStartTime());

            if ((mRecordingShow.getSubtitle() != null) && !mRecordingShow.getSubtitle().isEmpty()) {
                mResourceName = mRecordingShow.getTitle() + " - " + mRecordingShow.getSubtitle() + ": " + formattedDate;
            } else {
                mResourceName = mRecordingShow.getTitle() + ": " + formattedDate;
            }
        }

        EventBus.getDefault().post(new UpdateActionbar());
    }

    /**
     * Switches to a VOD title, shows its artwork in the buffer layout while loading, builds the
     * action bar name and rebuilds the surface. vod must be non-null, and the cast further down
     * requires the running subclass to be a PlayerUIActivity.
     */
    public void startVodPlayback(Vod vod, boolean resuming, boolean showFadeInAnimation) {
        mVod = vod;
        mTrailerVod = null;
        mRenderStarted = false;

        LantaraHelper.setPosition(mTiPlayer, 0);

        if (mStreamCheckTimer != null) {
            mStreamCheckTimer.cancel();
        }

        mCurrentReplayShow = null;
        mPlaybackStarted = true;
        mPaused = false;
        mBuffering = true;
        mIsLive = false;
        PlayerHelper.setPlaybackStartTime(System.currentTimeMillis());
        calculateWatchOptions();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().post(new UpdateBufferLayouts(true));
        EventBus.getDefault().post(new UpdatePlayButton());

        if (showFadeInAnimation) {
            EventBus.getDefault().post(new ShowFadeInAnimation());
        }

        EventBus.getDefault().post(new SetErrorVisibility(false));
        EventBus.getDefault().post(new UpdatePlayerControls());
        EventBus.getDefault().post(new ClearEventInfo());
        EventBus.getDefault().post(new UpdateNowButton());
        isDisplayingError = false;

        // Glide loads the backdrop URL with a cross-fade and, if that request fails, falls back to
        // the poster with center-crop. The image stays fully opaque until onPlaybackStarted posts
        // ClearBufferLayoutBackground.
        ImageView v = findViewById(R.id.player_buffer_layout).findViewById(R.id.player_fullscreen_bg);
        if ((v != null) && !mRenderStarted)  {

            v.setAlpha(1f);
            ImageTile backdrop = new RecipeImageTile(mVod.getBackdrop(), RecipeImageTile.UseCase.EPGDetailCover);
            ImageTile defaultBackdrop = new RecipeImageTile(mVod.getImageposter(), RecipeImageTile.UseCase.EPGDetailCover);
            RequestBuilder incorrectCase = Glide.with(this)
                    .load(defaultBackdrop)
                    .apply(new RequestOptions().centerCrop());

            RequestBuilder correctCase = Glide.with(this)
                    .load(backdrop.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(incorrectCase);

            correctCase
                    .apply(new RequestOptions().centerInside())
                    .into(v);
        }

        // Sports titles use the matchday string when the matchday parses as an integer; "12" gives
        // the matchday form with 12, while "12b" throws NumberFormatException and falls back to
        // the plain match title, as does an empty or null matchday.
        if (VodService.isSports(mVod)) {
            if (mVod.getMatchday() != null && mVod.getMatchday().length() > 0) {
                try {
                    mResourceName = AndroidGlossary.getString("default_vod_match_title_matchday",
                            Integer.parseInt(mVod.getMatchday()), mVod.getHometeam(), mVod.getVisitteam());
                } catch (NumberFormatException e) {
                    mResourceName = AndroidGlossary.getString("default_vod_match_title", mVod.getHometeam(), mVod.getVisitteam());
                }
            } else {
                mResourceName = AndroidGlossary.getString("default_vod_match_title", mVod.getHometeam(), mVod.getVisitteam());
            }
        } else {
            // Without a series crid the plain title is used; otherwise series name, optional
            // episode number and title, such as "Series: 3. Title", or "Series: Title" with no
            // episode.
            if (TextUtils.isEmpty(mVod.getSeriescrid())) {
                mResourceName = mVod.getTitle();
            } else if (mVod.getSeriesepisode() != null) {
                mResourceName = mVod.getSeriesname() + ": " + mVod.getSeriesepisode().toString() + ". " + mVod.getTitle();
            } else {
                mResourceName = mVod.getSeriesname() + ": " + mVod.getTitle();
            }
        }

        ((PlayerUIActivity) this).updateActionBar();
        initPlayer();
        mTouchListener.setIsLive(false);
        EventBus.getDefault().post(new UpdateActionbar());
    }

    /**
     * Does nothing for a null channel. Otherwise clears every replay, recording, VOD and trailer
     * field and zeroes the bookmark, so surfaceCreated applies no stored position, then restarts
     * the overlay timer and rebuilds the surface.
     */
    public void startLivePlayback(EpgChannel channel, boolean showAnimation) {
        if (channel != null) {
            if (mScheduleTimer != null) {
                mScheduleTimer.cancel();
            }

            if (mStreamCheckTimer != null) {
                mStreamCheckTimer.cancel();
            }
            PlayerHelper.setPlaybackStartTime(System.currentTimeMillis());
            mPaused = false;
            mRec = null;
            mVod = null;
            mRecordingShow = null;
            mCurrentReplayShow = null;
            mTrailerVod = null;
            mBookmark = 0;
            mCurrentChannel = channel;
            mResourceName = mCurrentChannel.getName();
            startUpdateOverlayTimer();

            if (showAnimation) {
                EventBus.getDefault().post(new ShowFadeInAnimation());
            }

            mPlaybackStarted = true;
            mRenderStarted = false;
            mIsLive = true;
            isDisplayingError = false;

            LantaraHelper.setPosition(mTiPlayer, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            calculateWatchOptions();
            EventBus.getDefault().post(new UpdateBufferLayouts(true));
            EventBus.getDefault().post(new SetErrorVisibility(false));
            EventBus.getDefault().post(new UpdateLiveOverlay(Arrays.asList(false, true, true)));
            initPlayer();
            mTouchListener.setIsLive(true);
        }
    }

    /**
     * Gives the replay show priority, then the live show, then the recording show; returns null
     * when none of them is set, as during VOD and trailers.
     */
    public EpgBroadcast currentPlayingShow() {
        EpgBroadcast broadcast;

        if (mCurrentReplayShow != null) {
            broadcast = mCurrentReplayShow;
        } else if (mCurrentLiveShow != null) {
            broadcast = mCurrentLiveShow;
        } else if (mRecordingShow != null) {
            broadcast = mRecordingShow;
        } else {
            broadcast = null;
        }

        return broadcast;
    }

    /**
     * Rebuilds mWatchOptions from the known set-top boxes. Each box whose capabilities include
     * TN_SWIPE gets at most one option, picked in priority order: recording bookmark when the
     * playing recording belongs to that box, replay bookmark for a replay on an entitled channel
     * with no live show set, live, then trailer. Boxes matching none of these are left out.
     */
    public void calculateWatchOptions() {
        mWatchOptions = new ArrayList<>();
        ArrayList<Stb> stbList = Device.createDeviceHandler().stbs();
        EpgBroadcast currentBroadcast = currentPlayingShow();

        // Replay handover needs both a playing show and a channel the user is entitled to replay.
        boolean hasReplayButton = currentBroadcast != null &&
                mCurrentChannel != null && Epg.isUserReplayEntitledForChannel(mCurrentChannel);

        for (Stb stb : stbList) {
            if (stb.getCapabilities() == null || !stb.getCapabilities().contains(CapabilitiesEnum.TN_SWIPE)) {
                continue;
            }

            ArrayList<AssetButtonsProxyWatchOption> watchOptions = new ArrayList<>();

            // Objects.equals lets a null box id on either side compare without throwing.
            if (mRec != null && Objects.equals(mRec.getStbId(), stb.getStbId())) {
                watchOptions.add(AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK);
                mWatchOptions.add(new Pair<>(stb, watchOptions));
            } else if (hasReplayButton && currentBroadcast != null && Epg.isReplay(currentBroadcast) && mCurrentLiveShow == null) {
                watchOptions.add(AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK);
                mWatchOptions.add(new Pair<>(stb, watchOptions));
            } else if (mCurrentLiveShow != null) {
                watchOptions.add(AssetButtonsProxyWatchOption.LIVE);
                mWatchOptions.add(new Pair<>(stb, watchOptions));
            } else if (mTrailerCrid != null) {
                watchOptions.add(AssetButtonsProxyWatchOption.TRAILER);
                mWatchOptions.add(new Pair<>(stb, watchOptions));
            }
        }

        // When a VOD is playing and no box received an option, every box passing StbHelper's swipe
        // check is offered the trailer option instead.
        if (mVod != null && mWatchOptions.size() == 0) {
            for (Stb stb : stbList) {
                if (!StbHelper.stbHasSwipeCapability(stb)) {
                    continue;
                }

                ArrayList<AssetButtonsProxyWatchOption> watchOptions = new ArrayList<>();

                watchOptions.add(AssetButtonsProxyWatchOption.TRAILER);
                mWatchOptions.add(new Pair<>(stb, watchOptions));
            }

            invalidateOptionsMenu();
        }

        invalidateOptionsMenu();
    }

    /**
     * Switches to a trailer, which must be non-null because its artwork and title are read. The
     * crid and the passed title are stored for swipe handovers, artwork is shown while loading,
     * and the surface is rebuilt through initPlayer.
     */
    public void startTrailerPlayback(Vod trailer, String resourceName, String trailerCrid) {
        PlayerHelper.setPlaybackStartTime(System.currentTimeMillis());

        if (mStreamCheckTimer != null) {
            mStreamCheckTimer.cancel();
        }

        mTrailerVod = trailer;
        mTrailerCrid = trailerCrid;
        mTrailerTitle = resourceName;
        mResourceName = null;
        mVod = null;
        mCurrentReplayShow = null;
        mPaused = false;
        mRec = null;
        mRecordingShow = null;
        mIsLive = false;
        mPlaybackStarted = true;
        mRenderStarted = false;

        LantaraHelper.setPosition(mTiPlayer, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        invalidateOptionsMenu();
        calculateWatchOptions();
        EventBus.getDefault().post(new UpdateBufferLayouts(true));
        EventBus.getDefault().post(new ShowFadeInAnimation());
        mPaused = false;
        mBuffering = true;
        EventBus.getDefault().post(new UpdatePlayButton());
        EventBus.getDefault().post(new SetErrorVisibility(false));
        isDisplayingError = false;
        EventBus.getDefault().post(new UpdatePlayerControls());
        EventBus.getDefault().post(new ClearEventInfo());
        EventBus.getDefault().post(new UpdateNowButton());
        initPlayer();

        if(mTouchListener != null) {
            mTouchListener.setIsLive(false);
        }
        EventBus.getDefault().post(new UpdateActionbar());

        ImageView v = findViewById(R.id.player_buffer_layout).findViewById(R.id.player_fullscreen_bg);
        if (v != null && !mRenderStarted)  {
            v.setAlpha(1f);
            ImageTile backdrop = new RecipeImageTile(mTrailerVod.getBackdrop(), RecipeImageTile.UseCase.EPGDetailCover);

            ImageTile imageTile = new RecipeImageTile(mTrailerVod.getImageposter(), RecipeImageTile.UseCase.EPGDetailCover);
            RequestBuilder coverRequestBuilder = Glide.with(this).load(imageTile).apply(new RequestOptions().centerCrop());

            RequestBuilder request = Glide.with(this)
                    .load(backdrop.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(coverRequestBuilder);

            request.apply(new RequestOptions().centerInside())
                    .into(v);
        }

        // Both the action bar name and the handover title end up as the trailer VOD's own title,
        // replacing the resourceName argument stored above.
        mResourceName = mTrailerVod.getTitle();
        mTrailerTitle = mResourceName;
        ((PlayerUIActivity) this).updateActionBar();
    }

    /**
     * Replaces the video surface. The callback is removed from the old view first so it gets no
     * further callbacks, the player's surface is cleared, the frame emptied and the old Surface
     * released; then a new SurfaceView carrying the same callback is added, and its surfaceCreated
     * is where the player gets prepared.
     */
    private void setupNewSurfaceView(SurfaceHolder.Callback callback) {
        if (mPlayerSurfaceView != null) {
            mPlayerSurfaceView.getHolder().removeCallback(callback);
        }

        if (mTiPlayer != null) {
            mTiPlayer.clearSurface();
        }

        mVideoFrame.removeAllViews();

        if (mPlayerSurfaceView != null) {
            Surface surface = mPlayerSurfaceView.getHolder().getSurface();
            surface.release();
        }

        mPlayerSurfaceView = new SurfaceView(this);

        mPlayerSurfaceView.getHolder().addCallback(callback);
        // The id lets onDestroy find this view again inside the player wrapper.
        mPlayerSurfaceView.setId(R.id.player_surfaceview);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 is the value of RelativeLayout.TRUE, so the rule centers the surface in its parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mVideoFrame.addView(mPlayerSurfaceView, 0, params);
    }

    /**
     * Passes only user-made progress changes to seeking, so programmatic seekbar updates do not
     * move the player; touch start and stop bracket the drag with startSeeking and stopSeeking.
     */
    private void prepareSeekbar() {
        if (mSeekBar == null) {
            return;
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seeking(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startSeeking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopSeeking();
            }
        });
    }

    /**
     * Looks up the player views, registers a preference listener that reapplies the bitrate cap
     * when offnetQuality changes, and installs a fresh SurfaceView whose callback drives player
     * creation. Each call registers a new listener and creates a new OffnetHelper.
     */
    public void initPlayer() {
        mPreferencesListener = (sharedPreferences, key) -> {
            if (key.equalsIgnoreCase("offnetQuality")) {
                applyMaxBitRate(null);
            }
        };

        SharedPreferencesProvider.registerListener(mPreferencesListener);
        mOffnetHelper = new OffnetHelper();
        mPlayerWrapper = findViewById(R.id.player_wrapper);
        mVideoFrame = findViewById(R.id.video_frame);
        mBufferProgressBar = findViewById(R.id.player_buffer_progressbar);
        mBufferProgressBar.addDependentView(mBottomControls);
        mSeekBar = findViewById(R.id.player_seekbar);
        mRightFrame = findViewById(R.id.player_rightframe);
        mLeftFrame = findViewById(R.id.player_leftframe);
        mSurfaceHolderCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // preparePlayer only builds a missing player, so a recreated surface reuses the
                // existing player and only gets the content URL and surface set again.
                preparePlayer();
                prepareSeekbar();

                if (PlayerHelper.streamStarterResult != null && PlayerHelper.streamStarterResult.getStreamUrl() != null && mTiPlayer != null) {
                    // A backgrounded session is loaded muted, seeked to its bookmark, then paused
                    // and unmuted below, so returning to the activity shows the stream paused
                    // rather than playing.
                    if (mBackgrounded && mTiPlayer != null) {
                        mTiPlayer.mute(true);
                    }

                    try {
                        mTiPlayer.setNewContentUrl(PlayerHelper.streamStarterResult.getStreamUrl(), holder.getSurface(), true);
                        // The bookmark is applied once and reset to 0, so a later surface
                        // recreation does not jump back to it.
                        if (mBookmark > 0 && mTiPlayer != null) {
                            mTiPlayer.setPosition(mBookmark);
                            mBookmark = 0;
                        }
                    } catch (TiMPPlayerException e) {
                        e.printStackTrace();
                        displayError(ErrorMapper.getErrorByCode("MPX128", "MPX128"));
                    }

                    if (mBackgrounded) {
                        pauseClicked(null);
                        if (mTiPlayer != null) {
                            mTiPlayer.mute(false);
                        }
                        mBackgrounded = false;
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                // Recomputes the cap from the smaller of the new dimensions; 1920x1080 gives 1080.
                PlayerActivity.this.applyMaxBitRate(Math.min(width, height));
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // The surface is cleared only while the activity is alive; during teardown
                // onDestroy releases the player instead.
                if (mTiPlayer != null && !PlayerActivity.this.isFinishing() && !PlayerActivity.this.isDestroyed()) {
                    mTiPlayer.clearSurface();
                }
            }
        };
        setupNewSurfaceView(mSurfaceHolderCallback);

        mNoNetworkError = false;
    }

    public boolean isDisplayingError() {
        return isDisplayingError;
    }

    public void switchChannel(EpgChannel channel) {
        switchChannel(channel, null, null, null);
    }

    /**
     * Switches the live channel. Pending restarts are cancelled even for a null channel; otherwise
     * recordings are reloaded, the overlay and action bar refreshed, and the live stream started
     * unless rightWindowShow carries an OTT_LIVE blackout, in which case playback stops and the
     * blackout dialog shows.
     */
    public void switchChannel(EpgChannel channel, String rightChannelName, EpgBroadcast rightWindowShow, String leftChannelName) {
        cancelRestartStream();

        if (channel == null) {
            return;
        }

        loadRecordings();

        mCurrentChannel = channel;
        EventBus.getDefault().post(new SetErrorVisibility(false));
        isDisplayingError = false;
        mCurrentReplayShow = null;
        EventBus.getDefault().post(new ShowInfoNoAnimation());
        EventBus.getDefault().post(new UpdateOverlayTitle(rightChannelName, leftChannelName));
        EventBus.getDefault().post(new UpdateLiveOverlay(Arrays.asList(true, true, true)));
        mResourceName = mCurrentChannel.getName();
        mRenderStarted = false;
        LantaraHelper.setPosition(mTiPlayer, 0);
        EventBus.getDefault().post(new UpdateActionbar());
        calculateWatchOptions();

        // Only the passed rightWindowShow is checked for a blackout; with a null show the live
        // stream is always started.
        if(rightWindowShow != null && rightWindowShow.getBlackout().contains(EpgBlackout.OTT_LIVE)) {
            be.lorvonix.YeloCore.kpi.KpiHelper.setPlaybackMethod(PlaybackMethod.BLACKOUT);
            stopPlayback();
            PlayerHelper.showLiveBlackoutErrorDialog(this);
        } else {
            PlayerHelper.startLiveStream(this, channel, null, true, true);
        }
    }

    /**
     * The EPG lookup runs off the UI thread. The timer is then scheduled on the UI thread; when it
     * fires it posts RestartStream, which is handled on the main thread and re-switches to the
     * current channel.
     */
    public void scheduleRestartStream() {
        if (mCurrentChannel == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    EpgBroadcast broadcast = Epg.getBroadcastForChannelAtTime(mCurrentChannel, null);
                    runOnUiThread(() -> {
                        cancelRestartStream();
                        mRestartTimer = new Timer();
                        // Without a blackout the delay is the configured restart interval. With
                        // one, the restart waits until the broadcast ends plus a random spread:
                        // 120,000 ms remaining, a 60,000 ms maximum spread and a draw of 0.5 give
                        // 150,000 ms.
                        long delay = AndroidGlobalConfig.getLiveBlackoutRestartInterval();
                        if (broadcast.getBlackout().contains(EpgBlackout.OTT_LIVE)) {
                            double remaining = broadcast.getEndtime().getTime() - System.currentTimeMillis();
                            delay = (long) (Math.random() * AndroidGlobalConfig.getLiveBlackoutMaxRestartDistribution() + remaining);
                        }
                        // A negative delay, possible only when the broadcast ended more than the
                        // random spread ago, falls back to the fixed interval.
                        if (delay < 0) {
                            delay = AndroidGlobalConfig.getLiveBlackoutRestartInterval();
                        }
                        mRestartTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The field is cleared before posting, so cancelRestartStream no
                                // longer points at a timer that already fired.
                                mRestartTimer = null;
                                EventBus.getDefault().post(new RestartStream());
                            }
                        }, delay);
                    });
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * Records the end offset before the stop event is sent, then stops the player on the UI
     * thread; views, flags and timers are left as they are.
     */
    public void stopPlayback() {
        if (mTiPlayer != null) {
            PlayerHelper.setOffsetEnd(mTiPlayer.getCurrentPos());
        }

        PlayerHelper.sendStopPlaybackEvent();
        // The bound method reference reads mTiPlayer when this line runs, so it is only created
        // when mTiPlayer is non-null.
        if (mTiPlayer != null) {
            runOnUiThread(mTiPlayer::stop);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @CallSuper
    public void onEventMainThread(RestartStream event) {
        restartStream();
    }

    public void restartStream() {
        if (mCurrentChannel != null) {
            switchChannel(mCurrentChannel);
        }
    }

    /**
     * Hides and resets the player view; called off the main thread, it re-posts itself to the UI
     * thread through PlayerBooleanRunnable. Drops audio focus and keep-screen-on, optionally
     * clears the channel and PlayerHelper state, cancels the progress, stream-check and fullscreen
     * timers, shows the action bar and hides the bottom controls.
     */
    public void dismissVideo(boolean clearChannelInfo) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new PlayerBooleanRunnable(this, clearChannelInfo));
        } else {
            setAudioFocus(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (clearChannelInfo) {
                mCurrentChannel = null;
                PlayerHelper.resetPlayerState(this);
            }

            if (mProgressTimer != null) {
                mProgressTimer.cancel();
            }
            if (mStreamCheckTimer != null) {
                mStreamCheckTimer.cancel();
            }
            if (mFullscreenTimer != null) {
                mFullscreenTimer.cancel();
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            if (mBottomControls != null) {
                mBottomControls.setVisibility(View.INVISIBLE);
            }

            // Player state is reset only when the wrapper view exists; the player is stopped but
            // not released, and the surface callback is detached from the current view.
            if (mPlayerWrapper != null) {
                mPlaybackStarted = false;

                mRenderStarted = false;
                if (mTiPlayer != null) {
                    mTiPlayer.stop();
                    if (mPlayerSurfaceView != null && mPlayerSurfaceView.getHolder() != null) {
                        mPlayerSurfaceView.getHolder().removeCallback(mSurfaceHolderCallback);
                    }
                }

                // The progress fade-out and the hiding of loading indicators are posted only when
                // the wrapper was visible.
                if (mPlayerWrapper.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(new FadeOutProgressView());
                    PlayerEventPoster.postHideLoadingIndicators(EventBus.getDefault());
                }

                mPlayerWrapper.setVisibility(View.INVISIBLE);
                // The wrapper is restored to full size with zero margins and translation, undoing
                // any layout or offset applied while it was shown.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayerWrapper.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                params.leftMargin = 0;
                mPlayerWrapper.setLayoutParams(params);
                mPlayerWrapper.setTranslationX(0);
                mPlayerWrapper.setTranslationY(0);

                isDisplayingError = false;
            }
        }
    }

    /**
     * Player position in ms, or 0 when there is no player.
     */
    public long getCurrentPosition() {
        if (mTiPlayer != null) {
            return mTiPlayer.getCurrentPos();
        }

        return 0;
    }

    /**
     * Returns to live by switching to the current channel again.
     */
    public void onNow() {
        switchChannel(mCurrentChannel);
    }

    /**
     * Replaces the overlay timer with one that posts UpdateLiveOverlay with three false flags
     * every 60,000 ms, first 60,000 ms after the call.
     */
    private void startUpdateOverlayTimer() {
        if (mScheduleTimer != null) {
            mScheduleTimer.cancel();
        }
        mScheduleTimer = new Timer();
        mScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateLiveOverlay(Arrays.asList(false, false, false)));
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Begins a seekbar drag: pauses a playing stream, remembers whether it was already paused and
     * where it started, and drops the cap to SEEKING_BITRATE, ignoring player errors.
     * mSeekbarSeeking suppresses the buffering UI until stopSeeking.
     */
    public void startSeeking() {
        mSeekbarSeeking = true;

        if (mTiPlayer != null) {
            mSeekbarWasPaused = !mTiPlayer.isPlaying();
            if (!mSeekbarWasPaused) {
                mTiPlayer.pause(true);
            }
            mSeekbarInitialPosition = mTiPlayer.getCurrentPos();

            try {
                mTiPlayer.setMaxBitrate(SEEKING_BITRATE);
            } catch (Exception ignored) {
                //do nothing
            }
        }
    }

    /**
     * progress is in seconds: the text updates at once and the target is stored in ms, so 90
     * becomes 90,000. Each call cancels the pending seek and posts a new one 50 ms later, so a
     * fast drag applies only its last position.
     */
    public void seeking(long progress) {
        updateProgressBar(progress);

        mSeekbarProgress = TimeUnit.SECONDS.toMillis(progress);

        EventBus.getDefault().post(new PostSwitchFullscreen());
        mSeekHandler.removeCallbacks(mSeekRunnable);
        mSeekRunnable = new PlayerActivityRunnable(this, 2);
        mSeekHandler.postDelayed(mSeekRunnable, 50);
    }

    /**
     * Restores the normal bitrate cap and, 50 ms later on the same handler, resumes the stream if
     * it was playing before the drag; a seek posted earlier is due earlier and so is applied
     * before that resume. The trick-play event reports start and end in seconds.
     */
    public void stopSeeking() {
        mSeekbarSeeking = false;

        if (mTiPlayer != null) {
            applyMaxBitRate(null);
            mSeekHandler.postDelayed(new PlayerActivityRunnable(this, 0 /* stop */), 50);
            KpiHelper.submitTrickPlayEvent((int) TimeUnit.MILLISECONDS.toSeconds(mSeekbarInitialPosition),
                    TimeUnit.MILLISECONDS.toSeconds(mSeekbarProgress));

        }
    }

    /**
     * Steps FFW_STEP ahead. For live or replay it first returns when the live show is not
     * replayable, shows the upsell for an unentitled replay channel, and shows a notice when the
     * channel forbids fast-forward. On-demand content only needs a player at a non-zero position.
     */
    public void forwardsClicked(View v) {
        EventBus.getDefault().post(new PostSwitchFullscreen());
        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/player/ffw", "FFW tapped");
        if (mIsLive || PlayerHelper.isStreamingReplay()) {
            if (mCurrentLiveShow != null && !Epg.isReplayOTT(mCurrentLiveShow)) {
                return;
            } else if (!mIsLive && mCurrentChannel != null && !Epg.isUserReplayEntitledForChannel(mCurrentChannel)) {
                EventBus.getDefault().post(new ShowReplayUpsell());
                return;
            }

            if (!mIsLive && mCurrentChannel != null && mCurrentChannel.getTrickplayFFForbidden()) {
                EventBus.getDefault().post(new ShowFastForwardingNotAllowed());
                return;
            }

            if (PlayerHelper.isStreamingReplay() && mTiPlayer != null && mCurrentReplayShow != null && mTiPlayer.getCurrentPos() != 0) {
                long currentPosition = mTiPlayer.getCurrentPos();
                long duration = mTiPlayer.getContentDuration();
                // A non-positive duration is treated as unbounded, so the min below keeps the
                // stepped position.
                duration = duration > 0 ? duration : Long.MAX_VALUE;
                // Position 30,000 ms with duration 35,000 gives 35,000; with duration 120,000 it
                // gives 40,000.
                long possiblePosition = Math.min(duration, currentPosition + FFW_STEP);
                boolean success = false;

                // The target must stay before the end: the player duration when known, else the
                // replay start position plus the show length, where a 1,800 s show adds 1,800,000
                // ms.
                if (possiblePosition < (getDuration() > 0 ? getDuration() : (PlayerHelper.getReplayStartPosition(mCurrentReplayShow) + TimeUnit.SECONDS.toMillis(mCurrentReplayShow.getDurationInSeconds())))) {
                    try {
                        mTiPlayer.setPosition(currentPosition);
                        LantaraHelper.setPosition(mTiPlayer, possiblePosition);

                        success = true;

                        KpiHelper.submitTrickPlayEvent((int) (currentPosition / 1000), (int) (possiblePosition / 1000));
                    } catch (TiMPPlayerException ignored) {
                    }
                }

                // When the step would pass the end and the replayed show is still live, playback
                // switches to the live stream, resolving the channel from the show's channel id
                // when none is set.
                if (!success && Epg.isLive(mCurrentReplayShow)) {
                    if (mCurrentChannel == null && mCurrentReplayShow != null && mCurrentReplayShow.getChannelid() != null) {
                        mCurrentChannel = Epg.getChannel(mCurrentReplayShow.getChannelid());
                    }

                    if (mCurrentChannel != null) {
                        PlayerHelper.startLiveStream(this, mCurrentChannel, null, false, true);
                    }
                }
            }
        } else {
            if (mTiPlayer != null && mTiPlayer.getCurrentPos() != 0) {
                long currentPosition = mTiPlayer.getCurrentPos();
                long duration = mTiPlayer.getContentDuration();
                // Here only a zero duration is treated as unbounded.
                duration = duration != 0 ? duration : Long.MAX_VALUE;
                long possiblePosition = Math.min(duration, currentPosition + FFW_STEP);

                LantaraHelper.setPosition(mTiPlayer, possiblePosition);

                KpiHelper.submitTrickPlayEvent((int) (currentPosition / 1000), (int) (possiblePosition / 1000));
            }
        }
    }

    /**
     * Steps REW_STEP back and never below 0, so 4,000 ms goes to 0. For live or replay a
     * replayable live show or none is required and entitlement is checked; a live show jumps into
     * its replay at the scrubber's position.
     */
    public void backwardsClicked(View v) {
        EventBus.getDefault().post(new PostSwitchFullscreen());
        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/player/rew", "REW tapped");
        if (!mIsLive && !PlayerHelper.isStreamingReplay()) {
            if (mTiPlayer != null && mTiPlayer.getCurrentPos() != 0) {
                long currentPosition = mTiPlayer.getCurrentPos();
                long possiblePosition = Math.max(0, currentPosition - REW_STEP);

                LantaraHelper.setPosition(mTiPlayer, possiblePosition);
                KpiHelper.submitTrickPlayEvent((int) (currentPosition / 1000), (int) (possiblePosition / 1000));
            }
        } else {
            if (mCurrentChannel != null && (mCurrentLiveShow == null || Epg.isReplayOTT(mCurrentLiveShow))) {
                if (!Epg.isUserReplayEntitledForChannel(mCurrentChannel)) {
                    EventBus.getDefault().post(new ShowReplayUpsell());
                    return;
                }

                if (PlayerHelper.isStreamingReplay() && mTiPlayer != null && mTiPlayer.getCurrentPos() != 0) {
                    long currentPosition = mTiPlayer.getCurrentPos();
                    long possiblePosition = Math.max(0, currentPosition - REW_STEP);

                    LantaraHelper.setPosition(mTiPlayer, possiblePosition);
                    KpiHelper.submitTrickPlayEvent((int) (currentPosition / 1000), (int) (possiblePosition / 1000));
                } else if (mCurrentLiveShow != null) {
                    // Converts the scrubber's pixel distance from the screen center into time
                    // within the live show: pixels times show length in ms over show width in
                    // pixels, minus REW_STEP. 150 px on a 900 px wide 3,600 s show gives 600,000
                    // ms, minus 10,000 is 590,000, started at 590 s.
                    LinearLayoutManager lm = (LinearLayoutManager) mScrubberView.getLayoutManager();
                    if (lm != null) {
                        View centerView = lm.findViewByPosition(mScrubberAdapter.findCenterView());
                        if (centerView != null) {
                            float offset = mScrubberAdapter.getScreenCenter() - centerView.getX();
                            offset = offset * TimeUnit.SECONDS.toMillis(mCurrentLiveShow.getDurationInSeconds()) / ScrubberViewHolder.getShowWidth(mCurrentLiveShow);
                            offset -= REW_STEP;
                            PlayerHelper.startReplayStream(this, mCurrentLiveShow, null, TimeUnit.MILLISECONDS.toSeconds((long) offset), false);
                        }
                    }
                }
            }
        }
    }

    public void toLiveClicked(View v) {

    }

    /**
     * Starts the player only if it was paused, then clears the flag and refreshes the play button
     * either way.
     */
    public void resumeStream() {
        if (mTiPlayer != null && mPaused) {
            mTiPlayer.start();
        }
        mPaused = false;
        EventBus.getDefault().post(new UpdatePlayButton());
    }

    /**
     * Pauses only once the stream has a positive position; with no player or at position 0 neither
     * the flag nor the button changes.
     */
    public void pauseStream() {
        if (mTiPlayer != null && mTiPlayer.getCurrentPos() > 0) {
            if (!mPaused) {
                mTiPlayer.pause(true);
            }

            mPaused = true;
            EventBus.getDefault().post(new UpdatePlayButton());
        }
    }

    /**
     * Toggles play and pause. Taps are ignored while buffering the listed stream types, for live
     * shows that are not replayable and for channels not replayable over OTT; unentitled live
     * channels show the upsell. Right after the replay window was left, it only resets the pause
     * state.
     */
    public void pauseClicked(View v) {
        if (mBuffering &&
                PlayerHelper.isStreaming(Arrays.asList(3, 4, 5))) {
            return;
        }

        EventBus.getDefault().post(new PostSwitchFullscreen());
        if (mCurrentReplayShow != null && mLeftReplayWindow) {
            mPaused = false;
            EventBus.getDefault().post(new UpdatePlayButton());
            mLeftReplayWindow = false;
            return;
        }

        if (mIsLive) {
            if (mCurrentLiveShow != null && !Epg.isReplayOTT(mCurrentLiveShow)) {
                return;
            } else if (mCurrentChannel != null && !Epg.isUserReplayEntitledForChannel(mCurrentChannel)) {
                EventBus.getDefault().post(new ShowReplayUpsell());
                return;
            }
        }

        // Applies to every content type whenever a channel is set.
        if (mCurrentChannel != null && !mCurrentChannel.getReplayableOtt()) {
            return;
        }

        if(mTiPlayer != null && (mTiPlayer.getCurrentPos() >= 0 || PlayerHelper.isStreamingLive())) {
            ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/player/play-pause", "Play/Pause tapped");
            if (!mPaused) {
                // For live streams the wall-clock pause time is kept so resuming can choose
                // between unpausing and switching to replay.
                if (PlayerHelper.isStreamingLive()) {
                    mPausedPosition = System.currentTimeMillis();
                }
                mTiPlayer.pause(true);
                setAudioFocus(false);
                KpiHelper.submitPausePlaybackEvent();
            } else {
                if (PlayerHelper.isStreamingLive()) {
                    // Resuming within the configured offset simply unpauses the live stream.
                    if ((System.currentTimeMillis() - mPausedPosition) < AndroidGlobalConfig.getReplayAfterPausingLiveOffset()) {
                        mTiPlayer.pause(false);
                        setAudioFocus(true);
                        KpiHelper.submitPauseResumeEvent();
                    } else {
                        // Otherwise the broadcast at the pause time is fetched off the UI thread
                        // and replay starts inside it, shifted back by the offset and forward by
                        // 15 s: paused 600,000 ms into the broadcast with a 30,000 ms offset
                        // starts at 585,000 ms, passed as 585 s. A pause time of 0 or less uses
                        // the current time.
                        final long pausedPositionFinal = mPausedPosition <= 0 ? System.currentTimeMillis() : mPausedPosition;
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    EpgBroadcast broadcast = Epg.getBroadcastForChannelAtTime(mCurrentChannel,
                                            new Date(pausedPositionFinal));
                                    runOnUiThread(() -> {
                                        long replayStartPositionInMillis = pausedPositionFinal - broadcast.getStarttime().getTime() - AndroidGlobalConfig.getReplayAfterPausingLiveOffset() + 15 * 1000;
                                        KpiHelper.submitPauseResumeEvent();
                                        PlayerHelper.startReplayStream(PlayerActivity.this, broadcast, null, replayStartPositionInMillis / 1000, false);

                                    });
                                } catch (Exception ignored) {
                                }
                            }
                        };
                        thread.start();
                    }
                } else {
                    mTiPlayer.pause(false);
                    setAudioFocus(true);
                    KpiHelper.submitPauseResumeEvent();
                }
            }
            // The flag flips even when resuming is handed over to a replay that starts
            // asynchronously.
            mPaused = !mPaused;
            EventBus.getDefault().post(new UpdatePlayButton());
        }
    }

    /**
     * Carries the clearChannel flag to the UI thread so dismissVideo can run there through the
     * static callback.
     */
    private static class PlayerBooleanRunnable implements Runnable {
        private final PlayerActivity father;
        private final boolean clearChannel;
        public PlayerBooleanRunnable(PlayerActivity father, boolean clearChannel) {
            this.father = father;
            this.clearChannel = clearChannel;
        }
        @Override
        public void run() { PlayerActivity.dismissVideoCallback(this.father, this.clearChannel); }
    }

    /**
     * Formats progress in seconds as [h:]mm:ss, so 3,725 gives 1:02:05 and 65 gives 01:05. Both
     * views are looked up once and cached; nothing is written while either is missing.
     */
    public void updateProgressBar(long progress) {
        if (mSeekbarProgressText == null) {
            mSeekbarProgressText = findViewById(R.id.player_progressbar).findViewById(R.id.player_progress_text);
        }
        if (mSeekbarTotalText == null) {
            mSeekbarTotalText = findViewById(R.id.player_totaltime_text);
        }
        if (mSeekbarProgressText != null && mSeekbarTotalText != null) {
            String progressText = "";
            if (progress >= 3600) {
                progressText += "" + (progress / 3600) + ":";
                progress -= (progress / 3600) * 3600;
            }
            if (progress / 60 < 10) {
                progressText += "0";
            }
            progressText += (progress / 60) + ":";
            progress -= (progress / 60) * 60;
            if (progress < 10) {
                progressText += "0";
            }
            progressText += progress + "";
            mSeekbarProgressText.setText(progressText);

            if (mTiPlayer != null) {
                String totalText = "";
                // A duration whose magnitude is Long.MAX_VALUE shows --:--; otherwise the duration
                // in ms is cut to whole seconds and formatted the same way, so 5,400,000 ms gives
                // 1:30:00.
                if (Long.MAX_VALUE == Math.abs(mTiPlayer.getContentDuration())) {
                    totalText = "--:--";
                } else {
                    int total = (int) (mTiPlayer.getContentDuration() / 1000);
                    if (total >= 3600) {
                        totalText += "" + (total / 3600) + ":";
                        total -= (total / 3600) * 3600;
                    }
                    if (total / 60 < 10)
                        totalText += "0";
                    totalText += (total / 60) + ":";
                    total -= (total / 60) * 60;
                    if (total < 10) {
                        totalText += "0";
                    }
                    totalText += total + "";
                }
                mSeekbarTotalText.setText(totalText);
            }
        }
    }

    /**
     * True unless PlayerHelper reports stream type 1. For that type it is true only when the
     * channel is replayable over OTT, the user is entitled, and the content counts as replay: a
     * replayable live show, or, with no live show, a replay show being set.
     */
    public boolean canPause() {
        boolean canPauseLive = (mCurrentChannel != null && mCurrentChannel.getReplayableOtt());
        boolean isReplay = (mCurrentLiveShow == null ? mCurrentReplayShow != null : Epg.isReplayOTT(mCurrentLiveShow));
        boolean canReplayCurrentChannel = canPauseLive && mCurrentChannel != null && Epg.isUserReplayEntitledForChannel(mCurrentChannel);

        return !PlayerHelper.isStreaming(1) || (canReplayCurrentChannel && isReplay) ;
    }

    /**
     * Restores the backgrounded flag and position, VOD and channel before super.onCreate, so the
     * fields already hold the saved values while it runs; mBottomControls is looked up after
     * super.onCreate, which receives the layout id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, int layoutId) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_BACKGROUNDED)) {
                mBackgrounded = savedInstanceState.getBoolean(EXTRA_BACKGROUNDED, false);
            }
            if (savedInstanceState.containsKey(EXTRA_BACKGROUNDPOSITION)) {
                mBackgroundedPosition = savedInstanceState.getLong(EXTRA_BACKGROUNDPOSITION);
            }
            if (savedInstanceState.containsKey("vod")) {
                mVod = savedInstanceState.getParcelable("vod");
            }
            if (savedInstanceState.containsKey(EXTRA_CURRENTCHANNEL)) {
                mCurrentChannel = savedInstanceState.getParcelable(EXTRA_CURRENTCHANNEL);
            }
        }
        super.onCreate(savedInstanceState, layoutId);
        mBottomControls = findViewById(R.id.player_bottom_controls);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys onCreate reads; the nullable position, channel and VOD are written only
        // when set.
        outState.putBoolean(EXTRA_BACKGROUNDED, mBackgrounded);
        if (mBackgroundedPosition != null) {
            outState.putLong(EXTRA_BACKGROUNDPOSITION, mBackgroundedPosition);
        }
        if (mCurrentChannel != null) {
            outState.putParcelable(EXTRA_CURRENTCHANNEL, mCurrentChannel);
        }
        if (mVod != null) {
            outState.putParcelable("vod", mVod);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for EventBus events once, so returning through onStart does not register
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate is created once and added on each resume, then removed in onPause; on
        // NotifyRecordingsUpdated it reloads recordings and the menu.
        if (mRecordingNotificationDelegate == null) {
            mRecordingNotificationDelegate = new NotificationDelegate() {
                @Override
                public void onNotify(@NonNull String identifier, HashMap<String, String> payload) {
                    loadRecordings();
                    invalidateOptionsMenu();
                }
            };
        }
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }

    @CallSuper
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CapabilitiesUpdated event) {
        loadRecordings();
        invalidateOptionsMenu();
    }

    /**
     * Reloads recordings for all set-top boxes; a failure leaves the previous list in place.
     */
    public void loadRecordings() {
        try {
            mRecordings = Recordings.cache().recordingsForStbIdFilter(null);
        } catch (Exception ignored) {
            // Recordings cache exception, keep mRecordings unchanged
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }

    @Override
    public void onConnectivityChanged() {
        super.onConnectivityChanged();
        // The bitrate cap depends on the offnet helper's maximum, so it is reapplied when
        // connectivity changes.
        if (mTiPlayer != null) {
            applyMaxBitRate(null);
        }
    }

    /**
     * Stops the stream, records the end offset and releases the player, detaches the event handler
     * from player and DRM, removes the surface view and its callback, cancels the fullscreen,
     * progress, overlay and stream-check timers, sends the stop event and unregisters the
     * noisy-audio receiver, ignoring the error when it was not registered.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mTiPlayer != null) {
            Stream.stopStream();
            PlayerHelper.setOffsetEnd(mTiPlayer.getCurrentPos());
            mTiPlayer.removeListener(mTimpEventHandler);
            mTiPlayer.release();
        }

        if (mDrmContext != null) {
            mDrmContext.removeListener(mTimpEventHandler);
        }

        if (mPlayerWrapper != null) {
            mPlayerSurfaceView = mPlayerWrapper.findViewById(R.id.player_surfaceview);

            if (mPlayerSurfaceView != null) {
                if (mSurfaceHolderCallback != null) {
                    mPlayerSurfaceView.getHolder().removeCallback(mSurfaceHolderCallback);
                    mSurfaceHolderCallback = null;
                }
            }

            if (mPlayerSurfaceView != null) {
                mPlayerWrapper.removeView(mPlayerSurfaceView);
            }
            mPlayerSurfaceView = null;
        }

        if (mFullscreenTimer != null) {
            mFullscreenTimer.cancel();
        }
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        if (mScheduleTimer != null) {
            mScheduleTimer.cancel();
        }
        if (mStreamCheckTimer != null) {
            mStreamCheckTimer.cancel();
        }
        PlayerHelper.sendStopPlaybackEvent();
        try {
            unregisterReceiver(myNoisyAudioStreamReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
        super.onDestroy();
    }

    /**
     * Ends playback for good: cancels the UI timers, stops the stream and sends the stop event
     * only if playback had started, cancels any pending restart, and dismisses the video with its
     * channel cleared.
     */
    public void stopVideo() {
        if (mFullscreenTimer != null) {
            mFullscreenTimer.cancel();
        }
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        if (mPlaybackStarted) {
            Stream.stopStream();
            if (mTiPlayer != null) {
                PlayerHelper.setOffsetEnd(mTiPlayer.getCurrentPos());
            }
            PlayerHelper.sendStopPlaybackEvent();
        }

        cancelRestartStream();
        dismissVideo(true);
        mBackgrounded = false;
    }

    /**
     * When the player is visible and no full-screen error activity sits on top of an app task,
     * pausable playback is stopped but kept resumable through mBackgrounded, while other playback
     * is ended through stopVideo. The task check only runs when connected and on API 23 or higher,
     * and errors reading task info are ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ((mPlayerWrapper != null) && (mPlayerWrapper.getVisibility() == View.VISIBLE)) {
            boolean errorActivityShowing = false;
            if (ConnectivityManager.isConnected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                    for (ActivityManager.AppTask task : tasks) {
                        try {
                            if (task.getTaskInfo().topActivity != null &&
                                    task.getTaskInfo().topActivity.getClassName().equals(FullScreenErrorActivity.class.getName())) {
                                errorActivityShowing = true;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            if (!errorActivityShowing) {
                if (canPause() && mPlaybackStarted) {
                    // The backdrop fades back in over the stopped video.
                    ImageView v = findViewById(R.id.player_buffer_layout).findViewById(R.id.player_fullscreen_bg);
                    if (v != null) {
                        v.animate().alpha(1f).start();
                    }
                    if (mTiPlayer != null) {
                        mTiPlayer.stop();
                    }
                    mBackgrounded = true;
                    // The position is saved only for non-live or replay streams; live keeps null.
                    if (mTiPlayer != null && (!mTiPlayer.isLive() || PlayerHelper.isStreamingReplay())) {
                        mBackgroundedPosition = mTiPlayer.getCurrentPos();
                    } else {
                        mBackgroundedPosition = null;
                    }

                    if (mFullscreenTimer != null) {
                        mFullscreenTimer.cancel();
                    }
                    if (mProgressTimer != null) {
                        mProgressTimer.cancel();
                    }

                    if (mPlaybackStarted) {
                        Stream.stopStream();
                        if (mTiPlayer != null) {
                            PlayerHelper.setOffsetEnd(mTiPlayer.getCurrentPos());
                        }
                        PlayerHelper.sendStopPlaybackEvent();
                    }

                    cancelRestartStream();
                } else {
                    stopVideo();
                }
            }
        }
    }

    /**
     * Points the volume keys at the music stream and requests focus with AUDIOFOCUS_GAIN, or
     * restores the default stream and abandons focus; the activity itself is the focus listener.
     */
    private void setAudioFocus(boolean on) {
        setVolumeControlStream(on ? AudioManager.STREAM_MUSIC : AudioManager.USE_DEFAULT_STREAM_TYPE);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        if (on) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and non-secure displays while playing, and
     * onPlaybackEnded clears it. The first call after a start method ends buffering and posts the
     * post-render UI events; later calls only set the flag, focus and receiver again.
     */
    @Override
    public void onPlaybackStarted() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setAudioFocus(true);

        try {
            registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
        } catch (Exception ignored) {
        }

        if (!mRenderStarted) {
            mRenderStarted = true;
            invalidateOptionsMenu();

            mBuffering = false;
            EventBus.getDefault().post(new HideBuffering());
            EventBus.getDefault().post(new ClearBufferLayoutBackground());
            EventBus.getDefault().post(new UpdateSeekbar());
            EventBus.getDefault().post(new PostSwitchFullscreen());
            EventBus.getDefault().post(new ScheduleProgressTimer());
            PlayerHelper.renderStarted();

            // A negative bookmark is cleared; if the session was backgrounded the stream is muted
            // and, 500 ms later, paused and unmuted by pauseAndMuteCallback.
            if (mBookmark < 0) {
                mBookmark = 0;
                if (mBackgrounded) {
                    mTiPlayer.mute(true);
                    new Handler().postDelayed(new PlayerActivityRunnable(this, 1), 500);
                    mBackgrounded = false;
                }
            }
        }
    }

    @Override
    public void onNoNetwork() {
        // Only records the condition; initPlayer clears it again.
        mNoNetworkError = true;
    }

    @Override
    public void onPlaybackEnded() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setAudioFocus(false);
        try {
            unregisterReceiver(myNoisyAudioStreamReceiver);
        } catch (Exception ignored) {
            // receiver was not registered
        }
    }

    @Override
    public void onPlayerError(String errorCode, ITiMPEventListener.ITiMPEvent playerEvent) {
        // Player and DRM errors both show the same mapped error whatever code is received.
        displayError(ErrorMapper.getErrorByCode("MPX128", "MPX128"));
    }

    @Override
    public void onDrmError(String drmErrorCode, ITiMPDrmListener.TiMPDrmEventType drmEventType) {
        displayError(ErrorMapper.getErrorByCode("MPX128", "MPX128"));
    }

    @Override
    public void onPlayerControlUpdated(ITiMPPlayer player) {
        // The event handler may hand over a different player instance, which replaces both
        // mTiPlayer and the one held by the application context.
        mTiPlayer = player;
        ApplicationContextProvider.getContext().setPlayer(player);
    }

    @Override
    public void onStartBuffering() {
        // Ignored while the seekbar is dragged, since seeking pauses and repositions the stream;
        // the progress view fades in only after the first render and for the listed stream types.
        if (!mSeekbarSeeking) {
            mBuffering = true;
            EventBus.getDefault().post(new ShowBuffering());
            EventBus.getDefault().post(new UpdatePlayButton());

            if (mRenderStarted && PlayerHelper.isStreaming(Arrays.asList(3, 5, 4))) {
                EventBus.getDefault().post(new FadeInProgressView());
            }
        }
    }

    @Override
    public void onStopBuffering() {
        // Ignored while seeking as well, so the buffering flag and play button stay as
        // startSeeking left them.
        if (!mSeekbarSeeking) {
            mBuffering = false;
            EventBus.getDefault().post(new HideBuffering());
            EventBus.getDefault().post(new UpdatePlayButton());
            EventBus.getDefault().post(new UpdatePlayerControls());
            EventBus.getDefault().post(new PostSwitchFullscreen());
        }
    }

    @Override
    public void retryLastPlayback() {
        // Hides the error and rebuilds the surface; the player itself is only built again if it is
        // null, since preparePlayer skips an existing one.
        isDisplayingError = false;
        PlayerErrorHandler.setVisibility(false, findViewById(R.id.player_error_layout));
        initPlayer();
    }

    /**
     * In landscape with the isPhone resource flag set, shows a device dialog built from
     * mWatchOptions, and picking a box hands over the playing content and finishes. Otherwise,
     * when anything is playing, opens the swipe screen with request code SWIPE_REQUEST_CODE and
     * finishes.
     */
    public void onSwipe() {
        boolean tablet = getResources().getBoolean(R.bool.isPhone);
        if (tablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRec != null) {
                ArrayList<Stb> devices = Device.createDeviceHandler().stbs();
                for (int i = devices.size() - 1; i >= 0; i--) {
                    Recording recording = RecordingsService.recordingByEventPvrId(mRec.getEventPvrId(), devices.get(i));
                    if (recording == null) {
                        devices.remove(i);
                    }
                }
            }
            SwipeDialog.show(this, mWatchOptions, null, true, new SwipeDialog.IDeviceListener() {
                @Override
                public void onDeviceSelected(AssetButtonsProxyWatchOption watchOption) {

                }

                @Override
                public void onBoxSelected(Stb stbObject, AssetButtonsProxyWatchOption watchOption) {
                    if (stbObject == null) return;

                    SwipeHandover swipeHandover = SwipeHandover.getInstance();

                    // Handover priority: replay with the player's current position, live show with
                    // its channel, recording, trailer, then VOD; all but live carry a bookmark.
                    if (mCurrentReplayShow != null) {
                        swipeHandover.setShow(mCurrentReplayShow)
                                .setBookmark(getCurrentPosition());
                    } else if (mCurrentLiveShow != null && mCurrentChannel != null) {
                        swipeHandover.setShow(mCurrentLiveShow)
                                .setChannel(mCurrentChannel);
                    } else if (mRec != null) {
                        swipeHandover.setRecording(mRec)
                                .setBookmark(mCurrentPosition);
                    } else if (mTrailerCrid != null || mTrailerVod != null) {
                        swipeHandover.setTrailerCrid(mTrailerCrid)
                                .setTrailerTitle(mTrailerTitle)
                                .setBookmark(mCurrentPosition);
                    } else if (mVod != null) {
                        swipeHandover.setVodId(mVod.getLysisid())
                                .setBookmark(mCurrentPosition);
                    }

                    swipeHandover.handOverToRemoteControlFromButtons(PlayerActivity.this, stbObject, null);
                    finish();
                }

                @Override
                public void onOptionSelected(String title) {
                    ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped", title);
                }

                @Override
                public void onCastSelected(AssetButtonsProxyWatchOption watchOption, CastDevice castDevice) {

                }
            });
        } else {
            EpgBroadcast currentBroadcast = currentPlayingShow();
            if (currentBroadcast != null || mCurrentChannel != null || mTrailerVod != null || mVod != null) {
                long swipePosition;
                // Live playback hands over position 0; every other content type passes
                // mCurrentPosition.
                if (mCurrentReplayShow != null || mRecordingShow != null || mVod != null || mTrailerCrid != null || mTrailerVod != null) {
                    swipePosition = mCurrentPosition;
                } else {
                    swipePosition = 0;
                }

                // Phone or portrait path: hands over to the swipe screen with everything currently
                // set.
                SwipeHandover.from(SwipeHandover.Source.FromPlayer)
                        .setShow(currentBroadcast)
                        .setRecordingShow(mRecordingShow)
                        .setRecording(mRec)
                        .setChannel(mCurrentChannel)
                        .setTrailerCrid(mTrailerCrid)
                        .setTrailerTitle(mTrailerTitle)
                        .setVodId(mVod == null ? null : mVod.getLysisid())
                        .setBookmark(swipePosition)
                        .handOverToSwipeScreen(this, SWIPE_REQUEST_CODE);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to each attached fragment that is not being removed, using the
        // request code carried in the data's requestcode extra, or -1 when absent; nothing is
        // forwarded without data. A RESULT_SWIPED from the swipe screen then finishes the player.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() != 0) {
            for (Fragment f : fragments) {
                if (f != null && !f.isDetached() && !f.isRemoving()) {
                    if (data != null) {
                        f.onActivityResult(data.getIntExtra("requestcode", -1), resultCode, data);
                    }
                }
            }
        }

        if (requestCode == SWIPE_REQUEST_CODE && resultCode == SwipeTransitionActivity.RESULT_SWIPED) {
            finish();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking and regained focus are ignored. Transient or permanent loss during rendered,
        // unpaused playback pauses when canPause allows, otherwise stops the video and finishes.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mRenderStarted && !mPaused) {
                    if (canPause()) {
                        pauseClicked(null);
                    } else {
                        stopVideo();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Pauses rendered, unpaused playback when audio output becomes noisy, as when headphones are
     * unplugged, through the same toggle as the pause button.
     */
    public class BecomingNoisyReceiver extends BroadcastReceiver {
        private BecomingNoisyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && mRenderStarted && !mPaused) {
                pauseClicked(null);
            }
        }
    }

    @Override
    public void onDisplaysDetected(boolean displaysDetected) {
        // Stops rendered playback when displays are detected, and shows the external display error
        // only when the detector still reports external displays.
        if (displaysDetected && mRenderStarted) {
            stopVideo();

            if (mDisplayDetector.hasExternalDisplays()) {
                showExternalDisplayError();
            }
        }
    }

    private void showExternalDisplayError() {
        displayError(new ErrorDialogInfo(
                "",
                Glossary.localizedString(ERROR_EXTERNALDISPLAY_TITLE),
                Glossary.localizedString(ERROR_EXTERNALDISPLAY_MESSAGE),
                null,
                null,
                null,
                null,
                null,
                null
        ));
    }

    public ITiMPPlayer getPlayer() {
        return mTiPlayer;
    }

    /**
     * True when the OTT replay window starts no later than the broadcast's start and the broadcast
     * carries no OTT_REPLAY blackout; a null broadcast or null window start gives false. A window
     * start later than the broadcast start means the broadcast has fallen out of the window.
     */
    public boolean eventInReplayWindow(EpgBroadcast broadcast) {
        if (broadcast == null) {
            return false;
        }
        Date replayWindowStart = Epg.getStartOfReplayWindowOTT(broadcast);
        if (replayWindowStart == null) {
            return false;
        }

        boolean isWithinReplayWindow = replayWindowStart.getTime() <= broadcast.getStarttime().getTime();
        boolean isForbidden = broadcast.getBlackout().contains(EpgBlackout.OTT_REPLAY);

        return isWithinReplayWindow && !isForbidden;
    }

    /**
     * Player content duration in ms, or 0 when there is no player.
     */
    public long getDuration() {
        if (mTiPlayer != null) {
            return mTiPlayer.getContentDuration();
        }
        return 0;
    }

    /**
     * Maps the mobile data dialog buttons to static callbacks: id 1 continues playback and id 0
     * opens settings.
     */
    public static class PlayerActivityDialogClickListener implements YeloAlertDialog.OnClickListener {
        private final PlayerActivity father;
        private final int callbackId;
        public PlayerActivityDialogClickListener(PlayerActivity father, int callbackId) {
            this.father = father;
            this.callbackId = callbackId;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (this.callbackId) {
                case 1:
                    PlayerActivity.onMobileDataWarningContinue(this.father, dialog, which);
                    break;
                case 0:
                    PlayerActivity.onMobileDataWarningSettings(this.father, dialog, which);
                    break;
            }
        }
    }

    private void showMobileDataWarning() {
        // The dialog cannot be cancelled, so one of its two buttons must be pressed, and both mark
        // the warning as seen.
        YeloAlertDialog.with(this)
                .setTitle(Glossary.localizedString("default_offnet_first_session_title"))
                .setMessage(Glossary.localizedString("default_offnet_first_session_subtitle"))
                .setCancelable(false)
                .setNegativeButton(Glossary.localizedString("default_action_settings"), new PlayerActivityDialogClickListener(this, 0))
                .setPositiveButton(Glossary.localizedString("default_action_OK"), new PlayerActivityDialogClickListener(this, 1))
                .show();
    }
    /**
     * Runs delayed work by id: 2 applies the debounced seek, 1 pauses and unmutes after a
     * backgrounded start, 0 resumes after seeking.
     */
    private static class PlayerActivityRunnable implements Runnable {
        private final PlayerActivity father;
        private final int callbackId;
        public PlayerActivityRunnable(PlayerActivity father, int callbackId) {
            this.father = father;
            this.callbackId = callbackId;
        }
        @Override
        public void run() {
            switch (this.callbackId) {
                case 2:
                    PlayerActivity.applySeekPositionCallback(this.father);
                    break;
                case 1:
                    PlayerActivity.pauseAndMuteCallback(this.father);
                    break;
                case 0:
                    PlayerActivity.runStopSeekingCallback(this.father);
                    break;
            }
        }
    }

    /**
     * Marks the warning seen, so the repeated preparePlayer call passes the mobile data check.
     */
    public static void onMobileDataWarningContinue(PlayerActivity activity, DialogInterface dialogInterface, int i) {
        UserSpecificPreferences.setMobileDataWarningSeen(true);
        dialogInterface.dismiss();
        activity.preparePlayer();
    }

    /**
     * Resumes only when the stream was playing as the seek began; mTiPlayer must be non-null here.
     */
    public static void runStopSeekingCallback(PlayerActivity activity) {
        if (!activity.mSeekbarWasPaused) {
            activity.mTiPlayer.pause(false);
        }
    }

    /**
     * Marks the warning seen and opens settings; the player is not prepared on this path.
     */
    public static void onMobileDataWarningSettings(PlayerActivity activity, DialogInterface dialogInterface, int i) {
        UserSpecificPreferences.setMobileDataWarningSeen(true);
        dialogInterface.dismiss();
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Applies the last stored seek target, in ms, through the helper.
     */
    public static void applySeekPositionCallback(PlayerActivity activity) {
        if (activity.mTiPlayer != null) {
            LantaraHelper.setPosition(activity.mTiPlayer, activity.mSeekbarProgress);
        }
    }

    /**
     * Pauses through the pause toggle and unmutes the player that onPlaybackStarted muted.
     */
    public static void pauseAndMuteCallback(PlayerActivity activity) {
        activity.pauseClicked(null);
        activity.mTiPlayer.mute(false);
    }

    public static void dismissVideoCallback(PlayerActivity activity, boolean clearChannel) {
        activity.dismissVideo(clearChannel);
    }
}
