/*
 * Renders the title block of a detail page from a DetailAssetDataSource: episode prefix, title,
 * year, broadcast picker, recording and viewed-state icons and progress bar. The constructors
 * inflate nothing. The first initData call picks and inflates a layout and binds the child views,
 * so initData must run before the update methods, which use those views directly. Picks in the
 * broadcast picker are posted as BroadcastSelected events on the default EventBus.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.event.BroadcastSelected;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DetailTitle extends RelativeLayout {

	private TextView mEpisodePrefix;
	private TextView mTitle;
	private TextView mYear;

	private ImageView mViewedstateIcon;
	private ImageView mRecordingIcon;
	private DetailBroadcastPicker mDetailBroadcastPicker;
	private DetailProgressBar mProgressBar;


	public DetailTitle(Context context) {
		super(context);

	}

	/**
	 * On phones, a non-series asset gets a VOD or an EPG single layout; every other case gets
	 * detail_title. findViewById returns null for an id the chosen layout lacks, which is why
	 * initData checks mEpisodePrefix and mDetailBroadcastPicker before using them.
	 */
	private void initLayout(DetailAssetDataSource detailAssetDataSource) {
		boolean isPhoneVilt = BoolResourceUtil.getBoolean(R.bool.isPhone);
		boolean isSeries = detailAssetDataSource.isSeries();


		if (isPhoneVilt && !isSeries) {
			if (detailAssetDataSource.isVod()) {
				inflate(getContext(), R.layout.detail_title_phone_single_vod, this);
			}else {
				inflate(getContext(), R.layout.detail_title_phone_single_epg, this);
			}
		} else {
			inflate(getContext(), R.layout.detail_title, this);
		}

		mEpisodePrefix = findViewById(R.id.detail_title_episodeprefix);
		mTitle = findViewById(R.id.discover_asset_cover_title);
		mYear = findViewById(R.id.discover_asset_meta_year);
		mViewedstateIcon = findViewById(R.id.detail_viewedstate_icon);
		mRecordingIcon = findViewById(R.id.detail_recording_icon);
		mDetailBroadcastPicker = findViewById(R.id.detail_broadcastpicker);
		mProgressBar = findViewById(R.id.detail_progressbar_container);
	}

	public DetailTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static void postBroadcastSelectedEvent(int position, DetailBroadcastAsset selectedAsset) {
		EventBus.getDefault().post(new BroadcastSelected(position, selectedAsset));
	}

	public DetailProgressBar getProgressbar(){
		return mProgressBar;
	}

	public void initData(DetailAssetDataSource detailAssetDataSource) {
		if (detailAssetDataSource == null) return;

		// mTitle stays null until the first inflation, so the layout follows the first data source
		// only; later calls reuse it even if isSeries or isVod differs.
		if (mTitle == null) {
			initLayout(detailAssetDataSource);
		}

		boolean isSeries = detailAssetDataSource.isSeries();
		boolean isPhoneVilt = BoolResourceUtil.getBoolean(R.bool.isPhone);

		String titleText = detailAssetDataSource.title();

		if (mEpisodePrefix != null) {
			// With no title, the prefix is hidden and, on phones, the title view turns
			// transparent; the subtitle branch below can make it opaque again.
			if (TextUtils.isEmpty(titleText)) {
				mEpisodePrefix.setVisibility(GONE);
				if (isPhoneVilt) {
					mTitle.setAlpha(0);
				}
			} else {
				String season_and_episode_full = detailAssetDataSource.seasonAndEpisodeStringFull(false);
				if (!TextUtils.isEmpty(season_and_episode_full)) {
					mEpisodePrefix.setText(season_and_episode_full);
					// This matches the title size used when a subtitle exists: 18sp for a phone
					// series, 21sp otherwise.
					mEpisodePrefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isPhoneVilt && isSeries) ? 18 : 21);

					mEpisodePrefix.setVisibility(VISIBLE);
					if (isPhoneVilt) {
						mTitle.setAlpha(1);
					}
				} else {
					mEpisodePrefix.setVisibility(GONE);
					if (isPhoneVilt) {
						mTitle.setAlpha(0);
					}
				}
			}
		}

		// The same call with true gives the text used as the fallback title and to pick the title
		// size.
		String subtitle = detailAssetDataSource.seasonAndEpisodeStringFull(true);

		if (!TextUtils.isEmpty(titleText)) {
			if (isPhoneVilt) {
				mTitle.setMaxLines(2);
				mTitle.setEllipsize(TextUtils.TruncateAt.END);
			}
			mTitle.setText(titleText);
			mTitle.setVisibility(VISIBLE);
			// With a subtitle, a phone series gets 18sp and everything else 21sp. Without one, a
			// phone series gets 18sp, another phone asset 22sp, and 34sp is used when the isPhone
			// flag is false.
			if (!TextUtils.isEmpty(subtitle)) {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isPhoneVilt && isSeries) ? 18 : 21);
			} else {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPhoneVilt ? (isSeries ? 18 : 22) : 34);
			}
		} else {
			if (!TextUtils.isEmpty(subtitle)) {
				mTitle.setText(subtitle);
				mTitle.setVisibility(VISIBLE);
				if (isPhoneVilt) {
					mTitle.setAlpha(1);
				}
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPhoneVilt ? (isSeries ? 18 : 22) : 34);
			} else {
				mTitle.setVisibility(GONE);
			}
		}

		final String year = detailAssetDataSource.year();
		// A null year clears the field; a year of "2019" shows as "(2019)".
		mYear.setText(year == null ? "" : String.format(Locale.getDefault(), "(%s)", year));

		// A series without a continue-watching asset skips the picker, icons and progress bar, so
		// those keep whatever an earlier call set.
		if (!isSeries || detailAssetDataSource.hasContinueWatchingAsset()) {
			if (mDetailBroadcastPicker != null) {
				// Changing broadcast is allowed only for a series whose series() does not report
				// isSiloOrAllBroadcastsOnSameChannel.
				boolean allowBroadcastChange = detailAssetDataSource.isSeries() &&
						!detailAssetDataSource.series().isSiloOrAllBroadcastsOnSameChannel();

				mDetailBroadcastPicker.initData(detailAssetDataSource.featuredAsset(), false, allowBroadcastChange, DetailTitle::postBroadcastSelectedEvent);
			}

			updateRecordingState(detailAssetDataSource);
			updateViewedState(detailAssetDataSource);
			updateProgressBar(detailAssetDataSource);
		}
	}

	/**
	 * Reruns the whole initData binding.
	 */
	public void updateBookmark(DetailAssetDataSource detailAssetDataSource) {
		initData(detailAssetDataSource);
	}

	public void updateProgressBar(DetailAssetDataSource detailAssetDataSource){
		if (detailAssetDataSource == null) return;
		mProgressBar.setStartTime(detailAssetDataSource.startTime());
		mProgressBar.setEndTime(detailAssetDataSource.endTime());
		mProgressBar.setBookmarkTime(detailAssetDataSource.bookmarkTime());
		mProgressBar.update();
	}

	public void updateRecordingState(DetailAssetDataSource detailAssetDataSource) {
		if (detailAssetDataSource == null) return;

		int resource = detailAssetDataSource.recordingStateIcon();

		// A resource id of 0 means no recording icon is shown.
		if (resource == 0) {
			mRecordingIcon.setVisibility(GONE);
		} else {
			mRecordingIcon.setVisibility(VISIBLE);
			mRecordingIcon.setImageResource(resource);
		}
	}

	public void updateViewedState(DetailAssetDataSource detailAssetDataSource) {
		if (detailAssetDataSource == null) return;

		boolean show = true;
		WatchlistBookmarkViewState viewState = detailAssetDataSource.viewedState();
		if (viewState == null) {
			show = false;
		} else {
			switch (detailAssetDataSource.viewedState()) {
				case FULLYVIEWED:
					mViewedstateIcon.setImageResource(R.drawable.viewed);
					break;
				case PARTIALLYVIEWED:
					mViewedstateIcon.setImageResource(R.drawable.viewedpartially);
					break;
				default:
					show = false;
			}
		}

		// The fade from alpha 0 to 1 runs only when the icon goes from GONE to shown. An already
		// visible icon just swaps its image, and a hidden state sets GONE without animation.
		if (show && mViewedstateIcon.getVisibility() == GONE) {
			mViewedstateIcon.setVisibility(VISIBLE);
			mViewedstateIcon.setAlpha(0);
			mViewedstateIcon.animate().alpha(1);
		} else {
			mViewedstateIcon.setVisibility(show ? VISIBLE : GONE);
		}
	}
}
