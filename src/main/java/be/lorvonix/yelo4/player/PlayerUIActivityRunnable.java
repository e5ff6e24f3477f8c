/*
 * Runs one of two static PlayerUIActivity callbacks later, chosen by kind.
 */
package be.lorvonix.yelo4.player;

public final class PlayerUIActivityRunnable implements Runnable {
  public final int kind;
  public final PlayerUIActivity activity;

  public PlayerUIActivityRunnable(PlayerUIActivity playerUIActivity, int i) {
    this.kind = i;
    this.activity = playerUIActivity;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.kind) {
      case 0:
        PlayerUIActivity.showBottomControlsAfterStart(this.activity);
        return;
      // Any kind other than 0, such as 1, calls updateScrubberTime.
      default:
        PlayerUIActivity.updateScrubberTime(this.activity);
        return;
    }
  }
}
