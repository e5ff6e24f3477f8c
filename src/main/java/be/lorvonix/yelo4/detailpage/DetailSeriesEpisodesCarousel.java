package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.customviews.SnappyLinearLayoutManager;
import be.lorvonix.yelo4.customviews.SnappyRecyclerView;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastBuilder;
import be.lorvonix.yelo4.detailpage.data.DetailSeriesAsset;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lower milliseconds per inch means a faster scroll: crossing 10 inches takes about 700 ms on a
 * phone and 500 ms on a tablet.
 */
public class DetailSeriesEpisodesCarousel extends SnappyRecyclerView {
    // smooth scroller goes faster on tablet than phone
    private static final float SMOOTHSCROLLER_MPI_PHONE = 70;	// milliseconds per inch of distance
    private static final float SMOOTHSCROLLER_MPI_TABLET = 50;

	private DetailEpisodeAdapter mEpisodesAdapter;				// the adapter for the episodes
	private DetailAssetDataSource mDataSource;					// the data source for detail presenter
    private DetailSeriesEpisodesStickyHeaders mStickyHeaders;	// the headers for the episode carousel
    private boolean mShouldShowStickyHeaders;					// is this (optional) series with show headers?
    private String mLinkedVodEpisodeId;							// a VOD episode to select, instead of default
    private String mLinkedBroadcastEpisodeCridImiid;            // a broadcast episode to select, instead of default

	/**
	 * Constructor
	 *
	 * @param context
	 * 		the context in which to construct the object
	 */
	public DetailSeriesEpisodesCarousel(Context context) {
		super(context);
		// The carousel takes no part in nested scrolling with its parent; the same setting is
		// applied in every constructor.
		setNestedScrollingEnabled(false);
	}

	public DetailSeriesEpisodesCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	public DetailSeriesEpisodesCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setNestedScrollingEnabled(false);
	}

	/***** Getters and Setters *****/

	/**
	 * Updates the carousel in case the recordings have been updated
	 */
	public void updateRecordingsState() {
		// This assumes an adapter is already set, which happens in setDataSource.
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Updates the carousel in case the bookmarks have been updated
	 */
	public void updateBookmarks() {
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * Updates the carousel in case the filter has changed
	 */
	public void notifyFilterUpdated() {

		if(getAdapter() != null) {
			// AllOnTV uses the unfiltered episode list, and Planned and Recorded pass their filter
			// explicitly. Any other option leaves the adapter's episodes as they are.
			switch(mDataSource.recordingsFilterOption()) {
				case AllOnTV:
					((DetailEpisodeAdapter)getAdapter()).updateEpisodes(mDataSource.episodeAssets());
					break;

				case Planned:
					((DetailEpisodeAdapter)getAdapter()).updateEpisodes(mDataSource.episodeAssets(DetailRecordingsFilterOption.Planned));
					break;

				case Recorded:
					((DetailEpisodeAdapter)getAdapter()).updateEpisodes(mDataSource.episodeAssets(DetailRecordingsFilterOption.Recorded));
					break;

				default:
					break;
			}
		}

        // The default selection is re-applied because the episode list, and so every position, may
        // have changed.
        updateDefaultAdapterSelection();

		// trigger an update of the sticky headers
		if(mStickyHeaders != null) {
			// Posted so the headers rebuild on a later UI pass, after this call has returned.
			mStickyHeaders.post(this::stickyHeadersAfterFilter);
		}
	}

	/***** Lifecycle methods *****/

    @Override
    public void onScrolled(int dx, int dy) {

        if(mStickyHeaders == null) {
            return;
        }

        mStickyHeaders.updateHeaderLabels();
    }

	/***** UI *****/

	/**
	 * Scrolls the attached RecyclerView to a specific season
	 *
	 * @param index
	 * 		The index of the season to scroll to.
	 * 		There is NO SUCH SEASON if index >= number of seasons
	 */
	public void scrollToSeasonIndex(int index) {

		// The index is a position in the season list for the current filter, not a season number.
		// It matches the ids of the season picker's menu items.
		if(mDataSource == null || !mDataSource.isSeries()) {
			return;
		}

		DetailSeriesAsset seriesAsset = mDataSource.series();
		ArrayList<Integer> seasonNumbers = seriesAsset.seasons(mDataSource.recordingsFilterOption());

		// Only the upper bound is checked. The callers pass menu item ids, which start at 0.
		if (seasonNumbers == null || index >= seasonNumbers.size()) {
		    return;
        }

		int seasonNumber = seasonNumbers.get(index);
		int adapterPosition = 0;

		// Scrolls to the first episode of the season and aligns it with the left margin. If no
		// episode has that season, nothing scrolls, but the headers are still refreshed.
		for (DetailAsset episode : mEpisodesAdapter.getEpisodes()) {
			if (episode.seasonNumber() != null && episode.seasonNumber().equals(seasonNumber)) {
				((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(adapterPosition, getLeftMargin());
				break;
			}
			adapterPosition++;
		}

		// trigger an update of the sticky headers
		if(mStickyHeaders != null) {
			mStickyHeaders.post(this::headerLabelsAfterScroll);
		}
	}

	/**
	 * Sets the data source on the series episodes carousel
	 *
	 * @param dataSource
	 *            data source to bind to
	 * @param selectedVodEpisodeId
	 *            optional id for VOD episode to select
	 * @param selectedBroadcastEpisodeCridImiid
     *            optional crid imii for broadcast episode to select
	 * @param buttonsDelegate
	 *            any button delegate for clicks
	 */
	public void setDataSource(DetailAssetDataSource dataSource, String selectedVodEpisodeId, String selectedBroadcastEpisodeCridImiid, DetailButtonsDelegate buttonsDelegate) {
		// The data source is replaced even when it is null or not a series. In that case the
		// previous adapter and layout manager stay in place.
		mDataSource = dataSource;

		if(mDataSource == null || !mDataSource.isSeries()) {
			return;
		}

		mLinkedVodEpisodeId = selectedVodEpisodeId;
		mLinkedBroadcastEpisodeCridImiid = selectedBroadcastEpisodeCridImiid;

        // Tells the old adapter its data changed before a new adapter replaces it below.
        if (mEpisodesAdapter != null) {
            mEpisodesAdapter.notifyDataSetChanged();
        }

		// trigger an update of the sticky headers
		if(mStickyHeaders != null) {
			mStickyHeaders.post(this::headerLabelsAfterDataSet);
		}

		// custom snappy layout manager for the episodes carousel
        SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        // slide slower on phone
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        layoutManager.setSmoothScrollerMillisecondsPerInch(isPhone ? SMOOTHSCROLLER_MPI_PHONE : SMOOTHSCROLLER_MPI_TABLET);
        layoutManager.setLeftMargin(getLeftMargin());

        // The layout manager must be set before updateDefaultAdapterSelection, which returns early
        // when there is none.
        setLayoutManager(layoutManager);

        // The adapter must exist before updateDefaultAdapterSelection and getEpisodes below, since
        // both read its episode list.
        mEpisodesAdapter = new DetailEpisodeAdapter(mDataSource, buttonsDelegate);
        setAdapter(mEpisodesAdapter);

        // scroll to desired position
        updateDefaultAdapterSelection();

        // This assumes series() is non-null whenever isSeries() is true.
        int seasonCount = mDataSource.series().seasonCount();
        ArrayList<DetailAsset> episodeAssets = mEpisodesAdapter.getEpisodes();
		DetailAsset episode = null;
		if (episodeAssets != null && episodeAssets.size() > 0) {
			episode = episodeAssets.get(0);
		}

        // the sticky headers are only shown for series with (valid) seasons,
        // not for recurring broadcast series
		mShouldShowStickyHeaders = mDataSource.isSeries() && !mDataSource.isRecurringBroadcastSeries()
				&& (seasonCount > 1 || (seasonCount == 1 && episode != null && isValidSeasonNumber(episode.seasonNumber())));

        // When a filter other than AllOnTV is active, the adapter is fed the filtered list.
        if (mDataSource.recordingsFilterOption() != null && mDataSource.recordingsFilterOption() != DetailRecordingsFilterOption.AllOnTV) {
            notifyFilterUpdated();
        }
	}

	/**
	 * Sets the sticky season headers shown above the carousel
	 *
	 * @param stickyHeaders
	 * 		the season headers view
	 */
	public void setStickyHeaders(DetailSeriesEpisodesStickyHeaders stickyHeaders) {
		mStickyHeaders = stickyHeaders;
		if (stickyHeaders != null) {
			// This is evaluated only once here. The flag must already be computed by
			// setDataSource.
			stickyHeaders.setVisibility(mShouldShowStickyHeaders ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Updates the header labels
	 */
	private void headerLabelsAfterScroll() {
        mStickyHeaders.updateHeaderLabels();
    }

	/**
	 * Updates the header labels after setting the adapter
	 */
	private void headerLabelsAfterDataSet() {
		mStickyHeaders.updateHeaderLabels();
	}

    /**
     * Updates the header labels after a filter was selected by the user
     */
    private void stickyHeadersAfterFilter() {
        mStickyHeaders.notifyFilterUpdated();
    }

    /***** Private methods *****/

    /**
     * @param seasonNumber
     * 		The season number that we want to validate
     * @return true, if the season number exists and is a possible valid value
     */
    private boolean isValidSeasonNumber(Integer seasonNumber) {
        // Rejects null, zero, negative values and 9999.
        return seasonNumber != null && seasonNumber != 9999 && seasonNumber > 0;
    }

    /**
     * Returns the margin of the carousel, which is used for the season headers too
     *
     * @return pixels left margin
     */
    private int getLeftMargin() {
        return getResources().getDimensionPixelSize(R.dimen.detail_content_left_margin);
    }

    /**
     * @param broadcastId
     * 		The broadcast crid_imii for which we want to find out its position in the adapter
     * @return The position of the broadcast episode with crid_imii
     */
    private int episodeBroadcastIndex(String broadcastId) {
        if (broadcastId != null && mEpisodesAdapter != null && mEpisodesAdapter.getEpisodes() != null) {

            int index = 0;
            for (DetailAsset episode : mEpisodesAdapter.getEpisodes()) {

                if (episode.broadcastAssets() != null) {
                    // check if any broadcastasset of this episode matches the provided crid_imii
                    // if so, this is the broadcast episode we are looking for
                    for (DetailBroadcastAsset broadcastAsset : episode.broadcastAssets()) {
                        // Returns the index of the first episode that has any broadcast matching
                        // the crid_imii, or -1 if none does.
                        if (broadcastAsset.show() != null && broadcastId.equals(broadcastAsset.show().getCridImii())) {
                            return index;
                        }
                    }
                }

                index++;
            }
        }

        return -1;
    }

    /**
     * @param vodId
     *     The VOD id for which we want to find out its position in the adapter
     * @return The position of the vod episode with id vodId
     */
    private int episodeVodIndex(String vodId) {
        if (vodId != null && mEpisodesAdapter != null && mEpisodesAdapter.getEpisodes() != null) {

            int index = 0;
            for (DetailAsset episode : mEpisodesAdapter.getEpisodes()) {
                // Objects.equals also matches an episode whose id is null, but only if vodId is
                // null, which the guard above excludes.
                if (episode.vod() != null && Objects.equals(episode.vod().getLysisid(), vodId)) {
                    return index;
                }

                index++;
            }
        }

        return -1;
    }

    /**
     * @param asset
     *            The asset (vod, broadcast) we want to find position for
     * @return The index of the matching asset
     */
    private int episodeIndex(DetailAsset asset) {
        if (asset == null || mEpisodesAdapter == null || mEpisodesAdapter.getEpisodes() == null) {
            return -1;
        }

        // A VOD is matched by its id. A broadcast is matched by its selected broadcast's
        // crid_imii. Anything else gives -1.
        if (asset.isVod()) {
            return episodeVodIndex(asset.vod().getLysisid());

        } else if (asset.isBroadcast()) {
            DetailBroadcastAsset selectedBroadcast = asset.selectedBroadcast();
            if (selectedBroadcast != null && selectedBroadcast.show() != null) {
                return episodeBroadcastIndex(selectedBroadcast.show().getCridImii());
            }
        }

        return -1;
    }

    /**
     * Updates the default adapter selection
     */
    private void updateDefaultAdapterSelection() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int indexToShow;

        // find out which 1 episode we should select by default
        if (mLinkedVodEpisodeId != null) {
            indexToShow = episodeVodIndex(mLinkedVodEpisodeId);

        } else if (mLinkedBroadcastEpisodeCridImiid != null) {
            indexToShow = episodeBroadcastIndex(mLinkedBroadcastEpisodeCridImiid);

        } else if (mDataSource.hasContinueWatchingAsset()) {
            indexToShow = episodeIndex(mDataSource.featuredAsset());

        } else {
            DetailBroadcastBuilder builder = new DetailBroadcastBuilder();
            indexToShow = builder.getDefaultSelectedEpisodeIndex(mDataSource, null);
        }

        // A negative index means no match, so the current scroll position is kept.
        if (indexToShow < 0 || layoutManager == null) {
            return;
        }

        layoutManager.scrollToPositionWithOffset(indexToShow, getLeftMargin());
    }
}
