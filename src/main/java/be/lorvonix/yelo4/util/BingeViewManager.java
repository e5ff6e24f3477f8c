/*
 * Drives the next-episode ("binge") banner shown near the end of a video, and keeps all of its
 * state in static fields shared by every caller. setup resets that state for a new session and
 * records whether the host is the player. setNextEpisode and updateBingeCatalog supply the episode
 * and its series list, and updateBingeView fills the banner from them. checkShowBingeView is
 * called with the current playback position and shows, times out or hides the banner or a dialog.
 * episodeFinished chooses between autoplaying the next episode and asking the user first, and
 * playback is requested only through PlayNextEpisode and StopVideo events on the default EventBus.
 */
package be.lorvonix.yelo4.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.YeloCore.vod.GetVodEpisodesForSeriesJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.events.PlayNextEpisode;
import be.lorvonix.yelo4.events.StopVideo;
import be.lorvonix.yelo4.player.PlayerActivity;
import be.lorvonix.yelo4.player.PlayerAnimations;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BingeViewManager
{
    /**
     * True while the banner counts as shown. It stops checkShowBingeView from showing the banner
     * again until hideBingeView clears it.
     */
    private static boolean sShowingBingeView;
    /**
     * Set once the position enters the credit window and cleared when it leaves, so in the player
     * the banner appears at most once per pass through the window.
     */
    private static boolean sFirstTimeBingeShown;
    /**
     * Number of episodes autoplayed in a row. episodeFinished compares it with the configured
     * maximum, and any manual choice resets it to zero.
     */
    private static int mBingeAutoPlayed;
    /**
     * Whether the host is the player screen. It selects the overlay or the dialog, the phone
     * anchor positioning and the timeout length.
     */
    private static boolean mIsPlayer;
    /**
     * Episodes of the current series from the last updateBingeCatalog job. It is null until that
     * job delivers, and again after setup or resetBingeCatalog.
     */
    private static ArrayList<Vod> mBingeCatalog;
    private static Vod sNextEpisode;
    /**
     * Timer for the pending auto-hide of the banner. It is cancelled before a new timer replaces
     * it.
     */
    private static Timer mBingeTimer;

    /**
     * Call before a playback session starts. It leaves sFirstTimeBingeShown unchanged and does not
     * cancel mBingeTimer.
     */
    public static void setup(boolean player)
    {
        sShowingBingeView = false;
        mBingeAutoPlayed = 0;
        mBingeCatalog = null;
        sNextEpisode = null;
        mIsPlayer = player;
    }

    /**
     * Times are in milliseconds. Outside the credit window this clears sFirstTimeBingeShown and
     * hides the banner. Inside the window it shows the banner once, but only when a next episode
     * is set and binge is enabled; otherwise it hides it.
     */
    public static void checkShowBingeView(final Activity activity, long duration, long position, boolean isBingeEnabled)
    {
        if(activity == null) return;

        final View bingeLayout = activity.findViewById(R.id.binge_layout);

        if(bingeLayout == null) return;

        final PlayerActivity playerActivity = activity instanceof PlayerActivity ? (PlayerActivity) activity : null;

        // credit marker offset depends on the total duration
        long markerPosition;
        // The length of the credit window depends on duration: the short offset under 30 minutes,
        // the medium one under an hour, and the long one otherwise.
        if(duration < TimeUnit.MINUTES.toMillis(30)) {
            markerPosition = AndroidGlobalConfig.getBingeCreditMarkerShortOffset();
        } else if(duration < TimeUnit.HOURS.toMillis(1)) {
            markerPosition = AndroidGlobalConfig.getBingeCreditMarkerMediumOffset();
        } else {
            markerPosition = AndroidGlobalConfig.getBingeCreditMarkerLongOffset();
        }

        // Example: a 45-minute video with a medium offset of 120000 ms enters the window after
        // 43:00, so a position of 43:30 qualifies. A zero position or zero duration never
        // qualifies.
        if(position > 0 && duration > 0 && position > (duration - markerPosition))
        {
            if (sNextEpisode != null && isBingeEnabled)
            {
                if(!sShowingBingeView)
                {
                    // On a phone player the banner moves to an anchor chosen by whether the player
                    // controls are visible, so the two stay apart.
                    if(bingeLayout.getResources().getBoolean(R.bool.isPhone) && mIsPlayer)
                    {
                        boolean showControls = playerActivity.findViewById(R.id.player_controls).getVisibility() == View.VISIBLE;
                        int anchorId = showControls ? R.id.binge_anchor_phone_normal : R.id.binge_anchor_phone_nocontrols;
                        View anchor = playerActivity.findViewById(anchorId);
                        bingeLayout.setY(anchor.getY());
                    }

                    // Cancels any earlier auto-hide so it cannot fire against this new appearance.
                    if(mBingeTimer != null)
                    {
                        mBingeTimer.cancel();
                    }

                    // in the player the banner is only shown once per credit marker pass
                    if(sFirstTimeBingeShown && mIsPlayer)
                    {
                        return;
                    }

                    sShowingBingeView = true;
                    sFirstTimeBingeShown = true;

                    // View changes go through runOnUiThread, which runs them at once when already
                    // on the UI thread and posts them otherwise.
                    if(!activity.getResources().getBoolean(R.bool.isPhone) || mIsPlayer) // show overlay on tablet / tablet playerGUI
                    {
                        activity.runOnUiThread(() -> {
                            PlayerAnimations.fadeLayout(null, bingeLayout, true, true);

                            // Player: show background behind the overlay
                            if (mIsPlayer)
                            {
                                playerActivity.findViewById(R.id.binge_gradient_background).setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    if(activity.getResources().getBoolean(R.bool.isPhone) && !mIsPlayer) // phone TV guide gui shows an alert instead of the overlay
                    {
                        activity.runOnUiThread(() ->
                        {
                            YeloAlertDialog.with(activity)
                                    .setCancelable(false)
                                    .setTitle(AndroidGlossary.getString(R.string.default_swipe_next_episode_title))
                                    .setMessage(AndroidGlossary.getString(R.string.default_swipe_next_episode_subtitle))
                                    .setNegativeButton(AndroidGlossary.getString(R.string.default_action_cancel), (dialog, which) -> {})
                                    .setPositiveButton(AndroidGlossary.getString(R.string.default_swipe_next_episode_action), (dialog, which) -> {
                                        // Choosing to play resets the autoplay streak and records
                                        // the start as manual before the next episode is
                                        // requested.
                                        mBingeAutoPlayed = 0;
                                        KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_MANUAL);
                                        EventBus.getDefault().post(new PlayNextEpisode());
                                    }).show();
                        });
                    }
                    else // tablet / phone player: show overlay for a certain amount of time
                    {
                        // The task holds the activity only weakly, so a pending timeout does not
                        // keep a closed activity reachable.
                        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
                        final Timer bingeTimer = new Timer();
                        mBingeTimer = bingeTimer;
                        // In the player the delay is the configured display time. Elsewhere it
                        // lasts until the end of the video plus 15 s, clamped at zero. Example:
                        // duration 45:00 and position 43:00 give 120000 + 15000 = 135000 ms.
                        mBingeTimer.schedule(new TimerTask()
                        {
                            public void run()
                            {
                                // Cancels its own timer so its background thread ends after this
                                // single run.
                                bingeTimer.cancel();
                                Activity taskActivity = weakActivity.get();
                                if(taskActivity == null) return;
                                taskActivity.runOnUiThread(() -> {
                                    Activity currentActivity = weakActivity.get();
                                    if(currentActivity == null) return;
                                    View layout = currentActivity.findViewById(R.id.binge_layout);
                                    if(layout == null || layout.getVisibility() != View.VISIBLE) return;
                                    // In the player the banner stays while the controls are
                                    // visible, and only the gradient background is hidden.
                                    if (!mIsPlayer || currentActivity.findViewById(R.id.player_controls).getVisibility() != View.VISIBLE)
                                    {
                                        PlayerAnimations.fadeLayout(null, layout, false, true);
                                    }
                                    // player: hide background after hiding overlay banner
                                    if (mIsPlayer)
                                    {
                                        currentActivity.findViewById(R.id.binge_gradient_background).setVisibility(View.INVISIBLE);
                                    }
                                });
                            }}, mIsPlayer ? AndroidGlobalConfig.getBingeShortcutDisplayTime() : Math.max(0, duration - position + TimeUnit.SECONDS.toMillis(15)));
                    }
                }
            }
            else
            {
                // Inside the credit window, with no next episode or with binge disabled, the
                // banner is hidden.
                hideBingeView(activity);
            }
            // This is set even when nothing was shown. As a result, the player will not show the
            // banner later in the same pass, even if a next episode arrives.
            sFirstTimeBingeShown = true;
        }
        else
        {
            sFirstTimeBingeShown = false;
            hideBingeView(activity);
        }
    }

    /**
     * The activity must be non-null. sShowingBingeView is cleared at once, but the banner and
     * gradient are hidden on the UI thread. A scheduled auto-hide timer is left running.
     */
    public static void hideBingeView(final Activity activity)
    {
        final View bingeLayout = activity.findViewById(R.id.binge_layout);

        sShowingBingeView = false;

        if (bingeLayout != null)
        {
            activity.runOnUiThread(() ->
            {
                bingeLayout.setVisibility(View.INVISIBLE);
                if (activity.findViewById(R.id.binge_gradient_background) != null)
                {
                    activity.findViewById(R.id.binge_gradient_background).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Fills the banner from sNextEpisode and mBingeCatalog. The finishing and destroyed check
     * repeats on the UI thread because the activity can close before the posted code runs. Nothing
     * changes when no next episode is set.
     */
    public static void updateBingeView(Activity activity)
    {
        if(activity == null) return;
        if(activity.isFinishing() || activity.isDestroyed()) return;

        activity.runOnUiThread(() -> {
            if(activity.isFinishing() || activity.isDestroyed()) return;

            View bingeLayout = activity.findViewById(R.id.binge_layout);
            if(sNextEpisode == null || bingeLayout == null)
            {
                //no next episode to show
                return;
            }

            TextView textView = bingeLayout.findViewById(R.id.player_binge_episode_text);

            if(textView != null)
            {
                String episodeText = AndroidGlossary.getString(R.string.default_card_vod_episode, sNextEpisode.getSeriesepisode());
                // If any OTT-playable catalog episode is in a season above 1, the text shows the
                // next episode's season and episode. Otherwise it shows only the episode number;
                // for example, a catalog whose playable episodes are all season 1 keeps the
                // episode-only text.
                if(mBingeCatalog != null)
                {
                    for (Vod ep : mBingeCatalog)
                    {
                        if(VodService.isPlayableOTT(ep))
                        {
                            if(ep.getSeriesseason() != null && ep.getSeriesseason() > 1)
                            {
                                // show combined season-episode text for shows with seasons > 1
                                episodeText = AndroidGlossary.getString(R.string.default_card_vod_season_episode_full, sNextEpisode.getSeriesseason(), sNextEpisode.getSeriesepisode());
                                break;
                            }
                        }
                    }
                }

                textView.setText(episodeText);
            }

            textView = bingeLayout.findViewById(R.id.player_binge_episode_title);
            textView.setText(AndroidGlossary.getString(R.string.default_player_next_episode));
            // The content description carries the next episode's id.
            textView.setContentDescription("vod-id:" + sNextEpisode.getLysisid());

            ImageView backdrop = bingeLayout.findViewById(R.id.player_binge_poster);
            // With an empty backdrop URL nothing is loaded, and the poster keeps whatever image it
            // had.
            if(backdrop != null && !TextUtils.isEmpty(sNextEpisode.getBackdrop()))
                Glide.with(activity).load(sNextEpisode.getBackdrop()).into(backdrop);

            // findViewById on a view also matches the view itself, so this returns the banner root
            // and makes the whole banner clickable.
            View bingeLayoutLookup = bingeLayout.findViewById(R.id.binge_layout);

            if(bingeLayoutLookup != null)
            {
                bingeLayoutLookup.setOnClickListener(v -> {
                    mBingeAutoPlayed = 0;
                    KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_MANUAL);
                    EventBus.getDefault().post(new PlayNextEpisode());
                });
            }
        });
    }

    public static boolean getShowingBingeView()
    {
        return sShowingBingeView;
    }

    /**
     * Called when an episode ends. Example: with a maximum of 3, the first three calls autoplay
     * (count 1, 2, 3). The fourth resets the count and asks before continuing, and cancelling
     * posts StopVideo.
     */
    public static void episodeFinished(Activity activity)
    {
        if(mBingeAutoPlayed >= AndroidGlobalConfig.getBingeMaxAutoplayEpisodes())
        {
            mBingeAutoPlayed = 0;

            YeloAlertDialog.with(activity)
                    .setCancelable(false)
                    .setTitle(AndroidGlossary.getString(R.string.default_player_next_episode_awake_title))
                    .setMessage(AndroidGlossary.getString(R.string.default_player_next_episode_awake_subtitle))
                    .setNegativeButton(AndroidGlossary.getString(R.string.default_action_cancel), (dialog, which) -> {
                        EventBus.getDefault().post(new StopVideo());
                    })
                    .setPositiveButton(AndroidGlossary.getString(R.string.default_player_next_episode_awake_action), (dialog, which) -> {
                        mBingeAutoPlayed = 0;
                        KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_MANUAL);
                        EventBus.getDefault().post(new PlayNextEpisode());
                    }).show();
        }
        else
        {
            mBingeAutoPlayed++;
            // The playback method is recorded as automatic for KPI reporting before the next
            // episode is requested.
            KpiHelper.setPlaybackMethod(PlaybackMethod.BINGE_AUTOMATIC);
            EventBus.getDefault().post(new PlayNextEpisode());
        }
    }

    public static int getAutoplayedCount()
    {
        return mBingeAutoPlayed;
    }

    public static void clearAutoplayedCount()
    {
        mBingeAutoPlayed = 0;
    }

    /**
     * Loads the series' episodes through the data job queue. When they arrive they replace
     * mBingeCatalog, and the banner refreshes if the activity is still reachable.
     */
    public static void updateBingeCatalog(Activity activity, String seriesId)
    {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        GetVodEpisodesForSeriesJob updateSerieJob = new GetVodEpisodesForSeriesJob(seriesId)
        {
            @Override
            public void onVodEpisodesUpdated(ArrayList<Vod> array)
            {
                BingeViewManager.mBingeCatalog = array;
                Activity weakActivity = weakReference.get();
                if(weakActivity != null)
                    BingeViewManager.updateBingeView(weakActivity);
            }
        };
        DataJobQueue.getInstance().addJob(updateSerieJob);

    }

    public static void resetBingeCatalog()
    {
        mBingeCatalog = null;
    }

    public static Vod getNextEpisode()
    {
        return sNextEpisode;
    }

    public static void setNextEpisode(Vod nextEpisode)
    {
        BingeViewManager.sNextEpisode = nextEpisode;
    }

}
