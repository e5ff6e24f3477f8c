/*
 * Turns a Recording passed in the launch intent under "recording" into a detail screen once the
 * series info for its event series crid is known. Series info already cached by Epg starts the
 * detail activity at once. Otherwise SeriesBroadcastViewModel fetches it, and the LiveData
 * observer starts the activity or shows a loading error.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo4.util.IntentResolver;

public class RecordingLoadingActivity extends DetailLoadingActivity {

    private SeriesBroadcastViewModel mModel;

    private void startRecordingActivity(Recording recording, SeriesInfo seriesInfo) {
        // The launch intent's "from" extra is passed on to the resolver as an
        // IntentResolver.Source.
        final Intent intent = IntentResolver.getIntentForRecording(recording, seriesInfo, RecordingLoadingActivity.this, (IntentResolver.Source) getIntent().getSerializableExtra("from"));
        startDetailsActivity(intent);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = ViewModelProviders.of(this).get(SeriesBroadcastViewModel.class);

        final Recording recording = (Recording) getIntent().getParcelableExtra("recording");

        // A missing recording, or one without an event series crid, has no series to look up, so
        // the error is shown straight away.
        if (recording != null && recording.getEventSeriesCrid() != null) {
            SeriesInfo cachedSeriesInfo = Epg.getSeriesInfoFromCache(recording.getEventSeriesCrid());

            Observer<SeriesInfo> seriesInfoObserver = new Observer<SeriesInfo>() {
                @Override
                public void onChanged(SeriesInfo seriesInfo) {
                    // A null value from the view model counts as a failed load.
                    if (seriesInfo != null) {
                        startRecordingActivity(recording, seriesInfo);
                    } else {
                        showLoadingError();
                    }
                }
            };

            if (cachedSeriesInfo != null) {
                startRecordingActivity(recording, cachedSeriesInfo);
            } else {
                // The observer is bound to this activity's lifecycle, so LiveData delivers results
                // only while the activity is active.
                mModel.getCurrentSeriesInfo(recording.getEventSeriesCrid()).observe(this,
                        seriesInfoObserver);
            }
        } else {
            showLoadingError();
        }
    }
}
