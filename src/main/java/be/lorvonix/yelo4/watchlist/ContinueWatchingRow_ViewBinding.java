/*
 * Attaches the header TextView and the carousel RecyclerView found under a root view to a
 * ContinueWatchingRow, and clears both again on unbind.
 */
package be.lorvonix.yelo4.watchlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContinueWatchingRow_ViewBinding implements Unbinder {

    private ContinueWatchingRow target;

    @UiThread
    public ContinueWatchingRow_ViewBinding(ContinueWatchingRow target) {
        // The row serves as its own root view, so the lookup searches the row's own children.
        this(target, target);
    }

    @UiThread
    public ContinueWatchingRow_ViewBinding(ContinueWatchingRow target, View source) {
        this.target = target;

        target.header = Utils.findRequiredViewAsType(source, R.id.continuewatching_header_title, "field 'header'", TextView.class);
        target.carousel = Utils.findRequiredViewAsType(source, R.id.continuewatching_recycler_view, "field 'carousel'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContinueWatchingRow target = this.target;
        // Repeated unbind calls throw here because the target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.carousel = null;
    }

}
