/*
 * Holds an optional text and an optional Publisher, and makes the pair comparable and
 * transportable through an Android Parcel. equals and hashCode use the same two fields, each
 * handled null-safely. writeToParcel and the Parcel constructor work as a pair: each field is
 * preceded by a presence byte, and the constructor reads the fields in the same order they were
 * written. CREATOR sends Parcel unmarshalling to that constructor.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 *  A Whywatch object with basic content details.
 */
public final class Whywatch implements Parcelable {

    public final String mText;
    public final Publisher mPublisher;

    public Whywatch(@Nullable String text,
                    @Nullable Publisher publisher) {
        this.mText = text;
        this.mPublisher = publisher;
    }

    @Nullable
    public Publisher getPublisher() {
        return mPublisher;
    }

    @Nullable
    public String getText() {
        return mText;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof Whywatch)) {
            return false;
        }
        Whywatch other = (Whywatch) o;
        // Two nulls count as equal, while a null and a non-null never do. instanceof also rejects
        // a null o.
        return  (this.mText == null && other.mText == null || this.mText != null && this.mText.equals(other.mText))
                && (this.mPublisher == null && other.mPublisher == null || this.mPublisher != null && this.mPublisher.equals(other.mPublisher));
    }

    @Override
    public int hashCode() {
        // Example: with both fields null the result is (17*31+0)*31+0 = 16337.
        int __hash = 17;
        __hash = __hash * 31 + (this.mText == null ? 0 : this.mText.hashCode());
        __hash = __hash * 31 + (this.mPublisher == null ? 0 : this.mPublisher.hashCode());
        return __hash;
    }

    @Override
    public String toString() {
        return "Whywatch{" +
                "mText=" + mText +
                ",mPublisher=" + mPublisher +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A present value is preceded by marker 0x01, and 0x00 stands alone for null. The order is
        // text first, then publisher.
        if (mText != null) {
            dest.writeByte((byte) 0x01);
            dest.writeString(mText);
        } else { dest.writeByte((byte) 0x00); }
        if (mPublisher != null) {
            dest.writeByte((byte) 0x01);
            mPublisher.writeToParcel(dest, flags);
        } else { dest.writeByte((byte) 0x00); }
    }

    public static final Parcelable.Creator<Whywatch> CREATOR
            = new Parcelable.Creator<Whywatch>() {
        @Override
        public Whywatch createFromParcel(Parcel in) {
            return new Whywatch(in);
        }

        @Override
        public Whywatch[] newArray(int size) {
            return new Whywatch[size];
        }
    };

    public Whywatch(Parcel in) {
        byte __text_marker = in.readByte();
        // Any non-zero marker counts as present, which matches the 0x01 written above.
        if (__text_marker != 0) {
            this.mText = in.readString();
        } else { this.mText = null; }
        byte __publisher_marker = in.readByte();
        if (__publisher_marker != 0) {
            this.mPublisher = new Publisher(in);
        } else { this.mPublisher = null; }
    }
}
