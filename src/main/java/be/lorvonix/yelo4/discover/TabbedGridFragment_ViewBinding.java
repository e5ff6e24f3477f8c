/*
 * Binds TabbedGridFragment's pager and background image from the fragment's inflated root, and
 * nulls both on unbind, which throws if it is called a second time.
 */
package be.lorvonix.yelo4.discover;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabbedGridFragment_ViewBinding implements Unbinder {
  private TabbedGridFragment target;

  @UiThread
  public TabbedGridFragment_ViewBinding(TabbedGridFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.discover_pager, "field 'pager'", ViewPager.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.discover_bg, "field 'background'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabbedGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.background = null;
  }
}
