/*
 * Holds one segment's discover page as DiscoverServiceImpl builds it from the v1/discover answer:
 * an optional spotlight, the vods and categories with their order, broadcasts, articles,
 * suggestions, lanes and a recording count. Every field is final and public, but the lists are the
 * ArrayLists passed to the constructor, stored and returned without copying. A change made through
 * a getter or a field is therefore seen by everyone holding this object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** The content of the discover page for one segment. */
public final class Discover {

    /**
     * Null when the backend answer has no "spotlight" key.
     */
    @Nullable
    public final Spotlight mSpotlight;

    @NonNull
    public final ArrayList<Vod> mVods;

    @NonNull
    public final ArrayList<DiscoverCategory> mCategories;

    /**
     * Filled from the answer's "order" array of booleans, separately from the vods and categories;
     * nothing here checks its length against theirs.
     */
    @NonNull
    public final ArrayList<Boolean> mVodsAndCategoriesOrder;

    @NonNull
    public final ArrayList<EpgBroadcast> mBroadcasts;

    /**
     * Each article is kept as the JSON text of its element, not parsed.
     */
    @NonNull
    public final ArrayList<String> mArticles;

    @NonNull
    public final ArrayList<Suggestion> mSuggestions;

    @NonNull
    public final ArrayList<VodLane> mLanes;

    /**
     * The answer's "numRecordings" value, read as an int.
     */
    public final int mNumRecordings;

    /**
     * Stores each argument as it is, with no copies and no null checks.
     */
    public Discover(
            @Nullable Spotlight spotlight,
            @NonNull ArrayList<Vod> vods,
            @NonNull ArrayList<DiscoverCategory> categories,
            @NonNull ArrayList<Boolean> vodsAndCategoriesOrder,
            @NonNull ArrayList<EpgBroadcast> broadcasts,
            @NonNull ArrayList<String> articles,
            @NonNull ArrayList<Suggestion> suggestions,
            @NonNull ArrayList<VodLane> lanes,
            int numRecordings) {
        this.mSpotlight = spotlight;
        this.mVods = vods;
        this.mCategories = categories;
        this.mVodsAndCategoriesOrder = vodsAndCategoriesOrder;
        this.mBroadcasts = broadcasts;
        this.mArticles = articles;
        this.mSuggestions = suggestions;
        this.mLanes = lanes;
        this.mNumRecordings = numRecordings;
    }

    @Nullable
    public Spotlight getSpotlight() {
        return mSpotlight;
    }

    @NonNull
    public ArrayList<Vod> getVods() {
        return mVods;
    }

    @NonNull
    public ArrayList<DiscoverCategory> getCategories() {
        return mCategories;
    }

    @NonNull
    public ArrayList<Boolean> getVodsAndCategoriesOrder() {
        return mVodsAndCategoriesOrder;
    }

    @NonNull
    public ArrayList<EpgBroadcast> getBroadcasts() {
        return mBroadcasts;
    }

    @NonNull
    public ArrayList<String> getArticles() {
        return mArticles;
    }

    @NonNull
    public ArrayList<Suggestion> getSuggestions() {
        return mSuggestions;
    }

    @NonNull
    public ArrayList<VodLane> getLanes() {
        return mLanes;
    }

    public int getNumRecordings() {
        return mNumRecordings;
    }

    @Override
    public String toString() {
        // Prints every list in full, so the text grows with the page's content.
        return "Discover{" +
                "mSpotlight=" + mSpotlight +
                ",mVods=" + mVods +
                ",mCategories=" + mCategories +
                ",mVodsAndCategoriesOrder=" + mVodsAndCategoriesOrder +
                ",mBroadcasts=" + mBroadcasts +
                ",mArticles=" + mArticles +
                ",mSuggestions=" + mSuggestions +
                ",mLanes=" + mLanes +
                ",mNumRecordings=" + mNumRecordings +
        "}";
    }
}
