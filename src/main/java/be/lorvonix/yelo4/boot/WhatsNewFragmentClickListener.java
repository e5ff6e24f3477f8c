/*
 * Routes clicks on a WhatsNewFragment view to one of its two static handlers. The caller picks the
 * handler with the kind argument: 0 means done and any other value means play.
 */
package be.lorvonix.yelo4.boot;

import android.view.View;

public final class WhatsNewFragmentClickListener implements View.OnClickListener {
    public final WhatsNewFragment fragment;
    public final int kind;

    public WhatsNewFragmentClickListener(WhatsNewFragment whatsNewFragment, int kind) {
        fragment = whatsNewFragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                WhatsNewFragment.onDoneButtonClick(fragment, v);
                return;
            default:
                WhatsNewFragment.onPlayButtonClick(fragment, v);
        }
    }
}
