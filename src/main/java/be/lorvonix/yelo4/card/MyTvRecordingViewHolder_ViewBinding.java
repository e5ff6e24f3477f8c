/*
 * Fills MyTvRecordingViewHolder from a recording card layout, with every lookup optional. Any view
 * whose id is missing leaves its field null, so callers must null-check. Typed lookups still throw
 * when a view exists under an id with the wrong class. unbind clears each field it set and throws
 * if called again.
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

public class MyTvRecordingViewHolder_ViewBinding implements Unbinder {
  private MyTvRecordingViewHolder target;

  @UiThread
  public MyTvRecordingViewHolder_ViewBinding(MyTvRecordingViewHolder target, View source) {
    this.target = target;

    // The card_recording ids here parallel the card_epg ids in EPGCardViewHolder_ViewBinding.
    target.title = Utils.findOptionalViewAsType(source, R.id.card_recording_title, "field 'title'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.card_recording_description, "field 'description'", TextView.class);
    target.counter = Utils.findOptionalViewAsType(source, R.id.card_recording_multiple, "field 'counter'", TextView.class);
    // Untyped findViewById: the field gets the view or null with no cast check.
    target.multipleLayout = source.findViewById(R.id.card_recording_multiple_layout);
    // Held alongside multipleLayout and looked up independently, so a layout may contain either
    // one, both or neither.
    target.searchLayout = source.findViewById(R.id.card_recording_multiple_layout_search);
    target.recordedCountContainer = source.findViewById(R.id.recordings_recorded_count_container);
    target.recordedCounter = Utils.findOptionalViewAsType(source, R.id.recordings_recorded_count, "field 'recordedCounter'", TextView.class);
    target.plannedCountContainer = source.findViewById(R.id.recordings_planned_count_container);
    target.plannedCounter = Utils.findOptionalViewAsType(source, R.id.recordings_planned_count, "field 'plannedCounter'", TextView.class);
    target.replayCountContainer = source.findViewById(R.id.recordings_replay_count_container);
    target.replayCounter = Utils.findOptionalViewAsType(source, R.id.recordings_replay_count, "field 'replayCounter'", TextView.class);
    target.statusIcon = Utils.findOptionalViewAsType(source, R.id.card_recording_statusicon, "field 'statusIcon'", ImageView.class);
    // Must be a CustomProgressBar when present, or the optional lookup throws.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.card_recording_progress, "field 'progressBar'", CustomProgressBar.class);
    target.poster = Utils.findOptionalViewAsType(source, R.id.card_recording_poster, "field 'poster'", ImageView.class);
    target.checkbox = source.findViewById(R.id.card_recording_selected);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTvRecordingViewHolder target = this.target;
    // After the first unbind target is null, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.counter = null;
    target.multipleLayout = null;
    target.searchLayout = null;
    target.recordedCountContainer = null;
    target.recordedCounter = null;
    target.plannedCountContainer = null;
    target.plannedCounter = null;
    target.replayCountContainer = null;
    target.replayCounter = null;
    target.statusIcon = null;
    target.progressBar = null;
    target.poster = null;
    target.checkbox = null;
  }
}
