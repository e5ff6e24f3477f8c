/*
 * Picks how the user gets signed in once bootstrap is done, then opens the next screen.
 * BackgroundUpdater runs on its own thread. With no stored access token it opens LoginActivity;
 * with a stored session refresh token it looks up the session; otherwise LanriLor availability
 * decides between an SSO lookup and LoginActivity. Every failure path ends in doForegroundLogin,
 * which acts only while the app is in the foreground. The boot activity is held weakly and is
 * finished after the next screen is started.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.boot.BootService;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.SessionLookup;
import be.lorvonix.yelo.yeloappcommon.SessionLookupDelegate;
import be.lorvonix.yelo.yeloappcommon.SessionLookupExecutor;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;
import be.lorvonix.yelo4.util.lanrilor.LanriLorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Decides after bootstrap between a silent session restore, an LanriLor SSO login and the
 * interactive login screen.
 */
public class BackgroundBootFlow {
    private static final String TAG = BackgroundBootFlow.class.getSimpleName();


    /**
     * Error value put on the login intent when a silent login path fails.
     */
    public static final String LOGON_ERROR = "MPX_3051";

    /**
     * Shorthand with no error URI, so the plain error value is the extra that gets set.
     */
    public static void doForegroundLogin(@Nullable Activity activityToBeFinished, String errorReturnValue) {
        doForegroundLogin(activityToBeFinished, errorReturnValue, null);
    }

    /**
     * Starts the sign-in decision on a new thread. The caller's activity is finished once a later
     * screen opens.
     */
    public static void startBackgroundUpdater(Activity activityToBeFinished) {
        new BackgroundUpdater(activityToBeFinished).start();
    }

    /**
     * Does nothing while the app is in the background. A non-empty error URI replaces the plain
     * error value, so the intent carries only one of the two extras.
     */
    public static void doForegroundLogin(@Nullable Activity activityToBeFinished, String errorReturnValue, String errorReturnUri) {
        if (!ConnectivityManager.isAppInForeground) {
            return;
        }
        Intent loginIntent = new Intent(ApplicationContextProvider.getContext(), LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (TextUtils.isEmpty(errorReturnUri)) {
            loginIntent.putExtra("error", errorReturnValue);
        } else {
            loginIntent.putExtra("errorUri", errorReturnUri);
        }
        // With a live activity, the login screen opens from it and the activity is closed. Without
        // one, the application context starts it, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        if (activityToBeFinished != null) {
            activityToBeFinished.startActivity(loginIntent);
            activityToBeFinished.finish();
        } else {
            /// apply intent
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationContextProvider.getContext().startActivity(loginIntent);
        }
    }

    public static class BackgroundUpdater extends Thread {
        /**
         * Weak, so a finished boot activity can be collected while the thread or its callbacks are
         * still pending. Every reader copes with it being null.
         */
        private final WeakReference<Activity> activityWeakReference;

        public BackgroundUpdater(Activity activityToBeFinished) {
            this.activityWeakReference = new WeakReference<>(activityToBeFinished);
        }

        /**
         * Returns without starting anything if the activity is gone.
         */
        private void startMainActivity() {
            Activity activityToBeFinished = this.activityWeakReference.get();
            if (activityToBeFinished == null) {
                return;
            }
            Intent intent = new Intent(ApplicationContextProvider.getContext(), YeloMainActivity.class);
            intent.putExtra("broadcastmsg", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityToBeFinished.startActivity(intent);
            activityToBeFinished.finish();
        }

        @Override
        public void run() {
            try {
                Looper.prepare();
            } catch (Exception e) {
                // the looper may already be prepared on this thread
            }


            String accessToken = YeloApi.instance().getSettings().get("openid/accessToken");
            // An empty or missing access token means no silent login is possible, so the login
            // screen opens with a null error value.
            if (TextUtils.isEmpty(accessToken)) {
                doForegroundLogin(this.activityWeakReference.get(), null);
            } else {
                doBackgroundLogin();
            }
        }

        private void doBackgroundLogin() {
            // Without a session refresh token, SSO through LanriLor is the only silent option.
            // With one, the session is looked up directly.
            String refreshToken = UserPreferences.getSessionRefreshToken();
            if (refreshToken == null || refreshToken.isEmpty()) {
                // now we check to see if LanriLor moet zo effe opgestart worden.
                LanriLorHelper.isAvailable(new LanriLorHelper.AvailabilityCallback() {
                    @Override
                    public void onLanriLorAvailable() {
                        // Both availability callbacks drop the result if the app went to the
                        // background in the meantime.
                        if (!ConnectivityManager.isAppInForeground) return;
                        doSsoLogin();
                    }

                    @Override
                    public void onLanriLorUnavailable() {
                        if (!ConnectivityManager.isAppInForeground) return;
                        doForegroundLogin(activityWeakReference.get(), LOGON_ERROR);
                    }
                });
            } else {

                SessionLookupDelegate sessionManager = new SessionLookupDelegate() {
                    @Override
                    public void onSessionLookupFailed(SessionLookupExecutor caller, String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        // A failed lookup always falls back to the login screen with LOGON_ERROR.
                        doForegroundLogin(activityWeakReference.get(), LOGON_ERROR);
                    }

                    @Override
                    public void onSessionLookupSuccess(SessionLookupExecutor caller) {
                        Activity activityToBeFinished = activityWeakReference.get();
                        // Nothing is started if the activity is gone. If the app is in the
                        // background, the activity is only finished.
                        if (activityToBeFinished == null) return;
                        if (!ConnectivityManager.isAppInForeground) {
                            activityToBeFinished.finish();
                            return;
                        }
                        // A missing stored version counts as 0. The new version stays null when
                        // the logon data or its terms are absent.
                        int oldLegalVersion = UserPreferences.getSessionLegalversion(0);
                        LogonData logonData = BootService.getLogonData();
                        Integer newLegalVersion = null;
                        if (logonData != null && logonData.getTermsandconditions() != null) {
                            newLegalVersion = logonData.getTermsandconditions().version;
                        }

                        // Records the login and marks it as not LanriLor-based before leaving the
                        // boot screen.
                        ClientEvent.createUserLogin().submit();
                        UserPreferences.setLanriLorLogin(false);

                        Intent mainintent = new Intent(ApplicationContextProvider.getContext(), YeloMainActivity.class);
                        mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainintent.putExtra("broadcastmsg", true);
                        // The main screen is started before any legal or what's-new screen, which
                        // then opens over it.
                        activityToBeFinished.startActivity(mainintent);

                        // Newer terms take precedence over what's new. Stored version 3 with
                        // server version 4 opens LegalActivity with 4 as the extra and skips the
                        // what's-new check; a server version of 3 or null falls through.
                        if (newLegalVersion != null && newLegalVersion > oldLegalVersion) {
                            Intent legalIntent = new Intent(ApplicationContextProvider.getContext(), LegalActivity.class);
                            legalIntent.putExtra("legalversion", newLegalVersion);
                            activityToBeFinished.startActivity(legalIntent);
                        } else {
                            long latestShownWhatsNewVersion = UserSpecificPreferences.getSessionWhatsnewversion(0L);
                            // A missing what's-new version becomes 0, which never shows the
                            // screen. Shown 5 with latest 6 opens WhatsNewActivity; shown 6 with
                            // latest 6 does not.
                            long latestWhatsNewVersion = logonData != null && logonData.getWhatsnew() != null && logonData.getWhatsnew().version != null ? logonData.getWhatsnew().version : 0L;
                            if (latestWhatsNewVersion != 0L && latestShownWhatsNewVersion < latestWhatsNewVersion) {
                                Intent whatsnewintent = new Intent(ApplicationContextProvider.getContext(), WhatsNewActivity.class);
                                activityToBeFinished.startActivity(whatsnewintent);
                            }
                        }
                        // The boot activity closes in every branch that gets this far.
                        activityToBeFinished.finish();


                    }
                };
                SessionLookup.lookupSession(sessionManager).execute();
            }
        }

        /**
         * Loads SSO credentials first, and only once they are initialized does a session lookup
         * run. Either failure sends the user to the login screen.
         */
        private void doSsoLogin() {
            Context context = ApplicationContextProvider.getContext();
            LanriLorHelper.loadSsoCredentials(context, new LanriLorHelper.SsoCallback() {
                @Override
				public void onSsoError() {
                    doForegroundLogin(activityWeakReference.get(), LOGON_ERROR);
                }

                @Override
				public void onSsoInitialized() {
                    SessionLookupDelegate sessionManager = new SessionLookupDelegate() {
                        @Override
                        public void onSessionLookupFailed(SessionLookupExecutor caller, String message, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                            doForegroundLogin(activityWeakReference.get(), LOGON_ERROR);
                        }

                        @Override
                        public void onSessionLookupSuccess(SessionLookupExecutor caller) {
                            // Marks the login as LanriLor-based. The refresh-token path sets it
                            // back to false.
                            UserPreferences.setLanriLorLogin(true);
                            // Unlike the refresh-token path, this opens the main screen without
                            // the legal or what's-new checks.
                            startMainActivity();
                        }
                    };
                    SessionLookup.lookupSession(sessionManager).execute();
                }
            });
        }
    }
}
