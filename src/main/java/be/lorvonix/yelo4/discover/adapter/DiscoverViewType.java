/*
 * Lists the discover row kinds, each tied to the layout that draws it; that layout id doubles as
 * the adapter's view type.
 */
package be.lorvonix.yelo4.discover.adapter;

import androidx.annotation.LayoutRes;

import be.lorvonix.yelo.R;

public enum DiscoverViewType {

    HEADER(R.layout.layout_row_discover_spotlight_banner),
    VOD_CATEGORY(R.layout.layout_row_discover_row);

    public final int layoutResourceId;

    DiscoverViewType(@LayoutRes int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }
}
