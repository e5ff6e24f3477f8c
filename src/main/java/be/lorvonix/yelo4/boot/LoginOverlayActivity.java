/*
 * Shows a waiting screen while a stored OpenID access token is checked, then routes the user on.
 * onCreate inflates the overlay, reveals its progress view after two seconds and starts
 * BackgroundLoginThread, which looks the session up. A valid session leads to continueLogin, which
 * may open the legal or what's new screen; no token or a failed lookup restarts LoginActivity in a
 * fresh task with an error extra. Both routes set the EPG filter-reset flag and finish this
 * activity.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import be.lorvonix.YeloCore.boot.BootService;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.SessionLookup;
import be.lorvonix.yelo.yeloappcommon.SessionLookupDelegate;
import be.lorvonix.yelo.yeloappcommon.SessionLookupExecutor;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;

import java.util.ArrayList;

public class LoginOverlayActivity extends Activity {

	/**
	 * Milliseconds to wait before revealing the progress view.
	 */
	private static final long mShowProgressAfter = 2000;

	public class BackgroundLoginThread extends Thread {
		private BackgroundLoginThread() {}

		@Override
		public void run() {
			YeloApi api = YeloApi.instance();
			Settings settings = api.getSettings();
			// A missing or empty token sends the user back to login with no error extra at all.
			String accessToken = settings.get("openid/accessToken");
			if (!TextUtils.isEmpty(accessToken)) {
				SessionLookup.lookupSession(new SessionLookupDelegate() {
					@Override
					public void onSessionLookupFailed(SessionLookupExecutor executor, String code, final ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
						// The first error's code becomes the error extra; with no errors an empty
						// string is passed, which, unlike null, still sets the extra.
						if (errors != null && !errors.isEmpty()) {
							returnToLogin(errors.get(0).getCode());
						} else {
							returnToLogin("");
						}
					}

					@Override
					public void onSessionLookupSuccess(SessionLookupExecutor executor) {
						continueLogin();
					}
				}).execute();
			} else {
				returnToLogin(null);
			}
		}
	}

	private void continueLogin() {
		// Last accepted terms version, defaulting to 0 so any positive server version requires
		// acceptance.
		int legalVersionClient = UserPreferences.getSessionLegalversion(0);

		// grab version from logondata object
		LogonData data = BootService.getLogonData();
		// Each version is null when the logon data or its section is missing.
		Integer termsAndConditionsVersion = data != null && data.getTermsandconditions() != null
				? data.getTermsandconditions().version
				: null;
		Long whatsNewVersion = data != null && data.getWhatsnew() != null
				? data.getWhatsnew().version
				: null;

		// legal acceptance logic
		if (termsAndConditionsVersion != null && termsAndConditionsVersion > legalVersionClient) {
			Intent i = new Intent(ApplicationContextProvider.getContext(), LegalActivity.class);
			i.putExtra("legalversion", termsAndConditionsVersion);
			startActivity(i);
		} else {
			// user already accepted terms and conditions
					
			// check if the whats new screen must be shown to the user
			long clientVersion = UserSpecificPreferences.getSessionWhatsnewversion(0L);
			// Falls back to 0 when no what's new version is known, and 0 never shows the screen;
			// for example client 3 and server 5 shows it, while client 5 and server 5 does not.
			long serverVersion = (whatsNewVersion != null)
					? whatsNewVersion
					: (data != null && data.getWhatsnew() != null && data.getWhatsnew().version != null)
							? data.getWhatsnew().version
							: 0L;
					
			if (serverVersion != 0L && (clientVersion < serverVersion)) {

				Intent wi = new Intent(ApplicationContextProvider.getContext(), WhatsNewActivity.class);
				startActivity(wi);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		}
		UserPreferences.setEpgResetFilters(true);
		finish();
	}

	private static void makeVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * NEW_TASK lets the start work from the application context and CLEAR_TASK removes the
	 * existing task so login starts fresh; a null error adds no extra.
	 */
	private void returnToLogin(final String error) {
		Intent intent = new Intent(ApplicationContextProvider.getContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (error != null) {
			intent.putExtra("error", error);
		}
		ApplicationContextProvider.getContext().startActivity(intent);
		UserPreferences.setEpgResetFilters(true);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_overlay);
		View view = findViewById(R.id.login_overlay);
		if (view != null) {
			// make the progress visible after the delay
			view.postDelayed(() -> makeVisible(view), mShowProgressAfter);
		}

		// The session check runs off the UI thread, and its delegates start the next activity and
		// finish this one.
		BackgroundLoginThread thread = new BackgroundLoginThread();
		thread.start();
	}

}
