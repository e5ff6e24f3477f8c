/*
 * Routes a view click to one of two handlers on the given BroadcastMessageActivity, chosen by the
 * kind code fixed at construction.
 */
package be.lorvonix.yelo4.boot;

import android.view.View;

public final class BroadcastMessageClickListener implements View.OnClickListener {
    public final BroadcastMessageActivity target;
    public final int kind;

    public BroadcastMessageClickListener(BroadcastMessageActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Only kind 0 acknowledges and finishes; every other value, not just 1, opens the help
        // URL.
        switch(kind) {
            case 0:
                target.acknowledgeAndFinish(v);
                break;
            default:
                target.openHelpUrl(v);
                break;
        }
    }
}
