/*
 * Dispatches clicks either to episode view-holder actions or to a sticky-header handler. The
 * receiver is stored as an Object and cast back according to kind. The view-holder constructor
 * takes kind from its caller, while the sticky-headers constructor fixes it at 2.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

public final class DetailEpisodeHolderClickListener implements View.OnClickListener {
    // Selects which click handler is invoked.
    public final int kind;
    public final Object target;

    /**
     * Kind 0 routes to the broadcast picker and 1 to the record button; the default branch casts
     * target to DetailSeriesEpisodesStickyHeaders.
     */
    public DetailEpisodeHolderClickListener(DetailEpisodeViewHolder detailEpisodeViewHolder, int kind) {
        this.kind = kind;
        this.target = detailEpisodeViewHolder;
    }

    public DetailEpisodeHolderClickListener(DetailSeriesEpisodesStickyHeaders detailSeriesEpisodesStickyHeaders) {
        this.kind = 2;
        this.target = detailSeriesEpisodesStickyHeaders;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailEpisodeAdapter.onBroadcastPickerClick((DetailEpisodeViewHolder) this.target, view);
                return;
            case 1:
                DetailEpisodeAdapter.onRecordButtonClick((DetailEpisodeViewHolder) this.target, view);
                return;
            default:
                DetailSeriesEpisodesStickyHeaders.onHeaderClicked((DetailSeriesEpisodesStickyHeaders) this.target, view);
                return;
        }
    }
}
