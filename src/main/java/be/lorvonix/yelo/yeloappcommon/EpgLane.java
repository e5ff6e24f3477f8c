/*
 * Pairs a titled list of broadcasts so they can be carried in an Android Parcel. writeToParcel
 * writes the list and then the title, and the Parcel constructor reads them back in the same
 * order, so the two must change together. The fields are final, but the list itself stays mutable.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class EpgLane implements Parcelable {
    @NonNull
    public final ArrayList<EpgBroadcast> mBroadcasts;
    @NonNull
    public final String mTitle;

    public EpgLane(@NonNull ArrayList<EpgBroadcast> broadcasts,
                   @NonNull String title) {
        this.mBroadcasts = broadcasts;
        this.mTitle = title;
    }

    @NonNull
    public ArrayList<EpgBroadcast> getBroadcasts() {
        return mBroadcasts;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "EpgLane{" +
                "mBroadcasts=" + mBroadcasts +
                ",mTitle=" + mTitle +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written before the title, because the Parcel constructor reads the list first. Each
        // element must be a type that Parcel.writeList can handle.
        out.writeList(mBroadcasts);
        out.writeString(mTitle);
    }

    @SuppressWarnings("unchecked")
    public EpgLane(Parcel in) {
        // readList fills an existing list, so an empty one is created first.
        this.mBroadcasts = new ArrayList<>();
        // Uses EpgLane's class loader to recreate each element, so EpgBroadcast must be loadable
        // by that loader.
        in.readList(this.mBroadcasts, EpgLane.class.getClassLoader());
        this.mTitle = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EpgLane> CREATOR = new Parcelable.Creator<EpgLane>() {
        public EpgLane createFromParcel(Parcel in) {
            return new EpgLane(in);
        }

        public EpgLane[] newArray(int size) {
            return new EpgLane[size];
        }
    };
}
