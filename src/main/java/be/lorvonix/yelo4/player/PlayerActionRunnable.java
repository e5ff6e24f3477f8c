/*
 * Wraps one of three deferred player actions as a Runnable: a replay-window-expired call on
 * PlayerActivity$5, stopping an ITiMPPlayer, or a no-network notice to a TimpEventHandlerListener.
 * The constructor used fixes kind, which run switches on to cast the shared target back.
 */
package be.lorvonix.yelo4.player;

import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;

public final class PlayerActionRunnable implements Runnable {
  public final int kind;
  public final Object target;

  public PlayerActionRunnable(ITiMPPlayer iTiMPPlayer) {
    this.kind = 1;
    this.target = iTiMPPlayer;
  }

  public PlayerActionRunnable(PlayerActivity$5 playerActivity$5) {
    this.kind = 0;
    this.target = playerActivity$5;
  }

  public PlayerActionRunnable(TimpEventHandler.TimpEventHandlerListener timpEventHandlerListener) {
    this.kind = 2;
    this.target = timpEventHandlerListener;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        PlayerActivity$5.invokeReplayWindowExpired((PlayerActivity$5) this.target);
        return;
      case 1:
        ((ITiMPPlayer) this.target).stop();
        return;
      // Kind 2, set only by the listener constructor, lands here.
      default:
        ((TimpEventHandler.TimpEventHandlerListener) this.target).onNoNetwork();
        return;
    }
  }
}
