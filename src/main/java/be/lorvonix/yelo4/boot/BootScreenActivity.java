/*
 * Splash screen that starts the app. It sets the orientation and hands the launch intent to
 * Firebase's message forwarding service. When saved state can be restored and no top categories
 * are loaded, it goes straight to YeloMainActivity. Otherwise it clears session preferences, makes
 * sure the security provider is installed, then runs bootstrap, whose outcome comes back through
 * BootstrapDelegate. A successful bootstrap hands over to BackgroundBootFlow. mBootstrapInProgress
 * keeps bootstrap from starting twice; success here and failure in the delegate clear it, so
 * onActivityResult can retry.
 */
package be.lorvonix.yelo4.boot;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;

import be.lorvonix.YeloCore.boot.MaintenanceModeNotificationDelegate;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceHandler;
import be.lorvonix.yelo.yeloappcommon.VerifyDrmDelegate;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloFirebaseHelper;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.messaging.MessageForwardingService;

import java.util.ArrayList;

public class  BootScreenActivity extends AppCompatActivity {
    private static final String TAG = BootScreenActivity.class.getSimpleName();


    /**
     * Request code for the Play services error dialog. When that dialog returns, onActivityResult
     * tries the provider install again.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    /**
     * Package-private so BootstrapDelegate can clear it on failure.
     */
    boolean mBootstrapInProgress;


    private void dumpDpBucket() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		float xdpi = getResources().getDisplayMetrics().density;
	}

    /**
     * Finishes the activity, since boot does not go on without the security provider.
     */
    private void onInstallerDialogDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the OK button, which closes the boot
     * screen.
     */
    private void onProviderInstallerNotAvailable() {
        YeloAlertDialog.with(this)
                .setTitle("Google Play services required")
                .setSingleButton(true)
                .setCancelable(false)
                .setPositiveButton(
                        getString(android.R.string.ok),
                        this::onInstallerDialogDismissed
                )
                .show();
    }

    /**
     * Maintenance mode listener, registered on the first bootstrap and removed in onDestroy.
     */
    private MaintenanceModeNotificationDelegate mMaintenanceModeDelegate;

    /**
     * A non-null broadcast message is stored for the main screen before BackgroundBootFlow can
     * open it.
     */
    final void onSuccessfulBootstrap(BroadcastMessage broadcastMessage) {
        if (broadcastMessage != null) {
            YeloMainActivity.setPendingBroadcastMessage(broadcastMessage);
        }
        BackgroundBootFlow.startBackgroundUpdater(BootScreenActivity.this);
        ConnectivityManager.updateNetworkLocation();
        mBootstrapInProgress = false;
    }

    /**
     * Moves legacy device ids from user preferences into secure settings. The stored DRM
     * properties are scanned by string splitting. For
     * <name>ANDROID_GENERATED_ID</name><value>abc</value>, splitting on <name> yields a piece
     * whose text before </name> is the name and whose text between <value> and </value> is abc.
     * The last matching entry wins.
     */
    public static void prepareLegacyDeviceId() {
        String xml = UserPreferences.getDrmRegisterDeviceProperties(null);
        String id = null;
        if (xml != null) {
            String[] props = xml.split("<name>");
            for (String prop : props) {
                if (prop.contains("<value>")) {
                    String[] values = prop.split("<value>");
                    if (values.length > 1) {
                        String foundName = prop.split("</name>")[0];
                        String foundValue = values[1].split("</value>")[0];
                        if ("ANDROID_GENERATED_ID".equals(foundName)) {
                            id = foundValue;
                        }
                    }
                }
            }
        }

        if (id != null) {
            YeloApi.instance().getSecureSettings().put("YeloGeneratedId", id);
        }
        String deviceId = UserPreferences.getSessionDeviceID(null);
        if (deviceId != null) {
            YeloApi.instance().getSecureSettings().put("session/deviceId", deviceId);
        }

        // Legacy ids are cleared whether or not any were found, so they are read only once.
        UserPreferences.clearLegacyDeviceIDs();

        // A DRM check runs only when legacy properties existed, and its result is not acted on.
        if (xml != null) {
            Device.createDeviceHandler().verifyDrm(new VerifyDrmDelegate() {
                @Override
                public void onVerifyDrmSuccess(DeviceHandler caller) {
                }

                @Override
                public void onVerifyDrmFailure(DeviceHandler caller, String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                }
            });
        }
    }

    /**
     * Runs only when no bootstrap is in progress. The flag stays set until a success or a failure
     * report.
     */
    private void startBootstrap() {
        if (!mBootstrapInProgress) {
            mBootstrapInProgress = true;

            prepareLegacyDeviceId();
            // Registered once per activity, so a retry does not add a second listener.
            if (mMaintenanceModeDelegate == null) {
                mMaintenanceModeDelegate = new MaintenanceModeNotificationDelegate(BootScreenActivity.this);
                YeloApi.instance().getNotificationCenter().addListener(
                        "maintenancemodetoggled",
                        mMaintenanceModeDelegate
                );
            }

            // A failed open-app event does not stop bootstrap.
            try {
                ClientEvent.createOpenApp().submit();
            } catch (Exception e) {
                // ignore
            }

            YeloApi.instance().bootstrap(new BootstrapDelegate(BootScreenActivity.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Boot retries only when the error screen reports a connection. Any other result
            // closes the activity.
            case FullScreenErrorActivity.FULLSCREEN_ERROR:
                if (resultCode == FullScreenErrorActivity.FULLSCREEN_ERROR_CONNECTED) {
                    startBootstrap();
                } else {
                    finish();
                }
                return;
            case ERROR_DIALOG_REQUEST_CODE:
                // After the Play services dialog, the provider install is tried again. A second
                // failure shows the blocking dialog.
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        startBootstrap();
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent errorIntent) {
                        if (!isFinishing() && !isDestroyed()) {
                            onProviderInstallerNotAvailable();
                        }
                    }
                });
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, from a resource flag that marks phones.
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        setRequestedOrientation(
                isPhone
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        );
        super.onCreate(savedInstanceState);

        // Firebase setup failures are ignored so boot can go on.
        try {
            YeloFirebaseHelper.initFirebaseApp(BootScreenActivity.this);
            Intent i = new Intent(BootScreenActivity.this, MessageForwardingService.class);
            i.setAction("com.google.android.c2dm.intent.RECEIVE");
            i.putExtras(getIntent());
            i.setData(getIntent().getData());
            startService(i);
        } catch (Exception e) {
            //do nothing
        }

        try {
            BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            //do nothing
        }

        YeloApi api = YeloApi.instance();

        if (null != api) {
            try {
                // Fast path: with restorable state and no top VOD categories loaded, state is
                // restored and the main screen opens without the splash. Any exception drops
                // through to a normal boot.
                if (api.canRestoreState()) {
                    if (VodService.getTopCategories(null).isEmpty()) {
                        api.restoreState();
                        Intent intent = new Intent(ApplicationContextProvider.getContext(), YeloMainActivity.class);
                        intent.putExtra("broadcastmsg", true);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        setContentView(R.layout.boot_splash);
        dumpDpBucket();
        // Session preferences are cleared before a fresh bootstrap.
        UserPreferences.clearSessionPreferences();



        // Bootstrap waits for the security provider. If installation fails while the activity is
        // still alive, either Google's resolution dialog or the blocking dialog is shown.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                startBootstrap();
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent errorIntent) {
                if (!isFinishing() && !isDestroyed()) {
                    GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
                    // A resolvable error shows Google's dialog, whose result returns under
                    // ERROR_DIALOG_REQUEST_CODE. Cancelling it shows the blocking dialog.
                    if (instance.isUserResolvableError(errorCode)) {
                        instance.showErrorDialogFragment(
                                BootScreenActivity.this,
                                errorCode,
                                ERROR_DIALOG_REQUEST_CODE,
                                dialog -> onProviderInstallerNotAvailable()
                        );
                    } else {
                        onProviderInstallerNotAvailable();
                    }
                }
            }
        });

        ContentLoadingProgressBar indicator = findViewById(R.id.progress_indicator);
		indicator.post(indicator::show);
    }

    @Override
    public void onDestroy() {
        // Unregisters the maintenance listener so the notification center no longer holds this
        // activity's delegate.
        if (mMaintenanceModeDelegate != null) {
            YeloApi.instance().getNotificationCenter().removeListener(
                    "maintenancemodetoggled",
                    mMaintenanceModeDelegate
            );
            mMaintenanceModeDelegate = null;
        }
        super.onDestroy();
    }

    // entry point for the button listener of the "Google Play services required" dialog
    public static void onProviderInstallerDialogClick(BootScreenActivity activity, DialogInterface dialog, int which) {
        activity.onInstallerDialogDismissed(dialog, which);
    }
}
