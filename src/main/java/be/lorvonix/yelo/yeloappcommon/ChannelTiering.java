/*
 * Value object pairing a tiering id with a replay period in days, with value-based equality and
 * Parcelable support. equals and hashCode both use exactly the two int fields, so equal instances
 * hash alike and work as map keys or set members. The Parcel constructor reads the ints in the
 * order writeToParcel writes them.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class ChannelTiering implements Parcelable {
    /**
     * Tiering identifier
     */
    public final int mTieringId;
    /**
     * [in days] Replay window for this tiering
     * <br><br>
     * If a replay period is applied to the product offer, this will be the maximum possible period (this tiering replay period can be shortened by the product offer)
     */
    public final int mReplayPeriod;

    public ChannelTiering(
            int tieringId,
            int replayPeriod)
    {
        this.mTieringId = tieringId;
        this.mReplayPeriod = replayPeriod;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if(!(obj instanceof ChannelTiering))
            return false;

        ChannelTiering oChannelTiering = (ChannelTiering)obj;

        return mTieringId == oChannelTiering.mTieringId && mReplayPeriod == oChannelTiering.mReplayPeriod;
    }

    public int getReplayPeriod() {
        return mReplayPeriod;
    }

    public int getTieringId() {
        return mTieringId;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 mix in int arithmetic, which wraps on overflow. For tieringId 2 and
        // replayPeriod 7: 31*17+2 = 529, then 31*529+7 = 16406.
        int result = 17;
        result = 31 * result + this.mTieringId;
        result = 31 * result + this.mReplayPeriod;
        return result;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("ChannelTiering{");
        sb.append("mTieringId=").append(mTieringId);
        sb.append(",mReplayPeriod=").append(mReplayPeriod);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mTieringId);
        out.writeInt(mReplayPeriod);
    }

    public static final Creator<ChannelTiering> CREATOR = new Creator<ChannelTiering>() {
        @Override
        public ChannelTiering createFromParcel(Parcel in) {
            return new ChannelTiering(in);
        }

        @Override
        public ChannelTiering[] newArray(int size) {
            return new ChannelTiering[size];
        }
    };

    public ChannelTiering(Parcel in) {
        // Must match writeToParcel: tieringId first, then replayPeriod.
        mTieringId = in.readInt();
        mReplayPeriod = in.readInt();
    }
}
