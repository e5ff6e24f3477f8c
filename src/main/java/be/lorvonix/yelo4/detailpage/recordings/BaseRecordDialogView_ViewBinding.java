/*
 * Connects each view field of a BaseRecordDialogView to a view in its layout, and clears those
 * fields again later. The constructor looks up every recording-settings row by id and assigns the
 * views directly into the target's package-visible fields. Most rows have a container, a label and
 * a value. unbind nulls the same fields and drops the target, so it succeeds only once per
 * binding. Both the constructor and unbind are marked to run on the UI thread.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseRecordDialogView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; it is null afterwards, which is how a second unbind is detected.
   */
  private BaseRecordDialogView target;

  /**
   * Passes the target as its own source, so the target is itself a View whose hierarchy must
   * contain every id bound below.
   */
  @UiThread
  public BaseRecordDialogView_ViewBinding(BaseRecordDialogView target) {
    this(target, target);
  }

  /**
   * source is the root searched for each id, and target only receives the results; the two may be
   * different objects.
   */
  @UiThread
  public BaseRecordDialogView_ViewBinding(BaseRecordDialogView target, View source) {
    this.target = target;

    // Every lookup is required: a missing id makes Butterknife throw IllegalStateException naming
    // the quoted field, so the layout must contain all rows. Containers stay plain View, while
    // labels and values are cast to TextView.
    target.recBeforeContainer = Utils.findRequiredView(source, R.id.settings_rec_before, "field 'recBeforeContainer'");
    target.recBeforeLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_before_label, "field 'recBeforeLabel'", TextView.class);
    target.recBeforeValue = Utils.findRequiredViewAsType(source, R.id.settings_rec_before_value, "field 'recBeforeValue'", TextView.class);
    target.recAfterContainer = Utils.findRequiredView(source, R.id.settings_rec_after, "field 'recAfterContainer'");
    target.recAfterLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_after_label, "field 'recAfterLabel'", TextView.class);
    target.recAfterValue = Utils.findRequiredViewAsType(source, R.id.settings_rec_after_value, "field 'recAfterValue'", TextView.class);
    target.recRateContainer = Utils.findRequiredView(source, R.id.settings_rec_rate, "field 'recRateContainer'");
    target.recRateLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_rate_label, "field 'recRateLabel'", TextView.class);
    target.recRateValue = Utils.findRequiredViewAsType(source, R.id.settings_rec_rate_value, "field 'recRateValue'", TextView.class);
    target.recKeepContainer = Utils.findRequiredView(source, R.id.settings_rec_keep, "field 'recKeepContainer'");
    target.recKeepLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_keep_label, "field 'recKeepLabel'", TextView.class);
    target.recKeepValue = Utils.findRequiredViewAsType(source, R.id.settings_rec_keep_value, "field 'recKeepValue'", TextView.class);
    target.digiboxContainer = Utils.findRequiredView(source, R.id.settings_digibox, "field 'digiboxContainer'");
    target.digiboxLabel = Utils.findRequiredViewAsType(source, R.id.settings_digibox_label, "field 'digiboxLabel'", TextView.class);
    target.digiboxValue = Utils.findRequiredViewAsType(source, R.id.settings_digibox_value, "field 'digiboxValue'", TextView.class);
    // The protect row is bound as a SwitchCompat plus a label, with no container or value view
    // like the other rows have.
    target.recProtectSwitch = Utils.findRequiredViewAsType(source, R.id.settings_rec_protect_switch, "field 'recProtectSwitch'", SwitchCompat.class);
    target.recProtectLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_protect_label, "field 'recProtectLabel'", TextView.class);
    target.onChannelContainer = Utils.findRequiredView(source, R.id.settings_rec_onchannel, "field 'onChannelContainer'");
    target.onChannelLabel = Utils.findRequiredViewAsType(source, R.id.settings_rec_onchannel_label, "field 'onChannelLabel'", TextView.class);
    target.onChannelValue = Utils.findRequiredViewAsType(source, R.id.settings_rec_onchannel_value, "field 'onChannelValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the field can be cleared before the view fields are nulled
    // through the local.
    BaseRecordDialogView target = this.target;
    // A repeated unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty fields that the constructor assigned, in the same order, so the target
    // no longer references any bound view.
    target.recBeforeContainer = null;
    target.recBeforeLabel = null;
    target.recBeforeValue = null;
    target.recAfterContainer = null;
    target.recAfterLabel = null;
    target.recAfterValue = null;
    target.recRateContainer = null;
    target.recRateLabel = null;
    target.recRateValue = null;
    target.recKeepContainer = null;
    target.recKeepLabel = null;
    target.recKeepValue = null;
    target.digiboxContainer = null;
    target.digiboxLabel = null;
    target.digiboxValue = null;
    target.recProtectSwitch = null;
    target.recProtectLabel = null;
    target.onChannelContainer = null;
    target.onChannelLabel = null;
    target.onChannelValue = null;
  }
}
