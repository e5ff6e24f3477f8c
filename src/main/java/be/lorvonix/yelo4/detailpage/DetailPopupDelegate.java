/*
 * Implements three callback interfaces in one class and sends each callback to a static method on
 * the object stored as target. Kind records which constructor ran: 0 for the series broadcast
 * recordings callback, 1 for the single TV show recordings callback, 2 for sticky headers, 3 for
 * the series VOD activity and 4 for the single VOD activity. Each interface method handles only
 * the kinds that apply to it: row clicks use 3 and 4, recording completion uses 0 and 1, and menu
 * clicks use 2.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class DetailPopupDelegate implements DetailAssetDataSource.RecordingsOperationDelegate, PopupMenu.OnMenuItemClickListener,
        DetailMeta.onDetailClickedListener {
    // Selects which target handles the callback.
    public final int kind;
    public final Object target;

    public DetailPopupDelegate(SeriesVodDetailActivity seriesVodDetailActivity) {
        this.kind = 3;
        this.target = seriesVodDetailActivity;
    }

    public DetailPopupDelegate(SingleVodDetailActivity singleVodDetailActivity) {
        this.kind = 4;
        this.target = singleVodDetailActivity;
    }

    public DetailPopupDelegate(SingleTVShowDetailActivityRecordingsCallback singleTVShowRecordingsCallback) {
        this.kind = 1;
        this.target = singleTVShowRecordingsCallback;
    }

    public DetailPopupDelegate(DetailSeriesEpisodesStickyHeaders detailSeriesEpisodesStickyHeaders) {
        this.kind = 2;
        this.target = detailSeriesEpisodesStickyHeaders;
    }

    public DetailPopupDelegate(SeriesBroadcastDetailActivityRecordingsCallback seriesBroadcastRecordingsCallback) {
        this.kind = 0;
        this.target = seriesBroadcastRecordingsCallback;
    }

    @Override
    public void onRowClicked(String text) {
        switch (this.kind) {
            case 3:
                SeriesVodDetailActivity.onDetailRowClicked((SeriesVodDetailActivity) this.target, text);
                return;
            default:
                SingleVodDetailActivity.onDetailRowClicked((SingleVodDetailActivity) this.target, text);
                return;
        }
    }

    @Override
    public void onFinished(boolean success) {
        switch (this.kind) {
            case 0:
                SeriesBroadcastDetailActivityRecordingsCallback.onRecordingsFinished((SeriesBroadcastDetailActivityRecordingsCallback) this.target, success);
                return;
            default:
                SingleTVShowDetailActivityRecordingsCallback.onRecordingsFinished((SingleTVShowDetailActivityRecordingsCallback) this.target, success);
                return;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return DetailSeriesEpisodesStickyHeaders.onHeaderMenuItemClick((DetailSeriesEpisodesStickyHeaders) this.target, menuItem);
    }
}
