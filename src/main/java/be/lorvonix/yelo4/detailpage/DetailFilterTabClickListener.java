/*
 * Routes clicks on the recordings filter tabs to static DetailRecordingsFilterTabStrip handlers.
 * Each call passes the strip, the data source captured at construction and the clicked view. The
 * kind chosen by the caller decides which filter the tab applies.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class DetailFilterTabClickListener implements View.OnClickListener {
    // Selects which filter tab handler is invoked.
    public final int kind;
    public final DetailRecordingsFilterTabStrip tabStrip;
    public final DetailAssetDataSource dataSource;

    public DetailFilterTabClickListener(DetailRecordingsFilterTabStrip detailRecordingsFilterTabStrip, DetailAssetDataSource detailAssetDataSource, int kind) {
        this.kind = kind;
        this.tabStrip = detailRecordingsFilterTabStrip;
        this.dataSource = detailAssetDataSource;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailRecordingsFilterTabStrip.onAllOnTvClick(this.tabStrip, this.dataSource, view);
                return;
            case 1:
                DetailRecordingsFilterTabStrip.onRecordedClick(this.tabStrip, this.dataSource, view);
                return;
            // Kind 0 is the all-on-TV tab and 1 the recorded tab; any other value is the planned
            // tab.
            default:
                DetailRecordingsFilterTabStrip.onPlannedClick(this.tabStrip, this.dataSource, view);
                return;
        }
    }
}
