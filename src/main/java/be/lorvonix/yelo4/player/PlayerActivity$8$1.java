package be.lorvonix.yelo4.player;

import be.lorvonix.yelo4.player.utils.PlayerHelper;

import java.util.TimerTask;

class PlayerActivity$8$1 extends TimerTask {
    public final PlayerActivity$8 this$1;

    public void run() {
        // Does nothing if the channel was cleared before the timer fired.
        if (this.this$1.this$0.mCurrentChannel != null) {
            PlayerHelper.startLiveStream(this.this$1.this$0, this.this$1.this$0.mCurrentChannel, null, true, true);
        }
    }

    public PlayerActivity$8$1(PlayerActivity$8 this$1) {
        this.this$1 = this$1;
    }
}
