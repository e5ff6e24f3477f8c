/*
 * Sends a click to RemoteControlActivity, passing along the stored activity, view model and
 * clicked view. A type of 0 opens the EPG broadcast, and any other value opens the recording
 * details.
 */
package be.lorvonix.yelo4.remotecontrol;

import android.view.View;

import be.lorvonix.yelo.yeloappcommon.RemoteControlViewmodel;

public final class RemoteControlClickListener implements View.OnClickListener {

    /**
     * Only 0 has its own branch; every other value falls to the recording-details branch.
     */
    public final int type;
    public final RemoteControlActivity activity;
    public final RemoteControlViewmodel viewModel;

    public RemoteControlClickListener(RemoteControlActivity activity, RemoteControlViewmodel viewModel, int type) {
        this.type = type;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(final View view) {
        switch (type){
            case 0:
                RemoteControlActivity.openEpgBroadcast(activity, viewModel, view);
                break;
            default:
                RemoteControlActivity.openRecordingDetails(activity, viewModel, view);
                break;
        }
    }
}
