package be.lorvonix.yelo4.player;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

import java.util.Timer;

class PlayerActivity$8 extends Thread {
    public final PlayerActivity this$0;

    /**
     * The EPG lookup runs off the UI thread. The timer is then scheduled on the UI thread.
     */
    public void run() {
        try {
            EpgBroadcast broadcast = Epg.getBroadcastForChannelAtTime(this.this$0.mCurrentChannel, null);
            this.this$0.runOnUiThread(() -> scheduleRestart(broadcast));
        } catch (Exception e) {
            String str = PlayerActivity.TAG;
        }
    }

    public PlayerActivity$8(PlayerActivity this$0) {
        this.this$0 = this$0;
    }

    private void scheduleRestart(EpgBroadcast broadcast) {
        // Cancels any earlier timer, so only one restart is ever pending.
        if (this.this$0.mRestartTimer != null) {
            this.this$0.mRestartTimer.cancel();
        }
        this.this$0.mRestartTimer = new Timer();
        long delay = AndroidGlobalConfig.getLiveBlackoutRestartInterval();
        // During an OTT live blackout, the delay is the time left until the broadcast ends plus a
        // random spread. For example, 120000 ms left with a maximum spread of 30000 gives
        // 120000–150000 ms.
        if (broadcast.getBlackout().contains(EpgBlackout.OTT_LIVE)) {
            double remaining = broadcast.getEndtime().getTime() - System.currentTimeMillis();
            delay = (long) (Math.random() * AndroidGlobalConfig.getLiveBlackoutMaxRestartDistribution() + remaining);
        }
        // A broadcast that has already ended gives a negative delay, so the default interval is
        // used instead.
        if (delay < 0) {
            delay = AndroidGlobalConfig.getLiveBlackoutRestartInterval();
        }
        this.this$0.mRestartTimer.schedule(new PlayerActivity$8$1(this), delay);
        String str = PlayerActivity.TAG;
    }
}
