/*
 * Immutable value for one discover-page suggestion: an optional image plus three optional targets
 * (a vod, a VOD category and an EPG broadcast), each read through its getter.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** A suggestion on the discover page: an image with the vod, category or broadcast it opens. */
public final class Suggestion {

    @Nullable
    public final String mImage;

    @Nullable
    public final Vod mVod;

    @Nullable
    public final VodCategory mCategory;

    @Nullable
    public final EpgBroadcast mBroadcast;

    /**
     * Stores the arguments as given. Any or all may be null, since nothing here checks them.
     */
    public Suggestion(
            @Nullable String image,
            @Nullable Vod vod,
            @Nullable VodCategory category,
            @Nullable EpgBroadcast broadcast) {
        this.mImage = image;
        this.mVod = vod;
        this.mCategory = category;
        this.mBroadcast = broadcast;
    }

    @Nullable
    public String getImage() {
        return mImage;
    }

    @Nullable
    public Vod getVod() {
        return mVod;
    }

    @Nullable
    public VodCategory getCategory() {
        return mCategory;
    }

    @Nullable
    public EpgBroadcast getBroadcast() {
        return mBroadcast;
    }

    @Override
    public String toString() {
        // Concatenates every field, so a null field prints as the text null instead of failing.
        return "Suggestion{" +
                "mImage=" + mImage +
                ",mVod=" + mVod +
                ",mCategory=" + mCategory +
                ",mBroadcast=" + mBroadcast +
        "}";
    }
}
