/*
 * Defers a call to show() on a ContentLoadingProgressBar so the call can be posted as a Runnable.
 */
package be.lorvonix.yelo4.detailpage;

import androidx.core.widget.ContentLoadingProgressBar;

public final class DetailProgressShowRunnable implements Runnable {
    public final int kind;
    public final ContentLoadingProgressBar progressBar;

    public DetailProgressShowRunnable(ContentLoadingProgressBar contentLoadingProgressBar, int kind) {
        this.kind = kind;
        this.progressBar = contentLoadingProgressBar;
    }

    @Override
    public final void run() {
        // The switch has only a default branch, so every kind value leads to show().
        switch (this.kind) {
            default:
                this.progressBar.show();
                return;
        }
    }
}
