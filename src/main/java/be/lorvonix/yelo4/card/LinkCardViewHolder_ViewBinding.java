/*
 * Binds and clears the single image view of a link card. The lookup is required, so a layout
 * without card_link_image, or with a non-ImageView under that id, throws.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LinkCardViewHolder_ViewBinding implements Unbinder {
  private LinkCardViewHolder target;

  @UiThread
  public LinkCardViewHolder_ViewBinding(LinkCardViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.card_link_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkCardViewHolder target = this.target;
    // Prevents a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
