/*
 * Wraps a show or hide call on a ContentLoadingProgressBar in a Runnable so it can be posted for
 * later. The mode passed in chooses the call: modes 0 and 1 both call show, and any other value
 * calls hide.
 */
package be.lorvonix.yelo4.watchlist;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable
{
    public final int mode;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarRunnable(final ContentLoadingProgressBar progressBar, final int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.progressBar.show();
                return;
            }
            case 1: {
                this.progressBar.show();
                return;
            }
            default: {
                this.progressBar.hide();
                return;
            }
        }
    }
}
