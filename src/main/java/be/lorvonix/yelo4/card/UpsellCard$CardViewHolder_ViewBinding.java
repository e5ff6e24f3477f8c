/*
 * Attaches the poster view to an UpsellCard.CardViewHolder and detaches it again. The constructor
 * looks up R.id.card_poster in the source view and stores the result, possibly null, in the
 * holder. unbind() clears that field and the target.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpsellCard$CardViewHolder_ViewBinding implements Unbinder {
  private UpsellCard.CardViewHolder target;

  @UiThread
  public UpsellCard$CardViewHolder_ViewBinding(UpsellCard.CardViewHolder target, View source) {
    this.target = target;

    target.poster = Utils.findOptionalViewAsType(source, R.id.card_poster, "field 'poster'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpsellCard.CardViewHolder target = this.target;
    // target is set to null by the first unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
  }
}
