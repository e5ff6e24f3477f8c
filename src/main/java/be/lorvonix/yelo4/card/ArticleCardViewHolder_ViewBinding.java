/*
 * Binds an article card holder to the poster, gradient overlay, title and author badge views found
 * under the given root view, and clears them again. Each lookup is required, so an id that is
 * missing from the layout, or a view of another type, makes the constructor throw. unbind may run
 * only once.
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

public class ArticleCardViewHolder_ViewBinding implements Unbinder {
  private ArticleCardViewHolder target;

  @UiThread
  public ArticleCardViewHolder_ViewBinding(ArticleCardViewHolder target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.card_poster, "field 'poster'", ImageView.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.article_gradient_overlay, "field 'overlay'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'title'", TextView.class);
    target.authorImage = Utils.findRequiredViewAsType(source, R.id.article_author_badge, "field 'authorImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleCardViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.overlay = null;
    target.title = null;
    target.authorImage = null;
  }
}
