/*
 * Binds an episode asset and its view holder to one of three recording actions in
 * DetailEpisodeAdapter, so the handler receives both along with the clicked view.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

import be.lorvonix.yelo4.detailpage.data.DetailAsset;

public final class DetailEpisodeItemClickListener implements View.OnClickListener {
    // Selects which recording handler is invoked.
    public final int kind;
    public final DetailAsset asset;
    public final DetailEpisodeViewHolder holder;

    public DetailEpisodeItemClickListener(DetailAsset detailAsset, DetailEpisodeViewHolder detailEpisodeViewHolder, int kind) {
        this.kind = kind;
        this.asset = detailAsset;
        this.holder = detailEpisodeViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 cancels, 1 stops, and any other value deletes the recording for the stored asset
        // and holder.
        switch (this.kind) {
            case 0:
                DetailEpisodeAdapter.onCancelRecordingClick(this.asset, this.holder, view);
                return;
            case 1:
                DetailEpisodeAdapter.onStopRecordingClick(this.asset, this.holder, view);
                return;
            default:
                DetailEpisodeAdapter.onDeleteRecordingClick(this.asset, this.holder, view);
                return;
        }
    }
}
