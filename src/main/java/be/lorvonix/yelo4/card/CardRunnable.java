/*
 * Captures an adapter, an image view, an image tile and a channel so that
 * TVShowCardAdapter.invokeSetImageLambda can run later, for example when posted. run casts each
 * stored object back to the type the constructor took.
 */
package be.lorvonix.yelo4.card;

import android.widget.ImageView;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.image.RecipeImageTile;

public final class CardRunnable implements Runnable {
    public final Object owner, target, data;
    public final EpgChannel channel;

    public CardRunnable(TVShowCardAdapter owner, ImageView target, RecipeImageTile data, EpgChannel channel) {
        super();
        this.owner = owner;
        this.target = target;
        this.data = data;
        this.channel = channel;
    }

    @Override
    public final void run() {
        TVShowCardAdapter that = (TVShowCardAdapter) owner;
        ImageView image = (ImageView) target;
        RecipeImageTile rit = (RecipeImageTile) data;
        TVShowCardAdapter.invokeSetImageLambda(that, image, rit, channel);
    }
}
