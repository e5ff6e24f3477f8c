/*
 * Routes a click on a spotlight banner view to one of two static handlers on the view holder,
 * chosen by the integer action fixed when the listener is built.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.view.View;

public final class DiscoverSpotlightBannerClickListener implements View.OnClickListener {

    public final int clickAction;
    public final DiscoverSpotlightBannerViewHolder viewHolder;

    public DiscoverSpotlightBannerClickListener(final DiscoverSpotlightBannerViewHolder viewHolder, final int action) {
        this.clickAction = action;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final View view) {
        // Action 0 toggles the favorite; every other value, not only 1, falls through to the
        // header handler.
        switch (this.clickAction) {
            case 0:
                DiscoverSpotlightBannerViewHolder.toggleFavorite(this.viewHolder, view);
                break;
            default:
                DiscoverSpotlightBannerViewHolder.handleHeaderClick(this.viewHolder, view);
                break;
        }
    }

}
