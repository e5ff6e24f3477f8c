/*
 * Forwards a click to one of two static DetailEpisodeAdapter handlers, passing the stored adapter
 * and the clicked view.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

public final class DetailEpisodeAdapterClickListener implements View.OnClickListener {
    // Selects which adapter handler is invoked.
    public final int kind;
    public final DetailEpisodeAdapter adapter;

    public DetailEpisodeAdapterClickListener(DetailEpisodeAdapter detailEpisodeAdapter, int kind) {
        this.kind = kind;
        this.adapter = detailEpisodeAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailEpisodeAdapter.onItemViewClick(this.adapter, view);
                return;
            // Only kind 0 handles the item view; every other value goes to the poster handler, so
            // a kind of 1 or 5 acts the same.
            default:
                DetailEpisodeAdapter.onPosterClick(this.adapter, view);
                return;
        }
    }
}
