/*
 * Forwards a click on a dialog row to the static row-click handler of one of two adapters. The
 * constructor that was used decides which: the boxes-adapter constructor sets kind 0 and the
 * source-adapter constructor sets kind 1. onClick casts the stored adapter back to that type. It
 * then passes the captured text view, the row position and the clicked view to that adapter's
 * handleRowClick.
 */
package be.lorvonix.yelo4.swipe;

import android.view.View;
import android.widget.TextView;

public final class SwipeDialogClickListener implements View.OnClickListener {
    /**
     * 0 means the adapter is a SwipeDialogFragmentBoxesAdapter and 1 means a
     * SwipeDialogFragmentSourceAdapter, and the cast in onClick relies on this pairing.
     */
    public final int kind;
    public final Object adapter;
    public final TextView textView;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SwipeDialogFragmentBoxesAdapter swipeDialogFragmentBoxesAdapter = (SwipeDialogFragmentBoxesAdapter) this.adapter;
                TextView textView = this.textView;
                int i = this.position;
                SwipeDialogFragmentBoxesAdapter.handleRowClick(swipeDialogFragmentBoxesAdapter, textView, i, view);
                return;
            // Kind 1 lands here, since only the two constructors set kind.
            default:
                SwipeDialogFragmentSourceAdapter swipeDialogFragmentSourceAdapter = (SwipeDialogFragmentSourceAdapter) this.adapter;
                TextView textView2 = this.textView;
                int i2 = this.position;
                SwipeDialogFragmentSourceAdapter.handleRowClick(swipeDialogFragmentSourceAdapter, textView2, i2, view);
                return;
        }
    }

    public SwipeDialogClickListener(SwipeDialogFragmentBoxesAdapter swipeDialogFragmentBoxesAdapter, TextView textView, int i) {
        this.kind = 0;
        this.adapter = swipeDialogFragmentBoxesAdapter;
        this.textView = textView;
        this.position = i;
    }

    public SwipeDialogClickListener(SwipeDialogFragmentSourceAdapter swipeDialogFragmentSourceAdapter, TextView textView, int i) {
        this.kind = 1;
        this.adapter = swipeDialogFragmentSourceAdapter;
        this.textView = textView;
        this.position = i;
    }
}
