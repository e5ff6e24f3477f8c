/*
 * Binds a DiscoverRowViewHolder's category title and its nested list from the row view, and nulls
 * both on unbind, which throws if it is repeated.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DiscoverRowViewHolder_ViewBinding implements Unbinder {
  private DiscoverRowViewHolder target;

  @UiThread
  public DiscoverRowViewHolder_ViewBinding(DiscoverRowViewHolder target, View source) {
    this.target = target;

    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.discover_category_title, "field 'categoryTitle'", TextView.class);
    // The nested list must be declared as a RecyclerView in the row layout; otherwise the type
    // check in findRequiredViewAsType throws instead of returning a view.
    target.recyclerCategory = Utils.findRequiredViewAsType(source, R.id.rcv_vod_category, "field 'recyclerCategory'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverRowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryTitle = null;
    target.recyclerCategory = null;
  }
}
