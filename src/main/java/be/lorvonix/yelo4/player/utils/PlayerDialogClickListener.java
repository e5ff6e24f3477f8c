/*
 * Dialog click listener that passes the activity given at construction, the dialog and the clicked
 * button index to one of two PlayerHelper handlers.
 */
package be.lorvonix.yelo4.player.utils;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.main.YeloActivity;

public final class PlayerDialogClickListener implements YeloAlertDialog.OnClickListener {
    public final int kind;
    public final YeloActivity activity;


    public PlayerDialogClickListener(YeloActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 uses the regular handler; every other value uses the alternative one.
        switch (this.kind) {
            case 0: PlayerHelper.onDialogClick(this.activity, dialogInterface, i);
                break;
            default:  PlayerHelper.onAlternativeDialogClick(this.activity, dialogInterface, i);
                break;
        }
    }
}
