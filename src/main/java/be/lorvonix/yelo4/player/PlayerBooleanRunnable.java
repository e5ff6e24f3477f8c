/*
 * Carries a boolean into a deferred call: dismissVideoCallback on a PlayerActivity for kind 0, or
 * showEpgScrubberOnUi on a PlayerUIActivity for kind 1. The constructor used sets kind, keeping
 * the target cast in run consistent.
 */
package be.lorvonix.yelo4.player;

public final class PlayerBooleanRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final boolean flag;

  public PlayerBooleanRunnable(PlayerActivity playerActivity, boolean flag) {
    this.kind = 0;
    this.target = playerActivity;
    this.flag = flag;
  }

  public PlayerBooleanRunnable(PlayerUIActivity playerUIActivity, boolean flag) {
    this.kind = 1;
    this.target = playerUIActivity;
    this.flag = flag;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        PlayerActivity.dismissVideoCallback((PlayerActivity) this.target, this.flag);
        return;
      default:
        PlayerAnimations.showEpgScrubberOnUi((PlayerUIActivity) this.target, this.flag);
        return;
    }
  }
}
