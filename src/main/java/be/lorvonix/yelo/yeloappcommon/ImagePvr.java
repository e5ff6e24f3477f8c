/*
 * Immutable image record with a required content ID and four optional image URLs. It acts as a
 * value through equals and hashCode, and it can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one layout: the ID as a plain string, then for
 * each optional field a presence byte (0 for null, 1 otherwise), followed by the string only when
 * the field is present. Both methods must keep the same field order.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/** Image format */
public final class ImagePvr implements Parcelable {
    
    /** Contents ID **/
    @NonNull
    public final String mPvrid;
    
    /** Image URL **/
    @Nullable
    public final String mImage;
    
    /** Poster URL **/
    @Nullable
    public final String mPoster;
    
    /** Portrait EPG background image **/
    @Nullable
    public final String mEpgbackportrait;
    
    /** Landscape EPG background image **/
    @Nullable
    public final String mEpgbacklandscape;
    
    /**
     * The ID is not checked, but equals, hashCode and writeToParcel all expect it to be non-null.
     */
    public ImagePvr(
            @NonNull String pvrid,
            @Nullable String image,
            @Nullable String poster,
            @Nullable String epgbackportrait,
            @Nullable String epgbacklandscape) {
        this.mPvrid = pvrid;
        this.mImage = image;
        this.mPoster = poster;
        this.mEpgbackportrait = epgbackportrait;
        this.mEpgbacklandscape = epgbacklandscape;
    }
    
    /** Contents ID **/
    @NonNull
    public String getPvrid() {
        return mPvrid;
    }
    
    /** Image URL **/
    @Nullable
    public String getImage() {
        return mImage;
    }
    
    /** Poster URL **/
    @Nullable
    public String getPoster() {
        return mPoster;
    }
    
    /** Portrait EPG background image **/
    @Nullable
    public String getEpgbackportrait() {
        return mEpgbackportrait;
    }
    
    /** Landscape EPG background image **/
    @Nullable
    public String getEpgbacklandscape() {
        return mEpgbacklandscape;
    }
    
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ImagePvr)) {
            return false;
        }
        ImagePvr other = (ImagePvr) obj;
        // The ID is compared with a direct equals call, which relies on it being non-null; the
        // optional fields use Objects.equals, so two nulls count as equal.
        return (this.mPvrid.equals(other.mPvrid)) && ((Objects.equals(this.mImage, other.mImage))) && ((Objects.equals(this.mPoster, other.mPoster))) && ((Objects.equals(this.mEpgbackportrait, other.mEpgbackportrait))) && ((Objects.equals(this.mEpgbacklandscape, other.mEpgbacklandscape)));
    }
    
    @Override
    public int hashCode() {
        // Starts from 527 (17 × 31) and folds in each field with a multiplier of 31, and a null
        // field adds 0, so objects that are equal get equal hashes. With all optional fields null
        // the result is (527 + h) × 31⁴, where h is the ID's hash, computed in int arithmetic that
        // may wrap.
        int __result = (527 + mPvrid.hashCode()) * 31;
        __result = (__result + (mImage == null ? 0 : mImage.hashCode())) * 31;
        __result = (__result + (mPoster == null ? 0 : mPoster.hashCode())) * 31;
        __result = (__result + (mEpgbackportrait == null ? 0 : mEpgbackportrait.hashCode())) * 31;
        return __result + (mEpgbacklandscape == null ? 0 : mEpgbacklandscape.hashCode());
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ImagePvr{");
        sb.append("mPvrid=").append(mPvrid);
        sb.append(",mImage=").append(mImage);
        sb.append(",mPoster=").append(mPoster);
        sb.append(",mEpgbackportrait=").append(mEpgbackportrait);
        sb.append(",mEpgbacklandscape=").append(mEpgbacklandscape);
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor below.
     */
    public static final Parcelable.Creator<ImagePvr> CREATOR = new Parcelable.Creator<ImagePvr>() {
        @Override
        @NonNull
        public ImagePvr createFromParcel(@NonNull Parcel in) {
            return new ImagePvr(in);
        }
        
        @Override
        @NonNull
        public ImagePvr[] newArray(int size) {
            return new ImagePvr[size];
        }
    };
    
    /**
     * Fields are read in exactly the order writeToParcel wrote them.
     */
    public ImagePvr(@NonNull Parcel in) {
        // The ID is read with no presence byte in front of it, matching its unconditional write.
        mPvrid = in.readString();
        // A presence byte of 0 means null; any other value means a string follows.
        if (in.readByte() == 0) {
            mImage = null;
        }
        else {
            mImage = in.readString();
        }
        if (in.readByte() == 0) {
            mPoster = null;
        }
        else {
            mPoster = in.readString();
        }
        if (in.readByte() == 0) {
            mEpgbackportrait = null;
        }
        else {
            mEpgbackportrait = in.readString();
        }
        if (in.readByte() == 0) {
            mEpgbacklandscape = null;
        }
        else {
            mEpgbacklandscape = in.readString();
        }
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and bytes, with no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // The ID is written without a presence flag, so a reader always expects a string in this
        // position.
        out.writeString(mPvrid);
        // Byte 0 marks a null field and byte 1 marks a string that follows; changing this layout
        // breaks reading in the constructor above.
        if (mImage == null) {
            out.writeByte((byte) 0);
        }
        else {
            out.writeByte((byte) 1);
            out.writeString(mImage);
        }
        if (mPoster == null) {
            out.writeByte((byte) 0);
        }
        else {
            out.writeByte((byte) 1);
            out.writeString(mPoster);
        }
        if (mEpgbackportrait == null) {
            out.writeByte((byte) 0);
        }
        else {
            out.writeByte((byte) 1);
            out.writeString(mEpgbackportrait);
        }
        if (mEpgbacklandscape == null) {
            out.writeByte((byte) 0);
        }
        else {
            out.writeByte((byte) 1);
            out.writeString(mEpgbacklandscape);
        }
    }
}
