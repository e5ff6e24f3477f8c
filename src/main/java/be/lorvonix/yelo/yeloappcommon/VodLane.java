/*
 * Holds one titled lane of VOD items and discover categories, plus a list of Boolean flags named
 * for their combined order. writeToParcel writes the three lists and then the title, and the
 * Parcel constructor consumes the stream ending with the title. No equals or hashCode is defined,
 * so two lanes compare by identity.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class VodLane implements Parcelable { 
    public static final Creator<VodLane> CREATOR = new Creator<VodLane>() {
        @Override
        public VodLane[] newArray(int size)
        {
            return new VodLane[size];
        }
    
        @Override
        public VodLane createFromParcel(Parcel p)
        {
            return new VodLane(p);
        }
    };

    @NonNull
    public final ArrayList<Vod> mVods;

    @NonNull
    public final ArrayList<DiscoverCategory> mCategories;

    /**
     * No code here checks this list's length against mVods or mCategories; it is stored, parceled
     * and printed as given.
     */
    @NonNull
    public final ArrayList<Boolean> mVodsAndCategoriesOrder;

    @NonNull
    public final String mTitle;

    /**
     * Stores the given lists by reference without copying, so later changes by the caller show
     * through this lane.
     */
    public VodLane(
            @NonNull ArrayList<Vod> Vods,
            @NonNull ArrayList<DiscoverCategory> Categories,
            @NonNull ArrayList<Boolean> VodsAndCategoriesOrder,
            @NonNull String Title) {
        this.mVods = Vods;
        this.mCategories = Categories;
        this.mVodsAndCategoriesOrder = VodsAndCategoriesOrder;
        this.mTitle = Title;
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
    public String getTitle() {
        return mTitle;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VodLane").append("{");
        sb.append("mVods").append("=").append(this.mVods).append(",");
        sb.append("mCategories").append("=").append(this.mCategories).append(",");
        sb.append("mVodsAndCategoriesOrder").append("=").append(this.mVodsAndCategoriesOrder).append(",");
        sb.append("mTitle").append("=").append(this.mTitle);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeList writes each element with Parcel.writeValue, so list items go through their own
        // parcel writing. The title is written last.
        dest.writeList(mVods);
        dest.writeList(mCategories);
        dest.writeList(mVodsAndCategoriesOrder);
        dest.writeString(mTitle);
    }

    /**
     * The suppression covers the unchecked generic list reads. The title is read last, matching
     * its position in writeToParcel.
     */
    @SuppressWarnings("unchecked")
    public VodLane(Parcel p) {
        mVods = new ArrayList<Vod>();
        mCategories = ParcelListUtils.readParcelList(VodLane.class, p, mVods);
        mVodsAndCategoriesOrder = ParcelListUtils.readParcelList(VodLane.class, p, mCategories);
        p.readList(mVodsAndCategoriesOrder, VodLane.class.getClassLoader());
        mTitle = p.readString();
    }
}
