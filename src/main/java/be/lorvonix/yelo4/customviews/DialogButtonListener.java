/*
 * Routes dialog clicks back into a YeloAlertDialog: kind 0 records a list selection, kind 1 runs
 * the positive-button handler, and any other kind runs the negative-button handler.
 */
package be.lorvonix.yelo4.customviews;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
		  public final YeloAlertDialog dialog;
		  public final int kind;

		  public DialogButtonListener(YeloAlertDialog dialog, int kind) {
		    this.kind = kind;
		    this.dialog = dialog;
		  }

		  @Override
		  public final void onClick(DialogInterface dialogInterface, int which) {
		    // Kind 2, like any other value besides 0 and 1, ends up in the negative handler.
		    switch (kind) {
		      case 0:
		        YeloAlertDialog.selectItem(dialog, dialogInterface, which);
		        break;
		      case 1:
		        YeloAlertDialog.handlePositiveClick(dialog, dialogInterface, which);
		        break;
		      default:
		        YeloAlertDialog.handleNegativeClick(dialog, dialogInterface, which);
		        break;
		    }
		  }

}
