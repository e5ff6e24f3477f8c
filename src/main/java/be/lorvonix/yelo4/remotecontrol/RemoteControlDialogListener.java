/*
 * One listener object serves both a dialog button callback and a swipe asset-name callback for the
 * same activity. The type only affects the button callback: 0 opens the in-home support page, and
 * any other value closes the in-home failure popup.
 */
package be.lorvonix.yelo4.remotecontrol;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.swipe.SwipeHandover;

public final class RemoteControlDialogListener implements YeloAlertDialog.OnClickListener, SwipeHandover.AssetNameCallback {

    public final int type;
    public final RemoteControlActivity activity;

    public RemoteControlDialogListener(RemoteControlActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type){
            case 0:
                RemoteControlActivity.openInHomeSupportPage(activity, dialog, which);
                break;
            default:
                RemoteControlActivity.closeInHomeFailedPopUp(activity, dialog, which);
                break;
        }
    }

    /**
     * Ignores type; whatever name is loaded is passed straight on to the starting-swipe message.
     */
    @Override
    public void onNameLoaded(String name) {
        RemoteControlActivity.showStartingSwipeMessage(activity, name);
    }
}
