/*
 * Turns a series crid from the intent into a VodCategory and forwards to the series detail screen.
 * The cached category is tried first; if it is missing, SeriesVodViewModel's categories are
 * observed and the first one with a matching series crid is used. openSeries looks up the linked
 * episode in the VOD cache, builds the target intent through IntentResolver with the "from"
 * source, re-attaches the episode id and starts it.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.util.IntentResolver;

public class SeriesVodLoadingActivity extends DetailLoadingActivity {

    public static final String EXTRA_DETAIL_SERIESCRID = "seriesInfoId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // grab stuff from state / intent
        VodCategory vodCategory = null;
        if (getIntent().hasExtra(EXTRA_DETAIL_SERIESCRID)) {
            vodCategory = VodService.getVodCategoryByCrid(getIntent().getStringExtra(EXTRA_DETAIL_SERIESCRID));
        }

        // A series not in the cached category tree is looked up in the backend's categories; a
        // missing series crid, or one the backend doesn't know either, ends here without opening
        // the detail screen.
        if (vodCategory == null) {
            final String seriesCrid = getIntent().getStringExtra(EXTRA_DETAIL_SERIESCRID);
            if (seriesCrid == null) {
                finish();
                return;
            }
            ViewModelProviders.of(this).get(SeriesVodViewModel.class).getCategories().observe(this, categories -> {
                for (VodCategory category : categories) {
                    if (seriesCrid.equals(category.getSeriescrid())) {
                        openSeries(category);
                        return;
                    }
                }
                finish();
            });
            return;
        }
        openSeries(vodCategory);
    }

    private void openSeries(VodCategory vodCategory) {
        // Stays null when there is no episode extra or the episode is not in the cache; the detail
        // screen is opened anyway.
        Vod vod = null;
        if (getIntent().hasExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID)) {
            vod = VodService.getVODDetailsFromCacheForCrid(getIntent().getStringExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID));
        }

        IntentResolver.Source source = (IntentResolver.Source) getIntent().getSerializableExtra("from");
        Intent intent = IntentResolver.getIntentForVodSeries(vodCategory, vod, this, source);
        // Copied onto the outgoing intent so the detail screen receives the linked id even when
        // the cache lookup gave no episode.
        if (getIntent().hasExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID)) {
            intent.putExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID, getIntent().getStringExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID));
        }

        startDetailsActivity(intent);
    }

}
