/*
 * Bridges an AppBarLayout offset callback to a static handler on one of four detail activities.
 * Each constructor sets kind from the type of activity it receives: 0 for base, 1 for series
 * broadcast, 2 for single TV show, 3 for single VOD. onOffsetChanged switches on kind, casts
 * target back to that type and passes the layout and vertical offset on. Both fields are final and
 * are set together by a single constructor, so each kind is always paired with a target of the
 * type its branch casts to.
 */
package be.lorvonix.yelo4.detailpage;

import com.google.android.material.appbar.AppBarLayout;

public final class DetailAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    // Selects which activity receives the offset change.
    public final int kind;
    public final Object target;

    public DetailAppBarOffsetListener(BaseDetailActivity baseDetailActivity) {
        this.kind = 0;
        this.target = baseDetailActivity;
    }

    public DetailAppBarOffsetListener(SingleTVShowDetailActivity singleTVShowDetailActivity) {
        this.kind = 2;
        this.target = singleTVShowDetailActivity;
    }

    public DetailAppBarOffsetListener(SeriesBroadcastDetailActivity seriesBroadcastDetailActivity) {
        this.kind = 1;
        this.target = seriesBroadcastDetailActivity;
    }

    public DetailAppBarOffsetListener(SingleVodDetailActivity singleVodDetailActivity) {
        this.kind = 3;
        this.target = singleVodDetailActivity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        switch (this.kind) {
            case 0:
                BaseDetailActivity.onAppBarOffsetChanged((BaseDetailActivity) this.target, appBarLayout, verticalOffset);
                return;
            case 1:
                SeriesBroadcastDetailActivity.onAppBarOffsetChanged((SeriesBroadcastDetailActivity) this.target, appBarLayout, verticalOffset);
                return;
            case 2:
                SingleTVShowDetailActivity.onAppBarOffsetChanged((SingleTVShowDetailActivity) this.target, appBarLayout, verticalOffset);
                return;
            // Kind 3 falls to this default branch and is set only by the SingleVodDetailActivity
            // constructor.
            default:
                SingleVodDetailActivity.dispatchAppBarOffsetChanged((SingleVodDetailActivity) this.target, appBarLayout, verticalOffset);
                return;
        }
    }
}
