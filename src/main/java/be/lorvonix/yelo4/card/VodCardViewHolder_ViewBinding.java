/*
 * Binds a VodCardViewHolder's fields to the views in its card layout, and clears them again. The
 * constructor looks up every view by id as optional, so a layout that lacks one leaves that field
 * null instead of failing. unbind sets every field back to null and forgets the holder.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VodCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which marks the binding as finished.
   */
  private VodCardViewHolder target;

  @UiThread
  public VodCardViewHolder_ViewBinding(VodCardViewHolder target, View source) {
    this.target = target;

    // Each lookup checks the found view against the given class; the quoted field name appears
    // only in error messages.
    target.poster = Utils.findOptionalViewAsType(source, R.id.card_vod_poster, "field 'poster'", ImageView.class);
    target.titleText = Utils.findOptionalViewAsType(source, R.id.card_vod_title, "field 'titleText'", TextView.class);
    target.priceText = Utils.findOptionalViewAsType(source, R.id.card_vod_price, "field 'priceText'", TextView.class);
    target.upsellText = Utils.findOptionalViewAsType(source, R.id.card_vod_upsell, "field 'upsellText'", TextView.class);
    target.posterTeam1 = Utils.findOptionalViewAsType(source, R.id.card_vod_team1, "field 'posterTeam1'", ImageView.class);
    target.posterTeam2 = Utils.findOptionalViewAsType(source, R.id.card_vod_team2, "field 'posterTeam2'", ImageView.class);
    target.sportTitle = Utils.findOptionalViewAsType(source, R.id.card_vod_sport_title, "field 'sportTitle'", TextView.class);
    target.team1Name = Utils.findOptionalViewAsType(source, R.id.card_sport_team1_name, "field 'team1Name'", TextView.class);
    target.team2Name = Utils.findOptionalViewAsType(source, R.id.card_sport_team2_name, "field 'team2Name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodCardViewHolder target = this.target;
    // A second unbind is a misuse and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.titleText = null;
    target.priceText = null;
    target.upsellText = null;
    target.posterTeam1 = null;
    target.posterTeam2 = null;
    target.sportTitle = null;
    target.team1Name = null;
    target.team2Name = null;
  }
}
