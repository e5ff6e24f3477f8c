/*
 * Starts planning a recording when a record control is clicked, from either an episode row or the
 * detail buttons, each time with the RecordOptions captured at construction. The episode
 * constructor stores the asset as target and the view holder as extra. The buttons constructor
 * stores DetailButtons as target and the data source as extra.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;

public final class DetailRecordClickListener implements View.OnClickListener {
    // Selects whether the episode adapter or the detail buttons handle the click.
    public final int kind;
    public final Object target;
    public final RecordOptions recordOptions;
    public final Object extra;

    public DetailRecordClickListener(DetailAsset detailAsset, RecordOptions recordOptions, DetailEpisodeViewHolder detailEpisodeViewHolder) {
        this.kind = 0;
        this.target = detailAsset;
        this.recordOptions = recordOptions;
        this.extra = detailEpisodeViewHolder;
    }

    public DetailRecordClickListener(DetailButtons detailButtons, DetailAssetDataSource detailAssetDataSource, RecordOptions recordOptions) {
        this.kind = 1;
        this.target = detailButtons;
        this.extra = detailAssetDataSource;
        this.recordOptions = recordOptions;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 passes asset, options, holder and view to the adapter. Kind 1 reaches the default
        // branch, where the options move to third position, after the data source.
        switch (this.kind) {
            case 0:
                DetailEpisodeAdapter.onPlanRecordingClick((DetailAsset) this.target, this.recordOptions, (DetailEpisodeViewHolder) this.extra, view);
                return;
            default:
                DetailButtons.onPlanRecordClicked((DetailButtons) this.target, (DetailAssetDataSource) this.extra, this.recordOptions, view);
                return;
        }
    }
}
