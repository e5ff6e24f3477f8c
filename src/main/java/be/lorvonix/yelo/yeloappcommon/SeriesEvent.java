/*
 * Value type for one scheduled event of a series: two id strings, start and end times, an optional
 * title, and one more id string. equals and hashCode cover all six fields, so instances can serve
 * as set members or map keys as long as their Date objects are not changed afterward. It also
 * implements Parcelable: writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, and Android uses CREATOR to rebuild an instance from a Parcel.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 Series Event
 **/
@SuppressWarnings("unused")
public final class SeriesEvent implements Parcelable {
    @NonNull
    public final String mCrid;
    @NonNull
    public final String mImiid;
    @NonNull
    public final Date mStarttime;
    @NonNull
    public final Date mEndtime;
    @Nullable
    public final String mEventtitle;
    @NonNull
    public final String mCridImii;

    /**
     * Dates are stored, not copied, so a caller that later calls setTime on one changes this
     * event's equality and hash.
     */
    public SeriesEvent(@NonNull String crid, @NonNull String imiid, @NonNull Date starttime, @NonNull Date endtime, @Nullable String eventtitle, @NonNull String cridstripimii) {
        this.mCrid = crid;
        this.mImiid = imiid;
        this.mStarttime = starttime;
        this.mEndtime = endtime;
        this.mEventtitle = eventtitle;
        this.mCridImii = cridstripimii;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof SeriesEvent)) {
            return false;
        }
        SeriesEvent other = (SeriesEvent) o;
        // Two null titles count as equal, while a null title never equals a non-null one.
        return this.mCrid.equals(other.mCrid)
                && this.mImiid.equals(other.mImiid)
                && this.mStarttime.equals(other.mStarttime)
                && this.mEndtime.equals(other.mEndtime)
                && ((this.mEventtitle == null && other.mEventtitle == null) || (this.mEventtitle != null && this.mEventtitle.equals(other.mEventtitle)))
                && this.mCridImii.equals(other.mCridImii);
    }

    @NonNull
    public String getCrid() {
        return mCrid;
    }

    @NonNull
    public String getCridImii() {
        return mCridImii;
    }

    @NonNull
    public Date getEndtime() {
        return mEndtime;
    }

    @Nullable
    public String getEventtitle() {
        return mEventtitle;
    }

    @NonNull
    public String getImiid() {
        return mImiid;
    }

    @NonNull
    public Date getStarttime() {
        return mStarttime;
    }

    @Override
    public int hashCode() {
        // Folds each field in with the 17/31 scheme, where int overflow simply wraps. A null title
        // adds 0, which agrees with equals treating two null titles as equal.
        int __result = 17;
        __result = 31 * __result + mCrid.hashCode();
        __result = 31 * __result + mImiid.hashCode();
        __result = 31 * __result + mStarttime.hashCode();
        __result = 31 * __result + mEndtime.hashCode();
        __result = 31 * __result + (mEventtitle == null ? 0 : mEventtitle.hashCode());
        __result = 31 * __result + mCridImii.hashCode();
        return __result;
    }

    @Override
    public String toString() {
        return "SeriesEvent{" +
                "mCrid=" + mCrid + "," +
                "mImiid=" + mImiid + "," +
                "mStarttime=" + mStarttime + "," +
                "mEndtime=" + mEndtime + "," +
                "mEventtitle=" + mEventtitle + "," +
                "mCridImii=" + mCridImii +
                "}";
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Write order is crid, imiid, start millis, end millis, title-presence byte, optional title,
     * then cridImii; the Parcel constructor reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel parcel_out, int flags) {
        parcel_out.writeString(mCrid);
        parcel_out.writeString(mImiid);
        parcel_out.writeLong(mStarttime.getTime());
        parcel_out.writeLong(mEndtime.getTime());
        // For a null title only the byte 0 is written, and cridImii follows directly. A title of
        // "Pilot" writes the byte 1 and then "Pilot".
        parcel_out.writeByte((mEventtitle == null)? (byte)0 : (byte)1);if (mEventtitle != null) {
            parcel_out.writeString(mEventtitle);
        }
        parcel_out.writeString(mCridImii);
    }

    /**
     * Android locates this through a public static field named CREATOR, so the name must stay as
     * it is.
     */
    public static final Parcelable.Creator<SeriesEvent> CREATOR = new Parcelable.Creator<SeriesEvent>()
    {
        public SeriesEvent createFromParcel(Parcel parcel_in) { return new SeriesEvent(parcel_in); }
        public SeriesEvent[] newArray(int size) { return new SeriesEvent[size]; }
    };

    public SeriesEvent(Parcel parcel_in) {
        this.mCrid = parcel_in.readString();
        this.mImiid = parcel_in.readString();
        {
            // The Date is rebuilt from the exact millisecond value written, so it equals the
            // original Date.
            Date mStarttime_tmp = new Date();
            mStarttime_tmp.setTime(parcel_in.readLong());
            this.mStarttime = mStarttime_tmp;
        }
        {
            Date mEndtime_tmp = new Date();
            mEndtime_tmp.setTime(parcel_in.readLong());
            this.mEndtime = mEndtime_tmp;
        }
        // A 0 byte means no title string was written, so nothing more is read for the title.
        if (parcel_in.readByte() == 0) {
            this.mEventtitle = null;
        } else {
            this.mEventtitle = parcel_in.readString();
        }
        this.mCridImii = parcel_in.readString();
    }
}
