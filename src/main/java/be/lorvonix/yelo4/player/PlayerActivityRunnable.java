/*
 * Posts one of three PlayerActivity callbacks as a Runnable, chosen by the kind passed to the
 * constructor.
 */
package be.lorvonix.yelo4.player;

public final class PlayerActivityRunnable implements Runnable {
  public final int kind;
  public final PlayerActivity activity;

  public PlayerActivityRunnable(PlayerActivity playerActivity, int i) {
    this.kind = i;
    this.activity = playerActivity;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.kind) {
      case 0:
        PlayerActivity.runStopSeekingCallback(this.activity);
        return;
      case 1:
        PlayerActivity.pauseAndMuteCallback(this.activity);
        return;
      // Kind 2 and any other unlisted value, such as 5, run applySeekPositionCallback.
      default:
        PlayerActivity.applySeekPositionCallback(this.activity);
        return;
    }
  }
}
