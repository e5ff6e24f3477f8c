package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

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

        // An unknown or missing series crid ends here without opening the detail screen.
        if (vodCategory == null) {
            finish();
            return;
        }

        Vod vod = null;
        if (getIntent().hasExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID)) {
            vod = VodService.getVODDetailsFromCacheForCrid(getIntent().getStringExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID));
        }

        IntentResolver.Source source = (IntentResolver.Source) getIntent().getSerializableExtra("from");
        Intent intent = IntentResolver.getIntentForVodSeries(vodCategory, vod, this, source);
        if (getIntent().hasExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID)) {
            intent.putExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID, getIntent().getStringExtra(SeriesVodDetailActivity.EXTRA_DETAIL_VOD_EPISODEID));
        }

        startDetailsActivity(intent);
    }

}
