/*
 * Abstract base for detail-page activities. onCreate applies the theme and orientation, registers
 * on the EventBus and, when a shared CastContext exists, adds cast-state and session listeners;
 * these switch the system UI flags and restart loading when a session ends. initLayout binds the
 * views, may autoplay, then calls initDataSource and starts the data source loading. The nested
 * delegate receives the load result, marks the page loaded, runs initDataSource again and may
 * offer to add a favourite. On tablets the app bar offset drives a fade of the toolbar title.
 * onDestroy unregisters everything, drops pending handler work and stops the data source's jobs.
 */
package be.lorvonix.yelo4.detailpage;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.main.YeloActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDetailActivity extends YeloActivity {

	public static final String EXTRA_DETAIL_VOD = "vod";
	public static final String EXTRA_DETAIL_RECORDING = "recording";

	public DetailButtons mButtons;
	public DetailPoster mPoster;
	public DetailAssetDataSource mAssetDataSource;

	private SessionManagerListener<Session> mSessionManagerListener;
	private CastStateListener mCastStateListener;
	/** Runs a page's delayed recordings reload; onDestroy drops what is still pending. */
	protected final Handler mRecordingsHandler = new Handler();
	/**
	 * Set true only by the delegate after a successful load; nothing in this class sets it back to
	 * false.
	 */
	public boolean mDataSourceLoaded;
	public Toolbar mToolbar; // set by base in initlayout
	public CollapsingToolbarLayout mCollapsingToolbarLayout; // set by base in initlayout
	public AppBarLayout mAppBarLayout;

	/**
	 * Created lazily on the first tablet offset change and reused after that. Its duration and
	 * interpolator are fixed at creation.
	 */
	private ValueAnimator scrimAnimator;
	/**
	 * Title alpha last applied by setScrimAlpha, from 0 to 255. It starts at 0, which matches the
	 * transparent title set on tablets.
	 */
	private int scrimAlpha;

	public ImageView mDetailCoverImage;
	public DetailTeamLogos mTeamLogos;
	public DetailWhyWatch mWhyWatch;
	public DetailMeta mMeta;
	public DetailTrailer mTrailer;
	public DetailTitle mTitle;
	public DetailDescription mDescription;
	public DetailEntitlement mDetailEntitlement;
	public boolean mIsPhone;
	public DetailButtonsDelegate mButtonsDelegate;
	public ImageView mWatchButtonCover;
	public ImageView mWatchButtonPoster;

	/**
	 * Runs twice: from initLayout before loading starts, and again from the delegate after a
	 * successful load.
	 */
	public abstract void initDataSource(DetailAssetDataSource assetDataSource);

	/**
	 * initLayout calls this with the "startoffset" extra, or -1 when that extra is absent, before
	 * the data source has loaded.
	 */
	public abstract void playAsset(long startoffset);

	/**
	 * Runs on every onResume, including returns from other screens.
	 */
	public abstract void triggerPageView();

	/**
	 * Animates from the current scrimAlpha to the target. A running animation is cancelled and
	 * restarted from the value setScrimAlpha last stored. The interpolator is chosen only at
	 * creation: the first call fading in (for example 0 to 255) fixes fast-out-linear-in for all
	 * later moves in either direction.
	 */
	private void animateToolbarTitle(int alpha) {
		if (scrimAnimator == null) {
			scrimAnimator = new ValueAnimator();
			scrimAnimator.setDuration(mCollapsingToolbarLayout.getScrimAnimationDuration());
			scrimAnimator.setInterpolator(alpha > scrimAlpha ? AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR : AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
			scrimAnimator.addUpdateListener(animation -> setScrimAlpha((int) animation.getAnimatedValue()));
		} else if (scrimAnimator.isRunning()) {
			scrimAnimator.cancel();
		}

		scrimAnimator.setIntValues(scrimAlpha, alpha);
		scrimAnimator.start();
	}

	/**
	 * Only the CONNECTED state with a current cast session that has a remote media client gets
	 * LAYOUT_FULLSCREEN. Every other case, including a connection without a media client, gets
	 * HIDE_NAVIGATION. Both branches keep LAYOUT_STABLE.
	 */
	private void castStateChanged(int state) {
		if (state == CastState.CONNECTED && CastContext.getSharedInstance() != null
			&& CastContext.getSharedInstance().getSessionManager().getCurrentCastSession() != null
			&& CastContext.getSharedInstance().getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	/**
	 * The order matters. The views are bound before the listeners and delegates that use them.
	 * playAsset may run before any data has loaded. mAssetDataSource must already be non-null
	 * here, because startLoading is called on it right after initDataSource.
	 */
	public void initLayout() {
		setSupportActionBar(mToolbar = findViewById(R.id.toolbar_actionbar));
		mIsPhone = getResources().getBoolean(R.bool.isPhone);
		if (!mIsPhone) {
			// On tablets the title starts fully transparent, and setScrimAlpha later fades it in
			// as the header collapses.
			mToolbar.setTitleTextColor(0x00000000);//disable toolbar title
		}
		invalidateOptionsMenu();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mDetailCoverImage = findViewById(R.id.detail_cover_image);
		mWatchButtonCover = findViewById(R.id.discover_asset_buttons_watch_1);
		mWatchButtonPoster = findViewById(R.id.discover_asset_buttons_watch_2);
		mPoster = findViewById(R.id.detailpage_poster_layout);
		mButtons = findViewById(R.id.detailpage_buttons_layout);
		mTeamLogos = findViewById(R.id.detail_team_container);
		mWhyWatch = findViewById(R.id.detail_whywatch_box);
		mMeta = findViewById(R.id.detail_meta_box);
		mTrailer = findViewById(R.id.detail_trailer_box);
		mTitle = findViewById(R.id.detail_title_box);
		mDescription = findViewById(R.id.detail_description_box);
		mDetailEntitlement = findViewById(R.id.detail_entitlement_box);
		mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
		mAppBarLayout = findViewById(R.id.detail_header);

		if (!mIsPhone) {
			// Only tablets get the title fade. mAppBarLayout must be non-null here, even though a
			// null check follows further down.
			mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(this, appBarLayout, verticalOffset));
		}
		mButtonsDelegate = new DetailButtonsDelegate(this);

		if (getIntent().getBooleanExtra("autoplay", false)) {
			playAsset(getIntent().getLongExtra("startoffset", -1));
		}

		initDataSource(mAssetDataSource);
		mAssetDataSource.startLoading();

		if (mAppBarLayout != null) {
			if (getResources().getBoolean(R.bool.isPhone)) {
				// app bar =  40% of screen
				Display windowManager = getWindowManager().getDefaultDisplay();
				Point point = new Point();
				windowManager.getSize(point);
				int height = point.y;
				// The app bar height is 40% of the display height, truncated. Example: a 1920 px
				// tall display gives 768 px.
				int percent = (int) (height * 0.4);
				// This assumes the app bar's parent is a CoordinatorLayout; any other parent makes
				// the cast throw.
				CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
				coordinatorLayoutParams.height = percent;
				mAppBarLayout.setLayoutParams(coordinatorLayoutParams);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the views created during
		// creation.
		setTheme(R.style.YeloDetailsTheme);
		setDefaultMenuActions(true, true);
		super.onCreate(savedInstanceState);
		// Phones are locked to sensor portrait and tablets to sensor landscape.
		setRequestedOrientation(getResources().getBoolean(R.bool.isPhone) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// The guard prevents a second registration, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		if (CastContext.getSharedInstance() != null) {
			mCastStateListener = state -> castStateChanged(state);
			CastContext.getSharedInstance().addCastStateListener(mCastStateListener);
			// Applies the current cast state right away, so the UI flags are correct before any
			// change event arrives.
			castStateChanged(CastContext.getSharedInstance().getCastState());
			mSessionManagerListener = new SessionManagerListener<Session>() {
				@Override
				public void onSessionEnded(final Session session, final int error) {
					// When a cast session ends, the data source loads again, and the load result
					// comes back through the delegate again.
					mAssetDataSource.startLoading();
				}

				@Override
				public void onSessionResumed(final Session session, final boolean wasSuspended) {
					castStateChanged(CastContext.getSharedInstance().getCastState());
				}

				@Override
				public void onSessionStarted(final Session session, final String id) {
					castStateChanged(CastContext.getSharedInstance().getCastState());
				}

				@Override
				public void onSessionSuspended(final Session session, final int reason) {
					// Do nothing
				}

				@Override
				public void onSessionResumeFailed(final Session session, final int reason) {
					// Do nothing
				}

				@Override
				public void onSessionStarting(final Session session) {
					// Do nothing
				}

				@Override
				public void onSessionEnding(final Session session) {
					// Do nothing
				}

				@Override
				public void onSessionStartFailed(final Session session, final int reason) {
					// Do nothing
				}

				@Override
				public void onSessionResuming(final Session session, final String sessionId) {
					// Do nothing
				}
			};
			CastContext.getSharedInstance().getSessionManager().addSessionManagerListener(mSessionManagerListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message, so no delayed reload runs after
		// destroy.
		mRecordingsHandler.removeCallbacksAndMessages(null);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (mAssetDataSource != null) {
			mAssetDataSource.terminateAllJobs();
		}
		if (CastContext.getSharedInstance() != null) {
			CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(mSessionManagerListener);
			if (mCastStateListener != null) {
				CastContext.getSharedInstance().removeCastStateListener(mCastStateListener);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow finishes with the reverse shared-element transition instead of navigating
		// to a parent.
		if (item.getItemId() == android.R.id.home) {
			supportFinishAfterTransition();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		triggerPageView();
	}

	/**
	 * The title colour is updated only when the alpha changes. Example: 128 gives white with alpha
	 * 0x80.
	 */
	public void setScrimAlpha(int alpha) {
		if (alpha != scrimAlpha) {
			mToolbar.setTitleTextColor(ColorUtils.setAlphaComponent(Color.WHITE, alpha));
			scrimAlpha = alpha;
		}
	}

	/**
	 * OTT playback takes precedence and sets full opacity with a "watch now" label. Failing that,
	 * any playable set-top box sets 0.8 opacity with a "watch on TV" label. Otherwise the button
	 * is hidden. Each call replaces the click listener with a new delegate bound to the given data
	 * source.
	 */
	public void updateWatchButton(DetailAssetDataSource assetDataSource) {
		boolean assetPlayable = false;
		if (assetDataSource.canPlayOtt()) {
			assetPlayable = true;
			mWatchButtonCover.setAlpha(1.0f);
			mWatchButtonCover.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
		} else {
			ArrayList<Stb> playableStbs = assetDataSource.playableStbs();
			if (playableStbs != null && playableStbs.size() > 0) {
				assetPlayable = true;
				mWatchButtonCover.setAlpha(0.8f);
				mWatchButtonCover.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
			} else {
				mWatchButtonCover.setVisibility(View.GONE);
			}
		}

		if (assetPlayable) {
			mWatchButtonCover.setVisibility(View.VISIBLE);

			DetailButtonsDelegate buttonsDelegate = new DetailButtonsDelegate(this);
			mWatchButtonCover.setOnClickListener(v -> onWatchButtonClicked(buttonsDelegate, assetDataSource, v));
		}
	}

	/**
	 * Holds the activity weakly, so a pending load does not keep a finished activity alive. Every
	 * callback does nothing once the activity has been collected.
	 */
	public static class DataSourceDataSourceDelegate<T extends BaseDetailActivity> implements
		DetailAssetDataSource.DataSourceDelegate {

		public WeakReference<T> mActivity;

		public DataSourceDataSourceDelegate(T activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource assetDataSource, boolean success) {
			if (mActivity != null && mActivity.get() != null) {
				T activity = mActivity.get();
				// On success the page is marked loaded, initDataSource runs again with the loaded
				// data, and then the favourite prompt may appear. On failure the activity closes.
				if (success) {
					activity.mDataSourceLoaded = true;
					activity.initDataSource(assetDataSource);
					activity.checkAddFavorite();
				} else {
					activity.finish();
				}
			}
		}

		@Override
		public void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource assetDataSource) {
		}

		@Override
		public void assetDetailDataSourceFavoriteEdited(DetailAssetDataSource assetDataSource, boolean success, be.lorvonix.yelo.yeloappcommon.Error error) {
			if (mActivity == null || mActivity.get() == null) {
				return;
			}

			// A failed edit shows nothing and leaves the favourite button unchanged.
			if (success) {
				FavoritesHelper.showFavoriteConfirmation(mActivity.get(), assetDataSource.isFavorite());
				mActivity.get().mButtons.updateFavoriteButton(assetDataSource);
			}
		}
	}

	private void confirmAddFavorite(DialogInterface dialog, int which) {
		mAssetDataSource.createFavorite();
	}

	/**
	 * Only dismisses the dialog; the favourites are left unchanged.
	 */
	private static void declineAddFavorite(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * The prompt appears only when the "addfavorite" extra is set and the asset is not already a
	 * favourite. The extra is removed in either case, so later loads, such as the reload after a
	 * cast session ends, do not ask again. The dialog cannot be cancelled, so the user must choose
	 * yes or no.
	 */
	public void checkAddFavorite() {
		if (getIntent().getBooleanExtra("addfavorite", false)) {
			if(!mAssetDataSource.isFavorite()) {
				YeloAlertDialog.with(this)
					.setTitle(Glossary.localizedString("default_add_to_favorite_confirm_title"))
					.setMessage(Glossary.localizedString("default_add_to_favorite_confirm_subtitle"))
					.setCancelable(false)
					.setPositiveButton(Glossary.localizedString("default_action_yes"), new DetailActivityListener(this,0))
					.setNegativeButton(Glossary.localizedString("default_action_no"), BaseDetailActivity::onAddFavoriteDeclined)
					.show();
			}
			getIntent().removeExtra("addfavorite");
		}
	}

	private void handleAppBarOffset(AppBarLayout appBarLayout, int verticalOffset) {
		// verticalOffset is 0 when the bar is fully expanded and grows more negative as it
		// collapses. Example: with a measured height of 600 and a trigger of 200, an offset of
		// -400 gives 200, which fades the title in to 255. An offset of -300 gives 300, which
		// fades it out to 0.
		if (appBarLayout.getMeasuredHeight() + verticalOffset <= mCollapsingToolbarLayout.getScrimVisibleHeightTrigger()) {
			animateToolbarTitle(0xff);
		} else {
			animateToolbarTitle(0x00);
		}
	}

	/**
	 * Static entry point used by the offset listener lambda in initLayout.
	 */
	public static void onAppBarOffsetChanged(BaseDetailActivity detailActivity, AppBarLayout appBarLayout, int verticalOffset) {
		detailActivity.handleAppBarOffset(appBarLayout, verticalOffset);
	}

	private void handleCastState(int state) {
		castStateChanged(state);
	}

	public static void onCastStateListenerChanged(BaseDetailActivity detailActivity, int state) {
		detailActivity.handleCastState(state);
	}

	/**
	 * The clicked view is ignored; only the delegate and the data source matter.
	 */
	private static void handleWatchButtonClick(DetailButtonsDelegate buttonsDelegate, DetailAssetDataSource assetDataSource, View v) {
		buttonsDelegate.onWatchButtonClicked(assetDataSource);
	}

	public static void onWatchButtonClicked(DetailButtonsDelegate buttonsDelegate, DetailAssetDataSource assetDataSource, View v) {
		handleWatchButtonClick(buttonsDelegate, assetDataSource, v);
	}

	/**
	 * Static forwarder to confirmAddFavorite, which asks the data source to create the favourite.
	 */
	public static void onAddFavoriteConfirmed(BaseDetailActivity detailActivity, DialogInterface dialog, int which) {
		detailActivity.confirmAddFavorite(dialog, which);
	}

	public static void onAddFavoriteDeclined(DialogInterface dialog, int which) {
		declineAddFavorite(dialog, which);
	}


}
