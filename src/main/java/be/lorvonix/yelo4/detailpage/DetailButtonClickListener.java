/*
 * Routes clicks on detail-page buttons to one of five DetailButtons handlers, each given the
 * stored data source and the clicked view. The caller picks the handler through the kind passed at
 * construction, so one class serves the cancel, stop, delete, favorite and trailer buttons.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class DetailButtonClickListener implements View.OnClickListener {
    // Selects which button handler is invoked.
    public final int kind;
    public final DetailButtons buttons;
    public final DetailAssetDataSource dataSource;

    /**
     * Kind mapping: 0 cancels a recording, 1 stops one, 2 deletes one and 3 toggles favorite; any
     * other value, negatives included, reaches the trailer handler.
     */
    public DetailButtonClickListener(DetailButtons detailButtons, DetailAssetDataSource detailAssetDataSource, int kind) {
        this.kind = kind;
        this.buttons = detailButtons;
        this.dataSource = detailAssetDataSource;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.buttons.onCancelRecordClicked(this.dataSource, view);
                return;
            case 1:
                this.buttons.onStopRecordClicked(this.dataSource, view);
                return;
            case 2:
                this.buttons.onDeleteRecordClicked(this.dataSource, view);
                return;
            case 3:
                this.buttons.onFavoriteClicked(this.dataSource, view);
                return;
            default:
                this.buttons.onTrailerClicked(this.dataSource, view);
                return;
        }
    }
}
