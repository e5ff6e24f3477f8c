/*
 * Forwards a YeloAlertDialog button click, with its dialog and button index, to one of two static
 * PlayerActivity handlers for the mobile data warning.
 */
package be.lorvonix.yelo4.player;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

// Dispatches dialog clicks to PlayerActivity, selected by kind.
public final class PlayerActivityDialogClickListener implements YeloAlertDialog.OnClickListener {
  public final int kind;
  public final PlayerActivity activity;

  /**
   * Kind is not checked here; 0 routes to the settings handler and any other value, for example 1,
   * to the continue handler.
   */
  public PlayerActivityDialogClickListener(PlayerActivity playerActivity, int i) {
    this.kind = i;
    this.activity = playerActivity;
  }

  @Override // be.lorvonix.yelo4.customviews.YeloAlertDialog.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.kind) {
      case 0:
        PlayerActivity.onMobileDataWarningSettings(this.activity, dialogInterface, i);
        return;
      default:
        PlayerActivity.onMobileDataWarningContinue(this.activity, dialogInterface, i);
        return;
    }
  }
}
