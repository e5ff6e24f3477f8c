/*
 * A 1x1 card holding one Article that supplies analytics labels and the Intent that opens the
 * article. getIntent first submits a UI action event built from the card's action URL and title.
 * It then picks the target activity from the isPhone boolean resource and the article type. All
 * instances share one lazily created ArticleCardAdapter, and the nested CardViewHolder looks up
 * the views that adapter fills.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.article.ArticleActivity;
import be.lorvonix.yelo4.article.ArticleListActivity;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.data.Article;

public class ArticleCard extends Card {
    /**
     * Created on the first getAdapter call and then returned to every ArticleCard.
     */
    private static ArticleCardAdapter sArticleCardAdapter;
    private Article mArticle;

    public ArticleCard(Article article) {
        super(Size.CARD1x1);
        mArticle = article;
    }

    public static ArticleCard create(Article article) {
        return new ArticleCard(article);
    }

    @Override
    public String getActionTitle(boolean isDoubleTap) {
        return mArticle.getTitle();
    }

    @Override
    public String getActionUrl(boolean isDoubleTap) {
        // For an article with id 42, a single tap gives "/card/article-tap#42" and a double tap
        // gives "/card/article-double-tap#42".
        return new StringBuilder().append("/card/article-").append(isDoubleTap ? "double-tap" : "tap").append("#").append(mArticle.getId()).toString();
    }

    @Override
    public CardAdapter getAdapter() {
        if (sArticleCardAdapter == null) {
            sArticleCardAdapter = new ArticleCardAdapter();
        }
        return sArticleCardAdapter;
    }

    public Article getArticle() {
        return mArticle;
    }

    @Override
    public Intent getIntent(Context context) {
        // The event is submitted before the null check, so a tap is recorded even when no Intent
        // is returned.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();
        if (getArticle() == null) {
            return null;
        }
        Intent intent;
        // On phones, editorial articles open ArticlePhoneActivity; on other devices they open
        // ArticleActivity. Every other article type opens ArticleListActivity on both. Each path
        // passes the article id as the "id" extra.
        boolean isPhone = context.getResources().getBoolean(R.bool.isPhone);
        Article.Type articleType = getArticle().getType();
        if (isPhone) {
            if (articleType == Article.Type.Editorial) {
                intent = new Intent(context, ArticlePhoneActivity.class);
            } else {
                intent = new Intent(context, ArticleListActivity.class);
            }
            intent.putExtra("id", getArticle().getId());
        } else {
            if (articleType == Article.Type.Editorial) {
                intent = new Intent(context, ArticleActivity.class);
            } else {
                intent = new Intent(context, ArticleListActivity.class);
            }
            intent.putExtra("id", getArticle().getId());
        }
        return intent;
    }

    /**
     * Holds the views that ArticleCardAdapter fills. findViewById gives null for an id the
     * inflated layout lacks, which is why the adapter checks most of these before use.
     */
    public static class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {
        public final ImageView poster;
        public final ImageView authorImage;
        public final ImageView overlay;
        public final TextView subtitle;
        public final TextView title;

        public CardViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.card_poster);
            overlay = (ImageView) view.findViewById(R.id.article_gradient_overlay);
            title = (TextView) view.findViewById(R.id.article_title);
            subtitle = (TextView) view.findViewById(R.id.article_subtitle);
            authorImage = (ImageView) view.findViewById(R.id.article_author_badge);
        }
    }
}
