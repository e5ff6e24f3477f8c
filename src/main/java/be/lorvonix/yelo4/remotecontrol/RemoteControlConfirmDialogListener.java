/*
 * Routes a dialog button press to one of three static support-page or close handlers, passing the
 * dialog and the pressed button. The RemoteControlActivity$12 constructor always sets type 2, and
 * the RemoteControlActivity$7 constructor takes the type from its caller.
 */
package be.lorvonix.yelo4.remotecontrol;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class RemoteControlConfirmDialogListener implements YeloAlertDialog.OnClickListener {

    public final int type;
    public final Object target;

    public RemoteControlConfirmDialogListener(RemoteControlActivity$12 target) {
        type = 2;
        this.target = target;
    }

    /**
     * Callers pass 0 here to open the swipe-failed support page or 1 to close the swipe-failed
     * popup, because run-time dispatch casts the target to match that type.
     */
    public RemoteControlConfirmDialogListener(RemoteControlActivity$7 target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type){
            case 0:
                RemoteControlActivity$7.openSwipeFailedSupportPage(((RemoteControlActivity$7)target), dialog, which);
                break;
            case 1:
                RemoteControlActivity$7.closeSwipeFailedPopUp(((RemoteControlActivity$7)target), dialog, which);
                break;
            // Type 2 is the only value set by the RemoteControlActivity$12 constructor, so it
            // lands here.
            default:
                RemoteControlActivity$12.openIncompatibleStbSupportPage(((RemoteControlActivity$12)target), dialog, which);
                break;
        }
    }
}
