/*
 * Fetches one VOD by CRID on a background task and exposes it as LiveData, which is kept for the
 * life of the view model.
 */
package be.lorvonix.yelo4.detailpage;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

public class SingleVodViewModel extends ViewModel {
    private MutableLiveData<Vod> mCurrentVod;

    /**
     * Only the first call starts a fetch. Later calls return the same LiveData whatever CRID they
     * pass, so a second, different CRID still gets the first VOD.
     */
    public MutableLiveData<Vod> getCurrentVod(final @NonNull String crid) {
        if (crid == null) {
            // this method can not be called with a null crid
            throw new IllegalArgumentException("we need either a CRID");
        }
        if (mCurrentVod == null) {
            // first call.
            mCurrentVod = new MutableLiveData<>();

            // create the task to fetch the vod
            @SuppressLint("StaticFieldLeak") AsyncTask<Void,Void,Vod> t = new AsyncTask<Void, Void, Vod>() {
                @Override
                protected Vod doInBackground(Void... voids) {
                    // Any exception yields null, which observers receive as the value;
                    // SingleVodLoadingActivity treats that as a loading error.
                    try {
                        return VodService.getVODDetailsForCrid(crid);
                    } catch (Exception e) {
                        // ignore this
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Vod vod) {
                    // onPostExecute runs on the main thread, so setValue is allowed here and
                    // notifies active observers directly.
                    mCurrentVod.setValue(vod);
                }
            };
            t.execute();
        }
        return mCurrentVod;
    }
}
