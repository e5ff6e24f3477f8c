/*
 * Holds the series info lookup for SeriesBroadcastLoadingActivity. The first call starts one
 * background thread that fetches the info and posts it to LiveData, and later calls return that
 * same LiveData.
 */
package be.lorvonix.yelo4.detailpage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;

public class SeriesBroadcastViewModel extends ViewModel {

    private MutableLiveData<SeriesInfo> mCurrentSeriesInfo;

    /**
     * The crid given on the first call decides the result; later calls with another crid still
     * return the first LiveData.
     */
    public MutableLiveData<SeriesInfo> getCurrentSeriesInfo(@NonNull String seriesCrid) {
        if (TextUtils.isEmpty(seriesCrid)) {
            throw new IllegalArgumentException("we need a series CRID IMII");
        }

        if (mCurrentSeriesInfo == null) {
            mCurrentSeriesInfo = new MutableLiveData<>();
            new Thread() {
                @Override
                public void run() {

                    SeriesInfo seriesInfo = null;
                    try {
                        seriesInfo = Epg.getSeriesInfo(seriesCrid);
                    } catch (Exception e) {
                        // a failed lookup posts null
                    }
                    // postValue is used because this runs on a worker thread; observers then get
                    // the value, or null after a failure, on the main thread.
                    mCurrentSeriesInfo.postValue(seriesInfo);
                }
            }.start();
        }

        return mCurrentSeriesInfo;
    }

}
