/*
 * Adapts a SeriesBroadcastDetailActivity to the recordings-delegate and detail-row callbacks,
 * forwarding the completion flag and the clicked row text to two of its static methods.
 */
package be.lorvonix.yelo4.detailpage;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class SeriesBroadcastRecordingsDelegate implements DetailAssetDataSource.RecordingsOperationDelegate, DetailMeta.onDetailClickedListener {
    public final SeriesBroadcastDetailActivity activity;

    // The kind argument is accepted but not used.
    public SeriesBroadcastRecordingsDelegate(SeriesBroadcastDetailActivity seriesBroadcastDetailActivity, int kind) {
        this.activity = seriesBroadcastDetailActivity;
    }

    @Override
    public void onFinished(boolean success) {
        // There is no kind switch, so every instance reports to the same two activity handlers.
        SeriesBroadcastDetailActivity.onRecordingsOperationFinished(this.activity, success);
    }

    @Override
    public void onRowClicked(String text) {
        SeriesBroadcastDetailActivity.launchSearch(this.activity, text);
    }
}
