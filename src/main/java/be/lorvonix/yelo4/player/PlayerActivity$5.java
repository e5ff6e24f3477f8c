package be.lorvonix.yelo4.player;

import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;

import java.util.TimerTask;

class PlayerActivity$5 extends TimerTask {
    public final PlayerActivity this$0;

    public void run() {
        // Runs on the timer thread. Once the replay show has left its window, the timer is
        // cancelled first so the check does not fire again.
        if (this.this$0.mCurrentReplayShow != null && !this.this$0.eventInReplayWindow(this.this$0.mCurrentReplayShow)) {
            this.this$0.mStreamCheckTimer.cancel();
            this.this$0.pauseStream();
            this.this$0.mLeftReplayWindow = true;
            // The dialog must be shown from the UI thread.
            this.this$0.runOnUiThread(() -> showReplayWindowError());
        }
    }

    public PlayerActivity$5(PlayerActivity this$0) {
        this.this$0 = this$0;
    }

    private void showReplayWindowError() {
        this.this$0.displayError(new ErrorDialogInfo("", Glossary.localizedString("default_player_show_outof_replaywindow_title"), Glossary.localizedString("default_player_show_outof_replaywindow_subtitle"), null, null, null, null, null, null));
    }
}
