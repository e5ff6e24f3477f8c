/*
 * Binds an ArticleCard into a recycler item and reports taps to the adapter's listener. bind sets
 * the poster from the card's cached tile, creating a 2x3 tile on first bind, and then loads the
 * publisher badge. It tints the gradient overlay with the dark muted color of the 2x3 image, then
 * sets the title and click handler. That color is stored per image URL in UserPreferences. Only a
 * bind that finds no stored color decodes a bitmap and runs Palette; later binds read the stored
 * value.
 */
package be.lorvonix.yelo4.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.UserPreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.sentry.Sentry;

class ArticleCardViewHolder extends CardViewHolder {
    /**
     * Supplied by CardRecyclerAdapter; receives onCardClicked for each tap on the item.
     */
    private final CardRecyclerAdapter.CardRecyclerAdapterListener mListener;
    public final ImageView poster;
    public final ImageView overlay;
    public final ImageView authorImage;
    public final TextView title;

    public ArticleCardViewHolder(View view, CardRecyclerAdapter.CardRecyclerAdapterListener cardRecyclerAdapterListener) {
        super(view);
        this.mListener = cardRecyclerAdapterListener;
        this.poster = view.findViewById(R.id.card_poster);
        this.overlay = view.findViewById(R.id.article_gradient_overlay);
        this.title = view.findViewById(R.id.article_title);
        this.authorImage = view.findViewById(R.id.article_author_badge);
    }

    private void initAuthor(Article article, RequestManager requestManager) {
        // Unlike ArticleCardAdapter, a missing badge is hidden with GONE, so its space collapses.
        // A Glide exception is printed after the badge is already visible.
        boolean visible = article.getPublisher() != null && !TextUtils.isEmpty(article.getPublisher().getImage());
        if (visible) {
            try {
                this.authorImage.setVisibility(View.VISIBLE);
                requestManager.load(article.getPublisher().getImage()).apply((new RequestOptions()).fitCenter()).into(this.authorImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.authorImage.setVisibility(View.GONE);
        }
    }

    private void initBackgroundImage(Card card, Article article) {
        ImageTile imageTile = card.getImageTile();
        // Only the 2x3 image is used, whatever the card size. The tile is stored on the card so
        // later binds reuse it.
        if (imageTile == null) {
            imageTile = new RecipeImageTile(article.getImage2x3(), RecipeImageTile.UseCase.None);
            card.setImageTile(imageTile);
        }
        Glide.with(this.itemView).load(imageTile.getUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply((new RequestOptions()).centerCrop()).into(this.poster);
    }

    private void notifyCardClicked(Card card, View view) {
        this.mListener.onCardClicked(card);
    }

    @Override // be.lorvonix.yelo4.card.CardViewHolder
    public void bind(Card card, final RequestManager requestManager) {
        super.bind(card, requestManager);
        final Article article = ((ArticleCard) card).getArticle();
        initBackgroundImage(card, article);
        initAuthor(article, requestManager);
        // Runs only when the layout has an overlay and the article has a 2x3 image, because that
        // URL is the key for the stored color.
        if (!(this.overlay == null || article.getImage2x3() == null)) {
            this.overlay.setImageResource(R.drawable.article_gradient);
            // A stored value of -1 is read as no color saved for this URL yet.
            if (UserPreferences.getDarkMutedColor(article.getImage2x3()) == -1) { // not cached yet
                Sentry.addBreadcrumb("loading spotlight palette");
                CustomTarget<Bitmap> loadPaletteFromImageResource = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Palette generation is asynchronous. When it finishes, the dark muted
                        // color, or black if there is none, is saved under the image URL and
                        // applied to this holder's overlay.
                        Palette.from(resource).generate((palette -> {
                            if (palette == null) {
                                return;
                            }

                            int color = palette.getDarkMutedColor(Color.BLACK);

                            UserPreferences.setDarkMutedColor(article.getImage2x3(), color);

                            ArticleCardViewHolder.this.overlay.setColorFilter(color);
                        }));
                    }
                };
                // Palette reads pixels, which a hardware bitmap cannot provide, so hardware
                // bitmaps are disallowed for this load.
                requestManager.asBitmap().apply((new RequestOptions()).disallowHardwareConfig()).load(article.getImage2x3()).into(loadPaletteFromImageResource);
            } else {
                this.overlay.setColorFilter(UserPreferences.getDarkMutedColor(article.getImage2x3()));
            }
        }
        if (this.title != null) {
            this.title.setText(article.getTitle() == null ? "" : article.getTitle());
            // The content description mirrors the title, and is empty when the article has no
            // title.
            this.itemView.setContentDescription(this.title.getText());
        }
        // Reset on every bind, so a recycled view reports the card it now shows.
        this.itemView.setOnClickListener(view -> onCardClick(this, card, view));
    }

    public static void onCardClick(ArticleCardViewHolder articleCardViewHolder, Card card, View view) {
        articleCardViewHolder.notifyCardClicked(card, view);
    }
}
