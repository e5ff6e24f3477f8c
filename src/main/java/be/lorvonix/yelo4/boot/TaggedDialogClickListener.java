/*
 * Carries a dialog click, together with a stored context object and a payload, to a static
 * handler. Kind 0 pairs a BootScreenActivity$2 with a BroadcastMessage, and kind 1 pairs a
 * LoginActivity with an ErrorDialogInfo. Each constructor sets its own kind, so the casts in
 * onClick match the stored types.
 */
package be.lorvonix.yelo4.boot;

import android.content.DialogInterface;

import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class TaggedDialogClickListener implements YeloAlertDialog.OnClickListener {
    public final int kind;
    public final Object t;
    public final Object msg;

    public TaggedDialogClickListener(BootScreenActivity$2 t, BroadcastMessage msg) {
        this.kind = 0;
        this.t = t;
        this.msg = msg;
    }

    public TaggedDialogClickListener(LoginActivity finalT, ErrorDialogInfo info) {
        this.kind = 1;
        this.t = finalT;
        this.msg = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind other than 0 is routed to the login handler.
        if(kind == 0) {
            BootScreenActivity$2.onBroadcastMessageDialogClick((BootScreenActivity$2) t, (BroadcastMessage) msg, dialog, which);
        } else {
            LoginActivity.openAdditionalActionTab((LoginActivity) t, (ErrorDialogInfo) msg, dialog, which);
        }
    }

}
