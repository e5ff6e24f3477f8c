/*
 * Defers one of two calls until run: scheduling a restart on PlayerActivity$8 for an EpgBroadcast,
 * or running a PlayerUIActivity$6 lambda with a WeakReference. Each constructor fixes kind
 * together with matching target and payload types, so the casts in run line up with what was
 * stored.
 */
package be.lorvonix.yelo4.player;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

import java.lang.ref.WeakReference;

public final class EpgBroadcastRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object payload;

  public EpgBroadcastRunnable(PlayerActivity$8 playerActivity$8, EpgBroadcast epgBroadcast) {
    this.kind = 0;
    this.target = playerActivity$8;
    this.payload = epgBroadcast;
  }

  public EpgBroadcastRunnable(PlayerUIActivity$6 playerUIActivity$6, WeakReference weakReference) {
    this.kind = 1;
    this.target = playerUIActivity$6;
    this.payload = weakReference;
  }

  @Override
  public final void run() {
    Object payload = this.payload;
    Object target = this.target;
    // Only kinds 0 and 1 are ever set, so the default branch handles exactly the WeakReference
    // case.
    switch (this.kind) {
      case 0:
        PlayerActivity$8.invokeScheduleRestart((PlayerActivity$8) target, (EpgBroadcast) payload);
        return;
      default:
        PlayerUIActivity$6.invokeRunLambda((PlayerUIActivity$6) target, (WeakReference) payload);
        return;
    }
  }
}
