/*
 * Holds search results as six lists (an order list of result types, Vods, Vod categories,
 * broadcasts, article strings and recordings) and can travel through an Android Parcel.
 * writeToParcel writes the lists in field order, and the Parcel constructor reads them back in
 * that same order, so the two must change together; a field reordered or added on one side shifts
 * every later list. Android uses CREATOR to rebuild instances from a parcel.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class SearchResults implements Parcelable {

    public final @NonNull ArrayList<SearchResultType> mOrder;
    public final @NonNull ArrayList<Vod> mVods;
    public final @NonNull ArrayList<VodCategory> mCategories;
    public final @NonNull ArrayList<EpgBroadcast> mBroadcasts;
    public final @NonNull ArrayList<String> mArticles;
    public final @NonNull ArrayList<Recording> mRecordings;

    public SearchResults(
            @NonNull ArrayList<SearchResultType> order,
            @NonNull ArrayList<Vod> vods,
            @NonNull ArrayList<VodCategory> categories,
            @NonNull ArrayList<EpgBroadcast> broadcasts,
            @NonNull ArrayList<String> articles,
            @NonNull ArrayList<Recording> recordings)
    {
        this.mOrder = order;
        this.mVods = vods;
        this.mCategories = categories;
        this.mBroadcasts = broadcasts;
        this.mArticles = articles;
        this.mRecordings = recordings;
    }

    public @NonNull ArrayList<String> getArticles() {
        return mArticles;
    }

    public @NonNull ArrayList<EpgBroadcast> getBroadcasts() {
        return mBroadcasts;
    }

    public @NonNull ArrayList<VodCategory> getCategories() {
        return mCategories;
    }

    public @NonNull ArrayList<SearchResultType> getOrder() {
        return mOrder;
    }

    public @NonNull ArrayList<Recording> getRecordings() {
        return mRecordings;
    }

    public @NonNull ArrayList<Vod> getVods() {
        return mVods;
    }

    @Override
    public String toString() {
        return "SearchResults{" +
                "mOrder=" + mOrder +
                "," + "mVods=" + mVods +
                "," + "mCategories=" + mCategories +
                "," + "mBroadcasts=" + mBroadcasts +
                "," + "mArticles=" + mArticles +
                "," + "mRecordings=" + mRecordings +
                "}";
    }

    @Override
    public void writeToParcel(Parcel out, int where) {
        // The flags argument is unused; each list goes through writeList, which records each
        // element's type so that readList can restore it.
        out.writeList(mOrder);
        out.writeList(mVods);
        out.writeList(mCategories);
        out.writeList(mBroadcasts);
        out.writeList(mArticles);
        out.writeList(mRecordings);
    }

    /**
     * Android finds this field by name when it unparcels, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<SearchResults> CREATOR
            = new Parcelable.Creator<SearchResults>() {
        public SearchResults createFromParcel(Parcel in) {
            return new SearchResults(in);
        }

        public SearchResults[] newArray(int size) {
            return new SearchResults[size];
        }
    };

    // Each helper call fills the given list from the parcel and returns a fresh list for the next field.
    public SearchResults(Parcel in) {
        // mOrder starts empty and is filled by the first helper call; the reads follow the write
        // order mOrder, mVods, mCategories, mBroadcasts, mArticles, mRecordings.
        this.mOrder = new ArrayList<SearchResultType>();
        this.mVods = ParcelListUtils.readParcelList(SearchResults.class, in, this.mOrder);
        this.mCategories = ParcelListUtils.readParcelList(SearchResults.class, in, this.mVods);
        this.mBroadcasts = ParcelListUtils.readParcelList(SearchResults.class, in, this.mCategories);
        this.mArticles = ParcelListUtils.readParcelList(SearchResults.class, in, this.mBroadcasts);
        this.mRecordings = ParcelListUtils.readParcelList(SearchResults.class, in, this.mArticles);
        // The last list has no next field to hand on to, so readList fills it directly, using this
        // class's loader to resolve element classes.
        in.readList(this.mRecordings, SearchResults.class.getClassLoader());
    }

    /**
     * Returns 0, which marks no special objects such as file descriptors in the parcel.
     */
    public int describeContents() {
        return 0;
    }
}
