/*
 * A VodCard whose getAdapter returns one static SportCardAdapter. The adapter is created on the
 * first call and shared by every SportCard after that.
 */
package be.lorvonix.yelo4.card;

import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.image.RecipeImageTile;

public class SportCard extends VodCard {

    private static final String TAG = "SportCard";

    private static SportCardAdapter sSportCardAdapter;

    public SportCard(Vod vod, RecipeImageTile thumbnail, VodSize requestedSize) {
        super(vod, thumbnail, requestedSize);
    }

    @Override
    public CardAdapter getAdapter() {
        if(sSportCardAdapter == null){
            sSportCardAdapter = new SportCardAdapter();
        }
        return sSportCardAdapter;
    }

}
