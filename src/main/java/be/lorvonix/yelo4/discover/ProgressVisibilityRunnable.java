/*
 * Shows a ContentLoadingProgressBar when kind is 0 and hides it for any other kind. That bar
 * delays showing and stays up for a minimum time, so the visible change can lag the call.
 */
package be.lorvonix.yelo4.discover;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressVisibilityRunnable implements Runnable
{
    public final ContentLoadingProgressBar progressBar;
    public final int kind;
    
    public ProgressVisibilityRunnable(final ContentLoadingProgressBar progressBar, final int kind) {
        super();
        this.kind = kind;
        this.progressBar = progressBar;
    }
    
    @Override
    public final void run() {
        if (this.kind != 0) {
            this.progressBar.hide();
            return;
        }
        this.progressBar.show();
    }
}
