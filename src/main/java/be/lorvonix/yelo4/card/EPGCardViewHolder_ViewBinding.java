/*
 * Binds the fields of EPGCardViewHolder from an inflated card, with every lookup optional. A field
 * whose id is absent from the layout is left null, so one holder class can serve several layouts
 * that each contain only some of these views. Code using the holder must null-check each field.
 * Fields typed as plain views are fetched with findViewById, and the rest with typed lookups that
 * fail only when a view exists with the wrong type. unbind nulls every bound field and may run
 * once.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.customviews.CustomProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EPGCardViewHolder_ViewBinding implements Unbinder {
  private EPGCardViewHolder target;

  @UiThread
  public EPGCardViewHolder_ViewBinding(EPGCardViewHolder target, View source) {
    this.target = target;

    // Same id as the title in the EPG card layout, but here a missing view is tolerated instead of
    // throwing.
    target.title = Utils.findOptionalViewAsType(source, R.id.card_epg_title, "field 'title'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.card_epg_description, "field 'description'", TextView.class);
    target.counter = Utils.findOptionalViewAsType(source, R.id.card_epg_recording_multiple, "field 'counter'", TextView.class);
    // findViewById has no type argument or description here, so the field simply receives the view
    // or null.
    target.multipleLayout = source.findViewById(R.id.card_epg_recording_multiple_layout);
    target.multipleIcon = Utils.findOptionalViewAsType(source, R.id.card_epg_multiple_icon, "field 'multipleIcon'", ImageView.class);
    // Each count pairs a container, a counter and an icon. Each part is looked up separately, so a
    // layout may hold some parts without others.
    target.recordedCountContainer = source.findViewById(R.id.recordings_recorded_count_container);
    target.recordedCounter = Utils.findOptionalViewAsType(source, R.id.recordings_recorded_count, "field 'recordedCounter'", TextView.class);
    target.plannedCountContainer = source.findViewById(R.id.recordings_planned_count_container);
    target.plannedCounter = Utils.findOptionalViewAsType(source, R.id.recordings_planned_count, "field 'plannedCounter'", TextView.class);
    target.replayCountContainer = source.findViewById(R.id.recordings_replay_count_container);
    target.replayCounter = Utils.findOptionalViewAsType(source, R.id.recordings_replay_count, "field 'replayCounter'", TextView.class);
    target.plannedIcon = Utils.findOptionalViewAsType(source, R.id.recordings_planned_icon, "field 'plannedIcon'", ImageView.class);
    target.recordedIcon = Utils.findOptionalViewAsType(source, R.id.recordings_recorded_icon, "field 'recordedIcon'", ImageView.class);
    target.replayIcon = Utils.findOptionalViewAsType(source, R.id.recordings_replay_icon, "field 'replayIcon'", ImageView.class);
    target.statusIcon = Utils.findOptionalViewAsType(source, R.id.card_epg_recording_statusicon, "field 'statusIcon'", ImageView.class);
    // Bound as CustomProgressBar. A view with this id of another class makes the typed lookup
    // throw even though it is optional.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.card_epg_progress, "field 'progressBar'", CustomProgressBar.class);
    // Uses the recording poster id also bound by MyTvRecordingViewHolder, so both holders can
    // serve the same poster view.
    target.poster = Utils.findOptionalViewAsType(source, R.id.card_recording_poster, "field 'poster'", ImageView.class);
    // Fetched like the layouts, with no type argument; null when the layout has no selection view.
    target.checkbox = source.findViewById(R.id.card_recording_selected);
    target.btnMore = source.findViewById(R.id.card_epg_more);
    target.tvShowReplayIcon = Utils.findOptionalViewAsType(source, R.id.tvshow_replay_icon, "field 'tvShowReplayIcon'", ImageView.class);
    target.channelLogo = Utils.findOptionalViewAsType(source, R.id.card_epg_channel_logo, "field 'channelLogo'", ImageView.class);
    target.watchButton = Utils.findOptionalViewAsType(source, R.id.card_epg_play_button, "field 'watchButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EPGCardViewHolder target = this.target;
    // A second unbind fails because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.counter = null;
    target.multipleLayout = null;
    target.multipleIcon = null;
    target.recordedCountContainer = null;
    target.recordedCounter = null;
    target.plannedCountContainer = null;
    target.plannedCounter = null;
    target.replayCountContainer = null;
    target.replayCounter = null;
    target.plannedIcon = null;
    target.recordedIcon = null;
    target.replayIcon = null;
    target.statusIcon = null;
    target.progressBar = null;
    target.poster = null;
    target.checkbox = null;
    target.btnMore = null;
    target.tvShowReplayIcon = null;
    target.channelLogo = null;
    target.watchButton = null;
  }
}
