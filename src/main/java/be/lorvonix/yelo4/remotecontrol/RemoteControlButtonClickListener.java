/*
 * Forwards a view click to one of two static handlers, chosen by which constructor built the
 * listener. The activity constructor routes to onErrorButtonClicked, and the
 * RemoteControlActivity$1 constructor routes to onBingeLayoutClicked.
 */
package be.lorvonix.yelo4.remotecontrol;

import android.view.View;

public final class RemoteControlButtonClickListener implements View.OnClickListener {

    /**
     * Fixed by the constructor: 0 for a RemoteControlActivity$1 target, 1 for a
     * RemoteControlActivity target.
     */
    public final int type;
    public final Object target;

    public RemoteControlButtonClickListener(RemoteControlActivity target) {
        type = 1;
        this.target = target;
    }

    public RemoteControlButtonClickListener(RemoteControlActivity$1 target) {
        type = 0;
        this.target = target;
    }


    @Override
    public void onClick(final View view) {
        switch (type){
            case 0:
                // The stored target is cast back to the type its constructor accepted.
                RemoteControlActivity$1.onBingeLayoutClicked((RemoteControlActivity$1) target, view);
                break;
            default:
                RemoteControlActivity.onErrorButtonClicked((RemoteControlActivity) target, view);
                break;
        }

    }
}
