/*
 * Fills an ArticleCard.CardViewHolder from its Article. buildView picks a small, medium or large
 * layout from the card size and inflates it. adaptView then chooses and caches the card's image
 * tile, loads images with Glide and sets the texts. It forces a measure and layout at the view's
 * current size, and tags the view with a content description built from article type and id.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

@Deprecated
public class ArticleCardAdapter extends CardAdapter {
    @Override
    public View adaptView(Card card, CardViewHolder holder) {
        ArticleCard.CardViewHolder viewHolder = (ArticleCard.CardViewHolder) holder;
        Article article = ((ArticleCard) card).getArticle();
        // The tile is kept on the card, so later binds skip the size switch. A size other than
        // CARD2x3, CARD2x4 or CARD2x2, such as the CARD1x1 set by ArticleCard's constructor,
        // leaves the tile null, so no poster is loaded.
        ImageTile imageTile = card.getImageTile();
        if (imageTile == null) {
            switch (card.getCardSize()) {
                case CARD2x3:
                    imageTile = new RecipeImageTile(article.getImage2x3(), RecipeImageTile.UseCase.None);
                    break;
                case CARD2x4:
                    imageTile = new RecipeImageTile(article.getImage2x4(), RecipeImageTile.UseCase.None);
                    break;
                case CARD2x2:
                    imageTile = new RecipeImageTile(article.getImage2x2(), RecipeImageTile.UseCase.None);
                    break;
            }
            card.setImageTile(imageTile);
        }
        if (imageTile != null) {
            Glide.with(viewHolder.itemView).load(imageTile.getUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().centerCrop()).into(viewHolder.poster);
        }
        if (viewHolder.overlay != null) {
            viewHolder.overlay.setImageResource(R.drawable.article_gradient);
        }
        if (viewHolder.title != null) {
            viewHolder.title.setText(article.getTitle() == null ? "" : article.getTitle());
        }
        if (viewHolder.subtitle != null) {
            viewHolder.subtitle.setText(article.getText() == null ? "" : article.getText());
        }
        // The badge is shown only when the publisher has a non-empty image URL. A Glide exception
        // is printed and the badge is still made visible. INVISIBLE keeps the badge's space in the
        // layout.
        if (viewHolder.authorImage != null && article.getPublisher() != null && !TextUtils.isEmpty(article.getPublisher().getImage())) {
            try {
                Glide.with(viewHolder.authorImage.getContext()).load(article.getPublisher().getImage()).apply(new RequestOptions().fitCenter()).into(viewHolder.authorImage);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            viewHolder.authorImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authorImage.setVisibility(View.INVISIBLE);
        }
        // Re-measures with EXACTLY specs and re-lays out at the current bounds, so the new content
        // is placed without changing the view's size. A view that has never been laid out measures
        // 0 by 0 here.
        viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(viewHolder.itemView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewHolder.itemView.getHeight(), View.MeasureSpec.EXACTLY));
        viewHolder.itemView.layout(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
        // For example, a List article with id 42 gets "list-article-id:42"; every other type gets
        // the "edit-article-id:" prefix.
        viewHolder.itemView.setContentDescription((article.getType() == Article.Type.List ? new StringBuilder().append("list-article-id:") : new StringBuilder().append("edit-article-id:")).append(article.getId()).toString());
        return viewHolder.itemView;
    }

    @Override
    public CardViewHolder buildView(Card card, Context context) {
        int layoutId;
        // CARD2x2 maps to the small layout and CARD2x3 to the medium one. Every other size,
        // including CARD2x4, gets the large layout.
        if (card.getCardSize() == Size.CARD2x2) {
            layoutId = R.layout.card_article_small;
        } else if (card.getCardSize() == Size.CARD2x3) {
            layoutId = R.layout.card_article_medium;
        } else {
            layoutId = R.layout.card_article_large;
        }
        // Inflated with the application context and no parent; the context argument is unused.
        return new ArticleCard.CardViewHolder(LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(layoutId, null));
    }
}
