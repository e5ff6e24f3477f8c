/*
 * Holds a spotlight entry: a required title, optional selling text, logo and banner URLs, and
 * optional Vod, VodCategory and EpgBroadcast details. A constructor sets the fields once.
 * writeToParcel and the Parcel constructor serialise the fields in one fixed order, with a
 * presence byte before each optional field. CREATOR lets Android rebuild instances from a Parcel.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** SPOTLIGHT information */
public final class Spotlight implements android.os.Parcelable
{

    /** Event/Program title */
    @NonNull
    public final String mTitle;

    /** Product unique selling proposition */
    @Nullable
    public final String mUsp;

    /** URL to logo */
    @Nullable
    public final String mLogo;

    /** URL to banner */
    @Nullable
    public final String mBanner;

    /** VOD information */
    @Nullable
    public final Vod mVod;

    /** VODCATEGORY information */
    @Nullable
    public final VodCategory mVodcategory;

    /** EPGBROADCAST information */
    @Nullable
    public final EpgBroadcast mBroadcast;

    /**
     * Constructor.
     *
     * @param title Event/Program title
     * @param usp Product unique selling proposition
     * @param logo URL to logo
     * @param banner URL to banner
     * @param vod VOD information
     * @param vodcategory VODCATEGORY information
     * @param broadcast EPGBROADCAST information
     */
    public Spotlight(
            @NonNull String title,
            @Nullable String usp,
            @Nullable String logo,
            @Nullable String banner,
            @Nullable Vod vod,
            @Nullable VodCategory vodcategory,
            @Nullable EpgBroadcast broadcast)
    {
        // The arguments are stored unchanged.
        this.mTitle = title;
        this.mUsp = usp;
        this.mLogo = logo;
        this.mBanner = banner;
        this.mVod = vod;
        this.mVodcategory = vodcategory;
        this.mBroadcast = broadcast;
    }

    /** Event/Program title */
    @NonNull
    public String getTitle()
    {
        return mTitle;
    }

    /** Product unique selling proposition */
    @Nullable
    public String getUsp()
    {
        return mUsp;
    }

    /** URL to logo */
    @Nullable
    public String getLogo()
    {
        return mLogo;
    }

    /** URL to banner */
    @Nullable
    public String getBanner()
    {
        return mBanner;
    }

    /** VOD information */
    @Nullable
    public Vod getVod()
    {
        return mVod;
    }

    /** VODCATEGORY information */
    @Nullable
    public VodCategory getVodcategory()
    {
        return mVodcategory;
    }

    /** EPGBROADCAST information */
    @Nullable
    public EpgBroadcast getBroadcast()
    {
        return mBroadcast;
    }

    @Override
    public String toString()
    {
        // Every field is printed in declaration order, with the nested objects rendered through
        // their own toString.
        return "Spotlight{" +
                "mTitle=" + mTitle + "," +
                "mUsp=" + mUsp + "," +
                "mLogo=" + mLogo + "," +
                "mBanner=" + mBanner + "," +
                "mVod=" + mVod + "," +
                "mVodcategory=" + mVodcategory + "," +
                "mBroadcast=" + mBroadcast +
            "}";
    }

    @Override
    public int describeContents()
    {
        // A return of 0 means the contents hold no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The title is written first and has no presence byte because it is declared non-null. The
        // constructor at 758 reads it the same way.
        out.writeString(mTitle);
        // A present value is written as byte 1 and then the value, and a null as a lone byte 0.
        // For example, a missing usp with a logo "L" writes 0, then 1, "L".
        if (mUsp != null) { out.writeByte((byte) (1)); out.writeString(mUsp); } else { out.writeByte((byte) (0)); }
        if (mLogo != null) { out.writeByte((byte) (1)); out.writeString(mLogo); } else { out.writeByte((byte) (0)); }
        if (mBanner != null) { out.writeByte((byte) (1)); out.writeString(mBanner); } else { out.writeByte((byte) (0)); }
        // Each nested object writes itself inline with no type tag. The reader must therefore
        // construct the same class at the same position.
        if (mVod != null) { out.writeByte((byte) (1)); mVod.writeToParcel(out, flags); } else { out.writeByte((byte) (0)); }
        if (mVodcategory != null) { out.writeByte((byte) (1)); mVodcategory.writeToParcel(out, flags); } else { out.writeByte((byte) (0)); }
        if (mBroadcast != null) { out.writeByte((byte) (1)); mBroadcast.writeToParcel(out, flags); } else { out.writeByte((byte) (0)); }
    }
    /**
     * Android finds this static field by the name CREATOR when unparcelling a Spotlight.
     */
    public static final android.os.Parcelable.Creator<Spotlight> CREATOR = new Creator<Spotlight>() {
        @Override
        public Spotlight createFromParcel(Parcel in) {
            return new Spotlight(in);
        }

        @Override
        public Spotlight[] newArray(int size) {
            return new Spotlight[size];
        }
    };
    /**
     * Reads the fields in the same order writeToParcel wrote them. Reordering either side shifts
     * every later read.
     */
    public Spotlight(Parcel in)
    {
        this.mTitle = in.readString();
        // A zero byte means null, and any other byte means the value follows.
        if (in.readByte() == 0) {
            this.mUsp = null;
        } else {
            this.mUsp = in.readString();
        }
        if (in.readByte() == 0) {
            this.mLogo = null;
        } else {
            this.mLogo = in.readString();
        }
        if (in.readByte() == 0) {
            this.mBanner = null;
        } else {
            this.mBanner = in.readString();
        }
        if (in.readByte() == 0) {
            this.mVod = null;
        } else {
            // new Vod(in) consumes exactly what Vod.writeToParcel wrote, so the next presence byte
            // is read from the right spot.
            this.mVod = new Vod(in);
        }
        if (in.readByte() == 0) {
            this.mVodcategory = null;
        } else {
            this.mVodcategory = new VodCategory(in);
        }
        if (in.readByte() == 0) {
            this.mBroadcast = null;
        } else {
            // This is the last field, so after it the Parcel sits just past this object's data.
            this.mBroadcast = new EpgBroadcast(in);
        }
    }
}
