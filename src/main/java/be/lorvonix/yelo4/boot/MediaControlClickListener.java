/*
 * Sends a click to one of two owners. Kind 0 passes the clicked view to the WhatsNewActivity$1
 * done handler. Any other kind, here 1 from the FullScreenMediaController constructor, goes to its
 * full-screen button handler.
 */
package be.lorvonix.yelo4.boot;

import android.view.View;

public final class MediaControlClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MediaControlClickListener(WhatsNewActivity$1 activity$1) {
        this.target = activity$1;
        this.kind = 0;
    }

    public MediaControlClickListener(FullScreenMediaController fullScreenMediaController) {
        this.target = fullScreenMediaController;
        this.kind = 1;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                WhatsNewActivity$1.onDoneClick((WhatsNewActivity$1) target, v);
                return;
            default:
                FullScreenMediaController.onFullScreenButtonClicked((FullScreenMediaController) target, v);
        }
    }
}
