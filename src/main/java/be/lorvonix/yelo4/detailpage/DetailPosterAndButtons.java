/*
 * Builds the poster-and-buttons block of a detail page from a DetailAssetDataSource: init inflates
 * the layout once, and initData binds a data source by loading the poster, keeping the two
 * watch-button views it is handed and setting up the watch, trailer, record and favorite buttons.
 * The update methods can be called again later, through updateButtons, to refresh each button from
 * the same or a newer source. updateWatchButton and updateWatchButtonPosition rely on initData
 * having stored the watch views first. Button clicks are passed to the DetailButtonsDelegate or
 * open recording dialogs, which need the hosting context to be a YeloActivity.
 */
package be.lorvonix.yelo4.detailpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DetailPosterAndButtons extends RelativeLayout{

	private ImageView mPoster;
	private Button mTrailerButton;
	/**
	 * Shown only when favorites are enabled in config and the last favorites call succeeded.
	 */
	private Button mFavoriteButton;
	private Button mRecordButton;
	private View mRecordButtonSpinner;
	private View mRecordButtonLayout;
	private DetailButtonsDelegate mButtonDelegate;
	/**
	 * Time in milliseconds of the last accepted favorite press; -1 means no press yet, so the
	 * first press is never debounced.
	 */
	private long mLastFavoritePress = -1;
	/**
	 * The cover and poster watch views are owned by the caller and passed in through initData;
	 * updateWatchButtonPosition keeps at most one of them on screen.
	 */
	private ImageView mWatchButtonCover;
	private ImageView mWatchButtonPoster;

	/**
	 * Cross-fade length in milliseconds for swapping between the two watch views.
	 */
	private int mFadeDuration = 500;

	public DetailPosterAndButtons(Context context) {
		super(context);
		init(null, 0);
	}

	public DetailPosterAndButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public DetailPosterAndButtons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Text is set only on buttons the layout actually contains; a layout without one of them
	 * leaves its field null.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		inflate(getContext(), R.layout.detail_poster_buttons, this);
		this.mPoster = (ImageView) findViewById(R.id.discover_vod_poster);
		this.mTrailerButton = (Button) findViewById(R.id.detail_button_trailer);
		if(this.mTrailerButton != null){
			this.mTrailerButton.setText(AndroidGlossary.getString(R.string.default_vod_trailer_watch_trailer));
		}
		this.mFavoriteButton = (Button) findViewById(R.id.detail_button_favorite);
		if (this.mFavoriteButton != null){
			this.mFavoriteButton.setText(AndroidGlossary.getString(R.string.default_mylist_title));
		}
		this.mRecordButton = (Button) findViewById(R.id.detail_button_record);
		if (this.mRecordButton != null){
			this.mRecordButton.setText(AndroidGlossary.getString(R.string.default_epg_action_record));
		}
		this.mRecordButtonSpinner = findViewById(R.id.detail_button_recordspinner);
		this.mRecordButtonLayout = findViewById(R.id.detail_button_record_layout);
	}

	public void initData(final DetailAssetDataSource dataSource, ImageView watchButtonCover, ImageView watchButtonPoster, DetailButtonsDelegate buttonDelegate) {
		// A null source returns before the delegate and watch views are stored, so the later
		// update methods must not be called in that case.
		if(dataSource == null) {
			return;
		}
		this.mButtonDelegate = buttonDelegate;

		mWatchButtonCover = watchButtonCover;
		mWatchButtonPoster = watchButtonPoster;

		boolean isPhone = ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone);
		if(!isPhone){
			findViewById(R.id.detail_poster_layout).setVisibility(VISIBLE);
		}
		final ImageTile poster = dataSource.poster();
		// The poster is never loaded for adult content, and the ImageView keeps whatever the
		// layout gave it.
		if(poster != null && !dataSource.isAdultContent()) {
			Glide.with(getContext())
					.load(poster.getUrl())
					.transition(GenericTransitionOptions.with(R.anim.fadein))
					.apply(new RequestOptions().centerCrop())
					.into(mPoster);
		}

		updateWatchButton(dataSource);
		updateTrailerButton(dataSource);
		updateRecordButton(dataSource);
		if(AndroidGlobalConfig.getWatchlistFavoritesEnabled() && FavoritesHelper.lastFavoritesCallSuccess){
			mFavoriteButton.setVisibility(VISIBLE);
			updateFavoriteButton(dataSource);
			mFavoriteButton.setOnClickListener(v -> {
				long now = System.currentTimeMillis();
				// Debounce: with a timeout of 1000 ms, a press at t = 5000 is accepted and a
				// second press at t = 5400 is dropped (400 < 1000).
				if(mLastFavoritePress > 0 && (now - mLastFavoritePress) < AndroidGlobalConfig.getWatchlistFavoriteButtonTimeout()){
					return;
				}

				mLastFavoritePress = now;
				// The click toggles the favorite state through the source but leaves the icon
				// unchanged; updateFavoriteButton is what redraws it.
				if(dataSource.isFavorite()){
					dataSource.removeFavorite();
				} else {
					dataSource.createFavorite();
				}
				FavoritesHelper.logFavoriteEvent(dataSource);
			});
		} else {
			mFavoriteButton.setVisibility(GONE);
		}
	}

	/**
	 * Requires initData to have stored the watch views. OTT playback gets the active icon,
	 * set-top-box-only playback gets the inactive icon with a watch-on-TV label, and with neither
	 * both views are hidden and no listeners or gesture are bound.
	 */
	public void updateWatchButton(DetailAssetDataSource dataSource){

		Resources res = ApplicationContextProvider.getContext().getResources();
		boolean showWatchCover = true;
		if(dataSource.canPlayOtt()){
			mWatchButtonCover.setImageResource(R.drawable.btn_play_detail_active);
			mWatchButtonPoster.setImageResource(R.drawable.btn_play_detail_active);
			mWatchButtonCover.setContentDescription(res.getString(R.string.default_epg_action_watch_now));
			mWatchButtonPoster.setContentDescription(res.getString(R.string.default_epg_action_watch_now));
		}
		else {
			ArrayList<Stb> stbs = dataSource.playableStbs();
			if(stbs != null && stbs.size() > 0){
				mWatchButtonCover.setImageResource(R.drawable.btn_play_detail_inactive);
				mWatchButtonPoster.setImageResource(R.drawable.btn_play_detail_inactive);
				mWatchButtonCover.setContentDescription(res.getString(R.string.default_action_epg_watch_on_tv));
				mWatchButtonPoster.setContentDescription(res.getString(R.string.default_action_epg_watch_on_tv));
			} else {
				showWatchCover = false;
				mWatchButtonCover.setVisibility(View.GONE);
				mWatchButtonPoster.setVisibility(View.GONE);
			}
		}

		if(showWatchCover){

			// The cover is shown only while the poster version is hidden, so the two never appear
			// together.
			if(mWatchButtonPoster.getVisibility() != View.VISIBLE){
				mWatchButtonCover.setVisibility(View.VISIBLE);
			}

			boolean isPhone = ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone);
			updateWatchButtonPosition(dataSource, isPhone);

			// click listener for button
			View.OnClickListener watchButtonClickListener = v -> {
				if(mButtonDelegate != null){
					mButtonDelegate.onWatchButtonClicked(dataSource);
				}
			};

			mWatchButtonCover.setOnClickListener(watchButtonClickListener);
			mWatchButtonPoster.setOnClickListener(watchButtonClickListener);

			// bind the double tap event handler
			final DetailPosterGestureListener posterTouchListener = new DetailPosterGestureListener(dataSource.featuredAsset(), mPoster, dataSource.background(), DetailPosterGestureListener.Gesture.DoubleTap);
			final GestureDetector pressDetector = new GestureDetector(mPoster.getContext(), posterTouchListener);

			mPoster.setClickable(true);
			mPoster.setOnTouchListener((v, event) -> {
				return pressDetector.onTouchEvent(event);
			});

		}
	}

	/**
	 * Swaps between the cover and poster watch views by screen position. Phones, series and sport
	 * content are skipped and keep whatever is shown.
	 */
	public void updateWatchButtonPosition(DetailAssetDataSource dataSource, boolean isPhone){

		if(isPhone || dataSource.isSeries() || dataSource.isSportContent()) {
			return;
		}

		if (mWatchButtonCover.getVisibility() == View.VISIBLE) {

			int[] watchButtonCoverPos = new int[2];
			mWatchButtonCover.getLocationOnScreen(watchButtonCoverPos);

			int coverY = watchButtonCoverPos[1];
			// A negative screen Y means the cover has scrolled above the top edge. It fades out
			// and is set to GONE when the animation ends, while the poster version fades in.
			if(coverY < 0 && mWatchButtonPoster.getVisibility() != View.VISIBLE){
				AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
				fadeOutAnim.setDuration(mFadeDuration);
				fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(mWatchButtonCover != null) {
							mWatchButtonCover.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mWatchButtonCover.startAnimation(fadeOutAnim);

				mWatchButtonPoster.setVisibility(View.VISIBLE);
				AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
				fadeInAnim.setDuration(mFadeDuration);
				mWatchButtonPoster.startAnimation(fadeInAnim);
			}
		}
		else if(mWatchButtonPoster.getVisibility() == View.VISIBLE) {
			int[] watchButtonCoverPos = new int[2];
			mWatchButtonCover.getLocationOnScreen(watchButtonCoverPos);

			int coverY = watchButtonCoverPos[1];
			// Once the cover's screen Y is positive again, the swap is reversed: the poster
			// version fades out and the cover fades back in.
			if(coverY > 0){
				AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
				fadeOutAnim.setDuration(mFadeDuration);
				fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(mWatchButtonPoster != null) {
							mWatchButtonPoster.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mWatchButtonPoster.startAnimation(fadeOutAnim);

				mWatchButtonCover.setVisibility(View.VISIBLE);
				AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
				fadeInAnim.setDuration(mFadeDuration);
				mWatchButtonCover.startAnimation(fadeInAnim);
			}
		}
	}

	public void updateTrailerButton(DetailAssetDataSource dataSource){
		if(dataSource.hasTrailer()){
			mTrailerButton.setVisibility(View.VISIBLE);
			mTrailerButton.setOnClickListener(v -> {
				if(mButtonDelegate != null){
					mButtonDelegate.onTrailerButtonClicked(dataSource);
				}
			});
		} else {
			mTrailerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The branches are checked in order of priority. Planned recordings, or ongoing ones on a
	 * series, offer cancel. Other ongoing recordings offer stop, finished recordings offer delete,
	 * and failing all of these the button offers to plan a recording if record options exist. Each
	 * dialog is given the button's current label.
	 */
	public void updateRecordButton(DetailAssetDataSource dataSource){

		boolean isVisible = false;
		// Adult content never gets a record button, but the busy spinner can still appear.
		if(!dataSource.isAdultContent()) {
			if (dataSource.hasPlannedRecordings() || (dataSource.isSeries() && dataSource.hasOngoingRecordings())) {
				isVisible = true;
				mRecordButton.setText(AndroidGlossary.getString(R.string.default_epg_action_do_not_record));
				mRecordButton.setOnClickListener((v) -> {
					DetailRecordingDialogUtil.showCancelRecordingDialog(dataSource, (YeloActivity) getContext(), mRecordButton.getText().toString());
				});
			} else if (dataSource.hasOngoingRecordings()) {
				isVisible = true;
				mRecordButton.setText(AndroidGlossary.getString(R.string.default_plan_recording_stop));
				mRecordButton.setOnClickListener((v) -> {
					DetailRecordingDialogUtil.showStopRecordingDialog(dataSource, (YeloActivity) getContext(), mRecordButton.getText().toString());
				});
			} else if (dataSource.hasRecordedRecordings()) {
				isVisible = true;
				mRecordButton.setText(AndroidGlossary.getString(R.string.default_recording_action_delete));
				mRecordButton.setOnClickListener((v) -> {
					DetailRecordingDialogUtil.showDeleteRecordingDialog(dataSource, (YeloActivity) getContext(), mRecordButton.getText().toString());
				});
			} else {
				RecordOptions recordOptions = dataSource.recordOptions();
				if (recordOptions != null) {
					isVisible = true;
					mRecordButton.setText(AndroidGlossary.getString(R.string.default_epg_action_record));
					mRecordButton.setOnClickListener((v) -> {
						DetailRecordingDialogUtil.showPlanRecordDataSourceDialog(dataSource, recordOptions, (YeloActivity) getContext(), mRecordButton.getText().toString());
					});
				}
			}
		}

		// A busy status replaces the button with the spinner. For example, a visible button with
		// busy set to true gives button GONE, spinner VISIBLE and layout VISIBLE. The layout is
		// hidden only when the button is not visible and nothing is busy.
		boolean recordingStatusBusy = dataSource.recordingStatusBusy();
		mRecordButton.setVisibility(isVisible && !recordingStatusBusy ? View.VISIBLE : View.GONE);
		mRecordButtonSpinner.setVisibility(recordingStatusBusy ? View.VISIBLE : View.GONE);
		mRecordButtonLayout.setVisibility(isVisible || recordingStatusBusy ? View.VISIBLE : View.GONE);
	}

	public void updateFavoriteButton(DetailAssetDataSource dataSource){
		if(dataSource == null){
			return;
		}

		// This uses the same config and last-call check as initData, so a refresh hides the button
		// if favorites became unavailable.
		if(!AndroidGlobalConfig.getWatchlistFavoritesEnabled() || !FavoritesHelper.lastFavoritesCallSuccess){
			mFavoriteButton.setVisibility(View.GONE);
			return;
		}

		if(dataSource.isAdultContent()){
			mFavoriteButton.setVisibility(View.GONE);
			return;
		}

		mFavoriteButton.setVisibility(View.VISIBLE);
		// The left-hand icon shows whether the item is currently a favorite.
		mFavoriteButton.setCompoundDrawablesWithIntrinsicBounds(dataSource.isFavorite() ? R.drawable.icon_favorite : R.drawable.ico_addtofavorites,0,0,0);
	}

	/**
	 * Refreshes all four buttons from the given source. Unlike initData, it does not reload the
	 * poster or rebind the favorite click.
	 */
	public void updateButtons(final DetailAssetDataSource dataSource){
		updateRecordButton(dataSource);
		updateFavoriteButton(dataSource);
		updateTrailerButton(dataSource);
		updateWatchButton(dataSource);
	}

}
