package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A VOD category shown on the discover page, with the id of the vod that stands for it. */
public final class DiscoverCategory implements Parcelable {

    @NonNull
    public final VodCategory mCategory;

    @Nullable
    public final String mVodid;

    public DiscoverCategory(
            @NonNull VodCategory category,
            @Nullable String vodid) {
        this.mCategory = category;
        this.mVodid = vodid;
    }

    @NonNull
    public VodCategory getCategory() {
        return mCategory;
    }

    @Nullable
    public String getVodid() {
        return mVodid;
    }

    @Override
    public String toString() {
        return "DiscoverCategory{" +
                "mCategory=" + mCategory +
                ",mVodid=" + mVodid +
        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match DiscoverCategory(Parcel). Each nullable field is preceded
        // by a presence byte: 1 and then the value, or 0 alone.
        mCategory.writeToParcel(out, flags);
        if (mVodid != null) {
            out.writeByte((byte) 1);
            out.writeString(mVodid);
        } else {
            out.writeByte((byte) 0);
        }
    }

    public DiscoverCategory(Parcel in) {
        mCategory = new VodCategory(in);
        if (in.readByte() == 0) {
            mVodid = null;
        } else {
            mVodid = in.readString();
        }
    }

    public static final Parcelable.Creator<DiscoverCategory> CREATOR
            = new Parcelable.Creator<DiscoverCategory>() {
        public DiscoverCategory createFromParcel(Parcel in) {
            return new DiscoverCategory(in);
        }

        public DiscoverCategory[] newArray(int size) {
            return new DiscoverCategory[size];
        }
    };
}
