package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailSeriesAsset;

import java.util.ArrayList;

public class DetailSeriesEpisodesStickyHeaders extends FrameLayout {
    private DetailSeriesEpisodesCarousel mCarousel; // the carousel on which the headers are augmented
    private DetailAssetDataSource mDataSource;      // the data source with detail data
    /**
     * This is based on the season list for the current filter, and it hides the "more" button.
     */
    private boolean mIsOneSeason;                   // true if the data source has just one active season
    private int mHeaderMargin;                      // the margin of header elements
    private int mLeftMargin;                        // the margin of the series episode carousel
    /**
     * Keyed by season number, so each season has exactly one header.
     */
    private SparseArray<SeasonHeader> mSeasonHeaders; // the currently active season headers

    /**
     * Stores the minimum and maximum X position of the visible episodes of a season,
     * and the season number itself.
     */
    public static class SeasonBounds {
        public float maxX;
        public float minX;
        public int season;

        private SeasonBounds() {}
    }

    public static class SeasonHeader {
        public View header;
        public TextView label;
        public View morebutton;

        private SeasonHeader() {}
    }

    /**
     * Constructor
     *
     * @param context
     * 		the context in which to construct the object
     */
    public DetailSeriesEpisodesStickyHeaders(Context context) {
        super(context);
    }

    public DetailSeriesEpisodesStickyHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSeriesEpisodesStickyHeaders(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /****** UI *****/

    /**
     * Builds the initial headers using the current data source `mDataSource`
     */
    private void buildAdapter() {
        ArrayList<Integer> seasonValues;

        // clear the current headers
        clearHeaders();

        // fetch all seasons
        seasonValues = new ArrayList<>();
        DetailSeriesAsset seriesAsset = mDataSource.series();

        if(seriesAsset != null) {
            seasonValues = seriesAsset.seasons(mDataSource.recordingsFilterOption());
        }

        // With no series this compares an empty list, so mIsOneSeason is false.
        mIsOneSeason = seasonValues.size() == 1;

        int numSeasons = seriesAsset != null ? seriesAsset.seasonCount(mDataSource.recordingsFilterOption()) : 0;
        mSeasonHeaders = new SparseArray<>();

        if(numSeasons > 0) {

            for (DetailAsset episode : mDataSource.episodeAssets(mDataSource.recordingsFilterOption())) {
                // Episodes without a season number get no header.
                if (episode.seasonNumber() == null) {
                    continue;
                }

                int episodeSeason = episode.seasonNumber();

                // if we don't have a header for this episode's season, yet, then add one
                if (mSeasonHeaders.get(episodeSeason) == null) {
                    addSeasonHeader(episodeSeason);
                }
            }
        }

        // finally, after the first layout update the position of the headers
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderLabels();
                // One-shot listener: it positions the headers after the first layout, then
                // unregisters. Later updates come from scrolling.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });        
    }

    /**
     * Remove the existing season headers from the view
     */
    private void clearHeaders() {

        // Only the views are removed here. buildAdapter then replaces the map.
        if(mSeasonHeaders == null) {
            return;
        }

        // remove all views
        for(int i = 0; i < mSeasonHeaders.size(); i++) {
            View header = mSeasonHeaders.get(mSeasonHeaders.keyAt(i)).header;

            if(header != null) {
                removeView(header);
            }
        }
    }

    /**
     * @param position
     *  The adapter position of the episode
     *
     * @return The DetailAsset for the position
     */
    private DetailAsset getEpisode(int position) {

        if(mDataSource == null || mCarousel == null) {
            return null;
        }

        // The carousel must have a DetailEpisodeAdapter set.
        DetailEpisodeAdapter recyclerAdapter = (DetailEpisodeAdapter) mCarousel.getAdapter();
        ArrayList<DetailAsset> elements = recyclerAdapter.getEpisodes();

        // The position wraps modulo the list size: position 7 with 5 episodes gives element 2.
        // Negative positions give null.
        return elements != null && !elements.isEmpty() && position >= 0 ? elements.get(position % elements.size()) : null;
    }

    /**
     * @param seasonNumber
     *  The season number
     *
     * @return The label for `seasonNumber`
     */
    private String getHeaderLabel(int seasonNumber) {
        return AndroidGlossary.getString("default_card_vod_season", seasonNumber);
    }

    /**
     * Adds a header to the sticky headers view
     * @param season
     *  The season number of the header
     */
    private void addSeasonHeader(int season) {
        // Inflated against this view to get its layout params, but attached explicitly by addView
        // below.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.detail_series_episodes_seasonheader, this, false);
        SeasonHeader sh = new SeasonHeader();
        sh.header = header;

        // get the label and set its text
        sh.label = header.findViewById(R.id.detail_series_seasonheader_label);
        sh.label.setText(getHeaderLabel(season));

        // get the more button
        sh.morebutton = header.findViewById(R.id.detail_series_seasonheader_more);

        // add a season picker for each season header
        header.setOnClickListener(this::onHeaderItemClicked);

        // add the header to the list view
        addView(header);
        mSeasonHeaders.put(season, sh);
    }

    /**
     * Callback when a season is selected
     *
     * @param item
     *  The selected menu item, whose id is the season index
     *
     * @return always true
     */
    private boolean selectSeasonFromMenuItem(MenuItem item) {
        // The item id is an index into the seasons list, not a season number. Both sides read that
        // list with the same filter.
        mCarousel.scrollToSeasonIndex(item.getItemId());
        return true;
    }

    /**
     * Handles the onClick event when we click on the clickable header item
     *
     * @param view
     *  The header view
     */
    private void onHeaderItemClicked(View view) {
        // create a popup menu specifically for the season picker
        // which is activated by clicking on a header
        if (mDataSource == null || !mDataSource.isSeries()) {
            return;
        }

        DetailSeriesAsset series = mDataSource.series();
        if (series == null) {
            return;

        } else {
            ArrayList<Integer> seasons = series.seasons(mDataSource.recordingsFilterOption());

            // The picker only opens when there are at least two seasons to choose from.
            if (seasons == null || seasons.size() <= 1) {
                return;
            }

            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.setOnMenuItemClickListener(this::selectSeasonFromMenuItem);

            int i = 0;
            for (int season : seasons) {
                // The menu id and order are the list index, which selectSeasonFromMenuItem passes
                // to scrollToSeasonIndex.
                popup.getMenu().add(Menu.NONE, i, i, getHeaderLabel(season));
                i++;
            }
            popup.show();
        }
    }

    /**
     * Rebuilds the headers after the recordings filter changed
     */
    public void notifyFilterUpdated() {
        buildAdapter();
    }

    /***** Getters and Setters *****/

    /**
     * Sets the data source for the season headers
     *
     * @param dataSource
     *            detail asset data source
     * @param carousel
     *            the series episodes carousel on which the headers are augmented
     */
    public void setDataSource(DetailAssetDataSource dataSource, DetailSeriesEpisodesCarousel carousel) {
        mDataSource = dataSource;
        mCarousel = carousel;

        // initialize the static layout properties
        mHeaderMargin = getContext().getResources().getDimensionPixelSize(R.dimen.detail_series_episodes_header_margin);
        // This uses the same dimension as the carousel's getLeftMargin, so the pinned-header check
        // below compares matching values.
        mLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.detail_content_left_margin);

        // build the season headers
        if (mDataSource != null && mDataSource.isSeries()) {
            buildAdapter();
        }
    }

    /**
     * Updates the season headers on the detail activity, moving them to the left or to the right whenever the
     * series episode carousel on the detail view is scrolled.
     * It assumes that `buildAdapter` has been called prior to triggering updateHeaderLabels.
     */
    public void updateHeaderLabels() {
        if (mSeasonHeaders == null || mCarousel == null) {
            return;
        }

        // hide all season headers
        for (int i = 0; i < mSeasonHeaders.size(); i++) {
            int headerKey = mSeasonHeaders.keyAt(i);
            SeasonHeader sh = mSeasonHeaders.get(headerKey);

            // Everything is hidden first so that seasons with no visible episode stay hidden.
            // INVISIBLE keeps their layout.
            sh.header.setVisibility(View.INVISIBLE);
            sh.morebutton.setVisibility(View.INVISIBLE);
        }

        // nothing to position while the sticky headers themselves are invisible
        if(this.getVisibility() == View.INVISIBLE) {
            return;
        }

        // compute the min and max visible item X position for each season
        SparseArray<SeasonBounds> seasonBounds = new SparseArray<>();

        for (int i = 0;  i < mCarousel.getChildCount(); i++) {
            View v = mCarousel.getChildAt(i);
            // Child tags are expected to be Integer adapter positions. Any other non-null tag type
            // would throw a ClassCastException.
            Integer position = v.getTag() != null ? (Integer) v.getTag() : null;

            if (position == null) {
                continue;
            }

            DetailAsset item = getEpisode(position);
            if (item == null || item.seasonNumber() == null) {
                continue;
            }

            int season = item.seasonNumber();

            if (seasonBounds.get(season) == null) {
                SeasonBounds sb = new SeasonBounds();
                sb.season = season;
                // These sentinels make the first child of a season set both bounds.
                sb.minX = Float.MAX_VALUE;
                sb.maxX = -Float.MAX_VALUE;
                seasonBounds.put(season, sb);
            }

            SeasonBounds sb = seasonBounds.get(season);
            sb.minX = Math.min(sb.minX, v.getX());
            sb.maxX = Math.max(sb.maxX, v.getX());
        }

        // finally, position the headers of all visible seasons
        for (int i = 0; i < seasonBounds.size(); i++) {
            int seasonKey = seasonBounds.keyAt(i);

            // get the season bounds and the season header object
            SeasonBounds sb = seasonBounds.get(seasonKey);
            SeasonHeader sh = sb != null ? mSeasonHeaders.get(sb.season) : null;

            if (sh != null) {
                // get the header view
                View header = sh.header;

                // and show it
                header.setVisibility(View.VISIBLE);

                // let's compute the X position of the header
                if (sb.maxX < mLeftMargin) {
                    // the episodes of this season have scrolled past the left edge of the screen,
                    // move away the text to the same position as the last (only) visible element
                    header.setX(sb.maxX + mHeaderMargin);
                } else {
                    // the episodes have not scrolled past the left edge, place the season headers
                    // to the right of the episode that is farthest to the left or behind the left margin
                    header.setX(Math.max(sb.minX, mLeftMargin) + mHeaderMargin);
                }

                // show the more button when the header sits at the left margin
                if (!mIsOneSeason && header.getX() == mLeftMargin + mHeaderMargin) {
                    sh.morebutton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
