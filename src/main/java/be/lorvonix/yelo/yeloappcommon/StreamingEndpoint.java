/*
 * Holds one channel endpoint as an immutable pair of protocol and active flag, compared by value
 * and passed between components as an Android Parcelable. writeToParcel and the Parcel constructor
 * are a matched pair: the protocol travels as its enum ordinal and the flag as one byte, and
 * CREATOR rebuilds instances through that constructor.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/** A streaming endpoint of a channel: its protocol and whether it is active. */
public final class StreamingEndpoint implements Parcelable {

    @NonNull
    public final StreamingProtocol mProtocol;

    public final boolean mActive;

    public StreamingEndpoint(
            @NonNull StreamingProtocol protocol,
            boolean active) {
        this.mProtocol = protocol;
        this.mActive = active;
    }

    @NonNull
    public StreamingProtocol getProtocol() {
        return mProtocol;
    }

    public boolean getActive() {
        return mActive;
    }

    /** Compared by value, so channels holding equal endpoints are equal. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StreamingEndpoint)) {
            return false;
        }
        StreamingEndpoint other = (StreamingEndpoint) obj;
        // Reference comparison is enough for the protocol because each enum constant is a single
        // instance. A null obj fails the instanceof check above and yields false.
        return mProtocol == other.mProtocol && mActive == other.mActive;
    }

    @Override
    public int hashCode() {
        // Hashes equal endpoints alike: an active endpoint hashes to 31 times the protocol's hash
        // plus 1, an inactive one to 31 times it plus 0.
        return 31 * mProtocol.hashCode() + (mActive ? 1 : 0);
    }

    @Override
    public String toString() {
        return "StreamingEndpoint{" +
                "mProtocol=" + mProtocol +
                ",mActive=" + mActive +
        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match StreamingEndpoint(Parcel).
        out.writeInt(mProtocol.ordinal());
        out.writeByte((byte) (mActive ? 1 : 0));
    }

    public StreamingEndpoint(Parcel in) {
        // Turns the ordinal written by writeToParcel back into its constant, so both sides must
        // use the same enum order. An ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        mProtocol = StreamingProtocol.values()[in.readInt()];
        mActive = in.readByte() != 0;
    }

    public static final Parcelable.Creator<StreamingEndpoint> CREATOR
            = new Parcelable.Creator<StreamingEndpoint>() {
        public StreamingEndpoint createFromParcel(Parcel in) {
            return new StreamingEndpoint(in);
        }

        public StreamingEndpoint[] newArray(int size) {
            return new StreamingEndpoint[size];
        }
    };
}
