/*
 * Bundles nullable image, name and biography strings as an Android Parcelable value. equals and
 * hashCode treat two nulls as equal and hash a null as 0. writeToParcel and the Parcel constructor
 * share a flagged layout: each field is written as a presence byte, followed by the string only
 * when that byte is 1. Both sides must use the order image, name, biography, or fields are read
 * into the wrong slots.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class Publisher implements Parcelable {

    @Nullable
    public final String mImage;
    @Nullable
    public final String mName;
    @Nullable
    public final String mBiography;

    public Publisher(
            @Nullable String image,
            @Nullable String name,
            @Nullable String biography) {
        this.mImage = image;
        this.mName = name;
        this.mBiography = biography;
    }

    @Nullable
    public String getImage() {
        return mImage;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public String getBiography() {
        return mBiography;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Publisher))
            return false;
        Publisher other = (Publisher)obj;
        // Each field matches when both sides are null, or when this side is non-null and equal to
        // the other's.
        return (this.mImage == null && other.mImage == null || this.mImage != null && this.mImage.equals(other.mImage)) &&
                (this.mName == null && other.mName == null || this.mName != null && this.mName.equals(other.mName)) &&
                (this.mBiography == null && other.mBiography == null || this.mBiography != null && this.mBiography.equals(other.mBiography));
    }

    @Override
    public int hashCode() {
        // With all fields null the result is ((17*31)*31)*31 = 506447.
        int hashCode = 17;
        hashCode = hashCode * 31 + (this.mImage == null ? 0 : this.mImage.hashCode());
        hashCode = hashCode * 31 + (this.mName == null ? 0 : this.mName.hashCode());
        hashCode = hashCode * 31 + (this.mBiography == null ? 0 : this.mBiography.hashCode());
        return hashCode;
    }

    @Override
    public String toString() {
        return "Publisher{" +
                "mImage=" + mImage + "," +
                "mName=" + mName + "," +
                "mBiography=" + mBiography +
                "}";
    }

// Parcelization interface methods

    public static final Parcelable.Creator<Publisher> CREATOR = new Parcelable.Creator<Publisher>() {
        @Override
        public Publisher createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new Publisher(source);
        }
        @Override
        public Publisher[] newArray(int size) {
            return new Publisher[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Example: Publisher(null, "A", null) writes byte 0, then byte 1 and "A", then byte 0.
        if (mImage !=null) {
            out.writeByte((byte)(1));
            out.writeString(mImage);
        } else {
            out.writeByte((byte)(0));
        }
        if (mName !=null) {
            out.writeByte((byte)(1));
            out.writeString(mName);
        } else {
            out.writeByte((byte)(0));
        }
        if (mBiography !=null) {
            out.writeByte((byte)(1));
            out.writeString(mBiography);
        } else {
            out.writeByte((byte)(0));
        }
    }

    public Publisher(Parcel in) {
        // Any non-zero byte counts as present, and reading must consume exactly what writeToParcel
        // produced.
        if (in.readByte()==0) {
            this.mImage = null;
        } else {
            this.mImage = in.readString();
        }
        if (in.readByte()==0) {
            this.mName = null;
        } else {
            this.mName = in.readString();
        }
        if (in.readByte()==0) {
            this.mBiography = null;
        } else {
            this.mBiography = in.readString();
        }
    }


}
