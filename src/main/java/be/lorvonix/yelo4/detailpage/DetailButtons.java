/*
 * A RelativeLayout that inflates the trailer, favorite and record buttons of an asset detail page
 * and keeps their labels, icons, visibility and click handlers in step with a
 * DetailAssetDataSource. Callers call initData first, which stores the delegate and sets up all
 * three buttons; updateButtons or the single update methods then refresh them when the data source
 * changes. Clicks come back through the handlers below: the favorite button toggles state on the
 * data source, the trailer button forwards to the delegate, and the record actions open dialogs
 * through DetailRecordingDialogUtil, using the hosting Activity found by unwrapping the context.
 */
package be.lorvonix.yelo4.detailpage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;

import com.google.android.material.button.MaterialButton;

public class DetailButtons extends RelativeLayout {

    private Button mTrailerButton;
    private MaterialButton mFavoriteButton;
    private Button mRecordButton;
    private View mRecordButtonSpinner;
    private View mRecordButtonLayout;
    /**
     * Time in milliseconds of the last accepted favorite press; -1 means none yet, so the first
     * press is never throttled.
     */
    private long mLastFavoritePress = -1;
    private DetailButtonsDelegate mButtonDelegate;
    private final int mFadeDuration = 500;

    public DetailButtons(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Unwraps nested ContextWrapper base contexts until one is an Activity; returns null if the
     * chain reaches a non-wrapper context first, and the dialog calls below receive that null as
     * is.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Passing this as root attaches the inflated children directly to this view, so the
        // findViewById calls below can find them.
        RelativeLayout.inflate(getContext(), R.layout.detail_buttons, this);

        // The null checks only guard the labels; the update methods below use these fields without
        // checks, so the layout must provide every id.
        mTrailerButton = findViewById(R.id.detail_button_trailer);
        if (mTrailerButton != null) {
            mTrailerButton.setText(Glossary.localizedString("default_vod_trailer_watch_trailer"));
        }

        mFavoriteButton = findViewById(R.id.detail_button_favorite);
        if (mFavoriteButton != null) {
            mFavoriteButton.setText(Glossary.localizedString("default_mylist_title"));
        }

        mRecordButton = findViewById(R.id.detail_button_record);
        if (mRecordButton != null) {
            mRecordButton.setText(Glossary.localizedString("default_epg_action_record"));
        }

        mRecordButtonSpinner = findViewById(R.id.detail_button_recordspinner);
        mRecordButtonLayout = findViewById(R.id.detail_button_record_layout);

    }

    /**
     * called when the user clicks the "add asset to my list" button.
     */
    void onFavoriteClicked(DetailAssetDataSource dataSource, View v) {

        // Example: with a timeout of 1000 ms, presses at 5000 and 5600 ms accept only the first,
        // and mLastFavoritePress stays 5000, so a press at 6000 ms is accepted because 6000 - 5000
        // is not below 1000.
        long currentMsec = System.currentTimeMillis();
        if (mLastFavoritePress > 0 && (currentMsec - mLastFavoritePress < AndroidGlobalConfig.getWatchlistFavoriteButtonTimeout())) {
            // ignore repeated presses of this button within the configured timeout
            return;
        }
        mLastFavoritePress = currentMsec;

        // Toggles based on the data source's current state; this method does not refresh the icon
        // itself.
        if (dataSource.isFavorite()) {
            dataSource.removeFavorite();
        } else {
            dataSource.createFavorite();
        }

        FavoritesHelper.logFavoriteEvent(dataSource);

    }

    /**
     * called when the user clicks the "cancel record" button.
     */
    void onCancelRecordClicked(DetailAssetDataSource detailAssetDataSource, View v) {
        // The current record button label is passed to the dialog together with the data source
        // and the Activity.
        DetailRecordingDialogUtil.showCancelRecordingDialog(detailAssetDataSource, getActivity(), mRecordButton.getText().toString());
    }

    /**
     * called when the user clicks the "stop record" button.
     */
    void onStopRecordClicked(DetailAssetDataSource detailAssetDataSource, View v) {
        DetailRecordingDialogUtil.showStopRecordingDialog(detailAssetDataSource, getActivity(), mRecordButton.getText().toString());
    }

    /**
     * called when the user clicks the "delete record" button.
     */
    void onDeleteRecordClicked(DetailAssetDataSource detailAssetDataSource, View v) {
        DetailRecordingDialogUtil.showDeleteRecordingDialog(detailAssetDataSource, getActivity(), mRecordButton.getText().toString());
    }

    /**
     * called when the user clicks the "plan record" button.
     */
    private void onPlanRecordClicked(DetailAssetDataSource detailAssetDataSource, RecordOptions recordOptions, View v) {
        // Reached only through the listener set in updateRecordButton, with the record options
        // read when that listener was set.
        DetailRecordingDialogUtil.showPlanRecordDataSourceDialog(detailAssetDataSource, recordOptions, getActivity(), mRecordButton.getText().toString());
    }

    /**
     * called when the user clicks the "watch trailer" button.
     */
    void onTrailerClicked(DetailAssetDataSource detailAssetDataSource, View v) {
        // Does nothing until initData has stored a non-null delegate.
        if (mButtonDelegate != null) {
            mButtonDelegate.onTrailerButtonClicked(detailAssetDataSource);
        }
    }

    public void initData(DetailAssetDataSource dataSource, DetailButtonsDelegate buttonDelegate) {

        // A null data source returns before the delegate is stored, so any earlier delegate and
        // listeners stay in place.
        if (dataSource == null) {
            return;
        }

        mButtonDelegate = buttonDelegate;

        updateTrailerButton(dataSource);

        updateRecordButton(dataSource);

        // only show favorites if the last favorites call succeeded
        if (AndroidGlobalConfig.getWatchlistFavoritesEnabled() && FavoritesHelper.lastFavoritesCallSuccess) {
            mFavoriteButton.setVisibility(View.VISIBLE);
            updateFavoriteButton(dataSource);
            // The favorite click listener is only installed here, so updateFavoriteButton alone
            // refreshes visibility and icon but never rebinds the click to a new data source.
            mFavoriteButton.setOnClickListener(v -> onFavoriteClicked(dataSource, v));
        } else {
            mFavoriteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike initData, this does not check for null: updateRecordButton and updateTrailerButton
     * dereference the data source directly.
     */
    public void updateButtons(DetailAssetDataSource dataSource){
        updateRecordButton(dataSource);
        updateFavoriteButton(dataSource);
        updateTrailerButton(dataSource);
    }

    public void updateFavoriteButton(DetailAssetDataSource dataSource) {
        if (null == dataSource) {
            return;
        }

        // The same config and last-call checks as initData, repeated so that a refresh can hide
        // the button if the favorites service has since failed.
        if (!AndroidGlobalConfig.getWatchlistFavoritesEnabled() || !FavoritesHelper.lastFavoritesCallSuccess) {
            mFavoriteButton.setVisibility(View.GONE);
            return;
        }

        if (dataSource.isAdultContent()) {
            mFavoriteButton.setVisibility(View.GONE);
        } else {
            mFavoriteButton.setVisibility(VISIBLE);
            // The check icon marks an asset already in the list and the add icon one that is not.
            mFavoriteButton.setIcon(ResourcesCompat.getDrawable(mFavoriteButton.getResources(), dataSource.isFavorite()?R.drawable.ic_baseline_check_24:R.drawable.ic_baseline_add_24, null));
        }
    }

    /**
     * Update the record button depending on the record status of an asset
     */
    public void updateRecordButton(DetailAssetDataSource detailAssetDataSource) {

        // Branches are tried in priority order; for example, a series with an ongoing recording
        // gets the cancel action, a non-series with an ongoing recording gets stop, and a
        // non-series with only finished recordings gets delete.
        boolean isAdult = detailAssetDataSource.isAdultContent();
        boolean haveShownRecordButton = false;
        if (!isAdult) {
            if (detailAssetDataSource.hasPlannedRecordings() || detailAssetDataSource.isSeries() && detailAssetDataSource.hasOngoingRecordings()) {
                haveShownRecordButton = true;
                mRecordButton.setText(Glossary.localizedString("default_epg_action_do_not_record"));
                mRecordButton.setOnClickListener((View v) -> onCancelRecordClicked(detailAssetDataSource, v));
            } else if (detailAssetDataSource.hasOngoingRecordings()) {
                haveShownRecordButton = true;
                mRecordButton.setText(Glossary.localizedString("default_plan_recording_stop"));
                mRecordButton.setOnClickListener((View v) -> onStopRecordClicked(detailAssetDataSource, v));
            } else if (!detailAssetDataSource.isSeries() && detailAssetDataSource.hasRecordedRecordings()) {
                haveShownRecordButton = true;
                mRecordButton.setText(Glossary.localizedString("default_recording_action_delete"));
                mRecordButton.setOnClickListener((View v) -> onDeleteRecordClicked(detailAssetDataSource, v));
            } else {
                // Plain record is offered only when the data source supplies record options;
                // otherwise no branch sets the flag and the earlier listener is left but hidden.
                RecordOptions recordOptions = detailAssetDataSource.recordOptions();
                if (recordOptions != null) {
                    haveShownRecordButton = true;
                    mRecordButton.setText(Glossary.localizedString("default_epg_action_record"));
                    mRecordButton.setOnClickListener((View v) -> onPlanRecordClicked(detailAssetDataSource, recordOptions, v));
                }
            }
        }

        // While busy, the button becomes INVISIBLE so that it keeps its space, and the spinner
        // shows in its place; when not busy and no action applies, including adult content, the
        // whole layout is GONE.
        boolean isBusy = detailAssetDataSource.recordingStatusBusy();
        mRecordButton.setVisibility(haveShownRecordButton && !isBusy ? VISIBLE : INVISIBLE);
        mRecordButtonSpinner.setVisibility(isBusy ? VISIBLE : GONE);
        mRecordButtonLayout.setVisibility(isBusy || haveShownRecordButton ? VISIBLE : GONE);

    }

    /**
     * handle visibility rules and click handling of the trailer button
     */
    public void updateTrailerButton(DetailAssetDataSource detailAssetDataSource) {
        // Each call replaces the listener, so a click always uses the data source from the latest
        // update.
        if (detailAssetDataSource.hasTrailer()) {
            mTrailerButton.setVisibility(View.VISIBLE);
            mTrailerButton.setOnClickListener(v -> onTrailerClicked(detailAssetDataSource, v));
        } else {
            mTrailerButton.setVisibility(View.GONE);
        }
    }
}
