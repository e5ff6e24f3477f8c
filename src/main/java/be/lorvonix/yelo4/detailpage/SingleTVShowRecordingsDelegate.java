/*
 * Connects a SingleTVShowDetailActivity to recordings completion and detail-row clicks. Completion
 * always refreshes the recording views with the success flag, while row clicks choose between two
 * handlers by the kind given at construction.
 */
package be.lorvonix.yelo4.detailpage;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class SingleTVShowRecordingsDelegate implements DetailAssetDataSource.RecordingsOperationDelegate, DetailMeta.onDetailClickedListener {
    // Selects which row click handler is invoked.
    public final int kind;
    public final SingleTVShowDetailActivity activity;

    public SingleTVShowRecordingsDelegate(SingleTVShowDetailActivity singleTVShowDetailActivity, int kind) {
        this.kind = kind;
        this.activity = singleTVShowDetailActivity;
    }

    @Override
    public void onFinished(boolean success) {
        SingleTVShowDetailActivity.refreshRecordingViews(this.activity, success);
    }

    @Override
    public void onRowClicked(String text) {
        // Kind 1 uses the alternate row handler; 0 or any other value uses the standard one.
        switch (this.kind) {
            case 1:
                SingleTVShowDetailActivity.onAlternateDetailRowClicked(this.activity, text);
                return;
            default:
                SingleTVShowDetailActivity.onDetailRowClicked(this.activity, text);
                return;
        }
    }
}
