/*
 * Container for a catalog's Vod items, categories, a list of booleans named for ordering, and
 * background strings. It is Parcelable, so it can pass between Android components. writeToParcel
 * and the Parcel constructor must handle the four lists in the same order, because a Parcel is
 * read back sequentially.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class VodCatalog implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances and typed arrays when unparceling.
     */
    public static final Creator<VodCatalog> CREATOR = new Creator<VodCatalog>() {
            @Override
            public VodCatalog createFromParcel(Parcel inParcel) {
                return new VodCatalog(inParcel);
            }

            @Override
            public VodCatalog[] newArray(int size) {
                return new VodCatalog[size];
            }
    };

    @NonNull
    public final ArrayList<Vod> mVods;

    @NonNull
    public final ArrayList<VodCategory> mCategories;

    @NonNull
    public final ArrayList<Boolean> mVodsAndCategoriesOrder;

    @NonNull
    public final ArrayList<String> mBackgrounds;

    public VodCatalog(@NonNull ArrayList<Vod> vods, @NonNull ArrayList<VodCategory> categories, @NonNull ArrayList<Boolean> vodsAndCategoriesOrder, @NonNull ArrayList<String> backgrounds) {
        // The lists are stored as given, not copied, and the getters return those same lists.
        // Changes made through any reference therefore show up in the catalog even though the
        // fields are final.
        this.mVods = vods;
        this.mCategories = categories;
        this.mVodsAndCategoriesOrder = vodsAndCategoriesOrder;
        this.mBackgrounds = backgrounds;
    }

    @NonNull
    public ArrayList<String> getBackgrounds() {
        return mBackgrounds;
    }

    @NonNull
    public ArrayList<VodCategory> getCategories() {
        return mCategories;
    }

    @NonNull
    public ArrayList<Vod> getVods() {
        return mVods;
    }

    @NonNull
    public ArrayList<Boolean> getVodsAndCategoriesOrder() {
        return mVodsAndCategoriesOrder;
    }

    @Override
    public String toString() {
        return "VodCatalog{" +
                "mVods=" + mVods +
                ",mCategories=" + mCategories +
                ",mVodsAndCategoriesOrder=" + mVodsAndCategoriesOrder +
                ",mBackgrounds=" + mBackgrounds +
        "}";
    }

    @Override
    public int describeContents() {
        // Returning 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        // writeList writes each element with writeValue, so Vod and VodCategory elements must be
        // types a Parcel can write, or writing throws.
        outParcel.writeList(this.mVods);
        outParcel.writeList(this.mCategories);
        outParcel.writeList(this.mVodsAndCategoriesOrder);
        outParcel.writeList(this.mBackgrounds);
    }

    public VodCatalog(Parcel inParcel) {
        // Fields are read in the order they were written: vods, categories, order flags,
        // backgrounds. Swapping any pair would put data into the wrong list.
        this.mVods = new ArrayList<>();
        // The class loader is used to load element classes, such as those of Parcelable items,
        // while reading.
        inParcel.readList(this.mVods, VodCatalog.class.getClassLoader());
        this.mCategories = new ArrayList<>();
        inParcel.readList(this.mCategories, VodCatalog.class.getClassLoader());
        this.mVodsAndCategoriesOrder = new ArrayList<>();
        inParcel.readList(this.mVodsAndCategoriesOrder, VodCatalog.class.getClassLoader());
        this.mBackgrounds = new ArrayList<>();
        inParcel.readList(this.mBackgrounds, VodCatalog.class.getClassLoader());
    }
}
