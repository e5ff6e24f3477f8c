/*
 * Attaches three views from a given root view to fields of a ContinueWatchingFragment, and
 * detaches them again. The constructor looks up each view by id and casts it to the field's type,
 * throwing if the view is absent or of another type. unbind nulls those fields and the stored
 * target, so each binding can be undone only once.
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

public class ContinueWatchingFragment_ViewBinding implements Unbinder {

    private ContinueWatchingFragment target;

    @UiThread
    public ContinueWatchingFragment_ViewBinding(ContinueWatchingFragment target, View source) {
        this.target = target;

        target.favoritesGrid = Utils.findRequiredViewAsType(source, R.id.favorites_grid, "field 'favoritesGrid'", RecyclerView.class);
        target.continueWatchingRow = Utils.findRequiredViewAsType(source, R.id.continuewatching_row, "field 'continueWatchingRow'", ContinueWatchingRow.class);
        target.favoriteHeaderTextView = Utils.findRequiredViewAsType(source, R.id.favorites_header_title , "field 'favoriteHeaderTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContinueWatchingFragment target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.favoritesGrid = null;
        target.continueWatchingRow = null;
        target.favoriteHeaderTextView = null;
    }

}
