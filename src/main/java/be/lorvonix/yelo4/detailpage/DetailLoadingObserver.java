/*
 * Receives an observed value and hands it to whichever loading activity created the observer. Each
 * constructor fixes kind by activity type. onChanged casts both target and the raw value to the
 * pair that kind expects: EpgBroadcast for kind 0, SeriesInfo for 1, Vod for 2. With the raw
 * Observer type, the cast is the only check on the value, so the observed source must emit the
 * type that matches the activity or a ClassCastException is thrown.
 */
package be.lorvonix.yelo4.detailpage;

import androidx.lifecycle.Observer;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Vod;

public final class DetailLoadingObserver implements Observer {
    // Selects which loading activity receives the loaded value.
    public final int kind;
    public final Object target;

    public DetailLoadingObserver(BroadcastLoadingActivity broadcastLoadingActivity) {
        this.kind = 0;
        this.target = broadcastLoadingActivity;
    }

    public DetailLoadingObserver(SeriesBroadcastLoadingActivity seriesBroadcastLoadingActivity) {
        this.kind = 1;
        this.target = seriesBroadcastLoadingActivity;
    }

    public DetailLoadingObserver(SingleVodLoadingActivity singleVodLoadingActivity) {
        this.kind = 2;
        this.target = singleVodLoadingActivity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                BroadcastLoadingActivity.openBroadcast((BroadcastLoadingActivity) this.target, (EpgBroadcast) value);
                return;
            case 1:
                SeriesBroadcastLoadingActivity.handleSeriesInfo((SeriesBroadcastLoadingActivity) this.target, (SeriesInfo) value);
                return;
            default:
                SingleVodLoadingActivity.dispatchVodLoaded((SingleVodLoadingActivity) this.target, (Vod) value);
                return;
        }
    }
}
