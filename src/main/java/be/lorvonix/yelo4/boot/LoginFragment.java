/*
 * Drives the login page of the boot flow and reports the outcome to the host activity through
 * LoginListener. Each time the page is selected, or on resume when not on a phone or after an
 * error, beginLoginFlow picks a path: a callback URI in the activity's intent is exchanged for a
 * token, otherwise LanriLor SSO is tried and any SSO failure or unavailability falls through to
 * startOpenIdFlow. startOpenIdFlow clears the stored OpenID settings, then either opens the URI
 * passed as an argument in a custom tab, once, or fetches an authorization URI on a background
 * thread and opens it. mState records the pending step, and the OpenID callbacks drop results once
 * the page is hidden or the activity is finishing.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.PrepareOpenid;
import be.lorvonix.yelo.yeloappcommon.PrepareOpenidDelegate;
import be.lorvonix.yelo.yeloappcommon.PrepareOpenidExecutor;
import be.lorvonix.yelo.yeloappcommon.RetrieveTokenOpenid;
import be.lorvonix.yelo.yeloappcommon.RetrieveTokenOpenidDelegate;
import be.lorvonix.yelo.yeloappcommon.SessionLookup;
import be.lorvonix.yelo.yeloappcommon.SessionLookupDelegate;
import be.lorvonix.yelo.yeloappcommon.SessionLookupExecutor;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.util.ConnectivityManager;
import be.lorvonix.yelo4.util.lanrilor.LanriLorHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

/**
 * Login page of the boot flow. It handles the OpenID callback deep link, then LanriLor SSO, then
 * OpenID in a custom tab, and reports the result to the host activity.
 */
public class LoginFragment extends BootFragment implements LanriLorHelper.SsoCallback {

	static final String TAG = LoginFragment.class.getSimpleName();

	public static final Pattern CALLBACK_PATTERN = Pattern.compile("yelo://openid/callback\\?code=(\\w*)&state=(\\w*)");
	/**
	 * Argument key for a URI that startOpenIdFlow opens once in a custom tab in place of fetching
	 * a fresh authorization URI.
	 */
	public static final String EXTRA_ERROR_URI = "errorUri";

	/**
	 * Copy of the EXTRA_ERROR_URI argument, set to null after it has been opened so later flows
	 * fetch a new URI.
	 */
	private String mLoadUrl;
	/**
	 * Host activity, set in onAttach and cleared in onDetach; onLoginComplete and onLoginFailed
	 * call it without a check, so they must run only while attached.
	 */
	private LoginListener mLoginCallback;
	/**
	 * Step the login has reached; onResume restarts the flow when it is ERROR.
	 */
	LoginState mState = LoginState.IDLE;

	public enum LoginState {
		IDLE,
		RETRIEVING_URL,
		RETRIEVING_TOKEN,
		ERROR
	}

	/**
	 * If the activity was opened by the callback deep link, the code is exchanged straight away.
	 * Otherwise LanriLor SSO is tried first, with OpenID as the fallback when it is unavailable.
	 */
	private void beginLoginFlow() {
		// Needs an attached activity; onPageSelected checks for one and onResume runs only while
		// attached.
		Activity parentActivity = getActivity();
		String intentUri = parentActivity.getIntent().getDataString();
		// A data string matching CALLBACK_PATTERN already carries the code and state from the
		// OpenID redirect, so the token is fetched directly without starting another login.
		if (intentUri != null && CALLBACK_PATTERN.matcher(intentUri).matches()) {
			onWebviewPageStarted(intentUri);
		} else {
			// Availability is reported through the callback; when available, the loaded
			// credentials report back to this fragment through onSsoInitialized or onSsoError.
			LanriLorHelper.isAvailable(new LanriLorHelper.AvailabilityCallback() {
				public void onLanriLorAvailable() {
					LanriLorHelper.loadSsoCredentials(LoginFragment.this.getContext(), LoginFragment.this);
				}
				public void onLanriLorUnavailable() {
					LoginFragment.this.startOpenIdFlow();
				}
			});
		}
	}

	/**
	 * Runs on the thread started by startOpenIdFlow; on success the authorization URI is opened in
	 * a custom tab, on failure a full-screen error is shown and the host steps back one page after
	 * a second.
	 */
	private void retrieveOpenIdUri() {
    	PrepareOpenid.retrieveUri(new PrepareOpenidDelegate() {

			@Override
			public void onPrepareSuccess(final PrepareOpenidExecutor executor, final @NonNull String data) {
        		Activity activity = LoginFragment.this.getActivity();
		        // The request can finish after the user left the page or the activity closed, and
		        // the result is then dropped.
		        if (activity == null || !LoginFragment.this.isVisible() || activity.isFinishing()) {
					return;
				}
        		// The parameter is joined with an ampersand, so data must already contain a query
        		// string.
        		String uri = data + "&prompt=select_account";

		        // The tab toolbar takes the app's action bar colour, and WebviewFallback is used
		        // when no custom tab provider is available.
		        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
						.setToolbarColor(LoginFragment.this.getResources().getColor(R.color.default_actionbar))
						.build();

				CustomTabActivityHelper.openCustomTab(LoginFragment.this.getActivity(),
		                customTabsIntent,
		                Uri.parse(uri),
		                new WebviewFallback());
			}

			@Override
			public void onPrepareFailure(final PrepareOpenidExecutor executor, final @NonNull String errorCode,
							   final ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				Activity activity = LoginFragment.this.getActivity();
		        if (activity == null || !LoginFragment.this.isVisible() || activity.isFinishing()) {
					return;
				}
				// show error on UIT
				LoginFragment.this.mState = LoginState.IDLE;
				if (errors != null && !errors.isEmpty()) {
					errors.get(0).getCode();
					errors.get(0).getDetail();
				}
				// Posted to the UI thread because the delegate may call back on another thread;
				// the error screen gets localized title, subtitle and action texts with the
				// remaining three arguments null.
				LoginFragment.this.getActivity().runOnUiThread(() ->
						FullScreenErrorActivity.startActivity(LoginFragment.this.getActivity(),
								Glossary.localizedString("default_full_screen_error_need_login_again_title"),
								Glossary.localizedString("default_full_screen_error_offline_sub_title"),
								Glossary.localizedString("default_swipe_device_unreachable_action"),
								null,
								null,
								null));

				// go back to the previous page after a delay
				new Handler().postDelayed(() -> ((LoginActivity) activity).previousPage(), 1000L);
			}
		}).execute();
	}

    /**
     * onCreate copies the argument into mLoadUrl; a null or empty value makes startOpenIdFlow
     * fetch a fresh URI instead.
     */
    public static LoginFragment newInstance(String errorKey) {
	    Bundle args = new Bundle();
	    args.putString(EXTRA_ERROR_URI, errorKey);
	    LoginFragment fragment = new LoginFragment();
	    fragment.setArguments(args);
	    return fragment;
    }

    /**
     * onAttach requires the host activity to implement this; success fires after a token or SSO
     * session is obtained, and failure carries the token error's code, display message and code.
     */
    public interface LoginListener {
    	void onLoginSucceeded();
    	void onLoginFailed(String title, String description, String code);
	}

    /**
     * Shared end point of the OpenID token path and the SSO session path; the host is told first,
     * then the network location is refreshed.
     */
    final void onLoginComplete() {
        mLoginCallback.onLoginSucceeded();
    	
        ConnectivityManager.updateNetworkLocation();
    }
                                
    /**
     * Only title, description and code reach the host; the errors list stops here.
     */
    final void onLoginFailed(String title, String description, String code, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
	    mLoginCallback.onLoginFailed(title, description, code);
    }
    
    /**
     * Does nothing unless the URL matches CALLBACK_PATTERN; retrieveToken takes the state (group
     * 2) before the code (group 1).
     */
    private void onWebviewPageStarted(String url) {
        Matcher matcher = CALLBACK_PATTERN.matcher(url);
        
		if (matcher.matches()) {
			mState = LoginState.RETRIEVING_TOKEN;
			
		    // retrieve the token for the callback's state and code
		    RetrieveTokenOpenid.retrieveToken(matcher.group(2), matcher.group(1), new RetrieveTokenOpenidDelegate() {
		    	@Override
		        public void onRetrieveTokenFailure(@NonNull String errorCode,
													  @NonNull String errorMessage,
													  @NonNull String displayMessage,
													  @NonNull String code,
													  ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
					if (!LoginFragment.this.isVisible() || LoginFragment.this.getActivity().isFinishing()) {
					    return;
					}
					LoginFragment.this.mState = LoginState.IDLE;
		        	// A non-empty errorMessage is treated as a URI and opened in a custom tab;
		        	// only an empty one is reported to the host, with errorCode as title and
		        	// displayMessage as description.
		        	if (!TextUtils.isEmpty(errorMessage)) {
		        	    getActivity().runOnUiThread(() -> {
								CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
										.setToolbarColor(LoginFragment.this.getResources().getColor(R.color.default_actionbar))
										.build();

								CustomTabActivityHelper.openCustomTab(LoginFragment.this.getActivity(),
										customTabsIntent,
										Uri.parse(errorMessage),
										new WebviewFallback());
	    	    	    });
		        		
		        	} else {
						getActivity().runOnUiThread(() ->
								LoginFragment.this.onLoginFailed(errorCode, displayMessage, code, errors));
		        	}
		        } 
		
				@Override
				public void onRetrieveTokenSuccess() {
					if (!LoginFragment.this.isVisible() || LoginFragment.this.getActivity().isFinishing()) {
						return;
					}
					// A login through OpenID clears the LanriLor-login flag, which the session
					// lookup path in onSsoInitialized sets to true.
					LoginFragment.this.mState = LoginState.IDLE;
					// The flag is cleared and the host notified on the UI thread, while the login
					// event is submitted from the delegate's thread without waiting for them.
					getActivity().runOnUiThread(() -> {
		        	    	UserPreferences.setLanriLorLogin(false);
		        	    	LoginFragment.this.onLoginComplete();
	    	    	});
		        	ClientEvent.createUserLogin().submit();
		        }
		    }).execute();
		}
    }

    /**
     * Back always moves the host to its previous page and consumes the event, so the host must be
     * a LoginActivity.
     */
    @Override
    public boolean onBackPressed() {
	    ((LoginActivity) getActivity()).previousPage();
	    return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
	    super.onAttach(context);

	    // Fails at attach time so later calls on mLoginCallback need no type check.
	    if (context instanceof LoginListener) {
		    mLoginCallback = (LoginListener) context;
	    } else {
		    throw new ClassCastException("Parent activity must implement LoginListener");
	    }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (getArguments() != null) {
	    	mLoadUrl = getArguments().getString(EXTRA_ERROR_URI);
	    	    	
	    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.boot_login_fragment, container, false);
    	view.setId(R.id.parallax);

	    return view;
    }

    @Override
    public void onDetach() {
	    super.onDetach();
	    // Cleared so nothing reaches a detached host; onSessionLookupSuccess checks for this null.
	    mLoginCallback = null;
    }

    @Override
    public void onPageSelected() {
	    // Theme, window and action bar all come from the activity, so a detached fragment does
	    // nothing.
	    if (getActivity() == null) {
	        return;
	    }

	    int color;
	    {
		    // Resolves colorPrimaryDark following references, so value.data holds the final colour
		    // int for the status bar.
		    TypedValue value = new TypedValue();
		    getContext().getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true);
		    color = value.data;
	    }

	    getActivity().getWindow().setStatusBarColor(color);

	    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
	    if (actionBar != null) {
		    actionBar.show();
		    actionBar.setTitle(Glossary.localizedString("phone_login_title"));
	    }

	    // Every selection starts a new attempt, whatever step a previous one reached.
	    beginLoginFlow();
    }

	@Override
    public void onResume() {
        super.onResume();
    	// On non-phone layouts the flow restarts on every resume; on phones only after an error,
    	// leaving the first start to onPageSelected.
    	if (!getResources().getBoolean(R.bool.isPhone) || mState == LoginState.ERROR) {
    		beginLoginFlow();
    	}
    }

	@Override
	public void onSsoError() {
		startOpenIdFlow();
	}

	@Override
	public void onSsoInitialized() {
		// A session lookup decides the path: failure falls back to OpenID, success marks the login
		// as a LanriLor one and completes it.
		SessionLookup.lookupSession(new SessionLookupDelegate() {
			@Override
			public void onSessionLookupFailed(final SessionLookupExecutor executor, @NonNull final String code,
					final ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				startOpenIdFlow();
			}

			@Override
			public void onSessionLookupSuccess(final SessionLookupExecutor executor) {
				// The lookup may end after detach, in which case nothing is reported.
				if (mLoginCallback == null) {
					return;
				}
				UserPreferences.setLanriLorLogin(true);
				onLoginComplete();
			}
		}).execute();

	}

	/**
	 * Stored OpenID tokens, state and name are deleted first so the new login reuses nothing from
	 * an earlier one.
	 */
	private void startOpenIdFlow() {
		YeloApi api = YeloApi.instance();
		Settings settings = api.getSettings();
		settings.del("openid/accessToken");
		settings.del("openid/refreshToken");
		settings.del("openid/generatedState");
		settings.del("openid/idToken");
		settings.del("openid/givenName");
		// A supplied URI is opened only once: the argument and field are cleared so the next call
		// fetches a fresh authorization URI.
		if (!TextUtils.isEmpty(mLoadUrl)) {
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
							.setToolbarColor(getResources().getColor(R.color.default_actionbar))
							.build();

			CustomTabActivityHelper.openCustomTab(getActivity(),
							customTabsIntent,
							Uri.parse(mLoadUrl),
							new WebviewFallback());
			getArguments().remove(EXTRA_ERROR_URI);
			mLoadUrl = null;
		} else {
			mState = LoginState.RETRIEVING_URL;
			new Thread(this::retrieveOpenIdUri).start();
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Returns only when there is neither an activity nor an added state, since getResources
    	// needs a host.
    	if (getActivity() == null && !isAdded()) {    		
    	    return;
    	}
    	boolean isPhone = getResources().getBoolean(R.bool.isPhone);
    	// A page view is recorded only on non-phone layouts, when the page becomes visible.
    	if(isVisibleToUser && !isPhone) {
			ClientEvent.createPageView()
				.pageContext("/login", getResources().getString(R.string.pv_startup_login))
				.submit();

		}

    }

}
