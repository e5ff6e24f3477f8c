/*
 * Forwards a view click to one of five static handlers, picked by a kind code that each
 * constructor fixes from the types passed in. The owner and target are cast back to the types
 * their constructor took and handed to the handler with the clicked view, so each kind must stay
 * paired with its field types.
 */
package be.lorvonix.yelo4.article;

import android.view.View;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.data.ArticlePhotoAlbumBlock;

public final class ArticleItemClickListener implements View.OnClickListener {
    // selects which handler a click is forwarded to
    public final int kind;
    public final Object owner;
    public final Object target;

    /**
     * Kind 2 handles a photo album click on the article content fragment.
     */
    public ArticleItemClickListener(ArticleContentFragment owner, ArticlePhotoAlbumBlock target) {
        this.kind = 2;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Kind 0 opens an EPG broadcast through the broadcast callback.
     */
    public ArticleItemClickListener(ArticlePageBroadcastCallback owner, EpgBroadcast target) {
        this.kind = 0;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Kind 1 opens a VOD through the VOD callback.
     */
    public ArticleItemClickListener(ArticlePageVodCallback owner, Vod target) {
        this.kind = 1;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Kinds 3 and 4 both take the phone activity as owner. Only the card type tells them apart,
     * and the kind records which one was given.
     */
    public ArticleItemClickListener(ArticlePhoneActivity owner, VodCard target) {
        this.kind = 3;
        this.owner = owner;
        this.target = target;
    }

    public ArticleItemClickListener(ArticlePhoneActivity owner, TVShowCard target) {
        this.kind = 4;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ArticlePageBroadcastCallback.openEpgBroadcast(
                        (ArticlePageBroadcastCallback) owner,
                        (EpgBroadcast) target,
                        view);
                return;
            case 1:
                ArticlePageVodCallback.openVod(
                        (ArticlePageVodCallback) owner,
                        (Vod) target,
                        view);
                return;
            case 2:
                ArticleContentFragment.onPhotoAlbumClick(
                        (ArticleContentFragment) owner,
                        (ArticlePhotoAlbumBlock) target,
                        view);
                return;
            case 3:
                ArticlePhoneActivity.onVodCardClick(
                        (ArticlePhoneActivity) owner,
                        (VodCard) target,
                        view);
                return;
            // Reached by kind 4, and also by any other value not matched above.
            default:
                ArticlePhoneActivity.onTvCardClick(
                        (ArticlePhoneActivity) owner,
                        (TVShowCard) target,
                        view);
        }
    }
}
