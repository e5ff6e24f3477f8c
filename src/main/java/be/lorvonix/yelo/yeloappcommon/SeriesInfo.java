/*
 * Holds one series' details, namely its ids, names and type, three synopses plus a longest one,
 * two background-image URLs, the nearest event and a recurring flag, in final fields set once by a
 * constructor. equals and hashCode both use all thirteen fields and treat two nulls as equal, so
 * instances work as map keys and set members. To pass instances through an Android Parcel,
 * writeToParcel emits the fields in declaration order and the Parcel constructor reads them back
 * in that same order. Each nullable field is preceded by a presence byte. CREATOR is what the
 * platform calls to rebuild an instance from a Parcel.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Information about a recurring event */
public final class SeriesInfo implements android.os.Parcelable
{

    /** Recording series id */
    public final long mSerieid;

    /** Content reference id */
    @NonNull
    public final String mCrid;

    /** Series name */
    @Nullable
    public final String mName;

    /** Series title */
    @Nullable
    public final String mTitle;

    /** Series type */
    @Nullable
    public final String mType;

    /** Short synopsis */
    @Nullable
    public final String mShortsynopsis;

    /** Medium long synopsis */
    @Nullable
    public final String mMediumsynopsis;

    /** Long synopsis */
    @Nullable
    public final String mLongsynopsis;

    /** If available, url to portrait backgroundimage */
    @Nullable
    public final String mEpgbackportrait;

    /** If available, url to landscape backgroundimage */
    @Nullable
    public final String mEpgbacklandscape;

    /** Nearest event */
    @Nullable
    public final SeriesEvent mNearestevent;

    /** Longest synopsis */
    @Nullable
    public final String mLongestSynopsis;

    /** Is this a recurring event */
    public final boolean mRecurring;

    /**
     * Constructor.
     *
     * @param serieid Recording series id
     * @param crid Content reference id
     * @param name Series name
     * @param title Series title
     * @param type Series type
     * @param shortsynopsis Short synopsis
     * @param mediumsynopsis Medium long synopsis
     * @param longsynopsis Long synopsis
     * @param epgbackportrait If available, url to portrait backgroundimage
     * @param epgbacklandscape If available, url to landscape backgroundimage
     * @param nearestevent Nearest event
     * @param longestSynopsis Longest synopsis
     * @param recurring Is this a recurring event
     */
    public SeriesInfo(
            long serieid,
            @NonNull String crid,
            @Nullable String name,
            @Nullable String title,
            @Nullable String type,
            @Nullable String shortsynopsis,
            @Nullable String mediumsynopsis,
            @Nullable String longsynopsis,
            @Nullable String epgbackportrait,
            @Nullable String epgbacklandscape,
            @Nullable SeriesEvent nearestevent,
            @Nullable String longestSynopsis,
            boolean recurring)
    {
        // Each argument is stored as passed, and nothing here checks or copies it.
        this.mSerieid = serieid;
        this.mCrid = crid;
        this.mName = name;
        this.mTitle = title;
        this.mType = type;
        this.mShortsynopsis = shortsynopsis;
        this.mMediumsynopsis = mediumsynopsis;
        this.mLongsynopsis = longsynopsis;
        this.mEpgbackportrait = epgbackportrait;
        this.mEpgbacklandscape = epgbacklandscape;
        this.mNearestevent = nearestevent;
        this.mLongestSynopsis = longestSynopsis;
        this.mRecurring = recurring;
    }

    /** Recording series id */
    public long getSerieid()
    {
        return mSerieid;
    }

    /** Content reference id */
    @NonNull
    public String getCrid()
    {
        return mCrid;
    }

    /** Series name */
    @Nullable
    public String getName()
    {
        return mName;
    }

    /** Series title */
    @Nullable
    public String getTitle()
    {
        return mTitle;
    }

    /** Series type */
    @Nullable
    public String getType()
    {
        return mType;
    }

    /** Short synopsis */
    @Nullable
    public String getShortsynopsis()
    {
        return mShortsynopsis;
    }

    /** Medium long synopsis */
    @Nullable
    public String getMediumsynopsis()
    {
        return mMediumsynopsis;
    }

    /** Long synopsis */
    @Nullable
    public String getLongsynopsis()
    {
        return mLongsynopsis;
    }

    /** If available, url to portrait backgroundimage */
    @Nullable
    public String getEpgbackportrait()
    {
        return mEpgbackportrait;
    }

    /** If available, url to landscape backgroundimage */
    @Nullable
    public String getEpgbacklandscape()
    {
        return mEpgbacklandscape;
    }

    /** Nearest event */
    @Nullable
    public SeriesEvent getNearestevent()
    {
        return mNearestevent;
    }

    /** Longest synopsis */
    @Nullable
    public String getLongestSynopsis()
    {
        return mLongestSynopsis;
    }

    /** Is this a recurring event */
    public boolean getRecurring()
    {
        return mRecurring;
    }

    @Override
    public boolean equals(@Nullable java.lang.Object obj)
    {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        // Because the class is final, this check also amounts to an exact class match.
        if (!(obj instanceof SeriesInfo)) return false;
        SeriesInfo other = (SeriesInfo) obj;
        // mCrid is compared directly because it is declared non-null. Every nullable field matches
        // when both sides are null, or when both are non-null and equal. mNearestevent uses
        // SeriesEvent's own equals. The && chain stops at the first field that differs.
        return
                this.mSerieid == other.mSerieid &&
                this.mCrid.equals(other.mCrid) &&
                ((this.mName == null && other.mName == null) ||  (this.mName != null && this.mName.equals(other.mName))) &&
                ((this.mTitle == null && other.mTitle == null) ||  (this.mTitle != null && this.mTitle.equals(other.mTitle))) &&
                ((this.mType == null && other.mType == null) ||  (this.mType != null && this.mType.equals(other.mType))) &&
                ((this.mShortsynopsis == null && other.mShortsynopsis == null) ||  (this.mShortsynopsis != null && this.mShortsynopsis.equals(other.mShortsynopsis))) &&
                ((this.mMediumsynopsis == null && other.mMediumsynopsis == null) ||  (this.mMediumsynopsis != null && this.mMediumsynopsis.equals(other.mMediumsynopsis))) &&
                ((this.mLongsynopsis == null && other.mLongsynopsis == null) ||  (this.mLongsynopsis != null && this.mLongsynopsis.equals(other.mLongsynopsis))) &&
                ((this.mEpgbackportrait == null && other.mEpgbackportrait == null) ||  (this.mEpgbackportrait != null && this.mEpgbackportrait.equals(other.mEpgbackportrait))) &&
                ((this.mEpgbacklandscape == null && other.mEpgbacklandscape == null) ||  (this.mEpgbacklandscape != null && this.mEpgbacklandscape.equals(other.mEpgbacklandscape))) &&
                ((this.mNearestevent == null && other.mNearestevent == null) ||  (this.mNearestevent != null && this.mNearestevent.equals(other.mNearestevent))) &&
                ((this.mLongestSynopsis == null && other.mLongestSynopsis == null) ||  (this.mLongestSynopsis != null && this.mLongestSynopsis.equals(other.mLongestSynopsis))) &&
                this.mRecurring == other.mRecurring;
    }

    @Override
    public int hashCode()
    {
        // This is the usual 17/31 polynomial. Each field compared in equals is folded in, and a
        // null contributes 0. Overflow simply wraps, which is harmless for a hash.
        int h = 17;
        // The long is folded into an int by XOR-ing its high and low halves. For example, serieid
        // 0x1_0000_0005 gives 0x1_0000_0005 ^ 0x1 = 0x1_0000_0004, and the cast keeps the low 32
        // bits, so the result is 4.
        h = h * 31 + (int) (mSerieid ^ (mSerieid >>> 32));
        h = h * 31 + mCrid.hashCode();
        h = h * 31 + (mName != null ? mName.hashCode() : 0);
        h = h * 31 + (mTitle != null ? mTitle.hashCode() : 0);
        h = h * 31 + (mType != null ? mType.hashCode() : 0);
        h = h * 31 + (mShortsynopsis != null ? mShortsynopsis.hashCode() : 0);
        h = h * 31 + (mMediumsynopsis != null ? mMediumsynopsis.hashCode() : 0);
        h = h * 31 + (mLongsynopsis != null ? mLongsynopsis.hashCode() : 0);
        h = h * 31 + (mEpgbackportrait != null ? mEpgbackportrait.hashCode() : 0);
        h = h * 31 + (mEpgbacklandscape != null ? mEpgbacklandscape.hashCode() : 0);
        h = h * 31 + (mNearestevent != null ? mNearestevent.hashCode() : 0);
        h = h * 31 + (mLongestSynopsis != null ? mLongestSynopsis.hashCode() : 0);
        // The boolean adds 1 or 0, so two objects that differ only in mRecurring get different
        // hashes.
        h = h * 31 + (mRecurring ? 1 : 0);
        return h;
    }

    @Override
    public String toString()
    {
        // Every field is printed, with a null shown as "null". The nearest event appears through
        // its own toString.
        return "SeriesInfo{" +
                "mSerieid=" + mSerieid + "," +
                "mCrid=" + mCrid + "," +
                "mName=" + mName + "," +
                "mTitle=" + mTitle + "," +
                "mType=" + mType + "," +
                "mShortsynopsis=" + mShortsynopsis + "," +
                "mMediumsynopsis=" + mMediumsynopsis + "," +
                "mLongsynopsis=" + mLongsynopsis + "," +
                "mEpgbackportrait=" + mEpgbackportrait + "," +
                "mEpgbacklandscape=" + mEpgbacklandscape + "," +
                "mNearestevent=" + mNearestevent + "," +
                "mLongestSynopsis=" + mLongestSynopsis + "," +
                "mRecurring=" + mRecurring +
            "}";
    }

    @Override
    public int describeContents()
    {
        // A return of 0 means the parcelled contents hold no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order here must exactly match the read order in the Parcel constructor,
        // because Parcel data carries no field names.
        out.writeLong(mSerieid);
        out.writeString(mCrid);
        // A present value is written as byte 1 followed by the string, and a null as a lone byte
        // 0. For example, a null mName and an mTitle of "X" produce 0, then 1, "X".
        if (mName != null) { out.writeByte((byte) (1)); out.writeString(mName); } else { out.writeByte((byte) (0)); }
        if (mTitle != null) { out.writeByte((byte) (1)); out.writeString(mTitle); } else { out.writeByte((byte) (0)); }
        if (mType != null) { out.writeByte((byte) (1)); out.writeString(mType); } else { out.writeByte((byte) (0)); }
        if (mShortsynopsis != null) { out.writeByte((byte) (1)); out.writeString(mShortsynopsis); } else { out.writeByte((byte) (0)); }
        if (mMediumsynopsis != null) { out.writeByte((byte) (1)); out.writeString(mMediumsynopsis); } else { out.writeByte((byte) (0)); }
        if (mLongsynopsis != null) { out.writeByte((byte) (1)); out.writeString(mLongsynopsis); } else { out.writeByte((byte) (0)); }
        if (mEpgbackportrait != null) { out.writeByte((byte) (1)); out.writeString(mEpgbackportrait); } else { out.writeByte((byte) (0)); }
        if (mEpgbacklandscape != null) { out.writeByte((byte) (1)); out.writeString(mEpgbacklandscape); } else { out.writeByte((byte) (0)); }
        // The event is written inline through its own writeToParcel, with no class tag. The reader
        // therefore has to build it with new SeriesEvent(in) at the matching position.
        if (mNearestevent != null) { out.writeByte((byte) (1)); mNearestevent.writeToParcel(out, flags); } else { out.writeByte((byte) (0)); }
        if (mLongestSynopsis != null) { out.writeByte((byte) (1)); out.writeString(mLongestSynopsis); } else { out.writeByte((byte) (0)); }
        // The flag takes one byte and needs no presence marker because it can never be null.
        out.writeByte((byte) (mRecurring ? 1 : 0));
    }
    /**
     * Android locates this static field by the name CREATOR when unparcelling SeriesInfo.
     */
    public static final android.os.Parcelable.Creator<SeriesInfo> CREATOR = new Creator<SeriesInfo>() {
        @Override
        public SeriesInfo createFromParcel(Parcel in) {
            return new SeriesInfo(in);
        }

        @Override
        public SeriesInfo[] newArray(int size) {
            // The array returned here has the requested size, and every slot is null.
            return new SeriesInfo[size];
        }
    };
    /**
     * This constructor reads in exactly the order writeToParcel wrote. If one read is added,
     * dropped or reordered, every later field is read from the wrong bytes.
     */
    public SeriesInfo(Parcel in)
    {
        this.mSerieid = in.readLong();
        this.mCrid = in.readString();
        // A zero byte means the value was null. Any other byte means a string follows.
        if (in.readByte() == 0) {
            this.mName = null;
        } else {
            this.mName = in.readString();
        }
        if (in.readByte() == 0) {
            this.mTitle = null;
        } else {
            this.mTitle = in.readString();
        }
        if (in.readByte() == 0) {
            this.mType = null;
        } else {
            this.mType = in.readString();
        }
        if (in.readByte() == 0) {
            this.mShortsynopsis = null;
        } else {
            this.mShortsynopsis = in.readString();
        }
        if (in.readByte() == 0) {
            this.mMediumsynopsis = null;
        } else {
            this.mMediumsynopsis = in.readString();
        }
        if (in.readByte() == 0) {
            this.mLongsynopsis = null;
        } else {
            this.mLongsynopsis = in.readString();
        }
        if (in.readByte() == 0) {
            this.mEpgbackportrait = null;
        } else {
            this.mEpgbackportrait = in.readString();
        }
        if (in.readByte() == 0) {
            this.mEpgbacklandscape = null;
        } else {
            this.mEpgbacklandscape = in.readString();
        }
        if (in.readByte() == 0) {
            this.mNearestevent = null;
        } else {
            // This consumes exactly the bytes that SeriesEvent.writeToParcel produced, which
            // leaves the Parcel positioned at the next presence byte.
            this.mNearestevent = new SeriesEvent(in);
        }
        if (in.readByte() == 0) {
            this.mLongestSynopsis = null;
        } else {
            this.mLongestSynopsis = in.readString();
        }
        // Any nonzero byte is read as true, which matches the 1 or 0 that writeToParcel writes.
        this.mRecurring = in.readByte() != 0;
    }
}
