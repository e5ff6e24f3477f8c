/*
 * Receives the bootstrap result for BootScreenActivity and decides what the boot screen does next.
 * Both callbacks ignore results that arrive after the activity started finishing or was destroyed.
 * Failure clears the activity's in-progress flag and opens a full-screen error. Success moves on
 * to BackgroundBootFlow, after an acknowledged clock warning if there is one, unless masterdata is
 * missing.
 */
package be.lorvonix.yelo4.boot;

import android.content.DialogInterface;
import android.text.TextUtils;

import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.util.ErrorHelper;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloApiBootstrapDelegate;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import java.util.ArrayList;

class BootstrapDelegate extends YeloApiBootstrapDelegate {
    private final BootScreenActivity activity;

    public BootstrapDelegate(BootScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the clock warning is acknowledged, and continues exactly as a success with no
     * warning.
     */
    private void onSuccessfulBootstrapConfirmed(
            BroadcastMessage broadcastMessage,
            DialogInterface dialog,
            int which
    ) {
        activity.onSuccessfulBootstrap(broadcastMessage);
    }

    @Override
    public void onBootstrapFailure(ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ErrorHelper.getSummary(errors);
            // Cleared so a retry from the error screen can start bootstrap again.
            activity.mBootstrapInProgress = false;
            // Only the first error is mapped: its code is looked up first, and when that has no
            // mapping the error object itself is mapped. A list with no usable code falls to the
            // generic backend error path.
            if (errors != null && !errors.isEmpty() && !TextUtils.isEmpty(errors.get(0).getCode())) {
                be.lorvonix.yelo.yeloappcommon.Error error = errors.get(0);
                //lets try to find error information
                ErrorDialogInfo errorDialogInfo = ErrorMapper.getErrorByCode("BackendError", error.getCode());
                if (errorDialogInfo == null) {
                    //no mapping for the code -> try mapping the error itself
                    errorDialogInfo = ErrorMapper.getErrorByYacError("BackendError", error);
                }

                FullScreenErrorActivity.startActivity(activity, errorDialogInfo);
            } else {
                ConnectivityManager.showFullscreenBackendErrorIfConnected(activity);
            }
        }
    }

    @Override
    public void onBootstrapSuccess(BroadcastMessage broadcastMessage) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ErrorDialogInfo warning = YeloApi.instance().getClientClockCheckWarning();
            //client check warning exist and user is connected
            if (warning != null && ConnectivityManager.isConnected()) {
                YeloAlertDialog.with(activity)
                        .setTitle(warning.getTitle())
                        .setMessage(warning.getSubtitle())
                        .setSingleButton(true)
                        .setCancelable(false)
                        .setPositiveButton(
                                activity.getString(android.R.string.ok),
                                (dialog, which) -> onClockWarningClick(this, broadcastMessage, dialog, which)

                        )
                        .show();
            } else if (!Glossary.localizedString("default_discovery_vertical_title").equals("default_discovery_vertical_title")) {
                // Reached only when the glossary returns a translation rather than echoing the key
                // back. An echoed key is taken to mean masterdata did not load, and the else
                // branch shows an error screen instead.
                activity.onSuccessfulBootstrap(broadcastMessage);
            } else{
                ErrorDialogInfo errorDialogInfo = new ErrorDialogInfo("BackendError", "Masterdata Error", "Could not load masterdata in full, we cannot proceed.", null, null, null, null, null, null);

                FullScreenErrorActivity.startActivity(activity, errorDialogInfo);
            }
        }
    }

    // entry point for the button listener of the clock check warning dialog
    public static void onClockWarningClick(BootstrapDelegate delegate, BroadcastMessage broadcastMessage, DialogInterface dialog, int which) {
        delegate.onSuccessfulBootstrapConfirmed(broadcastMessage, dialog, which);
    }
}
