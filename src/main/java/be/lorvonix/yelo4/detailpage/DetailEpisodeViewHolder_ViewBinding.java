/*
 * Binds the view fields of a DetailEpisodeViewHolder to views found by id under a source view, and
 * releases them in unbind. Every lookup is optional, so a layout that lacks some of these ids
 * leaves the matching fields null, and the holder's code must handle those nulls. A view of the
 * wrong class still makes its lookup fail. A binding can be unbound only once.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailEpisodeViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind nulls it first, and that is how a second call
   * is detected.
   */
  private DetailEpisodeViewHolder target;

  @UiThread
  public DetailEpisodeViewHolder_ViewBinding(DetailEpisodeViewHolder target, View source) {
    this.target = target;

    target.poster = Utils.findOptionalViewAsType(source, R.id.detail_episode_poster, "field 'poster'", ImageView.class);
    target.channel = Utils.findOptionalViewAsType(source, R.id.detail_episode_channel, "field 'channel'", ImageView.class);
    // DetailProgressBar, DetailBroadcastPicker and DetailEntitlement are cast to their own
    // classes, so any view present at these ids must be of those types.
    target.progressbar = Utils.findOptionalViewAsType(source, R.id.detail_progressbar_container, "field 'progressbar'", DetailProgressBar.class);
    target.episodeNumber = Utils.findOptionalViewAsType(source, R.id.detail_episode_number, "field 'episodeNumber'", TextView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.discover_detail_title, "field 'title'", TextView.class);
    target.duration = Utils.findOptionalViewAsType(source, R.id.detail_asset_duration, "field 'duration'", TextView.class);
    target.recording_icon = Utils.findOptionalViewAsType(source, R.id.detail_episode_recording_icon, "field 'recording_icon'", ImageView.class);
    target.viewstate = Utils.findOptionalViewAsType(source, R.id.detail_episode_viewedstate_icon, "field 'viewstate'", ImageView.class);
    target.synopsis = Utils.findOptionalViewAsType(source, R.id.detail_episode_synopsis, "field 'synopsis'", TextView.class);
    target.broadcastPicker = Utils.findOptionalViewAsType(source, R.id.detail_episode_broadcastpicker, "field 'broadcastPicker'", DetailBroadcastPicker.class);
    target.recordbuttonLayout = Utils.findOptionalViewAsType(source, R.id.detail_episode_button_record_layout, "field 'recordbuttonLayout'", FrameLayout.class);
    target.recordbutton = Utils.findOptionalViewAsType(source, R.id.detail_episode_button_record, "field 'recordbutton'", TextView.class);
    target.recordbuttonspinner = Utils.findOptionalViewAsType(source, R.id.detail_episode_button_record_busy, "field 'recordbuttonspinner'", ProgressBar.class);
    target.entitlement = Utils.findOptionalViewAsType(source, R.id.detail_episode_entitlement, "field 'entitlement'", DetailEntitlement.class);
    target.watchbutton = Utils.findOptionalViewAsType(source, R.id.discover_asset_buttons_watch_1, "field 'watchbutton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailEpisodeViewHolder target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means an unbind that fails midway still cannot be
    // repeated.
    this.target = null;

    // Nulling each field means the holder no longer keeps these views alive after unbind.
    target.poster = null;
    target.channel = null;
    target.progressbar = null;
    target.episodeNumber = null;
    target.title = null;
    target.duration = null;
    target.recording_icon = null;
    target.viewstate = null;
    target.synopsis = null;
    target.broadcastPicker = null;
    target.recordbuttonLayout = null;
    target.recordbutton = null;
    target.recordbuttonspinner = null;
    target.entitlement = null;
    target.watchbutton = null;
  }
}
