/*
 * Packages one of two UI tasks as a Runnable: a live-marker update on a DetailProgressBar for kind
 * 0, or a recordings refresh on a SeriesBroadcastDetailActivity for kind 1.
 */
package be.lorvonix.yelo4.detailpage;

public final class DetailProgressRunnable implements Runnable {
    // Selects which target is run.
    public final int kind;
    public final Object target;

    public DetailProgressRunnable(DetailProgressBar detailProgressBar) {
        this.kind = 0;
        this.target = detailProgressBar;
    }

    public DetailProgressRunnable(SeriesBroadcastDetailActivity seriesBroadcastDetailActivity) {
        this.kind = 1;
        this.target = seriesBroadcastDetailActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DetailProgressBar.runLiveMarkerUpdate((DetailProgressBar) this.target);
                return;
            // Only the SeriesBroadcastDetailActivity constructor sets kind 1, so the cast in this
            // default branch matches its target.
            default:
                SeriesBroadcastDetailActivity.runRecordingsRefresh((SeriesBroadcastDetailActivity) this.target);
                return;
        }
    }
}
