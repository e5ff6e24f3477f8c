/*
 * Turns the "id" extra into a Vod and opens SingleVodDetailActivity with it. A cached VOD opens at
 * once; otherwise the view model fetches it, and the observer opens the page or shows the loading
 * error. A missing id or a null result also shows the error.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

public class SingleVodLoadingActivity extends DetailLoadingActivity {

    private SingleVodViewModel mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up view model
        mModel = ViewModelProviders.of(this).get(SingleVodViewModel.class);

        // create observer
        Observer<Vod> vodObserver = loadedVod -> dispatchVodLoaded(loadedVod);

        // get the crid
        String crid = null;
        if (getIntent().hasExtra("id")) {
            crid = getIntent().getStringExtra("id");
        }

        // check for vod
        if (crid == null) {
            showLoadingError();
            return;
        } else {
            Vod vod = VodService.getVODDetailsFromCacheForCrid(crid);
            if (vod != null) {
                startVodActivity(vod);
            } else {
                // observe the model
                LiveData<Vod> data = mModel.getCurrentVod(crid);
                // The observer is bound to this activity's lifecycle and receives null when the
                // fetch failed, which dispatchVodLoaded turns into the error screen.
                data.observe(this, vodObserver);
            }
        }
    }

    private void dispatchVodLoaded(Vod vod) {
        if (vod != null) {
            startVodActivity(vod);
        } else {
            showLoadingError();
        }
    }

    private void startVodActivity(Vod vod) {
        Intent i = new Intent(this, SingleVodDetailActivity.class);
        i.putExtra("vod", vod);
        startDetailsActivity(i);
    }
}
