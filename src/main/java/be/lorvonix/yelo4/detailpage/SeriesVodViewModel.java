/*
 * Loads the VOD category list once per ViewModel and exposes it as observable data.
 */
package be.lorvonix.yelo4.detailpage;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;

import java.util.ArrayList;

public class SeriesVodViewModel extends ViewModel {
	private MutableLiveData<ArrayList<VodCategory>> mCategories;

	/**
	 * The first call creates the LiveData and starts a background load. onPostExecute sets the
	 * value on the main thread. Later calls return the same object and do not reload. Observers
	 * get nothing until the load finishes.
	 */
	MutableLiveData<ArrayList<VodCategory>> getCategories() {
		if (mCategories == null) {
			mCategories = new MutableLiveData<>();
			new AsyncTask<Void, Void, ArrayList<VodCategory>>() {
				@Override
				protected ArrayList<VodCategory> doInBackground(Void... voids) {
					return VodService.getVODCategories();
				}

				@Override
				protected void onPostExecute(ArrayList<VodCategory> vodCategories) {
					super.onPostExecute(vodCategories);
					mCategories.setValue(vodCategories);
				}
			}.execute();
		}
		return mCategories;
	}
}
