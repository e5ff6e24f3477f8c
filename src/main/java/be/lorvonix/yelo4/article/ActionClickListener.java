/*
 * Forwards a view click to one of two static handlers, chosen by a kind code that each constructor
 * fixes. The three stored objects go back to that handler along with the clicked view: kind 0
 * reaches the trailer-button handler of ArticleContentFragment, and kind 1 reaches the delete
 * handler of ContinueWatchingCarouselAdapter.
 */
package be.lorvonix.yelo4.article;

import android.view.View;

import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.card.ContinueWatchingCardAdapter;
import be.lorvonix.yelo4.data.ArticleAsset;
import be.lorvonix.yelo4.data.ArticleTrailerBlock;
import be.lorvonix.yelo4.watchlist.ContinueWatchingCarouselAdapter;

public final class ActionClickListener implements View.OnClickListener {
    // selects which handler a click is forwarded to
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object argument;

    /**
     * Sets kind 0, so a click reaches onTrailerButtonClick with these three objects.
     */
    public ActionClickListener(ArticleContentFragment owner,
                        ArticleAsset target,
                        ArticleTrailerBlock argument) {
        this.kind = 0;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Sets kind 1, which onClick handles in its default branch.
     */
    public ActionClickListener(ContinueWatchingCarouselAdapter owner,
                        ContinueWatchingCardAdapter.ViewHolder target,
                        ContinueWatchingCard argument) {
        this.kind = 1;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ArticleContentFragment.onTrailerButtonClick((ArticleContentFragment) owner, (ArticleAsset) target, (ArticleTrailerBlock) argument, view);
                return;
            // Any kind other than 0 lands here, and the casts only match what the second
            // constructor stored.
            default:
                ContinueWatchingCarouselAdapter.onDeleteClick((ContinueWatchingCarouselAdapter) owner, (ContinueWatchingCardAdapter.ViewHolder) target, (ContinueWatchingCard) argument, view);
        }
    }
}
