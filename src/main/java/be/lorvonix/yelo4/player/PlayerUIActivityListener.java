/*
 * One object serves both as a YeloAlertDialog click listener and as a scrubber show-change
 * listener for PlayerUIActivity. Dialog clicks route by kind to settings, resume or
 * stop-and-finish handlers, passing the dialog and button index through unchanged.
 */
package be.lorvonix.yelo4.player;

import android.content.DialogInterface;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter;

// Dispatches dialog clicks and show changes to PlayerUIActivity, selected by kind.
public final class PlayerUIActivityListener implements PlayerScrubberRecyclerAdapter.OnShowChangedListener, YeloAlertDialog.OnClickListener {
  public final int kind;
  public final PlayerUIActivity activity;

  public PlayerUIActivityListener(PlayerUIActivity playerUIActivity, int i) {
    this.kind = i;
    this.activity = playerUIActivity;
  }

  @Override // be.lorvonix.yelo4.customviews.YeloAlertDialog.OnClickListener
  public void onClick(DialogInterface dialogInterface, int i) {
    // Kind 1 goes to openSettingsAfterWarning and 2 to resumeStreamAfterWarning; 0 and any other
    // value, such as 7, reach stopAndFinish.
    switch (this.kind) {
      case 1:
        PlayerUIActivity.openSettingsAfterWarning(this.activity, dialogInterface, i);
        return;
      case 2:
        PlayerUIActivity.resumeStreamAfterWarning(this.activity, dialogInterface, i);
        return;
      default:
        PlayerUIActivity.stopAndFinish(this.activity, dialogInterface, i);
        return;
    }
  }

  @Override // be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter.OnShowChangedListener
  public void onShowChanged(EpgBroadcast epgBroadcast) {
    PlayerUIActivity.updateOverlayIfAlive(this.activity, epgBroadcast);
  }
}
