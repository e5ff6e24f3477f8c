package be.lorvonix.yelo4.detailpage;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;

/**
 * Holds the series info of a recording, loaded once in the background
 */
public class SeriesRecordingViewModel extends ViewModel {
	private MutableLiveData<SeriesInfo> mSeriesInfo;

	/**
	 * Throws if the recording has no series id. The first call starts a background lookup, and
	 * every later call returns the same LiveData whichever recording is passed. If the lookup
	 * fails, null is posted.
	 */
	MutableLiveData<SeriesInfo> getSeriesInfo(final Recording recording) {
		if (TextUtils.isEmpty(recording.getEventSeriesCrid())) {
			throw new IllegalArgumentException("recording has no series");
		}
		if (mSeriesInfo == null) {
			mSeriesInfo = new MutableLiveData<>();
			new Thread() {
				@Override
				public void run() {
					SeriesInfo seriesInfo = null;
					try {
						seriesInfo = Epg.getSeriesInfo(recording.getEventSeriesCrid());
					} catch (Exception e) {
						// ignore
					}
					mSeriesInfo.postValue(seriesInfo);
				}
			}.start();
		}
		return mSeriesInfo;
	}
}
