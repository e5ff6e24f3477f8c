package be.lorvonix.yelo4.player;

import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Timer task that refreshes playback progress. The work is posted to the UI thread because a Timer
 * runs its tasks on its own thread, and views may only be touched from the UI thread.
 */
class PlayerUIActivity$6 extends TimerTask {
    public final PlayerUIActivity outer;
    public final WeakReference weakReference;

    public PlayerUIActivity$6(PlayerUIActivity activity, WeakReference reference) {
        super();
        outer = activity;
        weakReference = reference;
    }

    // Syncs the seek bar and progress with the player's position on the UI thread
    private void updateProgress(WeakReference reference) {
        // The activity is reached through the weak reference so the timer does not keep it alive.
        // Once it has been collected, the tick does nothing.
        PlayerUIActivity activity = (PlayerUIActivity) reference.get();
        if (activity != null) {
            ITiMPPlayer player = activity.mTiPlayer;
            if (player != null && activity.mSeekBar != null) {
                // The seek bar maximum is set once, in whole seconds, and only after the duration
                // exceeds one second. For example, 3,600,500 ms gives a max of 3600.
                if (player.getContentDuration() > 1000L && !activity.durationSet) {
                    activity.mSeekBar.setMax((int) (activity.mTiPlayer.getContentDuration() / 1000L));
                    activity.durationSet = true;
                }
                long position = activity.mCurrentPosition = activity.mTiPlayer.getCurrentPos();
                // While the user drags the seek bar, progress is left alone so the thumb does not
                // jump under the finger.
                if (!outer.mSeekbarSeeking) {
                    activity.mSeekBar.setProgress((int) (position / 1000L));
                    outer.updateProgressBar((int) (activity.mCurrentPosition / 1000L));
                }
                activity.checkShowBinge();
            }
        }
    }

    @Override
    public void run() {
        outer.runOnUiThread(() -> updateProgress(weakReference));
    }
}
