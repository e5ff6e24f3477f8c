/*
 * Resolves a series crid from the intent into series info and then opens the matching detail page.
 * The info is taken from the EPG cache when present; otherwise it is loaded through
 * SeriesBroadcastViewModel and observed. The detail intent comes from IntentResolver with the
 * event id and source extras, and any recording is carried over. A missing crid or a failed load
 * shows the loading error.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo4.util.IntentResolver;

public class SeriesBroadcastLoadingActivity extends DetailLoadingActivity {
    public static final String EXTRA_DETAIL_SERIESCRID = "crid";
    public static final String EXTRA_DETAIL_EVENTCRIDIMII = "eventcridimii";
    private SeriesBroadcastViewModel mModel;

    /**
     * Observer for the view model's LiveData, where null means the lookup failed.
     */
    private void showSeriesInfo(SeriesInfo series) {
        if (series != null) {
            startBroadcastActivity(series);
        } else {
            showLoadingError();
        }
    }

    private void startBroadcastActivity(SeriesInfo series) {
        Intent detailIntent = IntentResolver.getIntentForSeriesInfo(series, getIntent().getStringExtra(EXTRA_DETAIL_EVENTCRIDIMII), this, (IntentResolver.Source) getIntent().getSerializableExtra("from"));

        // A recording is forwarded under the same key so the detail page receives it too.
        if (getIntent().hasExtra("recording")) {
            detailIntent.putExtra("recording", (Parcelable) getIntent().getParcelableExtra("recording"));
        }

        startDetailsActivity(detailIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModel = ViewModelProviders.of(this).get(SeriesBroadcastViewModel.class);

        Observer<SeriesInfo> detailLoadingObserver = this::showSeriesInfo;

        String seriesCrid = getIntent().hasExtra(EXTRA_DETAIL_SERIESCRID) ? getIntent().getStringExtra(EXTRA_DETAIL_SERIESCRID) : null;

        if (seriesCrid == null) {
            showLoadingError();
            return;
        }

        // A cache hit skips the background lookup and the observer entirely.
        SeriesInfo currentSeries = Epg.getSeriesInfoFromCache(seriesCrid);
        if (currentSeries != null)
            startBroadcastActivity(currentSeries);
        else
            mModel.getCurrentSeriesInfo(seriesCrid).observe(this, detailLoadingObserver);
    }

}
