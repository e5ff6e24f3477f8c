/*
 * Runs the app's main screen: a navigation drawer whose items switch sections through
 * NavigationDrawerAdapter, a toolbar used as the action bar, and hooks into the Cast framework.
 * onCreate builds the layout, the inset handling, the drawer and the cast listeners, and on
 * Android 7.1 and later it publishes four launcher shortcuts when none exist. onStart and onResume
 * then open the drawer for first-time users, register on the EventBus, show a pending or freshly
 * fetched broadcast message, try the cast introductory overlay and open any mapped URL. The
 * checked drawer index is saved under "section" and restored in onRestoreInstanceState, and the
 * cast listeners added in onCreate are removed in onDestroy.
 */
package be.lorvonix.yelo4.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.urlmapper.UrlMapManager;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloApiBootstrapDelegate;
import be.lorvonix.yelo4.boot.BroadcastMessageActivity;
import be.lorvonix.yelo4.cast.CastInitializer;
import be.lorvonix.yelo4.drawer.NavigationDrawerAdapter;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.urlmapper.UrlMapActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YeloMainActivity extends YeloActivity {
	/**
	 * Static, so a message set through setPendingBroadcastMessage before any instance exists is
	 * kept until checkBroadcastMessage shows it and clears it.
	 */
	private static BroadcastMessage mPendingBroadcastMessage;

	/**
	 * Milliseconds onStart waits before opening the drawer for a user who has not seen the
	 * navigation yet.
	 */
	private static final int OPEN_DRAWER_DELAY = 1500;
    /**
     * Keeps showIntroductoryOverlay from scheduling a second overlay; it is reset only when the
     * drawer was open at display time, so the drawer-closed listener can try again.
     */
    private boolean mShowingIntroductoryOverlay;

	private CastStateListener mCastStateListener;
	private SessionManagerListener<Session> mSessionManagerListener;

	/**
	 * With a connected session that has a remote media client, the decor uses stable plus
	 * fullscreen layout; in every other state, including a null shared CastContext, it uses stable
	 * plus hide-navigation. Called with the current state from onCreate, the cast state listener
	 * and the session start and resume callbacks.
	 */
	private void castStateChanged(int castState) {
		if (castState == CastState.CONNECTED && CastContext.getSharedInstance() != null && CastContext.getSharedInstance().getSessionManager().getCurrentCastSession() != null && CastContext.getSharedInstance().getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	/**
	 * Stores a broadcast message that {@link #checkBroadcastMessage()} will show.
	 */
	public static void setPendingBroadcastMessage(BroadcastMessage broadcastMessage) {
		mPendingBroadcastMessage = broadcastMessage;
	}

	/**
	 * A stored message is shown and then cleared, so it appears once. Otherwise the API is asked
	 * for messages; a non-null reply stores the message and calls this method again, which then
	 * takes the first branch. A null reply or a failure shows nothing.
	 */
	private void checkBroadcastMessage() {
		if (mPendingBroadcastMessage != null) {
			BroadcastMessageActivity.start(this, mPendingBroadcastMessage);
			mPendingBroadcastMessage = null;
		} else {
			YeloApi.instance().checkMessages(new YeloApiBootstrapDelegate() {
				@Override
				public void onBootstrapSuccess(@Nullable BroadcastMessage broadcastMessage) {
					// The reply arrives later, so an activity that is finishing or destroyed must
					// not start another activity.
					if (!YeloMainActivity.this.isFinishing() && !YeloMainActivity.this.isDestroyed()) {
						mPendingBroadcastMessage = broadcastMessage;
						if (mPendingBroadcastMessage != null) {
							checkBroadcastMessage();
						}
					}
				}

				@Override
				public void onBootstrapFailure(@Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
				}
			});
		}
	}

	/**
	 * After 1600 ms the overlay is shown only if the media route item exists, is visible and the
	 * drawer is closed. If the item is missing or hidden the flag stays set, so this instance
	 * makes no further attempt. If the drawer is open the flag is cleared and closing the drawer
	 * retries. setSingleTime lets the Cast framework show the overlay only once.
	 */
	private void showIntroductoryOverlay() {
		if (mShowingIntroductoryOverlay) {
			return;
		}
		mShowingIntroductoryOverlay = true;

		new Handler().postDelayed(() -> {
			if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
				if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
					// Make sure toolbar is visible so cast icon can be anchored to it.
					mAppBarLayout.setExpanded(true, false);
					new IntroductoryOverlay.Builder(
							this, mediaRouteMenuItem)
							.setTitleText(Glossary.localizedString("default_cast_introduction_title"))
							.setButtonText(Glossary.localizedString("default_hint_action"))
							.setOverlayColor(R.color.cast_overlay)
							.setSingleTime()
							.build()
							.show();
				} else {
					mShowingIntroductoryOverlay = false;
				}
			}
		}, 1600);
	}

	/**
	 * Boolean intent extra; when true, onResume calls checkBroadcastMessage.
	 */
	public static final String EXTRA_CHECKBROADCASTMESSAGE = "broadcastmsg";

	/**
	 * Its presence alone makes onNewIntent open a section; the number and EXTRA_OPEN_TAB_TITLE are
	 * passed to the adapter.
	 */
	public static final String EXTRA_OPEN_TAB_NUMBER = "EXTRA_OPEN_TAB_NUMBER";
	public static final String EXTRA_OPEN_TAB_TITLE = "EXTRA_OPEN_TAB_TITLE";



	private AppBarLayout mAppBarLayout;
	private NavigationView mDrawerList;
	private String mTitle;
    private NavigationDrawerAdapter mNavigationAdapter;

    public DrawerLayout drawerLayout;
    /**
     * Latest bottom system window inset in pixels, set by the insets listener in onCreate.
     */
    public int bottomInset;

	/**
	 * position indexes the adapter's menuIds. The last position is search: it starts
	 * SearchActivity and closes the drawer after 200 ms without selecting a section, so the
	 * checked section stays. Any other position is logged, selected and the app bar expanded.
	 */
	private void onNavigationItemSelected(int position) {
		if(position == mNavigationAdapter.getCount() - 1){ // Search
			Intent searchActivity = new Intent(YeloMainActivity.this, SearchActivity.class);
			startActivity(searchActivity);
			// Close the navigation drawer after a short delay
			mDrawerList.postDelayed(() -> drawerLayout.closeDrawers(), 200);
		} else { // Other tabs
			mNavigationAdapter.logSelection(position);
			mNavigationAdapter.selectSection(position, true);
			mAppBarLayout.setExpanded(true);

		}
	}

	/**
	 * replace is true on a fresh start and is passed to the adapter. The selection listener
	 * returns true, so the tapped item is shown as checked, and it posts the section switch to a
	 * later pass of the main loop, skipped if the activity is finishing or destroyed by then.
	 */
	private void setupNavigationDrawer(boolean replace) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (NavigationView) findViewById(R.id.left_drawer);

		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View drawerView) {
            	showIntroductoryOverlay();
            }
		});

        mNavigationAdapter = new NavigationDrawerAdapter(this, mDrawerList, replace);
        mDrawerList.setNavigationItemSelectedListener(item -> {
			drawerLayout.post(() -> {
				if (isFinishing() || isDestroyed()) {
					return;
				}
				// The menu item id is turned into a position through its index in menuIds.
				YeloMainActivity.this.onNavigationItemSelected(mNavigationAdapter.menuIds.indexOf(item.getItemId()));
			});
			return true;
		});

		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}



    public String getActionBarTitle(){
    	return mTitle;
    }

	public NavigationDrawerAdapter getNavigationAdapter() {
		return mNavigationAdapter;
	}

	@Override
	public void onBackPressed() {
		// Back from any section but the first returns to section 0 and checks its item; only from
		// the first section, or with nothing checked, does the normal back behaviour run. Example:
		// on section 2, back shows section 0, and a second back leaves.
		if(mDrawerList != null && mDrawerList.getCheckedItem() != null && mNavigationAdapter.menuIds.indexOf(mDrawerList.getCheckedItem().getItemId()) != 0) {
			if (mDrawerList != null) {
				this.onNavigationItemSelected(0);
				mDrawerList.setCheckedItem(mNavigationAdapter.menuIds.get(0));
			}
		} else {
			super.onBackPressed();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// The no-action-bar theme has to be set before super.onCreate so the inflated layout uses
		// it; the toolbar is installed as the action bar below.
		setTheme(R.style.YeloThemeNoActionBar);

        super.onCreate(savedInstanceState);
        DataJobQueue.getInstance().removeJobs();

        setDefaultMenuActions(true, false);

        setContentView(R.layout.activity_main);
		View rootView = findViewById(R.id.content_frame);
		Rect visibleRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		// Records the bottom inset, hands it to each attached YeloFragment, pads the drawer's
		// bottom by it so its last items stay above the navigation bar, then consumes the insets
		// so child views do not apply them again.
		ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
			bottomInset = insets.getSystemWindowInsetBottom();
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof YeloFragment) {
					((YeloFragment)fragment).setBottomInset(insets.getSystemWindowInsetBottom());
				}
			}

			mDrawerList.setPadding(mDrawerList.getPaddingLeft(), mDrawerList.getPaddingTop(), mDrawerList.getPaddingRight(), bottomInset);
			return insets.consumeSystemWindowInsets();
		});

        CastInitializer.init();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The menu icon replaces the up arrow; onOptionsItemSelected opens the drawer for the home
		// id.
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setHomeActionContentDescription(R.string.drawer_open);

		setupNavigationDrawer(savedInstanceState == null);

        HockeyManager.setup(this);

		// Any state other than NO_DEVICES_AVAILABLE tries the overlay, then the layout flags are
		// updated for the new state.
		mCastStateListener = newState -> {
			if (newState != CastState.NO_DEVICES_AVAILABLE) {
				showIntroductoryOverlay();
			}

			castStateChanged(newState);
		};
		// Both listeners are registered only when a shared CastContext exists; of the session
		// callbacks only start and resume refresh the layout flags.
		if (CastContext.getSharedInstance() != null) {
			CastContext.getSharedInstance().addCastStateListener(mCastStateListener);
			castStateChanged(CastContext.getSharedInstance().getCastState());
			CastContext.getSharedInstance().getSessionManager().addSessionManagerListener(mSessionManagerListener = new SessionManagerListener<Session>() {
				@Override
				public void onSessionEnded(Session session, int i) {

				}

				@Override
				public void onSessionEnding(Session session) {

				}

				@Override
				public void onSessionResumeFailed(Session session, int i) {

				}

				@Override
				public void onSessionResumed(Session session, boolean b) {
					castStateChanged(CastContext.getSharedInstance().getCastState());
				}

				@Override
				public void onSessionResuming(Session session, String s) {

				}

				@Override
				public void onSessionStartFailed(Session session, int i) {

				}

				@Override
				public void onSessionStarted(Session session, String s) {
					castStateChanged(CastContext.getSharedInstance().getCastState());
				}

				@Override
				public void onSessionStarting(Session session) {

				}

				@Override
				public void onSessionSuspended(Session session, int i) {

				}
			});
		}

		// The shortcut API exists from Android 7.1. Shortcuts are published only when the app has
		// none, so later launches keep the existing ones and their labels stay in the language in
		// use when they were built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

			ShortcutManager shortcutManager = ApplicationContextProvider.getContext().getSystemService(ShortcutManager.class);
			List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
			if (shortcutInfoList.isEmpty()) {

				ArrayList<ShortcutInfo> shortcutList = new ArrayList<>(4);

				Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("yelo://yelotv/search/"));
				searchIntent.setClass(this, UrlMapActivity.class);
				searchIntent.setPackage(getPackageName());
				ShortcutInfo searchShortcut = new ShortcutInfo.Builder(this, "search")
						.setShortLabel(Glossary.localizedString("default_action_search"))
						.setLongLabel(Glossary.localizedString("default_action_search"))
						.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_search))
						.setIntent(searchIntent)
						.build();
				shortcutList.add(searchShortcut);

				Intent yeloIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("yelo://yelotv/my-lists"));
				yeloIntent3.setClass(this, UrlMapActivity.class);
				yeloIntent3.setPackage(getPackageName());
				ShortcutInfo sc = new ShortcutInfo.Builder(this, "my_tv")
						.setShortLabel(Glossary.localizedString("default_mylist_title"))
						.setLongLabel(Glossary.localizedString("default_mylist_title"))
						.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_mytv))
						.setIntent(yeloIntent3)
						.build();
				shortcutList.add(sc);

				Intent yeloIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("yelo://yelotv/watch-tv"));
				yeloIntent2.setClass(this, UrlMapActivity.class);
				yeloIntent2.setPackage(getPackageName());
				ShortcutInfo sc2 = new ShortcutInfo.Builder(this, "watch_tv")
						.setShortLabel(Glossary.localizedString("default_watchtv_title"))
						.setLongLabel(Glossary.localizedString("default_watchtv_title"))
						.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_watch_tv))
						.setIntent(yeloIntent2)
						.build();
				shortcutList.add(sc2);

				Intent yeloIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("yelo://yelotv/tv-guide"));
				yeloIntent.setClass(this, UrlMapActivity.class);
				yeloIntent.setPackage(getPackageName());
				ShortcutInfo sc3 = new ShortcutInfo.Builder(this, "tv_guide")
						.setShortLabel(Glossary.localizedString("default_tvguide_title"))
						.setLongLabel(Glossary.localizedString("default_tvguide_title"))
						.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_tvguide))
						.setIntent(yeloIntent)
						.build();
				shortcutList.add(sc3);

				shortcutManager.setDynamicShortcuts(shortcutList);
			}
		}
    }

    public static final String TAG = "YeloMainActivity";

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_OPEN_TAB_NUMBER)) {
            // Posted to the drawer so it runs after queued layout work; the number goes to the
            // adapter as a string, with 0 when the extra is not an int.
            mDrawerList.post(() -> mNavigationAdapter.setOpenSectionTitle(intent.getStringExtra(EXTRA_OPEN_TAB_TITLE), "EXTRA_PARAM_MYTV", String.valueOf(intent.getIntExtra(EXTRA_OPEN_TAB_NUMBER, 0))));
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
	    
	    return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);
        // With an item already checked the adapter restores directly. Otherwise the saved index,
        // default 0, is checked first, but only if menuIds is long enough; a saved 5 with four ids
        // leaves nothing checked.
        if(mDrawerList.getCheckedItem() != null){
            mNavigationAdapter.restore();
        } else {
			int selectionIndex = 0;
			if (state.containsKey("section")) {
				selectionIndex = state.getInt("section");
			}
			if (mNavigationAdapter.menuIds.size() > selectionIndex) {
				mDrawerList.setCheckedItem(mNavigationAdapter.menuIds.get(selectionIndex));
			}
			mNavigationAdapter.restore();
        }
    }

    @Override
	public void onResume() {
		super.onResume();

		// The shorter recording refresh interval is turned off while this screen is resumed.
		Recordings.cache().useShortUpdateInterval(false);

        // The check avoids a second registration when onResume runs again without an onStop;
        // onStop unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		if (getIntent().getBooleanExtra(EXTRA_CHECKBROADCASTMESSAGE, false)) {
			checkBroadcastMessage();
		}

		GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
		int code = gaa.isGooglePlayServicesAvailable(this);
		// Without working Play services the resolution dialog (request code 1) is shown when one
		// is offered, and the cast overlay is skipped.
		if (code != ConnectionResult.SUCCESS) {
			Dialog errordialog = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 1);
			if (errordialog != null) {
				errordialog.show();
			}
		} else {
			// If there are no cast devices we do nothing.
			if (CastContext.getSharedInstance() != null && CastContext.getSharedInstance().getCastState() != CastState.NO_DEVICES_AVAILABLE) {
				showIntroductoryOverlay();
			}
		}

		// On every resume any mapped URL is opened 100 ms later through the drawer's message
		// queue.
		mDrawerList.postDelayed(() -> UrlMapManager.openMappedUrl(this), 100);
	}

    @Override
	public void onSaveInstanceState(@NonNull Bundle state) {
        // The checked item's index in menuIds is saved under "section" for onRestoreInstanceState;
        // nothing is saved when no item is checked.
        if(mDrawerList.getCheckedItem() != null){
            state.putInt("section", mNavigationAdapter.menuIds.indexOf(mDrawerList.getCheckedItem().getItemId()));
        }
        super.onSaveInstanceState(state);
    }

	@Override
	public void onStart() {
		super.onStart();
		FullScreenErrorActivity.setCurrentUseCase(FullScreenErrorActivity.Context.InDiscover);
		// The flag is set at once, so the drawer opens by itself only on the first start that
		// finds it unset.
		if (!UserSpecificPreferences.getNavigationSeen()) {
			mDrawerList.postDelayed(() -> drawerLayout.openDrawer(GravityCompat.START), OPEN_DRAWER_DELAY);
			UserSpecificPreferences.setNavigationSeen();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations from onCreate; the session listener is null when no shared
		// CastContext existed then.
		if (CastContext.getSharedInstance() != null) {
			CastContext.getSharedInstance().removeCastStateListener(mCastStateListener);
			if (mSessionManagerListener != null) {
				CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(mSessionManagerListener);
			}
		}
		super.onDestroy();
	}

	/**
	 * The title is kept for getActionBarTitle; showing it also hides the toolbar spinner, if the
	 * layout has one.
	 */
	public void setActionBarTitle(String title) {
		mTitle = title;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setDisplayShowTitleEnabled(true);

			Spinner channelSpinner = (Spinner) findViewById(R.id.spinner_toolbar);
			if (channelSpinner != null) {
				channelSpinner.setVisibility(View.GONE);
			}
		}
	}
}
