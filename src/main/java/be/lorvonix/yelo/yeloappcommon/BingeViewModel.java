/*
 * Immutable value of three non-null strings: title, episode and poster. BingeData.getViewModel
 * returns it. The fields are public final and also exposed through getters.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

public final class BingeViewModel {
    
    @NonNull
    public final String mTitle;
    @NonNull
    public final String mEpisode;
    @NonNull
    public final String mPoster;

    public BingeViewModel(
        @NonNull String title,
        @NonNull String episode,
        @NonNull String poster)
    {
        this.mTitle = title;
        this.mEpisode = episode;
        this.mPoster = poster;
    }

    @NonNull
    public String getEpisode() {
        return mEpisode;
    }

    @NonNull
    public String getPoster() {
        return mPoster;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    /**
     * Renders for example BingeViewModel{mTitle=A,mEpisode=B,mPoster=C}, with no quotes or spaces
     * around the values.
     */
    @Override
    public String toString() {
        return "BingeViewModel{" +
                "mTitle=" + mTitle +
                "," + "mEpisode=" + mEpisode +
                "," + "mPoster=" + mPoster +
        "}";
    }

}
