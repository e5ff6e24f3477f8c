/*
 * Serves as one click listener for four kinds of detail-page view. The constructor that is chosen
 * fixes kind and the real types of target and data, and onClick casts them back according to kind
 * before calling the matching static handler.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;

import androidx.annotation.Nullable;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class DetailClickListener implements View.OnClickListener {
    /**
     * Kind 0 means the buttons delegate, 1 a meta row whose data is a String, 2 the poster and 3
     * the trailer. Only the constructors set it, and they use only these four values.
     */
    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * The data source may be null here, and for the poster and trailer kinds. It is passed through
     * uncast-checked to the handler.
     */
    public DetailClickListener(DetailButtonsDelegate target, @Nullable DetailAssetDataSource data) {
        kind = 0;
        this.target = target;
        this.data = data;
    }

    public DetailClickListener(DetailPoster target, @Nullable DetailAssetDataSource data) {
        kind = 2;
        this.target = target;
        this.data = data;
    }

    public DetailClickListener(DetailTrailer target, @Nullable DetailAssetDataSource data) {
        kind = 3;
        this.target = target;
        this.data = data;
    }

    public DetailClickListener(DetailMeta.onDetailClickedListener target, String data) {
        kind = 1;
        this.target = target;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final int i = kind;
        if (i == 0) {
            BaseDetailActivity.onWatchButtonClicked((DetailButtonsDelegate) target, (DetailAssetDataSource) data, view);
        } else if (i != 1) {
            // Any kind other than 0, 1 or 2 is treated as the trailer. A new constructor with a
            // new kind would reach the trailer handler unless a branch is added.
            if (i != 2) {
                DetailTrailer.handleTrailerClick((DetailTrailer) target, (DetailAssetDataSource) data, view);
            } else {
                DetailPoster.onWatchButtonClick((DetailPoster) target, (DetailAssetDataSource) data, view);
            }
        } else {
            DetailMeta.handleRowClick((DetailMeta.onDetailClickedListener) target, (String) data, view);
        }
    }
}
