/*
 * Binds ZBROverlayFragment's title, subtitle, done button and join button from the inflated
 * overlay layout. On unbind it nulls those views and the held target, so a repeated unbind throws.
 */
package be.lorvonix.yelo4.discover;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZBROverlayFragment_ViewBinding implements Unbinder {
  private ZBROverlayFragment target;

  @UiThread
  public ZBROverlayFragment_ViewBinding(ZBROverlayFragment target, View source) {
    this.target = target;

    // onCreateView calls init and sets the button texts right after binding, so all four lookups
    // must succeed first; a missing view or one of the wrong type throws IllegalStateException.
    target.title = Utils.findRequiredViewAsType(source, R.id.zbr_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.zbr_subtitle, "field 'subtitle'", TextView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.zbr_done, "field 'btnDone'", Button.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, R.id.zbr_join, "field 'btnJoin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZBROverlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.btnDone = null;
    target.btnJoin = null;
  }
}
