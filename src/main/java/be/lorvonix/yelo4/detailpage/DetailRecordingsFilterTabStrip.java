/*
 * A strip of three recording-filter tabs: all on TV, recorded and planned. A tap writes the chosen
 * DetailRecordingsFilterOption into the data source and re-marks the tabs. initData sets per-tab
 * visibility, then wires each tab to the same data source. updateSelection enables the recorded
 * and planned tabs only when such recordings exist, and moves the stored filter back to AllOnTV
 * when its tab has nothing to show. Once the tabs have been shown, mWasVisible keeps them eligible
 * for the life of the view.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

public class DetailRecordingsFilterTabStrip extends LinearLayout {
    private ViewGroup mContainer;
    private TextView mAllOnTv;
    private TextView mPlanned;
    private TextView mRecorded;
    /**
     * Latch set the first time the tabs are shown and never cleared, so shouldBeVisible stays true
     * afterwards even if the recordings disappear.
     */
    private boolean mWasVisible;

    public DetailRecordingsFilterTabStrip(Context context) {
        super(context);
        init();
    }

    public DetailRecordingsFilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailRecordingsFilterTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //Init visual representation
    private void init() {
        //Inflate tab strip layout:
        inflate(getContext(), R.layout.detail_recordingsfilter_tabstrip, this);

        mContainer = (ViewGroup) findViewById(R.id.detail_recordingsfilter_container);

        mAllOnTv = (TextView) findViewById(R.id.detail_recordingfilter_allontv);
        if (mAllOnTv != null)
            mAllOnTv.setText(Glossary.localizedString("default_filter_allontv"));


        mRecorded = (TextView) findViewById(R.id.detail_recordingfilter_recorded);
        if (mRecorded != null)
            mRecorded.setText(Glossary.localizedString("default_recordings_recorded_title"));


        mPlanned = (TextView) findViewById(R.id.detail_recordingfilter_planned);
        if (mPlanned != null)
            mPlanned.setText(Glossary.localizedString("default_recordings_planned_title"));

        // Planned starts disabled; only updateSelection enables it, and only when the data source
        // has planned recordings.
        mPlanned.setEnabled(false);
    }

    public void initData(DetailAssetDataSource dataSource) {
        updateVisibility(dataSource);

        mAllOnTv.setOnClickListener(view -> selectAllOnTv(dataSource, view));
        mRecorded.setOnClickListener(view -> selectRecorded(dataSource, view));
        mPlanned.setOnClickListener(view -> selectPlanned(dataSource, view));

        // Registering a listener makes the strip itself clickable, so taps in the gaps between
        // tabs are consumed here.
        setOnClickListener(view -> ignoreClick(view));
    }

    private void selectAllOnTv(DetailAssetDataSource dataSource, View view) {
        //Select all on tv tab
        dataSource.setRecordingsFilterOption(DetailRecordingsFilterOption.AllOnTV);
        updateSelection(dataSource);
    }

    private void selectRecorded(DetailAssetDataSource dataSource, View view) {
        //Select recorded tab
        dataSource.setRecordingsFilterOption(DetailRecordingsFilterOption.Recorded);
        updateSelection(dataSource);
    }

    private void selectPlanned(DetailAssetDataSource dataSource, View view) {
        //Select planned tab
        dataSource.setRecordingsFilterOption(DetailRecordingsFilterOption.Planned);
        updateSelection(dataSource);
    }

    private static void ignoreClick(View view) {
        //Swallow clicks on the strip itself so they don't reach the views below
    }

    private void updateVisibility(DetailAssetDataSource dataSource) {
        if (dataSource == null){
            return;
        }
        // The strip itself is set GONE on every call; the branch below only sets the visibility of
        // the individual tabs.
        setVisibility(GONE);
        // Only show the tabs once there are recordings for this asset
        if (shouldBeVisible(dataSource)) {
            mAllOnTv.setVisibility(VISIBLE);
            // All on TV is always shown, while the other two tabs appear only when they have
            // matching recordings. Ongoing recordings alone therefore show just the all-on-TV tab.
            mPlanned.setVisibility(dataSource.hasPlannedRecordings() ? VISIBLE : GONE);
            mRecorded.setVisibility(dataSource.hasRecordedRecordings() ? VISIBLE : GONE);
            mWasVisible = true;
            // Selection is refreshed so that enabled state and the selected tab match the data
            // before any tap.
            updateSelection(dataSource);
        }
    }

    public boolean shouldBeVisible(DetailAssetDataSource dataSource) {
        // Ongoing recordings count toward visibility even though there is no tab for them.
        return mWasVisible || dataSource.hasPlannedRecordings() || dataSource.hasRecordedRecordings() || dataSource.hasOngoingRecordings();
    }

    public void updateSelection(DetailAssetDataSource dataSource) {
        if (dataSource == null){
            return;
        }
        mPlanned.setEnabled(dataSource.hasPlannedRecordings());
        mRecorded.setEnabled(dataSource.hasRecordedRecordings());

        // Falls back to AllOnTV when the selected filter points at a tab with nothing in it. For
        // example, with Recorded selected and no recorded items left, AllOnTV becomes selected in
        // both the data source and the strip.
        if (!dataSource.hasPlannedRecordings() && dataSource.recordingsFilterOption() == DetailRecordingsFilterOption.Planned)
            dataSource.setRecordingsFilterOption(DetailRecordingsFilterOption.AllOnTV);
        if (!dataSource.hasRecordedRecordings() && dataSource.recordingsFilterOption() == DetailRecordingsFilterOption.Recorded)
            dataSource.setRecordingsFilterOption(DetailRecordingsFilterOption.AllOnTV);

        //Select correct tab:
        mAllOnTv.setSelected(dataSource.recordingsFilterOption() == DetailRecordingsFilterOption.AllOnTV);
        mPlanned.setSelected(dataSource.recordingsFilterOption() == DetailRecordingsFilterOption.Planned);
        mRecorded.setSelected(dataSource.recordingsFilterOption() == DetailRecordingsFilterOption.Recorded);
    }

    @Override
    public void setBackgroundColor(int background) {
        // The colour goes to the inner container and not to the strip's own background, because
        // this override replaces the normal behaviour.
        mContainer.setBackgroundColor(background);

        //Set alpha fades (View alpha ranges from 0 to 1):
        float alpha = Color.alpha(background) / 255f;
        mAllOnTv.setAlpha(alpha);
        mPlanned.setAlpha(alpha);
        mRecorded.setAlpha(alpha);
    }
}
