/*
 * Turns one of four SingleTVShowDetailActivity tasks into a Runnable chosen by kind, so the
 * activity can post work: running a pending action, updating the recordings UI or adjusting the
 * title layout.
 */
package be.lorvonix.yelo4.detailpage;

public final class SingleTVShowRunnable implements Runnable {
    // Selects which activity task is run.
    public final int kind;
    public final SingleTVShowDetailActivity activity;

    public SingleTVShowRunnable(SingleTVShowDetailActivity singleTVShowDetailActivity, int kind) {
        this.kind = kind;
        this.activity = singleTVShowDetailActivity;
    }

    @Override
    public final void run() {
        // Kind 0 runs the pending action, 1 the recordings UI update and 2 the expanded title
        // margin; any other value runs the title line adjustment.
        switch (this.kind) {
            case 0:
                SingleTVShowDetailActivityPendingAction.execute(this.activity);
                return;
            case 1:
                SingleTVShowDetailActivity.runRecordingsUiUpdate(this.activity);
                return;
            case 2:
                SingleTVShowDetailActivity.adjustExpandedTitleMargin(this.activity);
                return;
            default:
                SingleTVShowDetailActivity.adjustTitleLines(this.activity);
                return;
        }
    }
}
