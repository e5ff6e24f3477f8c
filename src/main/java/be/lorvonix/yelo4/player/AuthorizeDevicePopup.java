/*
 * Builds and shows the dialog flow for authorizing this device. Its texts and buttons depend on
 * whether the session's registered device count has reached its limit. show inflates the content
 * view, looks up a DeviceManagement error entry and fills the labels before displaying the first
 * dialog. Only the registration confirmation's positive button calls
 * DeviceService.authorizeDevice. Every other button or cancel reports onDeviceAuthorized(false) to
 * the activity.
 */
package be.lorvonix.yelo4.player;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.MyLorvonixUtil;

/**
 * Simple helper class used to handle device authorization.
 */
public class AuthorizeDevicePopup {

    /**
     * Private constructor, since all entry points are static and no instance is needed.
     */
    private AuthorizeDevicePopup() {}

    public static void show(final YeloActivity activity) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.authorizedevice_popup, null);
        final ErrorDialogInfo error = getError();

        initAmountLabel(view);
        initAmountValue(view);
        initDescription(view, error);

        AuthorizeDevicePopup.showAuthorizationDialog(activity, view, error);
    }

    private static void initAmountLabel(View view) {
        TextView amountLabel = (TextView) view.findViewById(R.id.authorizedevice_amount_label);
        amountLabel.setText(AndroidGlossary.getString(R.string.default_registered_devices));
        amountLabel.setContentDescription(AndroidGlossary.getString(R.string.default_registered_devices));
    }

    private static void initAmountValue(View view) {
        final boolean deviceAmountLimitReached = isDeviceLimitReached();

        if (deviceAmountLimitReached) {
            view.findViewById(R.id.authorizedevice_amount_layout).setVisibility(View.GONE);
        } else {
            TextView amountValue = (TextView) view.findViewById(R.id.authorizedevice_amount);
            // Example: 3 registered against a limit of 5 shows "3/5". At or over the limit, the
            // whole count row above is hidden instead.
            amountValue.setText(String.format("%s/%s", getDevicesRegistered(), getDevicesLimit()));
        }
    }

    private static void initDescription(View view, ErrorDialogInfo error) {
        TextView description = (TextView) view.findViewById(R.id.authorizedevice_description);
        description.setText(error.getSubtitle());
    }

    private static ErrorDialogInfo getError() {
        final boolean deviceAmountLimitReached = isDeviceLimitReached();
        // When the limit is reached this picks MPX_3078, otherwise MPX_3077. The returned entry
        // supplies the dialog title, the description and, at the limit, the negative button label.
        final String errorCode = deviceAmountLimitReached ? "MPX_3078" : "MPX_3077";
        return ErrorMapper.getErrorByCode("DeviceManagement", errorCode);
    }

    private static void showAuthorizationDialog(final YeloActivity activity, View contentView, ErrorDialogInfo error) {
        // The limit is read again from the preferences here rather than passed in. Each helper
        // computes it on its own, so they agree only while the stored counts stay unchanged.
        final boolean deviceAmountLimitReached = isDeviceLimitReached();
        String negativeButtonLabel = deviceAmountLimitReached
                ? error.getAdditionalAction1Label()
                : AndroidGlossary.getString(R.string.default_action_cancel);

        YeloAlertDialog.with(activity)
                .setTitle(error.getTitle())
                .setCustomView(contentView)
                .setCancelListener(dialog -> AuthorizeDevicePopup.onAuthorizeFailed(activity))
                .setNegativeButton(negativeButtonLabel, (dialog, which) -> {
                    // At the limit, the negative button opens device management and then still
                    // reports failure.
                    if(deviceAmountLimitReached) {
                        MyLorvonixUtil.openManageDevices(activity);
                    }
                    AuthorizeDevicePopup.onAuthorizeFailed(activity);
                })
                .setPositiveButton(AndroidGlossary.getString(R.string.default_action_ok), (dialog, which) -> {
                    // At the limit, OK reports failure. Below it, OK moves on to the registration
                    // confirmation dialog.
                    if(deviceAmountLimitReached) {
                        AuthorizeDevicePopup.onAuthorizeFailed(activity);
                    } else {
                        showRegisterDeviceDialog(activity);
                    }
                })
                .show();
    }

    private static void showRegisterDeviceDialog(final YeloActivity activity) {
        YeloAlertDialog.with(activity)
                .setTitle(AndroidGlossary.getString(R.string.default_device_register_confirm_title))
                .setMessage(AndroidGlossary.getString(R.string.default_device_register_confirm_subtitle))
                .setCancelListener(dialogInterface -> {
                    AuthorizeDevicePopup.onAuthorizeFailed(activity);
                })
                .setNegativeButton(AndroidGlossary.getString(R.string.default_action_cancel), (dialog, which) -> {
                    AuthorizeDevicePopup.onAuthorizeFailed(activity);
                })
                .setPositiveButton(AndroidGlossary.getString(R.string.default_action_register_device), (dialog, which) -> {
                    // This is the only button in the flow that does not call onAuthorizeFailed,
                    // and this class itself never reports success.
                    DeviceService.authorizeDevice(activity);
                })
                .show();
    }

    private static void onAuthorizeFailed(YeloActivity activity){
        // A null activity is tolerated, and then nothing is reported.
        if(activity != null) {
            activity.onDeviceAuthorized(false);
        }
    }

    private static boolean isDeviceLimitReached() {
        // Example: 4 registered against a limit of 5 is not reached, while 5 of 5 or 6 of 5 counts
        // as reached.
        return getDevicesRegistered() >= getDevicesLimit();
    }

    private static int getDevicesLimit() {
        return UserPreferences.getSessionDevicesLimit(5);
    }

    private static int getDevicesRegistered() {
        return UserPreferences.getSessionDevicesRegistered(0);
    }
}
