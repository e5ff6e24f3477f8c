/*
 * Runs two repeating background checks on Timer threads from one shared instance. One check
 * returns the user to the main screen and login when the session is invalid while the full-screen
 * error page is up. The other records when the app was last seen open and bootstraps the API again
 * after a long enough gap. startChecks creates the timers and stopChecks cancels them, both
 * synchronized on the instance. The activity passed to startChecks is held weakly and used only to
 * show the backend error page when a background bootstrap fails.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.UserSession;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloApiBootstrapDelegate;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundTimerTasks {

    /**
     * Times in milliseconds. Both checks first run after 1 s and then every 60 s. A bootstrap
     * needs the app to have been unseen for more than 2 minutes and more than 5 s since the last
     * successful bootstrap.
     */
    private static final long CHECK_LOGIN_FREQ =  60 * 1000, CHECK_LAST_TIME_OPENED_FREQ = 60 * 1000, DEFAULT_TIMER_DELAY = 1 * 1000, BACKGROUND_RESUME_DELAY = 2 * 60 * 1000, MIN_BOOTSTRAP_DELAY = 5 * 1000;

    private static final boolean DISABLE = false;

    private Timer mLastedOpenedTimer;
    private Timer mLogonTimer;

    private WifiManager mWifiManager;

    private WifiInfo mInfo;

    private static BackgroundTimerTasks sInstance;

    /** The screen that started the checks: a failed background bootstrap opens the error page from it. */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * Creates the shared instance on first use; being synchronized on the class keeps two first
     * callers from creating two instances.
     */
    public static synchronized BackgroundTimerTasks getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new BackgroundTimerTasks();
        }

        return sInstance;
    }

    private BackgroundTimerTasks()
    {
        // Without an application context the Wi-Fi fields stay null.
        if(ApplicationContextProvider.getContext() != null)
        {
            mWifiManager = (WifiManager) ApplicationContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);

            mInfo = mWifiManager.getConnectionInfo();
        }
    }

    public synchronized void startChecks(Activity activity)
    {
        startChecks(activity, true, true);
    }

    /**
     * A method to start the background timers.
     *
     * @param activity the screen the error page of a failed background bootstrap is opened from
     * @param checkLogin false if not needed
     * @param checkLastTimeOpened false if not needed
     */
    public synchronized void startChecks(Activity activity, final boolean checkLogin, final boolean checkLastTimeOpened)
    {
        // Each call replaces the activity used for bootstrap failures, even when no timer is
        // restarted.
        mActivity = new WeakReference<>(activity);
        // The login timer is created only if none is running, so repeated calls keep the existing
        // schedule instead of stacking timers.
        if(checkLogin && mLogonTimer == null)
        {
            mLogonTimer = new Timer();
            mLogonTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    checkLogin();
                }
            }, DEFAULT_TIMER_DELAY, CHECK_LOGIN_FREQ);
        }

        if(checkLastTimeOpened)
        {
            // Unlike the login timer, this one is always restarted: the old timer is cancelled so
            // only one runs, and the first check happens again 1 s after the call.
            if(mLastedOpenedTimer != null)
            {
                mLastedOpenedTimer.cancel();
                mLastedOpenedTimer = null;
            }

            mLastedOpenedTimer = new Timer();
            mLastedOpenedTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    long now = System.currentTimeMillis();
                    // Example: with a stored last-open time of 100000 and now 250000, 100000 +
                    // 120000 < 250000, so a bootstrap is allowed; with now 200000 it is not.
                    boolean canBootstrap = UserPreferences.getSessionLastTimeOpened(0) + BACKGROUND_RESUME_DELAY < now;

                    // The open time is written on every tick, so while the timer runs the stored
                    // value stays within about a minute of now. canBootstrap can therefore be true
                    // only on the first tick after the checks were stopped for more than two
                    // minutes.
                    UserPreferences.getEditor().putLong("lasttimeopened", now).apply();

                    // True when a successful bootstrap was recorded no more than 5 s ago, which
                    // blocks an immediate repeat.
                    boolean bootstrappedAgo = UserPreferences.getPreferences().getLong("lasttimebootstrapped", 0) + MIN_BOOTSTRAP_DELAY >= now;

                    if(canBootstrap && !bootstrappedAgo) {
                        YeloApi.instance().bootstrap(new YeloApiBootstrapDelegate() {
                            @Override
                            public void onBootstrapSuccess(BroadcastMessage broadcastMessage) {
                                // Only success stores the bootstrap time, so a failure leaves the
                                // 5 s guard unchanged.
                                UserPreferences.getEditor().putLong("lasttimebootstrapped", System.currentTimeMillis()).apply();

                                // A non-null message is stored on the main activity through a
                                // static setter; null leaves any pending message untouched.
                                if (broadcastMessage != null) {
                                    YeloMainActivity.setPendingBroadcastMessage(broadcastMessage);
                                }
                            }

                            @Override
                            public void onBootstrapFailure(ArrayList<be.lorvonix.yelo.yeloappcommon.Error> arrayList) {
                                // The weak reference is empty once the activity has been
                                // collected, and the failure is then dropped without any error
                                // page.
                                Activity activity = mActivity.get();
                                if (activity != null) {
                                    ConnectivityManager.showFullscreenBackendErrorIfConnected(activity);
                                }
                            }
                        });
                    }
                }
            }, DEFAULT_TIMER_DELAY, CHECK_LAST_TIME_OPENED_FREQ);
        }
    }

    /**
     * Cancels both timers and clears the fields, so a later startChecks creates fresh ones; a
     * second call does nothing.
     */
    public synchronized void stopChecks()
    {
        if(mLogonTimer != null)
        {
            mLogonTimer.cancel();
            mLogonTimer = null;
        }

        if(mLastedOpenedTimer != null)
        {
            mLastedOpenedTimer.cancel();
            mLastedOpenedTimer = null;
        }
    }

    /**
     * Runs on the login timer's thread every 60 s. It acts only when the session is invalid and
     * the error page is shown; otherwise it does nothing.
     */
    private void checkLogin()
    {
        if (!UserSession.isValid())
        {
            // Session is no longer valid while an error screen is shown: reset to login
            if(FullScreenErrorActivity.isErrorShown())
            {
                // Kill overlays
                Intent intent = new Intent(ApplicationContextProvider.getContext(), YeloMainActivity.class);
                // NEW_TASK is needed to start an activity from the application context. Together
                // with CLEAR_TASK, it removes the existing activities so only the main screen
                // remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ApplicationContextProvider.getContext().startActivity(intent);

                // clear session info
                UserPreferences.clearSessionPreferences();

                // Show login
                Intent loginIntent = new Intent(ApplicationContextProvider.getContext(), LoginOverlayActivity.class);
                // Login opens after the task was reset and the session data cleared, so it starts
                // on top of the fresh main screen.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationContextProvider.getContext().startActivity(loginIntent);
            }
        }
    }
}
