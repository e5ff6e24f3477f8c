/*
 * Binds the spotlight banner row of a DiscoverSpotlightBannerViewHolder. Two action buttons, a
 * short synopsis, a header image with its gradient overlay, a title and a logo are looked up by id
 * in the row view and stored in the holder's fields. unbind releases the target and nulls the same
 * seven fields, throwing if it is called twice.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DiscoverSpotlightBannerViewHolder_ViewBinding implements Unbinder {
  private DiscoverSpotlightBannerViewHolder target;

  @UiThread
  public DiscoverSpotlightBannerViewHolder_ViewBinding(DiscoverSpotlightBannerViewHolder target,
      View source) {
    this.target = target;

    // Both buttons are typed AppCompatButton, so the layout must declare them with that class or a
    // subclass for the cast inside findRequiredViewAsType to pass.
    target.buttonWatchNow = Utils.findRequiredViewAsType(source, R.id.button_watch_now, "field 'buttonWatchNow'", AppCompatButton.class);
    target.buttonMyTv = Utils.findRequiredViewAsType(source, R.id.button_my_tv, "field 'buttonMyTv'", AppCompatButton.class);
    target.shortSynopsis = Utils.findRequiredViewAsType(source, R.id.spotlight_banner_short_synopsis, "field 'shortSynopsis'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.spotlight_banner_img, "field 'headerImage'", ImageView.class);
    target.headerGradientOverlay = Utils.findRequiredViewAsType(source, R.id.spotlight_banner_gradient_overlay, "field 'headerGradientOverlay'", ImageView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.spotlight_banner_title, "field 'headerTitle'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.spotlight_banner_logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSpotlightBannerViewHolder target = this.target;
    // A null target means unbind already ran; the exception stops a second clearing pass on a
    // holder that may have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonWatchNow = null;
    target.buttonMyTv = null;
    target.shortSynopsis = null;
    target.headerImage = null;
    target.headerGradientOverlay = null;
    target.headerTitle = null;
    target.logo = null;
  }
}
