/*
 * A click listener that picks its action by a kind code. Kind 0 hides the swipe toast through
 * SwipeSendManager.onToastClick, and any other kind goes to
 * DetailRecordingsFilterTabStrip.onIgnoredClick. Both shared instances are built once here.
 */
package be.lorvonix.YeloCore.swipe;

import android.view.View;

public final class ClickListenerDispatcher implements View.OnClickListener {
    public final int kind;
    public ClickListenerDispatcher(int kind) {
        this.kind = kind;
    }



    public static final ClickListenerDispatcher DISMISS_TOAST = new ClickListenerDispatcher(0);
    public static final ClickListenerDispatcher FILTER_TAB_CLICK = new ClickListenerDispatcher(1);
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                be.lorvonix.YeloCore.swipe.SwipeSendManager.onToastClick(view);
                break;

            default:
                be.lorvonix.yelo4.detailpage.DetailRecordingsFilterTabStrip.onIgnoredClick(view);
                break;
        }
    }
}
