/*
 * Provides the shared base screen that the app's activities extend; subclasses fill in the empty
 * hooks for connectivity, favorites, audio focus and display detection. onCreate picks the
 * orientation and builds the display detector. Each onResume registers the display detector and
 * the connectivity receiver, shows any error left pending in ErrorManager and relaunches the app
 * when the glossary has no master data; onPause undoes both registrations. EventBus stays
 * registered from onStart to onDestroy, but events raise dialogs only while mIsActive is true,
 * which is from onResume to onPause. The default options menu is built and handled according to
 * flags that subclasses set before the menu is created.
 */
package be.lorvonix.yelo4.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.util.PageViewSubmitter;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;
import be.lorvonix.yelo4.events.STBNotification;
import be.lorvonix.yelo4.events.SwipeNotification;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.util.ErrorManager;
import be.lorvonix.yelo4.util.ExternalDisplayDetector;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.Calendar;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class YeloActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, ExternalDisplayDetector.ExternalDisplayDetectorListener {

    private static final String TAG = YeloActivity.class.getSimpleName();

    public static final String EXTRA_FROMURLMAPPER = "fromurlmapper";

    public static final String EXTRA_ADDFAVORITE = "addfavorite";

    public static final String EXTRA_AUTOPLAY = "autoplay";

    public static final String EXTRA_PLAYTRAILER = "playtrailer";

    public static final String EXTRA_STARTOFFSET = "startoffset";

    /**
     * Read by the home-button handler: when the launching intent carries true here, Up simply
     * finishes this screen instead of navigating to the parent activity.
     */
    public static final String EXTRA_IS_SEARCH_RESULT = "issearchresult";

    /**
     * Non-null only between registration in onResume and unregistration in onPause; onPause uses
     * null to know there is nothing to unregister.
     */
    private BroadcastReceiver mConnectivityReceiver;

    /**
     * Controls both inflation of the default menu and handling of its items.
     */
    private boolean mDefaultMenuActions;

    private boolean mShowSearchAction;

    /**
     * True from the start of onResume until onPause; EventBus handlers and the favorite icon
     * update check it, so nothing is shown on a paused screen.
     */
    public boolean mIsActive;

    /**
     * Enables handling of the default items without inflating the default menu, for subclasses
     * that inflate those items themselves.
     */
    private boolean mDefaultMenuActionsEnabled;

    private ActionMode mActionMode;

    /**
     * Set in onCreateOptionsMenu so subclasses can change the favorite icon in updateFavoriteIcon.
     */
    public MenuItem mFavoriteMenuItem;

    public MenuItem mediaRouteMenuItem;

    /**
     * Reset in onStop, so each visible period starts with fresh page-view state.
     */
    private final PageViewSubmitter mPageViewSubmitter = new PageViewSubmitter();

    public ExternalDisplayDetector mDisplayDetector;

    /**
     * Last dialog built by showErrorIfNecessary; the next onResume dismisses it before a new
     * pending error can be shown.
     */
    private YeloAlertDialog mErrorDialog;

    /**
     * Height in pixels of the top of the visible window frame; stays 0 until setStatusbarHeight
     * runs.
     */
    private int mStatusbarHeight;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // Phones get sensor portrait, every other device sensor landscape. The overload below
        // calls super.onCreate, which is why the missing-super lint check is suppressed here.
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        onCreate(savedInstanceState, isPhone ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void onCreate(Bundle savedInstanceState, int screenOrientation) {

        // Built before super.onCreate so that onResume, which registers it, never finds it null.
        mDisplayDetector = new ExternalDisplayDetector(this);

        // setting the orientation may throw an IllegalStateException, which is ignored
        try {
            // Orientation is requested before super.onCreate so the first layout already uses it.
            setRequestedOrientation(screenOrientation);
        } catch (IllegalStateException ignore) {
        }

        super.onCreate(savedInstanceState);
    }

    public void setActionMode(ActionMode actionMode) {
        this.mActionMode = actionMode;
    }

    public ActionMode getActionMode() {
        return this.mActionMode;
    }

    /**
     * Creates a fresh receiver on each call; this relies on onPause having unregistered and
     * cleared the previous one. Both connectivity changes and Wi-Fi state changes are routed to
     * onConnectivityChanged.
     */
    private void registerConnectivityBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        mConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        };

        registerReceiver(mConnectivityReceiver, filter);
    }

    /**
     * This method is called when connectivity changes, you can override this to specialize the behaviour.
     */
    public void onConnectivityChanged() {

    }

    public void setDefaultMenuActions(boolean value) {
        // Search is shown by default.
        setDefaultMenuActions(value, true);
    }

    /**
     * Read in onCreateOptionsMenu, so a change takes effect only when the options menu is next
     * created.
     */
    public void setDefaultMenuActions(boolean value, boolean showSearch) {
        this.mDefaultMenuActions = value;

        mShowSearchAction = showSearch;
    }

    public void setDefaultMenuActionsEnabled(boolean enabled) {
        this.mDefaultMenuActionsEnabled = enabled;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public void disableBlackoutActivity() {

    }

    /**
     * ErrorManager holds at most one pending error across screens. It is shown with an OK button
     * and, only when both a button intent and a button title are stored, a second button that
     * starts that intent. Clearing it right after show means the next resume, on this or any
     * screen, does not show it again.
     */
    public void showErrorIfNecessary() {
        if (ErrorManager.hasError()) {
            mErrorDialog = YeloAlertDialog.with(this)
                    .setTitle(ErrorManager.getErrorTitle())
                    .setMessage(ErrorManager.getErrorMessage())
                    .setPositiveButton(getString(android.R.string.ok), YeloActivity::dismissDialog);

            // Captured by the button lambda, so the intent started later is the one stored when
            // the dialog was built, even after clearError.
            Intent button = ErrorManager.getButtonIntent();
            if (button != null && ErrorManager.getButtonTitle() != null) {
                mErrorDialog.setNegativeButton(ErrorManager.getButtonTitle(), (dialogInterface, i) -> {
                    startActivity(button);
                    dialogInterface.dismiss();
                });
            }

            mErrorDialog.show();
            ErrorManager.clearError();
        }

    }

    /**
     * Single-button dialog with a localized OK and no click listener; ErrorDialogInfo supplies the
     * title, and its subtitle becomes the message.
     */
    public void displayError(ErrorDialogInfo errorDialogInfo) {
        YeloAlertDialog.with(this)
                .setTitle(errorDialogInfo.getTitle())
                .setMessage(errorDialogInfo.getSubtitle())
                .setPositiveButton(Glossary.localizedString("default_action_ok"), null)
                .setSingleButton(true)
                .show();
    }

    @Override
    public void onResume() {
        // Set before anything else in onResume, so events and menu creation triggered during
        // resume already see the screen as active.
        mIsActive = true;
        super.onResume();

        mDisplayDetector.register(this);

        // External displays are actively checked only on phones; on other devices the detector is
        // registered but not asked to check.
        if (getResources().getBoolean(R.bool.isPhone)) {
            mDisplayDetector.checkExternalDisplays();
        }

        // the recordings filter is cleared when the session was last opened more than 4 hours ago

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -4);
        long fourHoursAgo = cal.getTimeInMillis();

        long lastTimeOpened = UserPreferences.getSessionLastTimeOpened(0l);

        // Example: resumed at 14:00 gives fourHoursAgo = 10:00; a session last opened at 09:30
        // sets the flag, one opened at 11:00 does not. The default 0 for a missing value always
        // sets it.
        if (lastTimeOpened < fourHoursAgo) {
            UserPreferences.setRecordingsFilterClear(true);
        }

        // Measured 300 ms later on the main thread; while the stored height is still 0 or less,
        // every resume schedules another measurement.
        if (mStatusbarHeight <= 0) {
            new Handler().postDelayed(
                    this::setStatusbarHeight
                    , 300);
        }

        // Closes a dialog left open from the previous visit before showErrorIfNecessary may open a
        // new one.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }

        registerConnectivityBroadcastReceiver();

        // Called once right after registering so subclasses act on the current network state
        // without waiting for a broadcast.
        onConnectivityChanged();

        showErrorIfNecessary();

        // Runs last, after the error dialog, because it may finish every activity in the task.
        restartIfNoMasterData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on each return to the foreground, but unregistration happens only in
        // onDestroy; EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        mPageViewSubmitter.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // While stopped the screen stays subscribed; the handlers filter events with mIsActive
        // instead.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        // Cleared first so event handlers stop showing dialogs while teardown runs.
        mIsActive = false;

        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
        mDisplayDetector.unregister();
        super.onPause();

    }

    @Override
    public boolean onNavigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
            // CLEAR_TOP with SINGLE_TOP returns to an existing parent instance in the back stack
            // instead of creating a new one on top. True is returned even without a parent, so the
            // system does nothing further.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, upIntent);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are handled when either flag is set; all other items, and every item when both
        // flags are false, go to the superclass.
        if (mDefaultMenuActions || mDefaultMenuActionsEnabled) {
            switch (item.getItemId()) {

                case android.R.id.home:
                    // Search results go back to the search screen by finishing; any other screen
                    // navigates to its declared parent.
                    if(getIntent() != null && getIntent().hasExtra(EXTRA_IS_SEARCH_RESULT) && getIntent().getBooleanExtra(EXTRA_IS_SEARCH_RESULT, false)) {
                        finish();
                    }
                    else {
                        Intent upIntent = NavUtils.getParentActivityIntent(this);
                        if (upIntent != null) {
                            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            NavUtils.navigateUpTo(this, upIntent);
                        }
                    }
                    return true;
                case R.id.nav_menu_settings:
                    startActivity(new Intent(this, SettingsActivity.class));
                    return true;
                case R.id.action_help:
                    // use Custom Tabs helper
                    CustomTabsIntent intentcustomTabs = new CustomTabsIntent.Builder()
                            .setToolbarColor(getResources().getColor(R.color.default_actionbar))
                            .build();
                    // Opens the configured help URL in a Custom Tab coloured like the action bar;
                    // WebviewFallback handles the case where no Custom Tabs browser is available.
                    CustomTabActivityHelper.openCustomTab(this, intentcustomTabs, Uri.parse(AndroidGlobalConfig.getExternalLinkHelp()), new WebviewFallback());
                    return true;
                case R.id.nav_menu_search:
                    // The tap is reported as a UI action before the search screen starts.
                    ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/search-tapped").uiControlTitle("Search tapped").submit();
                    Intent searchIntent = new Intent(this, SearchActivity.class);
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(searchIntent);
                    return true;
                case R.id.action_favorite:
                    toggleFavorite();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without default actions nothing is inflated and the superclass decides the menu.
        if (mDefaultMenuActions) {
            getMenuInflater().inflate(R.menu.main, menu);

            // set action search
            MenuItem searchItem = menu.findItem(R.id.nav_menu_search);
            if (searchItem != null) {
                // Visibility follows the showSearch argument of setDefaultMenuActions; titles come
                // from the glossary and double as accessibility descriptions.
                searchItem.setVisible(mShowSearchAction);
                searchItem.setTitle(Glossary.localizedString("default_action_search"));
                MenuItemCompat.setContentDescription(searchItem, searchItem.getTitle());
            }

            // set action favorite
            mFavoriteMenuItem = menu.findItem(R.id.action_favorite);
            mFavoriteMenuItem.setTitle(Glossary.localizedString("default_action_favorite"));
            MenuItemCompat.setContentDescription(mFavoriteMenuItem, mFavoriteMenuItem.getTitle());
            // The icon is only refreshed while active, since the menu can be created before
            // onResume.
            if (mIsActive) {
                updateFavoriteIcon();
            }

            // set action settings
            MenuItem settingsItem = menu.findItem(R.id.nav_menu_settings);
            if (settingsItem != null) {
                settingsItem.setTitle(Glossary.localizedString("default_settings_title"));
                MenuItemCompat.setContentDescription(settingsItem, settingsItem.getTitle());
            }

            // set action help
            MenuItem helpItem = menu.findItem(R.id.action_help);
            if (helpItem != null) {
                helpItem.setTitle(Glossary.localizedString("default_settings_help"));
                MenuItemCompat.setContentDescription(helpItem, helpItem.getTitle());
            }

            //  Set Chromecast icon
            mediaRouteMenuItem = CastButtonFactory
                    .setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void toggleFavorite() {
        // override in your activity to make use of the favorites
    }

    public void updateFavoriteIcon() {
        // override in your activity to make use of the favorites
    }

    public void showRecConfirmNotification(RecordingConfirmNotification.RecordingConfirmInfo confirmInfo) {
        showRecConfirmNotification(confirmInfo, null);
    }

    /**
     * Maps the recording event type to a localized title and message, the four plain types filling
     * in the recording name. Conflict takes its texts from the error mapping for
     * MYRECORDINGS/ConflictsAdded; Progress shows the plan-failed texts. A type outside these
     * leaves title and message null. The listener is attached to the only button; the one-argument
     * overload passes null.
     */
    public void showRecConfirmNotification(RecordingConfirmNotification.RecordingConfirmInfo confirmInfo, YeloAlertDialog.OnClickListener listener) {
        String title = null;
        String message = null;

        switch (confirmInfo.mType) {
            case Created:
                title = Glossary.localizedString("default_recording_planned_title");
                message = AndroidGlossary.getString("default_recording_planned_subtitle", confirmInfo.mRecordingName);
                break;
            case Stopped:
                title = Glossary.localizedString("default_recording_stopped_title");
                message = AndroidGlossary.getString("default_recording_stopped_subtitle", confirmInfo.mRecordingName);
                break;
            case Unplanned:
                title = Glossary.localizedString("default_recording_unplanned_title");
                message = AndroidGlossary.getString("default_recording_unplanned_subtitle", confirmInfo.mRecordingName);
                break;
            case Deleted:
                title = Glossary.localizedString("default_recording_deleted_title");
                message = AndroidGlossary.getString("default_recording_deleted_subtitle", confirmInfo.mRecordingName);
                break;
            case Conflict:
                ErrorDialogInfo conflictInfo = ErrorMapper.getErrorByCode("MYRECORDINGS", "ConflictsAdded");
                title = conflictInfo.getTitle();
                message = conflictInfo.getSubtitle();
                break;
            case Progress:
                title = Glossary.localizedString("default_error_plan_failed_title");
                message = Glossary.localizedString("default_error_plan_failed_subtitle");
                break;
        }

        YeloAlertDialog.with(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Glossary.localizedString("default_action_ok"), listener)
                .setSingleButton(true)
                .show();
    }

    /**
     * Used as a method reference for the OK button of the pending-error dialog.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public void setStatusbarHeight() {

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is the space taken above the window, stored as the
        // status bar height.
        mStatusbarHeight = rectangle.top;

    }

    //#######################################################################################
    // EVENTBUS
    //#######################################################################################

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(STBNotification ev) {
        // A known error code is mapped with an empty domain to a titled dialog; any other code
        // falls back to the unreachable-device message built with the device name.
        if (mIsActive) {
            if (ErrorMapper.isValidErrorCode(ev.error)) {
                ErrorDialogInfo info = ErrorMapper.getErrorByCode("", ev.error);

                YeloAlertDialog.with(YeloActivity.this)
                        .setTitle(info.getTitle())
                        .setMessage(info.getSubtitle())
                        .setSingleButton(true)
                        .show();
            } else {

                YeloAlertDialog.with(YeloActivity.this)
                        .setMessage(AndroidGlossary.getString("default_recordings_error_digicorder_not_reachable", ev.stbName))
                        .setSingleButton(true)
                        .show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordingConfirmNotification ev) {
        // Shown with no extra listener, so OK only closes the dialog.
        if (mIsActive) {
            showRecConfirmNotification(ev.info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwipeNotification ev) {
        // Swipe errors are suppressed entirely when remote control is enabled in the global
        // configuration.
        if (mIsActive && !AndroidGlobalConfig.getRemoteControlEnabled()) {
            YeloAlertDialog.with(this)
                    .setTitle(ev.errorHolder.errorTitle)
                    .setMessage(ev.errorHolder.errorMessage)
                    .setSingleButton(true)
                    .show();
        }
    }

    @Override
    public void onDisplaysDetected(boolean isCastingervalink) {
        //overwrite by activity
    }

    public void restartIfNoMasterData() {
        String masterDataIndicator = Glossary.localizedString("default_discovery_vertical_title");

        // an untranslated key means the master data is missing, so the app is relaunched
        if(masterDataIndicator.equals("default_discovery_vertical_title")) {

            // finishAffinity closes this task's activities first; the launch intent is then
            // started from the application context because this activity is finishing.
            finishAffinity();
            PackageManager m = getPackageManager();
            if (m != null) {
                Intent i = m.getLaunchIntentForPackage(getPackageName());
                if(i != null){
                    // CLEAR_TOP makes the launcher activity start as the top of a cleared stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplicationContext().startActivity(i);
                }
            }
        }
    }

    /**
     * Shared with subclasses; its state lasts until the next onStop reset.
     */
    public PageViewSubmitter pageViewSubmitter() {
        return mPageViewSubmitter;
    }

    //#######################################################################################
}
