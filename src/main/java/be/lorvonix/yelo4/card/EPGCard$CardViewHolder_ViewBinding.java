/*
 * Fills the poster, start time, title, progress bar and recording icon fields of
 * EPGCard.CardViewHolder from the inflated card view, and nulls them on unbind. The holder's
 * constructor triggers this class through ButterKnife.bind. All lookups are required, so every id
 * must exist in the layout with the matching widget type. Otherwise construction throws before the
 * adapter can use the holder.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EPGCard$CardViewHolder_ViewBinding implements Unbinder {
  private EPGCard.CardViewHolder target;

  @UiThread
  public EPGCard$CardViewHolder_ViewBinding(EPGCard.CardViewHolder target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.card_epg_poster, "field 'poster'", ImageView.class);
    target.showTime = Utils.findRequiredViewAsType(source, R.id.card_epg_show1_time, "field 'showTime'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.card_epg_title, "field 'title'", TextView.class);
    // The adapter hides or shows this bar itself, but the view must still exist here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.card_epg_progress, "field 'progressBar'", ProgressBar.class);
    target.recordingView = Utils.findRequiredViewAsType(source, R.id.card_epg_recording, "field 'recordingView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EPGCard.CardViewHolder target = this.target;
    // Guards against a double unbind: the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.showTime = null;
    target.title = null;
    target.progressBar = null;
    target.recordingView = null;
  }
}
