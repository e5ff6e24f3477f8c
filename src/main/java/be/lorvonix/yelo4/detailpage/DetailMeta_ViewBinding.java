/*
 * Binds DetailMeta's director, cast, anchor, subtitle and audio rows to views inside a source
 * view, and clears them in unbind. Each row has a title view, a list or value view, and a
 * TableRow. Every lookup is required, so all fifteen ids must be present with matching view
 * classes, or construction throws.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.lorvonix.yelo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailMeta_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first by unbind, so a second unbind can be detected.
   */
  private DetailMeta target;

  @UiThread
  public DetailMeta_ViewBinding(DetailMeta target) {
    this(target, target);
  }

  @UiThread
  public DetailMeta_ViewBinding(DetailMeta target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent or the view is of another class.
    target.mDirectorTitle = Utils.findRequiredViewAsType(source, R.id.detail_meta_director_title, "field 'mDirectorTitle'", TextView.class);
    target.mDirectorList = Utils.findRequiredViewAsType(source, R.id.directors_list, "field 'mDirectorList'", LinearLayout.class);
    target.mDirectorRow = Utils.findRequiredViewAsType(source, R.id.detail_meta_director_row, "field 'mDirectorRow'", TableRow.class);
    target.mCastTitle = Utils.findRequiredViewAsType(source, R.id.detail_meta_cast_title, "field 'mCastTitle'", TextView.class);
    target.mCastList = Utils.findRequiredViewAsType(source, R.id.cast_list, "field 'mCastList'", LinearLayout.class);
    target.mCastRow = Utils.findRequiredViewAsType(source, R.id.detail_meta_cast_row, "field 'mCastRow'", TableRow.class);
    target.mAnchorTitle = Utils.findRequiredViewAsType(source, R.id.detail_meta_anchor_title, "field 'mAnchorTitle'", TextView.class);
    target.mAnchorsList = Utils.findRequiredViewAsType(source, R.id.anchors_list, "field 'mAnchorsList'", LinearLayout.class);
    target.mAnchorsRow = Utils.findRequiredViewAsType(source, R.id.detail_meta_anchor_row, "field 'mAnchorsRow'", TableRow.class);
    target.mSubtitleTitle = Utils.findRequiredViewAsType(source, R.id.detail_meta_subtitle_title, "field 'mSubtitleTitle'", TextView.class);
    // The subtitle and audio value views use ids from a different prefix than their rows, and the
    // layout still has to contain them.
    target.mSubtitleLanguageValue = Utils.findRequiredViewAsType(source, R.id.discover_asset_meta_subtitle, "field 'mSubtitleLanguageValue'", TextView.class);
    target.mSubtitleRow = Utils.findRequiredViewAsType(source, R.id.detail_meta_subtitle_row, "field 'mSubtitleRow'", TableRow.class);
    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.detail_meta_audiolanguage_title, "field 'mAudioTitle'", TextView.class);
    target.mAudioLanguageValue = Utils.findRequiredViewAsType(source, R.id.discover_asset_meta_audio, "field 'mAudioLanguageValue'", TextView.class);
    target.mAudioRow = Utils.findRequiredViewAsType(source, R.id.detail_meta_audiolanguage_row, "field 'mAudioRow'", TableRow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailMeta target = this.target;
    // Calling unbind twice fails here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every field reference keeps DetailMeta from holding its bound views after unbind.
    target.mDirectorTitle = null;
    target.mDirectorList = null;
    target.mDirectorRow = null;
    target.mCastTitle = null;
    target.mCastList = null;
    target.mCastRow = null;
    target.mAnchorTitle = null;
    target.mAnchorsList = null;
    target.mAnchorsRow = null;
    target.mSubtitleTitle = null;
    target.mSubtitleLanguageValue = null;
    target.mSubtitleRow = null;
    target.mAudioTitle = null;
    target.mAudioLanguageValue = null;
    target.mAudioRow = null;
  }
}
