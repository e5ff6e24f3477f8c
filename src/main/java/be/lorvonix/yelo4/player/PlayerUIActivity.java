/*
 * Adds the on-screen player UI on top of PlayerActivity: the title, time and logo overlays for the
 * current channel and its two neighbours, the EPG or progress scrubber, the states of the play,
 * forward and rewind buttons, fullscreen toggling, toasts, next-episode (binge) handling, subtitle
 * and audio track choice, and hand-off to a Cast device. onStart registers with EventBus and adds
 * the keep-alive and Cast listeners; onStop removes the latter two, and onDestroy unregisters
 * EventBus. Most UI changes arrive as EventBus events that are handled on the main thread. Each
 * start*Playback override clears the binge data and cancels the progress timer before delegating
 * to the superclass. The EPG lookup thread and the Timers post their view work back through
 * runOnUiThread.
 */
package be.lorvonix.yelo4.player;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.YeloCore.epg.GetDetailPvrJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BingeData;
import be.lorvonix.yelo.yeloappcommon.BingeDataDelegate;
import be.lorvonix.yelo.yeloappcommon.BingeViewModel;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.events.ClearBufferLayoutBackground;
import be.lorvonix.yelo4.events.ClearEventInfo;
import be.lorvonix.yelo4.events.FadeInProgressView;
import be.lorvonix.yelo4.events.FadeOutProgressView;
import be.lorvonix.yelo4.events.HideBuffering;
import be.lorvonix.yelo4.events.PlanRecordingDialogClosed;
import be.lorvonix.yelo4.events.PlanRecordingDialogEvent;
import be.lorvonix.yelo4.events.PostSwitchFullscreen;
import be.lorvonix.yelo4.events.ScheduleProgressTimer;
import be.lorvonix.yelo4.events.ScrolledAwayFromNow;
import be.lorvonix.yelo4.events.ScrolledToNow;
import be.lorvonix.yelo4.events.SetErrorVisibility;
import be.lorvonix.yelo4.events.ShowBuffering;
import be.lorvonix.yelo4.events.ShowFadeInAnimation;
import be.lorvonix.yelo4.events.ShowFastForwardingNotAllowed;
import be.lorvonix.yelo4.events.ShowInfoNoAnimation;
import be.lorvonix.yelo4.events.ShowInfoNoControls;
import be.lorvonix.yelo4.events.ShowPlayerControls;
import be.lorvonix.yelo4.events.ShowReplayUpsell;
import be.lorvonix.yelo4.events.ShowScrubber;
import be.lorvonix.yelo4.events.ToggleFullScreenMode;
import be.lorvonix.yelo4.events.UpdateActionbar;
import be.lorvonix.yelo4.events.UpdateBufferLayouts;
import be.lorvonix.yelo4.events.UpdateGridMargin;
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
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter;
import be.lorvonix.yelo4.player.utils.CastHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;
import be.lorvonix.yelo4.util.ErrorManager;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lantara.TitaniumMediaPlayer.ITiMPCaptionListener;
import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;
import com.lantara.TitaniumMediaPlayer.TiMPPlayerException;
import com.lantara.TitaniumMediaPlayer.TiMpSubtitleLayout;
import com.lantara.TitaniumMediaPlayer.TiMpSubtitleSegment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PlayerUIActivity extends PlayerActivity implements ITiMPCaptionListener, TracksChooserDialogFragment.Callbacks {

    private final String TAG = PlayerUIActivity.class.getSimpleName();

    /**
     * Broadcasts now airing on the channels to the left and right of the current one. The
     * background thread in updateLiveOverlay writes them, and the UI thread reads them for the
     * side overlays, for the side frames' images, and in onDismiss when the user zaps to a
     * neighbour.
     */
    private EpgBroadcast mLeftShow;
    private EpgBroadcast mRightShow;
    /**
     * Ordered live channel list, taken from Epg.getLiveChannels in onStart. The left and right
     * neighbours are picked from it with wrap-around, so the first and last channels border each
     * other.
     */
    private ArrayList<EpgChannel> mLiveChannels;
    /**
     * Channel whose EPG is currently loaded in the scrubber adapter. updateScrubber compares
     * against it to avoid reloading, and stopVideo clears it so the next start always reloads.
     */
    public EpgChannel mScrubberChannel;
    /**
     * Per-second scrubber tick. layoutReady posts it on mScrubberHandler, each run posts itself
     * again, and onStop removes it.
     */
    private Runnable mScrubberRunnable;

    /**
     * Both binge flags are recomputed from the playback position by checkShowBinge on every
     * progress tick. Both stay false while there is no binge data.
     */
    public boolean mForceShowBinge;
    public boolean mShowBinge;
    /**
     * Set in onCreateOptionsMenu. updateNowButton and updateRecordButton return early while it is
     * still null.
     */
    public Menu mOptionsMenu;

    /**
     * Next-episode data for the current stream. Every start*Playback method sets it to null, and
     * the binge delegate sets it once loading finishes on the UI thread.
     */
    public BingeData mBingeData;

    public View mPlayerControls;
    public Button mNowItem;

    public View mBingeLayout;
    public View mBingeGradientBackground;
    public View mPlayerBackground;

    /**
     * One of the three conditions for showing the back-to-live button. setScrubberEnabled sets it,
     * and startReplayPlayback then overrides it with the channel's live-streaming flag.
     */
    private boolean mShowNowButton;
    /**
     * Set just before this class changes the system UI visibility itself, so that the listener
     * installed in onCreate skips the callback that change triggers. Without it, every
     * programmatic change would toggle fullscreen straight back.
     */
    private boolean mIgnoreNextSystemUIVisibilityChange;
    /**
     * The last toast shown, kept so that a new toast cancels it instead of queueing behind it.
     */
    private Toast mToastMessage;
    /**
     * Reused between calls to updateFrameBackgrounds. Only their URL is replaced when the
     * neighbouring shows change.
     */
    private RecipeImageTile mLeftImageTile;
    private RecipeImageTile mRightImageTile;

    public TiMpSubtitleLayout subtitleLayout;
    private ImageButton ccButton;
    /**
     * Indexes into the player's audio and subtitle track lists. The choosers' setters and
     * instantiateCCOptions update them, and the TracksChooserDialogFragment callbacks read them
     * back.
     */
    private int selectedAudioTrack;
    private int selectedSubtitlesTrack;
    /**
     * Built once by showMobileDataWarning and shown again on later warnings. onStop dismisses it
     * if it is showing, but keeps the instance.
     */
    private YeloAlertDialog mConnectionWarningDialog;

    /**
     * Registered in onStart under "StreamKeepaliveFailed" and removed in onStop. It passes the
     * response's error value to onKeepAliveFailed and ignores notifications that come without a
     * response map.
     */
    private final NotificationDelegate mKeepAliveFailedDelegate = new NotificationDelegate() {
        @Override
        public void onNotify(@NonNull String name, HashMap<String, String> response) {
            if (response != null) {
                PlayerUIActivity.this.onKeepAliveFailed(response.get("StreamKeepaliveFailedError"));
            }
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so the scrubber ticks run where views may be touched.
     */
    private final Handler mScrubberHandler = new Handler();

    /**
     * The last show drawn by updateOverlay. A show with the same getCridImii value is not redrawn,
     * which keeps the scrubber's show-change callbacks cheap while scrolling within one show.
     */
    private EpgBroadcast mPreviousOverlayShow;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones pass an extra dismiss tolerance of 4 to the superclass and other devices 6. The
        // lint suppression is needed because this calls the superclass overload that takes a
        // tolerance, not onCreate(Bundle).
        int extraDismissTolerance = getResources().getBoolean(R.bool.isPhone) ? 4 : 6;
        super.onCreate(savedInstanceState, extraDismissTolerance);

        loadRecordings();

        // A system-caused visibility change, such as the user revealing the bars, toggles
        // fullscreen, but only once a touch listener exists and rendering has started. A change
        // caused by this class is skipped once through mIgnoreNextSystemUIVisibilityChange, and
        // the flag is reset.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if (mIgnoreNextSystemUIVisibilityChange) {
                mIgnoreNextSystemUIVisibilityChange = false;
                return;
            }
            if (mTouchListener != null) {
                if (!mRenderStarted) return;
                toggleFullScreenMode();
            }
        });

        subtitleLayout = findViewById(R.id.subtitles);
        ccButton = findViewById(R.id.player_cc_button);
        // The captions button stays disabled until instantiateCCOptions finds audio or subtitle
        // tracks after playback starts.
        ccButton.setEnabled(false);
        ccButton.setOnClickListener(this::showSubtitlesChooser);

        mBingeLayout = findViewById(R.id.binge_layout);
        mNowItem = findViewById(R.id.button_tolive);
        mPlayerControls = findViewById(R.id.player_controls);
        mBingeGradientBackground = findViewById(R.id.binge_gradient_background);
        mPlayerBackground = findViewById(R.id.player_background);
    }

    @Override
    public void initPlayer() {
        // After the superclass sets up the frames, the separators facing the video are shown on
        // the neighbour frames. resetTranslationX then parks the frames one screen width to each
        // side before the dismiss listener is built for those positions.
        super.initPlayer();
        mRightFrame.findViewById(R.id.player_buffer_left_separator).setVisibility(View.VISIBLE);
        mLeftFrame.findViewById(R.id.player_buffer_right_separator).setVisibility(View.VISIBLE);
        resetTranslationX();
        setDefaultListener();
    }

    @Override
    public void onPlayerControlUpdated(ITiMPPlayer player) {
        super.onPlayerControlUpdated(player);
        // Routes subtitle segments from each newly attached player to onSubtitleUpdate.
        player.setCaptionListener(this);
    }

    @Override
    public void onStart() {
        // onStart runs again after each onStop, while EventBus registration lasts until onDestroy.
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onStart();

        if (VodService.getTopCategories(null).isEmpty()) {
            // don't bother with anything that after this point if our backing data is empty
            return;
        }

        mLiveChannels = Epg.getLiveChannels();

        // The neighbour overlay is only built for live and replay streams, because only those have
        // a channel position to zap from.
        if (mIsLive || mCurrentReplayShow != null)
            updateLiveOverlay(false, true, true);

        YeloApi.instance().getNotificationCenter().addListener("StreamKeepaliveFailed", mKeepAliveFailedDelegate);
        // Creates the scrubber adapter if needed and starts the one-second tick that onStop
        // cancels.
        layoutReady();

        CastContext.getSharedInstance(this).getSessionManager().addSessionManagerListener(
                mCastSessionListener, CastSession.class);

        // A player sent to the background restarts its stream here, resuming where that stream
        // type allows.
        if (mBackgrounded) {
            restartPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        YeloApi.instance().getNotificationCenter().removeListener("StreamKeepaliveFailed", mKeepAliveFailedDelegate);

        // A warning dialog that is still showing is dismissed when the activity stops. The
        // instance is kept, so showMobileDataWarning can show it again.
        if (mConnectionWarningDialog != null && mConnectionWarningDialog.getDialog().isShowing()) {
            mConnectionWarningDialog.dismiss();
        }

        // Stops the self-posting scrubber tick that layoutReady started. If it kept running, it
        // would post itself forever.
        if (mScrubberView != null) {
            mScrubberHandler.removeCallbacks(mScrubberRunnable);
        }

        if (mCastSessionListener != null)
            CastContext.getSharedInstance(this).getSessionManager().removeSessionManagerListener(
                mCastSessionListener, CastSession.class);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void pauseClicked(View view) {
        super.pauseClicked(view);
        if (mPaused) {
            // Pausing leaves full screen so the controls are visible, except in picture-in-picture,
            // whose window shows only the video, and it cancels any pending auto-hide. Resuming
            // schedules the auto-hide again and fades out the middle frame's still image.
            if (mPlayerBackground != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode())
                    && (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                toggleFullScreenMode();
            }
            if (mFullscreenTimer != null) {
                mFullscreenTimer.cancel();
            }
        } else {
            postSwitchToFullscreen();
            clearCurrentBackground();
        }
    }

    /**
     * Sets the accessibility content description. A null view is ignored, because several overlay
     * views are optional in some layouts.
     */
    private void annotateView(View view, CharSequence charSequence) {
        if (view != null) {
            view.setContentDescription(charSequence);
        }
    }

    /** CHROMECAST **/

    public SessionManagerListener<CastSession> mCastSessionListener = new SessionManagerListener<CastSession>() {
        // Cast hand-off: when a session starts, swiping between channels is blocked on both sides.
        // Later playback paths re-enable it where zapping makes sense, for example
        // updateLiveOverlay for live channels.
        @Override
        public void onSessionStarting(CastSession castSession) {
            // disable dragging by default, we'll re-enable it depending on which playback mode we're in
            if (PlayerUIActivity.this.mTouchListener != null) {
                PlayerUIActivity.this.mTouchListener.disableLeftDrag(true);
                PlayerUIActivity.this.mTouchListener.disableRightDrag(true);
            }
        }

        // Once local rendering has started, the current stream is restarted on the Cast device at
        // the local position converted to whole seconds. For example, 95,400 ms becomes 95 s, and
        // the division used for recordings truncates the same way. If rendering has not started,
        // or there is no remote media client, nothing is handed over.
        @Override
        public void onSessionStarted(CastSession castSession, String s) {
            if (mRenderStarted) {
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

                if(remoteMediaClient == null) {
                    return;
                }

                // One-shot callback: the first status update that carries a media status means the
                // receiver is playing, so this activity finishes and the callback unregisters
                // itself.
                remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                    @Override
                    public void onStatusUpdated() {
                        if(remoteMediaClient.getMediaStatus() != null) {
                            PlayerUIActivity.this.finish();
                            remoteMediaClient.unregisterCallback(this);
                        }
                    }
                });


                // The stream types are checked in this order: live, trailer, VOD, replay,
                // recording. Only the first match is cast.
                if (PlayerHelper.isStreamingLive()) {
                    EpgChannel channel = PlayerHelper.getCurrentStreamingChannel();
                    CastHelper.startLiveStream(PlayerUIActivity.this, channel, null, castSession.getCastDevice());
                } else if (PlayerHelper.isStreamingTrailer()) {
                    CastHelper.startTrailer(PlayerUIActivity.this, castSession.getCastDevice(), PlayerHelper.trailerVod, TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition()));
                } else if (PlayerHelper.isStreamingVod()) {
                    CastHelper.startVodStream(PlayerUIActivity.this, PlayerHelper.mVod, castSession.getCastDevice(), TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition()));
                } else if (PlayerHelper.isStreamingReplay()) {
                    CastHelper.startReplayStream(PlayerUIActivity.this, PlayerHelper.getCurrentStreamingReplayShow(), TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition()), castSession.getCastDevice(), false);
                } else if (PlayerHelper.isStreamingRecording()) {
                    CastHelper.startRecordingStream(PlayerUIActivity.this, PlayerHelper.getCurrentStreamingRecording(), PlayerHelper.getCurrentStreamingRecordingShow(), getCurrentPosition() / 1000L, castSession.getCastDevice());
                }

                // The listener removes itself after a hand-off, so a later session event cannot
                // cast the same stream twice. onStart adds it again.
                CastContext.getSharedInstance(PlayerUIActivity.this).getSessionManager().removeSessionManagerListener(
                        mCastSessionListener, CastSession.class);
            }
        }

        @Override
        public void onSessionStartFailed(CastSession session, int i) {
        }

        @Override
        public void onSessionEnded(CastSession session, int i) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean b) {
            // A resumed session is handled exactly like a fresh one, so playback moves to the
            // device in both cases.
            this.onSessionStarted(session, null);
        }

        @Override
        public void onSessionResuming(CastSession session, String s) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int i) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int i) {
        }
    };

    /** LYSIS PLAYER **/

    @Override
    public void onPlaybackStarted() {
        // The frames are parked again because a new stream may follow a drag. The control work is
        // posted through runOnUiThread, so it runs on the main thread whichever thread reports the
        // start.
        super.onPlaybackStarted();
        resetTranslationX();

        runOnUiThread(this::showBottomControlsAfterStart);
    }

    @Override
    public void onPlaybackEnded() {
        super.onPlaybackEnded();
        // Binge autoplay is only tried when not in portrait and when binge data exists. If
        // tryPlayNextEpisode reports that it started something or asked the user, the activity
        // stays open. Otherwise the video stops and the activity finishes.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT &&
                mBingeData != null &&
                tryPlayNextEpisode(false)) {
            // autoplay, while playing next episode, don't finish activity
        } else {
            stopVideo();
            finish();
        }
    }

    @Override
    public void onConnectivityChanged() {
        // Only a metered or mobile connection, after playback has started and with off-network
        // viewing enabled, is acted on. If mobile streaming is disabled in the preferences, the
        // player closes with an error. Otherwise a one-time data warning pauses the stream.
        super.onConnectivityChanged();
        // check if we're on mobile and check and maybe switch to error layout depending
        // on user preference
        if (!ConnectivityManager.isConnectedMobileOrMetered()
                || !mPlaybackStarted
                || !AndroidGlobalConfig.isOffnetEnabled())
            return;

        if (!UserPreferences.isMobileStreamingEnabled()) {
            // switch to error layout
            showMobileStreamingNotAllowedError();
        } else if (!UserSpecificPreferences.isMobileDataWarningSeen()) {
            // show warning with option to kill stream :)
            showMobileDataWarning();
        }
    }

    @Override
    public void dismissVideo(boolean animate) {
        // Running animations are cancelled first so they cannot move views after dismissal, and
        // the navigation drawer is unlocked again for the screen underneath.
        PlayerAnimations.cancelAnimations();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        super.dismissVideo(animate);
        resetTranslationX();

        View playerWrapper = findViewById(R.id.player_wrapper);

        if (mPlayerBackground != null) {
            // Clearing all system UI flags brings the status and navigation bars back. The
            // background alpha is reset to 1 so the next playback starts opaque.
            getWindow().getDecorView().setSystemUiVisibility(0);
            mPlayerBackground.setVisibility(View.INVISIBLE);
            mPlayerBackground.setAlpha(1);
        }
        if (playerWrapper != null) {
            playerWrapper.setVisibility(View.INVISIBLE);
        }

        // Undoes the toolbar offset that setToolbarTranslationY applies in fullscreen.
        if (getSupportActionBar() != null) {
            resetToolbarTranslationY();
        }
    }

    /**
     * Puts the toolbar back at the top with no elevation, for the non-player layout.
     */
    public void resetToolbarTranslationY() {
        final View toolbar = getTranslatableToolbarView();

        if (toolbar != null) {
            toolbar.setTranslationY(0);
            ViewCompat.setElevation(toolbar, 0);
        }
    }

    /**
     * Moves the toolbar down by the platform's status bar height, so it sits below a translucent
     * status bar while the layout is fullscreen, and raises it to elevation 10 above the video. If
     * the "status_bar_height" resource is not found, the identifier is 0 and no offset is applied.
     * A 24 dp bar at density 2.0 gives a 48 px shift.
     */
    public void setToolbarTranslationY() {
        final View toolbar = getTranslatableToolbarView();

        if (toolbar != null) {
            int statusbarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            toolbar.setTranslationY(statusbarId > 0 ? getResources().getDimensionPixelSize(statusbarId) : 0);
            ViewCompat.setElevation(toolbar, 10);
        }
    }

    @Nullable
    private View getTranslatableToolbarView() {
        View toolbar = findViewById(R.id.appbar);

        if (toolbar == null) {
            // phone has different toolbar
            toolbar = findViewById(R.id.toolbar_actionbar);
        }
        return toolbar;
    }

    @Override
    public void displayError(ErrorDialogInfo errorInfo) {
        // Without a player the superclass shows the error its own way. Otherwise the error
        // replaces the video inside the player layout.
        if (mTiPlayer == null) {
            super.displayError(errorInfo);
            return;
        }

        // A pending no-network error is handled once: the flag is cleared, playback is paused and
        // a full-screen error activity opens instead of the in-player layout.
        if (mNoNetworkError) {
            // handle only once, with proper error message
            mNoNetworkError = false;
            mTiPlayer.pause(true);
            FullScreenErrorActivity.startActivity(this, "NoConnection", "NoConnection");
            return;
        }
        // On a live stream, errors SSM_1094 and SSM_1110 also schedule a stream restart. The error
        // layout below is still shown until that restart happens.
        if (errorInfo != null && PlayerHelper.isStreamingLive()
                && (errorInfo.getErrorId().equalsIgnoreCase("SSM_1094")
                || errorInfo.getErrorId().equalsIgnoreCase("SSM_1110"))) {
            scheduleRestartStream();
        }

        // While an error shows, the info and scrubber are hidden and the record button and menu
        // are rebuilt, since both check isDisplayingError.
        PlayerAnimations.fadeOutPlayerInfo(this, false);
        PlayerAnimations.updateScrubberVisibility(this, false);
        updateRecordButton();
        invalidateOptionsMenu();

        isDisplayingError = true;
        // The error background image is the live show's poster if there is one, otherwise the
        // trailer's backdrop, otherwise the VOD's backdrop. If none of these exists it stays null.
        String url = null;
        if (mCurrentLiveShow != null) {
            url = mCurrentLiveShow.getPoster();
        } else if (mTrailerVod != null) {
            url = mTrailerVod.getBackdrop();
        } else if (mVod != null) {
            url = mVod.getBackdrop();
        }

        PlayerErrorHandler.prepareErrorLayout(errorInfo, findViewById(R.id.player_error_layout), this, mCurrentChannel, url);
        PlayerErrorHandler.setVisibility(true, findViewById(R.id.player_wrapper));
        PlayerErrorHandler.setVisibility(true, findViewById(R.id.player_error_layout));
    }

    /** END LYSIS PLAYER **/

    /** UI HELPERS **/

    final boolean tryPlayNextEpisode(boolean manual) {
        // Manual requests try the next VOD and then the next broadcast. Automatically a next VOD
        // starts directly when binge autoplay is on, otherwise a dialog asks first; a next
        // broadcast follows its replay. The result is true whenever something was started or the dialog was
        // shown. On false, onPlaybackEnded stops the video and finishes.
        if (mBingeData != null && mBingeData.hasNextStream()) {
            // In both branches a next VOD takes priority over a next broadcast.
            Vod nextVod = mBingeData.getNextVod();
            EpgBroadcast nextBroadcast = mBingeData.getNextBroadcast();
            if (manual) {
                KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_MANUAL);
                if (nextVod != null) {
                    PlayerHelper.startVodStream(this, nextVod, null, false, true);
                    return true;
                } else if (nextBroadcast != null) {
                    PlayerHelper.startReplayStream(this, nextBroadcast, null, 0, false);
                    return true;
                }
            } else {
                if (nextVod != null) {
                    if (mBingeData.autoplay()) {
                        KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_AUTOMATIC);
                        PlayerHelper.startVodStream(this, nextVod, null, false, true);
                    } else {
                        // The dialog cannot be cancelled, so the user must choose. Cancel stops
                        // the video and finishes the activity; the positive button starts the next
                        // VOD with the manual binge method.
                        YeloAlertDialog.with(this)
                                .setCancelable(false)
                                .setTitle(Glossary.localizedString("default_player_next_episode_awake_title"))
                                .setMessage(Glossary.localizedString("default_player_next_episode_awake_subtitle"))
                                .setNegativeButton(Glossary.localizedString("default_action_cancel"), this::stopAndFinish)
                                .setPositiveButton(Glossary.localizedString("default_player_next_episode_awake_action"),
                                        (dialog, which) -> playNextVodManually(nextVod, dialog, which))
                                .show();
                    }
                    return true;
                } else if (nextBroadcast != null) {
                    // A replay goes on with the next programme of its channel.
                    PlayerHelper.startNextReplayStream(this, nextBroadcast);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Track lists only exist once playback has started, so the captions options are set up here
     * before the bottom controls appear.
     */
    private void showBottomControlsAfterStart() {
        instantiateCCOptions();
        if(mBottomControls != null) {
            mBottomControls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog reads and changes tracks through the Callbacks methods further down
     * (getAudioTracks, setSubtitlesTrack, and so on).
     */
    private void showSubtitlesChooser(View view) {
        new TracksChooserDialogFragment().show(getSupportFragmentManager(), "subs");
    }

    /**
     * Used as the EPG scrubber's show-change listener. It skips callbacks that arrive after the
     * activity is destroyed or without a show.
     */
    private void updateOverlayIfAlive(EpgBroadcast show) {
        if(!isDestroyed() && show != null) {
            updateOverlay(show);
        }
    }

    /**
     * Turns raw track names into display labels. It returns a list of the same size and order, so
     * a chosen position still indexes the player's track list. Prefixes are matched without regard
     * to case: "dut" becomes Dutch named in Dutch ("Nederlands"), "fre" becomes "français", "eng"
     * becomes "English", an exact "none" becomes the localized none label, and anything else is
     * kept unchanged. An empty input is returned as it is.
     */
    private static List<String> getTrackLabels(List<String> tracks) {
        if(tracks.isEmpty()) {
            return tracks;
        }

        ArrayList<String> ourLanguages = new ArrayList<>(tracks.size());

        for(String track : tracks) {
            if(track.toUpperCase().startsWith("DUT")) {
                ourLanguages.add(new Locale("nl").getDisplayLanguage(new Locale("nl")));
            } else if(track.toUpperCase().startsWith("FRE")) {
                ourLanguages.add(Locale.FRENCH.getDisplayLanguage(Locale.FRENCH));
            } else if(track.toUpperCase().startsWith("ENG")) {
                ourLanguages.add(Locale.ENGLISH.getDisplayLanguage(Locale.ENGLISH));
            } else if("NONE".equals(track.toUpperCase())) {
                ourLanguages.add(Glossary.localizedString("default_subtitles_none"));
            } else {
                ourLanguages.add(track);
            }
        }

        return ourLanguages;
    }

    /**
     * Marks the mobile data warning as seen so it is not shown again, then opens settings. The
     * stream stays paused.
     */
    private void openSettingsAfterWarning(DialogInterface d, int which) {
        UserSpecificPreferences.setMobileDataWarningSeen(true);
        d.dismiss();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The signature matches DialogInterface.OnClickListener, so the method can be passed as a
     * method reference to the dialog buttons.
     */
    private void stopAndFinish(DialogInterface d, int which) {
        stopVideo();
        finish();
    }

    /**
     * Marks the warning as seen and resumes the stream that showMobileDataWarning paused.
     */
    private void resumeStreamAfterWarning(DialogInterface d, int which) {
        UserSpecificPreferences.setMobileDataWarningSeen(true);
        d.dismiss();
        resumeStream();
    }

    /**
     * Stores the error and a settings intent for its button in ErrorManager, then finishes the
     * player at once.
     */
    private void showMobileStreamingNotAllowedError() {
        ErrorManager.setError(new ErrorDialogInfo(null,
                Glossary.localizedString("default_offnet_first_session_title"),
                Glossary.localizedString("default_offnet_client_check_cellular_before_stream_description"),
                Glossary.localizedString("default_action_settings"), null, null, null, null, null));
        ErrorManager.setButtonIntent(new Intent(this, SettingsActivity.class));
        finish();
    }

    /**
     * Dialog-button form of a manual binge start. It records the manual playback method before
     * starting the next VOD.
     */
    private void playNextVodManually(Vod nextVod, DialogInterface d, int which) {
        KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_MANUAL);
        PlayerHelper.startVodStream(this, nextVod, null, false, true);
    }

    /**
     * Maps the keep-alive failure to error code MPX128 with the server's error value, stops the
     * player, then shows the error. Because mTiPlayer is still set, displayError takes the
     * in-player path.
     */
    private void onKeepAliveFailed(String error) {
        ErrorDialogInfo errorInfo = ErrorMapper.getErrorByCode("MPX128", error);
        if (mTiPlayer != null) {
            mTiPlayer.stop();
        }
        displayError(errorInfo);
    }

    /**
     * Pauses first so no mobile data is used while the user decides. The dialog is built and shown
     * only on the first call; later calls only show it again if it is not already visible.
     */
    private void showMobileDataWarning() {
        pauseStream();
        if (mConnectionWarningDialog == null) {
            mConnectionWarningDialog = YeloAlertDialog.with(this);
            mConnectionWarningDialog
                .setTitle(Glossary.localizedString("default_offnet_first_session_title"))
                .setMessage(Glossary.localizedString("default_offnet_first_session_subtitle"))
                .setCancelable(false)
                .setNegativeButton(Glossary.localizedString("default_action_settings"), this::openSettingsAfterWarning)
                .setPositiveButton(getString(android.R.string.ok), this::resumeStreamAfterWarning)
                .show();
        }

        if (!mConnectionWarningDialog.getDialog().isShowing()) {
            mConnectionWarningDialog.show();
        }
    }

    /**
     * Parks the right frame one full real-screen width to the right and the left frame the same
     * distance to the left, with the video at 0. For a display 1080 px wide in real size, the
     * frames sit at +1080 and -1080.
     */
    private void resetTranslationX() {
        if (mRightFrame != null && mLeftFrame != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            // NOTE: getRealSize to include navigation + statusbar area since
            // we do full screen
            display.getRealSize(size);

            mRightFrame.setTranslationX(size.x);
            mRightFrame.setVisibility(View.VISIBLE);
            mLeftFrame.setTranslationX(-size.x);
            mLeftFrame.setVisibility(View.VISIBLE);
        }

        if (mPlayerWrapper != null) {
            mPlayerWrapper.setTranslationX(0);
        }
    }

    /**
     * Shows the show's poster as a still image in the middle frame while the stream loads. If the
     * poster fails, the landscape backdrop is loaded instead. Once rendering has started the frame
     * is left alone, so the image cannot cover the video.
     */
    private void setCurrentFrameBackground(EpgBroadcast broadcast) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        ViewGroup layout = (ViewGroup) findViewById(R.id.player_buffer_layout);

        ImageView bg = layout.findViewById(R.id.player_fullscreen_bg);

        if (bg == null || broadcast == null) {
            return;
        }

        if (mRenderStarted) {
            // don't overwrite the frame if our stream already started!
            return;
        }

        ImageTile miniTile = new RecipeImageTile(broadcast.getPoster(), RecipeImageTile.UseCase.EPGDetailCover);

        RequestBuilder<Drawable> requestLandscape = Glide.with(this)
                .load(new RecipeImageTile(broadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.EPGDetailCover).getUrl())
                .apply(new RequestOptions().centerInside());

        Glide.with(this)
                .load(miniTile.getUrl())
                .error(requestLandscape)
                .apply(new RequestOptions().centerInside())
                .into(bg);

        bg.setAlpha(1.0f);
    }

    /**
     * Installs the drag-to-zap touch handling on the video wrapper, sized to the window width from
     * getSize. If there is no wrapper, no listener is set and mTouchListener stays as it was.
     */
    private void setDefaultListener() {
        // set background thingies
        if (mPlayerWrapper != null) {
            // get window width
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);
            PlayerDismissListener listener = new PlayerDismissListener(this, mPlayerWrapper, mLeftFrame, mRightFrame, size.x) {

                @Override
                public void onTouch() {

                    // Any touch restarts the fullscreen auto-hide, using the delay for showing
                    // controls.
                    postSwitchToFullscreen(AndroidGlobalConfig.getPlayerShowControlsDelay());
                }

                @Override
                public void onDragLeftView() {
                    // On tablets the scrubber hides while a neighbour frame is dragged in. The
                    // resource name follows the channel being revealed.
                    if (!getResources().getBoolean(R.bool.isPhone)) {
                        PlayerAnimations.updateScrubberVisibility(PlayerUIActivity.this, false);
                    }
                    if (mLeftChannel != null) {
                        mResourceName = mLeftChannel.getName();
                    }
                }

                @Override
                public void onDragRightView() {
                    if (!getResources().getBoolean(R.bool.isPhone)) {
                        PlayerAnimations.updateScrubberVisibility(PlayerUIActivity.this, false);
                    }
                    if (mRightChannel != null) {
                        mResourceName = mRightChannel.getName();
                    }
                }

                @Override
                public void onDragCenterView() {
                    if (mCurrentChannel != null) {
                        mResourceName = mCurrentChannel.getName();
                    }
                    if (!getResources().getBoolean(R.bool.isPhone)) {
                        if (isDisplayingError) {
                            PlayerAnimations.updateScrubberVisibility(PlayerUIActivity.this, true);
                        }
                    }
                }

                @Override
                public void onDismiss(boolean toLeft) {
                    String showName = null, showTime = null;
                    if (PlayerUIActivity.this.mLeftFrame != null && PlayerUIActivity.this.mRightFrame != null) {
                        TextView nameView = toLeft ? PlayerUIActivity.this.mLeftFrame.findViewById(R.id.player_buffer_showname) : PlayerUIActivity.this.mRightFrame.findViewById(R.id.player_buffer_showname);
                        if (nameView != null && nameView.getText() != null) {
                            showName = nameView.getText().toString();
                        }
                        TextView timeView = toLeft ? PlayerUIActivity.this.mLeftFrame.findViewById(R.id.player_buffer_showtime) : PlayerUIActivity.this.mRightFrame.findViewById(R.id.player_buffer_showtime);
                        if (timeView != null && timeView.getText() != null) {
                            showTime = timeView.getText().toString();
                        }
                    }
                    String uiControlPath = toLeft ? "/player/zap-left" : "/player/zap-right",
                            uiControlTitle = toLeft ? "Zapped left" : "Zapped right";
                    ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, uiControlPath, uiControlTitle);
                    KpiHelper.setPlaybackMethod(PlaybackMethod.USERZAPPED);
                    switchChannel(toLeft ? mLeftChannel : mRightChannel, showName, toLeft ? mLeftShow : mRightShow, showTime);
                }

                @Override
                public void onStartDismiss() {
                }

                @Override
                public void onClick() {
                    toggleFullScreenMode();
                }
            };

            mTouchListener = listener;

            // stream types 1 and 2 are treated as live by the dismiss listener
            mTouchListener.setIsLive(PlayerHelper.isStreaming(Arrays.asList(1, 2)));

            mPlayerWrapper.setOnTouchListener(mTouchListener);
        }
    }

    /**
     * Always true here; goFullScreen, the auto-hide timer and FadeOutProgressView all ask this
     * first, and a subclass can override it to keep the controls on screen.
     */
    public boolean canHideControls() {
        return true;
    }

    private void goFullScreen() {
        // The immersive flags hide both the status and navigation bars. The player info fades out
        // only after rendering has started. The flag passed to it is false only when an error is
        // shown on a tablet.
        ActionBar actionBar = getSupportActionBar();

        if (! canHideControls()) {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (mRenderStarted) {
            updatePlayerControls();
            PlayerAnimations.fadeOutPlayerInfo(this, !isDisplayingError || getResources().getBoolean(R.bool.isPhone));
        }

        if (actionBar != null) {
            setToolbarTranslationY();
            actionBar.hide();
        }
    }

    /** CLICKS **/

    public void toggleFullScreenMode() {
        // The flag is set first because the setSystemUiVisibility calls below trigger the onCreate
        // listener, which would otherwise toggle again. If the FULLSCREEN bit is set, the bars and
        // the action bar return, the layout flags keep the content laid out under them, and the
        // info fades in. If not, goFullScreen hides everything. Nothing happens without
        // mPlayerBackground.
        mIgnoreNextSystemUIVisibilityChange = true;

        ActionBar actionBar = getSupportActionBar();

        if (mPlayerBackground != null) {
            if ((getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                if (actionBar != null) {
                    actionBar.show();
                    setToolbarTranslationY();
                }

                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                PlayerAnimations.fadeInPlayerInfo(this, true);
                updatePlayerControls();
            } else {
                goFullScreen();
            }
        }
    }

    /**
     * The branches are checked in order. Paused shows a full play icon. Buffering on stream types
     * 3, 4, 5 or 0 shows a dimmed pause icon. Type 1 that cannot pause shows a dimmed pause icon.
     * A playing player shows a full pause icon. Anything else shows a dimmed play icon.
     */
    private void updatePlayButton() {
        ImageView playButton = (ImageView) findViewById(R.id.player_play_button);
        if (playButton == null) {
            return;
        }
        if (mPaused) {
            playButton.setImageResource(R.drawable.playbtn);
            playButton.setContentDescription(getString(R.string.cast_play));
            playButton.setAlpha(1.0f);
        } else if (mBuffering && (PlayerHelper.isStreaming(Arrays.asList(3, 4, 5, 0)))) {
            playButton.setImageResource(R.drawable.pausebtn);
            playButton.setContentDescription(getString(R.string.cast_play));
            playButton.setAlpha(0.5f);
        } else if (PlayerHelper.isStreaming(1) && !canPause()) {
            // set the play button in a disabled state
            playButton.setImageResource(R.drawable.pausebtn);
            playButton.setContentDescription(getString(R.string.cast_pause));
            playButton.setAlpha(0.5f);
        } else if ((mTiPlayer != null) && mTiPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.pausebtn);
            playButton.setContentDescription(getString(R.string.cast_pause));
            playButton.setAlpha(1.0f);
        } else {
            playButton.setImageResource(R.drawable.playbtn);
            playButton.setContentDescription(getString(R.string.cast_play));
            playButton.setAlpha(0.5f);
        }
    }

    /**
     * Dims the forward and rewind buttons to alpha 0.5 when they are not usable. A VOD, recording
     * or trailer that is not live can do both. A live show on a channel where the user is entitled
     * to replay can rewind if the show is replayable, but never go forward. A live show without
     * that entitlement can do neither. A replay can only go forward if the channel allows
     * fast-forward.
     */
    private void updatePlayerControls() {
        if (mPlayerControls == null) {
            return;
        }

        boolean canForward = false;
        boolean canRewind;

        if (mTiPlayer != null) {
            EpgChannel channel = mCurrentChannel;
            // A replay may have no current channel, so the channel is looked up from the replay
            // show's channel id.
            if (channel == null && mCurrentReplayShow != null) {
                channel = Epg.getChannel(mCurrentReplayShow.getChannelid());
            }

            boolean replayableOtt = channel != null && channel.getReplayableOtt();
            // A live show counts as replayable when Epg.isReplayOTT says so. Without a live show,
            // the check depends only on whether a replay show is set.
            boolean showReplayable = mCurrentLiveShow != null ? Epg.isReplayOTT(mCurrentLiveShow) : mCurrentReplayShow != null;
            boolean streamingVod = PlayerHelper.isStreamingVod();
            boolean streamingRecording = PlayerHelper.isStreamingRecording();
            boolean streamingTrailer = PlayerHelper.isStreamingTrailer();
            boolean replayEntitled = replayableOtt && Epg.isUserReplayEntitledForChannel(channel);
            boolean fastForwardAllowed = channel != null && !channel.getTrickplayFFForbidden();
            boolean streamingReplay = PlayerHelper.isStreamingReplay();

            boolean forwardAllowed = !mIsLive && (!streamingReplay || fastForwardAllowed);
            boolean onDemand = streamingVod || streamingRecording || streamingTrailer;
            if (onDemand) {
                forwardAllowed = true;
            }

            canRewind = onDemand || (replayEntitled && showReplayable);

            if (!mIsLive || replayEntitled) {
                canForward = forwardAllowed;
            } else {
                canRewind = false;
            }
        } else {
            canRewind = false;
        }

        ImageView forwardButton = (ImageView) findViewById(R.id.player_forward_button);
        if (forwardButton != null) {
            forwardButton.setAlpha(canForward ? 1.0f : 0.5f);
        }

        ImageView backwardsButton = (ImageView) findViewById(R.id.player_backwards_button);
        if (backwardsButton != null) {
            backwardsButton.setAlpha(canRewind ? 1.0f : 0.5f);
        }

        updatePlayButton();
    }

    /**
     * Shown when the user tries to fast-forward where the channel forbids it.
     */
    public void showFastForwardingNotAllowedMessage() {
        showToast(Glossary.localizedString("default_player_no_fastforwarding"), Toast.LENGTH_LONG);
    }

    /**
     * Only shown for a channel, and only when some package segment grants replay rights. The toast
     * text is then loaded again with the segment's inline image, sized to the text's line height.
     */
    public void showReplayUpsellMessage() {
        if (mCurrentChannel == null) {
            return;
        }

        Segment segment = PackageService.getLowestSegmentWithReplayRights();

        if (segment == null) {
            return;
        }

        if (mToastMessage != null) {
            mToastMessage.cancel();
        }

        String message = Glossary.localizedString("androme_player_replay_upsell");
        TextView b = showToast(message, Toast.LENGTH_LONG);

        if (b == null) {
            return;
        }

        int height = b.getLineHeight();
        TextViewWithImageLoader.load(
                message,
                segment.getInlineImage(),
                b,
                - 1,
                height
        );
    }

    /**
     * Places the toast just above the player controls. Its top offset is the controls' screen y
     * minus the bottom margin dimension, so controls at y 900 with a 60 px margin give an offset
     * of 840. Without controls, the location stays 0. Returns the toast's message TextView, or
     * null when the toast has no view.
     */
    public TextView showToast(String message, int duration) {
        if (mToastMessage != null) {
            mToastMessage.cancel();
        }

        int[] location = new int[]{0, 0};
        View playerControls = mPlayerControls;
        if (playerControls != null) {
            playerControls.getLocationOnScreen(location);
        }

        mToastMessage = Toast.makeText(ApplicationContextProvider.getContext(), message, duration);

        mToastMessage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0, location[1] - getResources().getDimensionPixelOffset(R.dimen.player_toast_margin_bottom));
        mToastMessage.show();

        View toastView = mToastMessage.getView();
        return toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
    }

    /**
     * Always rebuilds the menu. The fullscreen action bar styling applies only after playback has
     * started, and only for live, recording, trailer, VOD or replay content.
     */
    public void updateActionBar() {
        invalidateOptionsMenu();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar == null) {
            return;
        }
        actionBar.setDisplayUseLogoEnabled(false);
        if(mPlaybackStarted && (mIsLive || mRec != null || mTrailerCrid != null || mVod != null || mCurrentReplayShow != null)) {
            updateFullScreenActionBar();
        }
    }

    /** OPTIONS MENU FUNCTIONS **/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored even when it is not inflated, so later calls to updateNowButton and
        // updateRecordButton can proceed. Before playback starts, and with no error, the player
        // menu is not inflated yet.
        mOptionsMenu = menu;

        if(!mPlaybackStarted && ! isDisplayingError) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.player, menu);

        // Watch options are summed over all set-top boxes: two boxes with 2 and 0 options give 2.
        // The swipe item is hidden when there are no boxes or the total is 0.
        int watchOptionsCount = 0;
        if (mWatchOptions != null) {
            for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOptions : mWatchOptions) {
                watchOptionsCount += watchOptions.second.size();
            }
        }

        if (Device.createDeviceHandler().stbs().isEmpty()
                || watchOptionsCount == 0) {
            MenuItem item = menu.findItem(R.id.action_swipe);
            item.setVisible(false);
            item.setTitle(Glossary.localizedString("android_swipe_to"));
            MenuItemCompat.setContentDescription(item, item.getTitle());
        }

        updateRecordButton();

        updateNowButton();
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);

        return true;
    }

    /**
     * The swipe item logs a UI action and hands playback to a box through onSwipe. Every other
     * item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_swipe) {
            ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/player/swipe")
                    .uiControlTitle("Swipe tapped")
                    .submit();
            onSwipe();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** UI UPDATE FUNCTIONS **/

    private void updateLiveOverlay(ViewGroup overlay, EpgBroadcast show, EpgChannel channel, boolean shouldUpdateProgressBars) {

        // Fills one frame's title, time and channel logo. For a show airing now, the time line
        // reads the localized "now on" text with its first letter upper-cased; for other shows it
        // shows the time with the channel name. A null show clears the title and time but leaves
        // the logo. All three frames share one buffer progress bar, so when progress updates are
        // requested the last call decides whether it shows.
        if (overlay == null) return;

        TextView showText = (TextView) overlay.findViewById(R.id.player_buffer_showname);

        if (show != null) {
            if (showText != null) {
                showText.setText(show.getTitle());
                annotateView(showText, showText.getText());
            }

            TextView showTime = overlay.findViewById(R.id.player_buffer_showtime);

            if (showTime != null) {
                String showStart = null;
                if (Epg.isLive(show)) {
                    showStart = Glossary.localizedString("default_player_now_on");
                    showStart = showStart.substring(0, 1).toUpperCase() + showStart.substring(1); // upper case first
                } else {
                    showStart = Epg.getShowtimeWithChannelName(show);
                }

                showTime.setText(showStart);
                annotateView(showTime, showTime.getText());
            }

            ImageView channelLogo = overlay.findViewById(R.id.player_buffer_channel_logo);
            if (channelLogo != null && channel != null) {
                annotateView(channelLogo, channel.getName());
                try {
                    Glide.with(this)
                            .load(new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo).getUrl())
                            .into(channelLogo);
                } catch (Exception e) {
                    // the channel logo is optional, ignore loading failures
                }
            }

            if (shouldUpdateProgressBars) {
                if (mBuffering) {
                    mBufferProgressBar.show();
                } else {
                    mBufferProgressBar.hide();
                }
            }
        } else {
            if (showText != null) {
                showText.setText(null);
            }
            TextView showTime = overlay.findViewById(R.id.player_buffer_showtime);
            if (showTime != null) {
                showTime.setText(null);
            }
        }
    }

    /**
     * Recomputes the left, current and right channels, loads their current broadcasts off the UI
     * thread, then redraws all three frames. A current channel missing from the live list blocks
     * dragging on both sides and stops here. updatemCurrentChannel false, or a replay in progress,
     * leaves mCurrentLiveShow null, so the middle frame shows the replay show instead.
     */
    public void updateLiveOverlay(final boolean resetBufferViews, final boolean updateBuffer, final boolean updatemCurrentChannel) {
        setOverlayChannelIcon(mCurrentChannel);

        if (mLiveChannels == null || mLiveChannels.size() <= 0 || mCurrentChannel == null) {
            return;
        }

        int currentIndex = mLiveChannels.indexOf(mCurrentChannel);

        if (currentIndex == -1) {
            if (mTouchListener != null) {
                mTouchListener.disableLeftDrag(true);
                mTouchListener.disableRightDrag(true);
            }
            return;
        }

        // The list size is added before taking the modulo so the left index never becomes
        // negative. With 10 channels and the current one at index 0, the index becomes 10, giving
        // left 9, current 0 and right 1.
        currentIndex += mLiveChannels.size();
        mLeftChannel = mLiveChannels.get((currentIndex - 1) % mLiveChannels.size());
        mCurrentChannel = mLiveChannels.get(currentIndex % mLiveChannels.size());
        mRightChannel = mLiveChannels.get((currentIndex + 1) % mLiveChannels.size());

        if (mTouchListener != null) {
            mTouchListener.disableLeftDrag(false);
            mTouchListener.disableRightDrag(false);
        }

        // The three EPG lookups run on a new thread. Any exception skips the whole refresh,
        // including the UI update.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (mLeftChannel != null) {
                        mLeftShow = Epg.getBroadcastForChannelAtTime(mLeftChannel, null);
                    } else {
                        mLeftShow = null;
                    }

                    if (mCurrentChannel != null && updatemCurrentChannel && mCurrentReplayShow == null) {
                        mCurrentLiveShow = Epg.getBroadcastForChannelAtTime(mCurrentChannel, null);
                    } else {
                        mCurrentLiveShow = null;
                    }

                    if (mRightChannel != null) {
                        mRightShow = Epg.getBroadcastForChannelAtTime(mRightChannel, null);
                    } else {
                        mRightShow = null;
                    }

                    // Views are touched only on the UI thread, and only while the activity is
                    // still alive, because the lookups may outlast it.
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        updateLiveOverlay((ViewGroup) findViewById(R.id.player_leftframe), mLeftShow, mLeftChannel, updateBuffer);
                        updatePlayerControls();

                        calculateWatchOptions();

                        EpgBroadcast toQuery = mCurrentReplayShow != null ? mCurrentReplayShow : mCurrentLiveShow;
                        setCurrentFrameBackground(toQuery);
                        updateLiveOverlay((ViewGroup) findViewById(R.id.player_buffer_layout), toQuery, mCurrentChannel, updateBuffer);

                        updateLiveOverlay((ViewGroup) findViewById(R.id.player_rightframe), mRightShow, mRightChannel, updateBuffer);

                        invalidateOptionsMenu();

                        ViewGroup rightLayout = (ViewGroup) findViewById(R.id.player_rightframe);
                        ViewGroup leftLayout = (ViewGroup) findViewById(R.id.player_leftframe);

                        if (resetBufferViews) {
                            // Depending on the position of the left frame, set the background of the middle
                            // frame to the right or the left frame's background
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);

                            // After a zap, the left frame has moved right of its parked -width
                            // position if the user came from the left.
                            boolean fromLeft = leftLayout.getTranslationX() > -size.x;

                            // The swiped frame's image is moved into the middle only if the right
                            // frame is more than 1 px away from its parked +width position, which
                            // means a drag took place.
                            if (rightLayout.getTranslationX() < size.x - 1 || rightLayout.getTranslationX() > size.x + 1) {
                                updateCurrentBackground(fromLeft);
                            }

                            // reset middle layout translation
                            mPlayerWrapper.setTranslationX(0);

                            // The middle frame turns black and visible behind the new stream until
                            // clearBufferLayoutBackground makes it transparent. The side frames
                            // then snap back to their parked positions.
                            findViewById(R.id.player_buffer_layout).setBackgroundColor(Color.BLACK);
                            findViewById(R.id.player_buffer_layout).setVisibility(View.VISIBLE);

                            rightLayout.setTranslationX(size.x);
                            leftLayout.setTranslationX(-size.x);
                        }

                        updateFrameBackgrounds();
                    });
                } catch (Exception e) {
                    // overlay data is best effort, ignore failures while loading it
                }
            }
        }.start();
    }

    private void updateScrubber() {
        // Reloads the scrubber for the current channel and resets its position.
        updateScrubber(mCurrentChannel, true);
    }

    private void updateScrubber(EpgChannel channel, boolean shouldResetPosition) {
        if (channel == null) {
            return;
        }

        // The adapter reloads only for a different channel, or when the stored channel has id 0.
        // Repeated calls for the same channel keep the scrubber's scroll position.
        if (mScrubberChannel == null || mScrubberChannel.getId() == 0 || mScrubberChannel.getId() != channel.getId()) {
            mScrubberChannel = channel;
            mScrubberAdapter.loadChannel(channel.getId(), shouldResetPosition);
        }
    }

    public void layoutReady() {

        // The adapter is created only once and survives later onStart calls. Change animations are
        // turned off for its item updates. Each call posts a new tick one second later.
        mScrubberView = (RecyclerView) this.findViewById(R.id.player_scrubber);

        if (mScrubberView != null) {
            ((SimpleItemAnimator) mScrubberView.getItemAnimator()).setSupportsChangeAnimations(false);
            if (mScrubberView.getAdapter() == null) {
                mScrubberAdapter = new PlayerScrubberRecyclerAdapter(mScrubberView, PlayerUIActivity.this.findViewById(R.id.scrubber_liveline), PlayerUIActivity.this);
                mScrubberView.setAdapter(mScrubberAdapter);
            }
            mScrubberRunnable = this::updateScrubberTime;
            mScrubberHandler.postDelayed(mScrubberRunnable, 1000);
        }
    }

    @Override
    public void loadRecordings() {
        // Caches every recording (null box filter) and passes it to the scrubber adapter if the
        // scrubber exists. The list is read again on each call.
        super.loadRecordings();
        mRecordings = Recordings.cache().recordingsForStbIdFilter(null);

        if (mScrubberView != null) {
            mScrubberAdapter.setRecordings(mRecordings);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateGridMargin event) {
    }

    // Refresh timer and scrub progress bar ticks as well

    private void updateScrubberTime() {
        // Reposts itself every 1000 ms. Only removeCallbacks in onStop stops it.
        mScrubberAdapter.updateTime();
        mScrubberHandler.postDelayed(mScrubberRunnable, 1000);
    }

    public void setScrubberEnabled(boolean enabled) {
        setScrubberEnabled(enabled, true);
    }

    public void setScrubberEnabled(boolean enabled, boolean showInstantly) {
        // Enabled means the EPG scrubber, which follows show changes while scrolling to update the
        // overlay. Disabled means a progress bar with no show listener. The back-to-live flag
        // follows the same value.
        PlayerScrubberType type = enabled ? PlayerScrubberType.EPG : PlayerScrubberType.PROGRESS;
        PlayerAnimations.setScrubberType(type);
        PlayerAnimations.updateScrubberVisibility(this, showInstantly);
        if (mScrubberAdapter != null) {
            if (type == PlayerScrubberType.EPG) {
                mScrubberAdapter.setOnShowChangedListener(this::updateOverlayIfAlive);
            } else {
                mScrubberAdapter.setOnShowChangedListener(null);
            }
        }
        mShowNowButton = enabled;
    }

    @Override
    public @NonNull
    List<String> getSubtitlesTracks() {
        if(mTiPlayer != null) {
            // The labels keep the player's order, so the dialog's positions index the player's
            // list directly.
            return getTrackLabels(mTiPlayer.getSubtitleTracks());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void setSubtitlesTrack(int pos) {
        // The first three characters of the chosen track are saved as the preferred subtitle
        // language for instantiateCCOptions to match later. A track named "none" (any case) clears
        // the preference. This needs a track name of at least three characters.
        if (mTiPlayer != null) {
            selectedSubtitlesTrack = pos;
            mTiPlayer.setSubtitleTracks(pos);
            String lang = mTiPlayer.getSubtitleTracks().get(pos);
            if(lang.toUpperCase().equals("NONE")) {
                UserSpecificPreferences.setSubsLanguage(null);
            } else {
                UserSpecificPreferences.setSubsLanguage(lang.substring(0, 3));
            }
        }
    }

    @Override
    public int getSelectedSubtitlesTrack() {
        return selectedSubtitlesTrack;
    }

    @Override
    public @NonNull
    List<String> getAudioTracks() {
        if(mTiPlayer != null) {
            return getTrackLabels(mTiPlayer.getAudioTracks());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public void setAudioTrack(int pos) {
        // Also saves the first three characters of the track name as the preferred audio language.
        if (mTiPlayer != null) {
            selectedAudioTrack = pos;
            mTiPlayer.setAudioTrack(pos);
            UserSpecificPreferences.setAudioLanguage(mTiPlayer.getAudioTracks().get(pos).substring(0, 3));
        }
    }

    @Override
    public int getSelectedAudioTrack() {
        return selectedAudioTrack;
    }

    /**
     * Works in whole seconds: 1,250,700 ms becomes 1250 s. If the binge data says playback should
     * stop at that point, the video stops and the activity finishes before any view is updated.
     * With no binge data, both flags stay false and the binge view hides.
     */
    public void checkShowBinge() {
        mForceShowBinge = false;
        mShowBinge = false;

        if(mBingeData != null) {
            long elapsedInSeconds = TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition());
            mForceShowBinge = mBingeData.inForceBingeShowTimeAtProgress(elapsedInSeconds);
            mShowBinge = mBingeData.inEndCreditsAtProgress(elapsedInSeconds);
            if (mBingeData.shouldStopPlayback(elapsedInSeconds)) {
                stopVideo();
                finish();
                return;
            }
        }
        PlayerAnimations.updateBingeViewVisibility(this);
        updateNowButton();
    }

    private BingeDataDelegate getBingeDataDelegate() {
        // Each start method passes a new delegate, and the data from whichever load completes last
        // is assigned. The binge layout is filled only when there is a next stream, and tapping it
        // starts that stream as a manual binge.
        return new BingeDataDelegate() {
            @Override
            public void dataLoaded(BingeData bingeData) {
                // The field is assigned on the UI thread, where checkShowBinge and the start
                // methods read and reset it. The data is stored before the lifecycle check, so it
                // is kept even if the activity is already finishing.
                runOnUiThread(() -> {
                    mBingeData = bingeData;
                    if (!isFinishing() && !isDestroyed() && mBingeData != null && mBingeData.hasNextStream()) {
                        BingeViewModel viewModel = mBingeData.getViewModel();
                        TextView view = mBingeLayout.findViewById(R.id.player_binge_episode_text);
                        if (view != null) {
                            view.setText(viewModel.getEpisode());
                        }
                        ((TextView) mBingeLayout.findViewById(R.id.player_binge_episode_title)).setText(viewModel.getTitle());
                        ImageView poster = mBingeLayout.findViewById(R.id.player_binge_poster);
                        if (poster != null && !TextUtils.isEmpty(viewModel.getPoster())) {
                            Glide.with(PlayerUIActivity.this).load(new RecipeImageTile(viewModel.getPoster(),
                                    RecipeImageTile.UseCase.CardLarge).getUrl()).into(poster);
                        }
                        mBingeLayout.setOnClickListener(clickedView -> tryPlayNextEpisode(true));
                    }
                });
            }
        };
    }

    public void scheduleProgressTimer() {
        // The progress update and binge check run immediately and then at every configured progress
        // interval on the Timer's own thread, and the work itself is posted to the UI thread,
        // because views may only be touched there. Any earlier timer is cancelled first so only
        // one runs.
        durationSet = false;
        // durationSet was cleared above, so the first tick that sees a content duration sets the
        // seek bar maximum again.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        mProgressTimer = new Timer();
        // the timer only holds a weak reference so it doesn't keep the activity alive
        final WeakReference<PlayerUIActivity> activityReference = new WeakReference<>(this);
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PlayerUIActivity activity = activityReference.get();
                if (activity != null) {
                    activity.runOnUiThread(activity::updateProgress);
                }
            }
        }, 0L, AndroidGlobalConfig.getPlayerProgressAnimation());
    }

    // Syncs the seek bar and progress with the player's position on the UI thread
    private void updateProgress() {
        // The seek bar counts whole seconds. The maximum is set once, as soon as the duration
        // exceeds 1000 ms: 2,700,000 ms gives a maximum of 2700. A position of 61,500 ms puts
        // progress at 61. While the user drags, the stored position still updates but the bar is
        // left alone.
        if (mTiPlayer != null && mSeekBar != null) {
            if (mTiPlayer.getContentDuration() > 1000L && !durationSet) {
                mSeekBar.setMax((int) (mTiPlayer.getContentDuration() / 1000L));
                durationSet = true;
            }
            mCurrentPosition = mTiPlayer.getCurrentPos();
            if (!mSeekbarSeeking) {
                mSeekBar.setProgress((int) (mCurrentPosition / 1000L));
                updateProgressBar((int) (mCurrentPosition / 1000L));
            }
            checkShowBinge();
        }
    }

    /**
     * The captions button is shown and enabled when there are audio or subtitle tracks, otherwise
     * hidden. Each saved language preference selects the first track whose name starts with it,
     * case-sensitively. If nothing matches, the player's track and the stored index stay as they
     * are.
     */
    private void instantiateCCOptions() {
        /* intitialize CCbuttons based on the current audio or subs track */
        List<String> subslist = mTiPlayer.getSubtitleTracks();

        if (subslist.isEmpty() && mTiPlayer.getAudioTracks().isEmpty()) {
            ccButton.setEnabled(false);
            ccButton.setVisibility(View.INVISIBLE);
        } else {
            ccButton.setEnabled(true);
            ccButton.setVisibility(View.VISIBLE);
        }

        if (!subslist.isEmpty()) {
            String selectedLang = UserSpecificPreferences.getSubsLanguage();
            if (selectedLang != null) {
                int pos = 0;
                for (String lang : mTiPlayer.getSubtitleTracks()) {
                    // make sure we have a language to highlight
                    if (lang.startsWith(selectedLang)) {
                        mTiPlayer.setSubtitleTracks(pos);
                        selectedSubtitlesTrack = pos;
                        break;
                    }
                    pos++;
                }
            }
        }

        if (!mTiPlayer.getAudioTracks().isEmpty()) {
            String selectedLang = UserSpecificPreferences.getAudioLanguage();
            if (selectedLang != null) {
                int pos = 0;
                for (String lang : mTiPlayer.getAudioTracks()) {
                    // make sure we have a language to highlight
                    if (lang.startsWith(selectedLang)) {
                        mTiPlayer.setAudioTrack(pos);
                        selectedAudioTrack = pos;
                        break;
                    }
                    pos++;
                }
            }
        }
    }

    /************
     * Callbacks
     ************/

    @Override
    public void onSubtitleUpdate(List<TiMpSubtitleSegment> list) {
        try {
            // A failure to draw a subtitle segment is printed and ignored, so playback carries on.
            subtitleLayout.setSubtitles(list);
        } catch (TiMPPlayerException e) {
            e.printStackTrace();
        }
    }

    /*****
     * UPDATE DATA FUNCTIONS
     *******/

    private void updateFrameBackgrounds() {
        // Loads each neighbour frame's still image, which becomes visible while that frame is
        // dragged in. A frame whose show is unknown is cleared. Otherwise the poster loads through
        // the reused tile, with the landscape backdrop as a fallback. The alpha is reset to 1
        // because updateCurrentBackground may have swapped the faded middle image into a side
        // frame.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // load left drag frame image
        ImageView splashLayout = findViewById(R.id.player_leftframe).findViewById(R.id.player_fullscreen_bg);

        if (mLeftShow == null) {
            splashLayout.setImageDrawable(null);
        } else {

            String splashUrl = mLeftShow.getPoster();
            if (mLeftImageTile == null) {
                mLeftImageTile = new RecipeImageTile(splashUrl, RecipeImageTile.UseCase.EPGDetailCover);
            } else {
                mLeftImageTile.setUrl(splashUrl, RecipeImageTile.UseCase.EPGDetailCover);
            }

            RequestBuilder<Drawable> requestLandscape = Glide.with(this)
                    .load(new RecipeImageTile(mLeftShow.getEpgbacklandscape(), RecipeImageTile.UseCase.EPGDetailCover).getUrl())
                    .apply(new RequestOptions().centerInside());

            splashLayout.setAlpha(1.0f);

            Glide.with(this)
                    .load(mLeftImageTile.getUrl())
                    .error(requestLandscape)
                    .apply(new RequestOptions().centerInside())
                    .into(splashLayout);
        }

        // load right drag frame image
        splashLayout = findViewById(R.id.player_rightframe).findViewById(R.id.player_fullscreen_bg);

        if (mRightShow == null) {
            splashLayout.setImageDrawable(null);
        } else {
            String splashUrl = mRightShow.getPoster();

            if (mRightImageTile == null) {
                mRightImageTile = new RecipeImageTile(splashUrl, RecipeImageTile.UseCase.EPGDetailCover);
            } else {
                mRightImageTile.setUrl(splashUrl, RecipeImageTile.UseCase.EPGDetailCover);
            }
            splashLayout.setAlpha(1.0f);

            RequestBuilder<Drawable> requestLandscape = Glide.with(this)
                    .load(new RecipeImageTile(mRightShow.getEpgbacklandscape(), RecipeImageTile.UseCase.EPGDetailCover).getUrl())
                    .apply(new RequestOptions().centerInside());

            Glide.with(this)
                    .load(mRightImageTile.getUrl())
                    .error(requestLandscape)
                    .apply(new RequestOptions().centerInside())
                    .into(splashLayout);
        }
    }

    /********
     * SHOW/HIDE PROGRESS BARS & CONTROLS
     ********/

    private void updateBufferLayouts(final boolean visible) {
        // Only ever shows the buffer progress bar. Passing false does nothing.
        if (findViewById(R.id.player_buffer_layout) == null) {
            return;
        }

        if (visible) {
            if(mBufferProgressBar != null) {
                mBufferProgressBar.show();
            }
        }
    }

    /********
     * ANIMATIONS
     *********/
    // fadeout new current background

    private void clearCurrentBackground() {
        // Fades the middle frame's still image to transparent so the running video shows through.
        ViewGroup layout = (ViewGroup) findViewById(R.id.player_buffer_layout);

        ImageView bg = (ImageView) layout.findViewById(R.id.player_fullscreen_bg);

        if (bg != null) {
            bg.animate().alpha(0.0f).start();
        }
    }

    /**
     * Swaps the ImageViews of the middle frame and the swiped frame, each taking the other's child
     * index. The image the user just dragged in stays on screen in the middle, and the old middle
     * image goes to the side frame until updateFrameBackgrounds reloads it. Both views are removed
     * before either is added, because a view can have only one parent.
     */
    private void updateCurrentBackground(boolean fromLeft) {
        int oldBg, newBg;

        ViewGroup bufferLayout = (ViewGroup) findViewById(R.id.player_buffer_layout);
        // Change the background based on the left or right frame
        ViewGroup rightLayout = (ViewGroup) findViewById(R.id.player_rightframe);
        ViewGroup leftLayout = (ViewGroup) findViewById(R.id.player_leftframe);

        ViewGroup zapFrame = fromLeft ? leftLayout : rightLayout;

        ImageView bufferBg = (ImageView) bufferLayout.findViewById(R.id.player_fullscreen_bg);
        ImageView zapFrameBg = (ImageView) zapFrame.findViewById(R.id.player_fullscreen_bg);

        if (bufferBg != null && zapFrameBg != null) {
            newBg = bufferLayout.indexOfChild(bufferBg);
            oldBg = zapFrame.indexOfChild(zapFrameBg);

            zapFrame.removeView(zapFrameBg);
            bufferLayout.removeView(bufferBg);

            zapFrame.addView(bufferBg, newBg);
            bufferLayout.addView(zapFrameBg, oldBg);
        }
    }

    private void clearBufferLayoutBackground() {
        // Also makes the middle frame transparent, undoing the black background set after a zap.
        clearCurrentBackground();
        View bufferLayout = findViewById(R.id.player_buffer_layout);
        if (bufferLayout != null) {
            bufferLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /****
     * RESTART PLAYBACK
     ****/

    public void restartPlayback() {
        // Restarts by content type in this order: VOD, recording, trailer, replay, live. VOD and
        // replay resume from the backgrounded position, converted from ms to seconds, or from 0
        // when no position was saved. Live restarts without a position.
        if (mVod != null) {
            PlayerHelper.startVodStream(this, mVod, null, false, true, mBackgroundedPosition != null ? TimeUnit.MILLISECONDS.toSeconds(mBackgroundedPosition) : 0);
        } else if (mRec != null) {
            Recording currentRecording = null;
            // The recording is looked up again by id in the cache. If there are duplicates, the
            // last match wins. If it is gone, the player just closes.
            for (Recording r: Recordings.cache().recordingsForStbIdFilter(null)) {
                if (Objects.equals(r.getRecordingId(), mRec.getRecordingId())) {
                    currentRecording = r;
                }
            }
            if (currentRecording == null) { finish(); return; }

            final WeakReference<YeloActivity> activityWeakReference = new WeakReference<>(this);
            final Recording myRec = currentRecording;
            // The broadcast details are fetched before the recording can restart. A null event, or
            // an activity no longer referenced, finishes the player, as does a failed job.
            GetDetailPvrJob job = new GetDetailPvrJob(myRec.getEventPvrId(), myRec.getEventPrintedStartTime(), myRec.getStbId()) {
                @Override
                public void onDetailUpdated(EpgBroadcast event) {
                    if (event != null && activityWeakReference.get() != null) {
                        PlayerHelper.startRecordingStream(activityWeakReference.get(), myRec, event, null);
                    } else {
                        PlayerUIActivity.this.finish();
                    }
                }

                @Override
                public void onJobFailed() {
                    PlayerUIActivity.this.finish();
                }
            };

            DataJobQueue.getInstance().addJob(job);
        } else if (mTrailerCrid != null) {
            // fetch trailervod
            Vod trailer = VodService.getVODDetailsFromCacheForCrid(mTrailerCrid);
            if (trailer != null) {
                PlayerHelper.startTrailer(this, trailer);
            }
        } else if (mCurrentReplayShow != null) {
            PlayerHelper.startReplayStream(this, mCurrentReplayShow, null, mBackgroundedPosition != null ? TimeUnit.MILLISECONDS.toSeconds(mBackgroundedPosition) : 0, false);
        } else if (mCurrentChannel != null) {
            PlayerHelper.startLiveStream(this, mCurrentChannel, null, false, false);
        }
    }

    /**
     * The EPG scrubber is set up without showing it instantly, binge data and the progress timer
     * are cleared before the superclass starts the stream, and the neighbour overlay is rebuilt
     * afterwards.
     */
    @Override
    public void startLivePlayback(EpgChannel channel, boolean forceStart) {
        setScrubberEnabled(true, false);
        if (channel != null) {
            mCurrentChannel = channel;
            setOverlayChannelIcon(channel);
            updateScrubber();
        }

        mBingeData = null;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        super.startLivePlayback(channel, forceStart);
        updateLiveOverlay(false, true, true);
    }

    @Override
    public void startRecordingPlayback(Recording recording, EpgBroadcast show, String extraInfo) {
        // Recordings use the progress scrubber. Their overlay and still image come from the
        // recording's show.
        setScrubberEnabled(false);
        updateOverlay(show);
        setCurrentFrameBackground(show);

        mBingeData = null;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        super.startRecordingPlayback(recording, show, extraInfo);
    }

    @Override
    public void startReplayPlayback(EpgBroadcast show) {
        // A replay whose channel is known gets the EPG scrubber without resetting its position,
        // and back-to-live follows whether the channel streams live. An unknown channel falls back
        // to the progress scrubber. The binge request starts here, and its delegate fills
        // mBingeData later on the UI thread.
        if (show != null && show.getChannelid() != null) {
            EpgChannel channel = Epg.getChannel(show.getChannelid());
            if (channel != null) {
                mCurrentChannel = channel;
                updateOverlay(show);
                updateScrubber(mCurrentChannel, false);
                setScrubberEnabled(true, false);
                mShowNowButton = mCurrentChannel.getStreamingEnabledForLive();
            } else {
                setScrubberEnabled(false, false);
            }
            setCurrentFrameBackground(show);
            BingeData.createForEpg(show, getBingeDataDelegate());
        }

        mBingeData = null;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        super.startReplayPlayback(show);
    }

    @Override
    public void startTrailerPlayback(Vod vod, String crid, String title) {
        // Trailers use the progress scrubber and never carry binge data.
        setScrubberEnabled(false);

        mBingeData = null;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        super.startTrailerPlayback(vod, crid, title);
    }

    @Override
    public void startVodPlayback(Vod vod, boolean fromStart, boolean autoPlay) {
        // The play button's content description carries the VOD id. The current binge session is
        // passed to the new request only if it still has a next VOD.
        setScrubberEnabled(false);
        annotateView(findViewById(R.id.player_play_button), "vodid:" + vod.getLysisid());

        // keep the current binge session only if it still has a next episode
        BingeData previousBingeData = mBingeData != null && mBingeData.getNextVod() != null ? mBingeData : null;
        mBingeData = null;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        BingeData.createForVod(vod, getBingeDataDelegate(), previousBingeData);
        super.startVodPlayback(vod, fromStart, autoPlay);
    }

    @Override
    public void stopVideo() {

        // Clearing the scrubber channel makes the next updateScrubber call reload, even for the
        // same channel.
        mScrubberChannel = null;

        super.stopVideo();
    }

    /**
     * The back-to-live button shows only when the flag is set, a replay is streaming, and the
     * layout is not treated as portrait. Portrait here means a phone that is not in landscape or
     * that shows binge. Its right margin is the side navigation bar's width, if there is one, plus
     * the button margin: 126 px plus 32 px gives 158 px. The binge layout gets the same right
     * margin and a bottom margin chosen by orientation.
     */
    public void updateNowButton() {
        if (mOptionsMenu == null) {
            // menu is not yet inflated
            return;
        }

        if(mNowItem == null) {
            return;
        }

        mNowItem.setText(Glossary.localizedString("default_player_backto_live"));

        boolean streamingTvCatchup = PlayerHelper.isStreamingReplay();

        boolean portrait = getResources().getBoolean(R.bool.isPhone) &&
                (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || mShowBinge);

        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mNowItem.getLayoutParams();
        int leftMargin = mLayoutParams.leftMargin;
        int topMargin = mLayoutParams.topMargin;
        int rightMargin = (PlayerAnimations.hasSideNavBar(this) ? PlayerAnimations.getNavigationBarWidth(this) : 0)
                + getResources().getDimensionPixelSize(R.dimen.button_tolive_rightmargin);
        int bottomMargin = mLayoutParams.bottomMargin;

        mLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        mNowItem.setLayoutParams(mLayoutParams);
        mNowItem.setVisibility(mShowNowButton && streamingTvCatchup && !portrait ? View.VISIBLE : View.INVISIBLE);

        mLayoutParams = (ViewGroup.MarginLayoutParams) mBingeLayout.getLayoutParams();
        leftMargin = mLayoutParams.leftMargin;
        topMargin = mLayoutParams.topMargin;
        rightMargin = (PlayerAnimations.hasSideNavBar(this) ? PlayerAnimations.getNavigationBarWidth(this) : 0)
                + getResources().getDimensionPixelSize(R.dimen.button_tolive_rightmargin);
        bottomMargin = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                getResources().getDimensionPixelSize(R.dimen.binge_layout_margin_bottom) : getResources().getDimensionPixelSize(R.dimen.binge_layout_margin_bottom_portrait);

        mLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        mBingeLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * The record item is hidden first. Only a live stream without an error lets AssetButtonsProxy
     * configure it, using the live show, or the recording show when there is no live show.
     */
    public void updateRecordButton() {
        if (mOptionsMenu == null) {
            // menu is not yet inflated
            return;
        }

        boolean isStreamingLive = PlayerHelper.isStreamingLive();

        MenuItem recordButton = mOptionsMenu.findItem(R.id.action_record);
        if(recordButton != null) {
            recordButton.setVisible(false);
            recordButton.setTitle(Glossary.localizedString("default_epg_action_record"));
            MenuItemCompat.setContentDescription(recordButton, recordButton.getTitle());
        }

        if (!isStreamingLive || isDisplayingError) {
            // not showing record button
            return;
        }

        AssetButtonsProxy buttonsProxy = new AssetButtonsProxy(null);

        EpgBroadcast show = mCurrentLiveShow == null ? mRecordingShow : mCurrentLiveShow;
        buttonsProxy.setData(show, recordButton, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostSwitchFullscreen event) {
        postSwitchToFullscreen();
    }

    public void postSwitchToFullscreen() {
        // Uses the configured delay for the EPG info before hiding.
        postSwitchToFullscreen(AndroidGlobalConfig.getPlayerShowEpgInfoDelay());
    }

    /**
     * Schedules a single auto-hide after the delay, replacing any earlier one. While paused it
     * only cancels. When it fires on the UI thread, buffering, unrendered video or a scrubber
     * animation reschedule it with the same delay. Otherwise it goes fullscreen, if the background
     * exists and controls may hide.
     */
    public void postSwitchToFullscreen(final int delay) {
        ActionBar actionBar = getSupportActionBar();

        if(!mPaused) {
            if(actionBar != null) {
                setToolbarTranslationY();
            }

            if (mFullscreenTimer != null) {
                mFullscreenTimer.cancel();
            }

            mFullscreenTimer = new Timer();
            mFullscreenTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                                if ((!mBuffering && mRenderStarted)
                                        && (mScrubberView == null || !mScrubberView.isAnimating())) {
                                    if (mPlayerBackground != null) {
                                        if (canHideControls()) {
                                            // goFullScreen does not set this flag itself, so it is
                                            // set here to stop the visibility listener from
                                            // toggling straight back.
                                            mIgnoreNextSystemUIVisibilityChange = true;
                                            goFullScreen();
                                        }
                                    }
                                } else {
                                    // run again or it might not get at least one call
                                    postSwitchToFullscreen(delay);
                                }
                            }
                    );
                }
            }, delay);
        } else {
            if (mFullscreenTimer != null) {
                mFullscreenTimer.cancel();
            }
        }
    }

    /**
     * Styles a translucent action bar with an up arrow. The title is the resource name for
     * non-live, non-replay content, the formatted trailer title for a trailer, or otherwise empty.
     */
    public void updateFullScreenActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.translucent_action_bar)));
            if (mResourceName != null && !mIsLive && mCurrentReplayShow == null) {
                getSupportActionBar().setTitle(mResourceName);
            } else if (mTrailerCrid != null && mTrailerTitle != null) {
                getSupportActionBar().setTitle(AndroidGlossary.getString("default_player_title_trailer", mTrailerTitle));
            } else {
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public void toLiveClicked(View view) {
        // Logs the tap with the localized button text before jumping back to live.
        String control = Glossary.localizedString("default_player_backto_live");
        KpiHelper.setPlaybackMethod(PlaybackMethod.BACKTOLIVE_TAPPED);
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/player/back-to-live").uiControlTitle(control).submit();
        onNow();
    }

    private void updateOverlay(EpgBroadcast show) {
        // Redraws the middle frame's title, time and logo only when the show differs from the last
        // one drawn. The channel logo is updated only if the show's channel is known.
        ViewGroup overlay = (ViewGroup) findViewById(R.id.player_buffer_layout);

        if (overlay == null || show == null) return;

        // only refresh when the show actually changed
        if (mPreviousOverlayShow != null && Objects.equals(mPreviousOverlayShow.getCridImii(), show.getCridImii())) {
            return;
        }

        mPreviousOverlayShow = show;

        TextView showText = (TextView) overlay.findViewById(R.id.player_buffer_showname);

        if (showText != null) {
            showText.setText(show.getTitle());
        }

        TextView showTime = overlay.findViewById(R.id.player_buffer_showtime);

        if (showTime != null) {
            String showStart;
            if (Epg.isLive(show)) {
                showStart = Glossary.localizedString("default_player_now_on");
                showStart = showStart.substring(0, 1).toUpperCase() + showStart.substring(1); // upper case first
            } else {
                showStart = Epg.getShowtimeWithChannelName(show);
            }
            showTime.setText(showStart);
        }

        EpgChannel channel = Epg.getChannel(show.getChannelid());
        if (channel != null) {
            setOverlayChannelIcon(channel);
        }
    }

    /**
     * A null title leaves the overlay unchanged. A null subtitle clears the time line.
     */
    public void updateOverlayTitle(String title, String subtitle) {
        ViewGroup overlay = (ViewGroup) findViewById(R.id.player_buffer_layout);

        if (overlay == null || title == null) return;

        TextView showText = (TextView) overlay.findViewById(R.id.player_buffer_showname);

        if (showText != null) {
            showText.setText(title);
        }

        TextView showTime = overlay.findViewById(R.id.player_buffer_showtime);

        if (showTime != null) {
            showTime.setText(subtitle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSeekbar event) {
        // Makes the next progress tick recompute the seek bar maximum from the player's duration.
        durationSet = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetErrorVisibility event) {
        PlayerErrorHandler.setVisibility(event.visible, findViewById(R.id.player_error_layout));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLiveOverlay event) {
        // The three booleans are passed in order as resetBufferViews, updateBuffer and
        // updatemCurrentChannel.
        if (event.parameters != null) {
            updateLiveOverlay(event.parameters.get(0), event.parameters.get(1), event.parameters.get(2));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateActionbar event) {
        updateActionBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FadeInProgressView event) {
        PlayerAnimations.fadeInPlayerInfo(PlayerUIActivity.this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FadeOutProgressView event) {
        if (canHideControls()) {
            PlayerAnimations.fadeOutPlayerInfo(PlayerUIActivity.this, !isDisplayingError || getResources().getBoolean(R.bool.isPhone));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearBufferLayoutBackground event) {
        clearBufferLayoutBackground();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateBufferLayouts event) {
        updateBufferLayouts(event.visible);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowFadeInAnimation event) {
        PlayerAnimations.showFadeInAnimation(PlayerUIActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePlayButton event) {
        updatePlayButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleFullScreenMode event) {
        PlayerUIActivity.this.toggleFullScreenMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleProgressTimer event) {
        scheduleProgressTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePlayerControls event) {
        updatePlayerControls();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowPlayerControls event) {
        PlayerAnimations.fadeLayout(PlayerUIActivity.this, mPlayerControls, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowBuffering event) {
        if (mBufferProgressBar != null) {
            mBufferProgressBar.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideBuffering event) {
        if (mBufferProgressBar != null) {
            mBufferProgressBar.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowFastForwardingNotAllowed event) {
        showFastForwardingNotAllowedMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowReplayUpsell event) {
        showReplayUpsellMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowScrubber event) {
        PlayerAnimations.updateScrubberVisibility(this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrolledAwayFromNow event) {
        updateNowButton();
        updateRecordButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrolledToNow event) {
        updateNowButton();
        updateRecordButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateNowButton event) {
        updateNowButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateOverlayTitle event) {
        updateOverlayTitle(event.title, event.time);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlanRecordingDialogEvent event) {
        // The auto-hide is stopped while the recording dialog is open, and
        // PlanRecordingDialogClosed schedules it again.
        if (mFullscreenTimer != null) {
            mFullscreenTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlanRecordingDialogClosed event) {
        postSwitchToFullscreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowInfoNoAnimation event) {
        PlayerAnimations.setLayoutVisibility(findViewById(R.id.player_buffer_layout), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowInfoNoControls event) {
        // When the controls are hidden, they stay hidden and the scrubber is hidden too, so only
        // the show info fades in.
        boolean mHiddenControls = mPlayerControls.getVisibility() != View.VISIBLE;
        if (mHiddenControls) {
            PlayerAnimations.hideControls(false, PlayerUIActivity.this);
        }
        PlayerAnimations.fadeInPlayerInfo(PlayerUIActivity.this, true);
        if (mHiddenControls) {
            PlayerAnimations.updateScrubberVisibility(PlayerUIActivity.this, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearEventInfo event) {
        // Empties the middle frame's texts and logo, leaving the frame visible.
        View bufferLayout = findViewById(R.id.player_buffer_layout);

        if (bufferLayout != null) {
            TextView timeText = (TextView) bufferLayout.findViewById(R.id.player_buffer_showtime);
            TextView showText = (TextView) bufferLayout.findViewById(R.id.player_buffer_showname);
            ImageView logoImage = (ImageView) bufferLayout.findViewById(R.id.player_buffer_channel_logo);

            if (timeText != null) {
                timeText.setText("");
            }

            if (showText != null) {
                showText.setText("");
            }

            if (logoImage != null) {
                logoImage.setImageDrawable(null);
            }
        }
    }

    private void setOverlayChannelIcon(EpgChannel channel) {
        // Loads the channel's square logo into the middle frame. It skips the load when the
        // activity is finishing or destroyed, or when the channel, the overlay or the image view
        // is missing.
        if (isFinishing() || isDestroyed() || channel == null) {
            return;
        }
        ViewGroup overlay = (ViewGroup) findViewById(R.id.player_buffer_layout);

        if (overlay == null) {
            return;
        }

        ImageView img = overlay.findViewById(R.id.player_buffer_channel_logo);

        if (img == null) {
            return;
        }

        Glide.with(this)
                .load(new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo).getUrl()).into(img);
    }

}
