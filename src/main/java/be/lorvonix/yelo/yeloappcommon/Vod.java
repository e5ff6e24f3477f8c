/*
 * Holds one record as a set of final fields and carries it between Android components through
 * Parcel. An instance comes from the all-arguments constructor or from the Parcel constructor. The
 * getters return the stored fields. equals, hashCode and toString each cover every field.
 * writeToParcel and the Parcel constructor share one byte layout: each nullable field is preceded
 * by a presence byte, sets travel as lists, Dates as millisecond longs and ContentType as its
 * ordinal. Both methods must keep the same field order, because the layout has no tags that would
 * let the reader resync.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public final class Vod implements Parcelable {
    /**
     * Android's Parcel machinery looks up this public static field by the exact name CREATOR to
     * rebuild Vod instances. createFromParcel hands the parcel to the Parcel constructor, which
     * reads fields in the same order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Vod> CREATOR = new Parcelable.Creator<Vod>() {

        @Override
        public Vod createFromParcel(Parcel parcel) {
            return new Vod(parcel);
        }

        @Override
        public Vod[] newArray(int i) {
            // Returns an array of the requested length with every slot null; the Parcel machinery
            // fills the slots itself when it unflattens an array of Vod.
            return new Vod[i];
        }

    };

    /**
     * Nullable fields like this one are written behind a presence byte of 1 followed by the value,
     * or a lone 0 when null; equals treats two nulls as a match and hashCode adds 0 for null.
     */
    @Nullable
    public final String mNextepisodeid;

    @NonNull
    public final String mAssettype;

    /**
     * Travels through the parcel as getTime() milliseconds. For example, a Date 1000 ms after the
     * epoch is written as 1000L and rebuilt as new Date(1000L), which equals the original because
     * Date.equals compares milliseconds.
     */
    @Nullable
    public final Date mValidfrom;

    @Nullable
    public final Date mValiduntil;

    /**
     * A HashSet keeps no element order, so writeToParcel copies it into a list and the Parcel
     * constructor builds a new HashSet from the list read back. Equality compares contents only,
     * so {1, 2} and {2, 1} match.
     */
    @NonNull
    public final HashSet<Long> mSubscriptionoasis;

    @NonNull
    public final HashSet<String> mSegments;

    @NonNull
    public final String mTitle;

    @NonNull
    public final String mMapurl;

    @NonNull
    public final String mImageposter;

    @Nullable
    public final String mBackdrop;

    @NonNull
    public final String mLysisid;

    @Nullable
    public final String mSeriescrid;

    @Nullable
    public final String mSeasoncrid;

    @Nullable
    public final String mImagestill;

    @Nullable
    public final String mSeasonstill;

    @Nullable
    public final String mSeriesstill;

    /**
     * Parcelled through Parcel.writeList, so each StreamingProtocol element must be a value type
     * that Parcel can write and read back with the class loader passed on reading.
     */
    @NonNull
    public final HashSet<StreamingProtocol> mAssetlivefor;

    @NonNull
    public final HashSet<StreamingProtocol> mTrailerlivefor;

    /**
     * Boxed so that null can mean absent; a present value goes through writeInt after its presence
     * byte, and a missing one is written as the 0 marker alone.
     */
    @Nullable
    public final Integer mRankingplatform;

    @Nullable
    public final Integer mYearofproduction;

    /**
     * Unlike the sets, this list keeps its order through the parcel, and List.equals compares
     * position by position, so directors [A, B] and [B, A] make two Vods unequal.
     */
    @NonNull
    public final ArrayList<String> mDirectors;

    @NonNull
    public final ArrayList<String> mActors;

    @Nullable
    public final String mSynopsisshort;

    @Nullable
    public final String mSynopsislong;

    @Nullable
    public final String mMainlanguage;

    @Nullable
    public final String mGenre;

    /**
     * Written as one byte, 1 or 0; on reading, any nonzero byte becomes true.
     */
    public final boolean mPropadult;

    /**
     * hashCode folds this long into an int by XOR-ing its upper and lower 32-bit halves.
     */
    public final long mProplength;

    @Nullable
    public final String mSubtitlelng;

    @Nullable
    public final String mDubbedlng;

    @Nullable
    public final Integer mKijkwijzer;

    /**
     * Written with writeFloat and read with readFloat, so the exact float bits survive the round
     * trip.
     */
    public final float mPpvprice;

    @Nullable
    public final String mSeriesinfoid;

    @Nullable
    public final String mSeriesname;

    @Nullable
    public final Integer mSeriesseason;

    @Nullable
    public final Integer mSeriesepisode;

    @Nullable
    public final String mSeriesseasonname;

    @Nullable
    public final String mSeriesseasondescription;

    @Nullable
    public final String mTrailerurlhss;

    public final boolean mSellable;

    public final boolean mSellabletv;

    @Nullable
    public final String mMatchday;

    @Nullable
    public final String mHometeam;

    @Nullable
    public final String mHometeamlogo;

    @Nullable
    public final String mVisitteam;

    @Nullable
    public final String mVisitteamlogo;

    public final boolean mFvod;

    public final boolean mSvod;

    public final boolean mTvod;

    /**
     * Nested data that writes itself into the same parcel and is rebuilt by new Whywatch(parcel).
     * Its bytes therefore sit between the mTvod flag byte and mHdcrid's presence byte, and its own
     * write and read code must agree for the Vod fields after it to line up.
     */
    @Nullable
    public final Whywatch mWhywatch;

    @Nullable
    public final String mHdcrid;

    @Nullable
    public final Integer mKijkwijzerAge;

    /**
     * Parcelled as the enum ordinal and compared with == in equals, which works because each enum
     * constant exists once.
     */
    @NonNull
    public final ContentType mContenttype;

    public final boolean mValid;

    /**
     * Like the other sets, this is sent as a list copy and rebuilt as a HashSet, so duplicates
     * cannot appear and element order is not kept.
     */
    @NonNull
    public final HashSet<KijkWijzerItem> mKijkwijzeritems;

    /**
     * Added directly into the hash as the last step of hashCode, and compared with == in equals.
     */
    public final int mPopularity;

    public Vod(@Nullable String nextepisodeid, @NonNull String assettype, @Nullable Date validfrom, @Nullable Date validuntil, @NonNull HashSet<Long> subscriptionoasis, @NonNull HashSet<String> segments, @NonNull String title, @NonNull String mapurl, @NonNull String imageposter, @Nullable String backdrop, @NonNull String lysisid, @Nullable String seriescrid, @Nullable String seasoncrid, @Nullable String imagestill, @Nullable String seasonstill, @Nullable String seriesstill, @NonNull HashSet<StreamingProtocol> assetlivefor, @NonNull HashSet<StreamingProtocol> trailerlivefor, @Nullable Integer rankingplatform, @Nullable Integer yearofproduction, @NonNull ArrayList<String> directors, @NonNull ArrayList<String> actors, @Nullable String synopsisshort, @Nullable String synopsislong, @Nullable String mainlanguage, @Nullable String genre, boolean propadult, long proplength, @Nullable String subtitlelng, @Nullable String dubbedlng, @Nullable Integer kijkwijzer, float ppvprice, @Nullable String seriesinfoid, @Nullable String seriesname, @Nullable Integer seriesseason, @Nullable Integer seriesepisode, @Nullable String seriesseasonname, @Nullable String seriesseasondescription, @Nullable String trailerurlhss, boolean sellable, boolean sellabletv, @Nullable String matchday, @Nullable String hometeam, @Nullable String hometeamlogo, @Nullable String visitteam, @Nullable String visitteamlogo, boolean fvod, boolean svod, boolean tvod, @Nullable Whywatch whywatch, @Nullable String hdcrid, @Nullable Integer kijkwijzerAge, @NonNull ContentType contenttype, boolean valid, @NonNull HashSet<KijkWijzerItem> kijkwijzeritems, int popularity) {
        this.mNextepisodeid = nextepisodeid;
        this.mAssettype = assettype;
        this.mValidfrom = validfrom;
        this.mValiduntil = validuntil;
        this.mSubscriptionoasis = subscriptionoasis;
        this.mSegments = segments;
        this.mTitle = title;
        this.mMapurl = mapurl;
        this.mImageposter = imageposter;
        this.mBackdrop = backdrop;
        this.mLysisid = lysisid;
        this.mSeriescrid = seriescrid;
        this.mSeasoncrid = seasoncrid;
        this.mImagestill = imagestill;
        this.mSeasonstill = seasonstill;
        this.mSeriesstill = seriesstill;
        this.mAssetlivefor = assetlivefor;
        this.mTrailerlivefor = trailerlivefor;
        this.mRankingplatform = rankingplatform;
        this.mYearofproduction = yearofproduction;
        this.mDirectors = directors;
        this.mActors = actors;
        this.mSynopsisshort = synopsisshort;
        this.mSynopsislong = synopsislong;
        this.mMainlanguage = mainlanguage;
        this.mGenre = genre;
        this.mPropadult = propadult;
        this.mProplength = proplength;
        this.mSubtitlelng = subtitlelng;
        this.mDubbedlng = dubbedlng;
        this.mKijkwijzer = kijkwijzer;
        this.mPpvprice = ppvprice;
        this.mSeriesinfoid = seriesinfoid;
        this.mSeriesname = seriesname;
        this.mSeriesseason = seriesseason;
        this.mSeriesepisode = seriesepisode;
        this.mSeriesseasonname = seriesseasonname;
        this.mSeriesseasondescription = seriesseasondescription;
        this.mTrailerurlhss = trailerurlhss;
        this.mSellable = sellable;
        this.mSellabletv = sellabletv;
        this.mMatchday = matchday;
        this.mHometeam = hometeam;
        this.mHometeamlogo = hometeamlogo;
        this.mVisitteam = visitteam;
        this.mVisitteamlogo = visitteamlogo;
        this.mFvod = fvod;
        this.mSvod = svod;
        this.mTvod = tvod;
        this.mWhywatch = whywatch;
        this.mHdcrid = hdcrid;
        this.mKijkwijzerAge = kijkwijzerAge;
        this.mContenttype = contenttype;
        this.mValid = valid;
        this.mKijkwijzeritems = kijkwijzeritems;
        this.mPopularity = popularity;
    }

    /**
     * Returns the stored list itself, not a copy. Mutating it changes this Vod's equals and
     * hashCode results, which breaks lookups if the Vod is already a HashMap key or a HashSet
     * element.
     */
    @NonNull
    public ArrayList<String> getActors() {
        return this.mActors;
    }

    /**
     * Returns the live set, with the same caveat as getActors: changing its contents changes the
     * hash of a Vod that may already sit in a hashed collection.
     */
    @NonNull
    public HashSet<StreamingProtocol> getAssetlivefor() {
        return this.mAssetlivefor;
    }

    @NonNull
    public String getAssettype() {
        return this.mAssettype;
    }

    @Nullable
    public String getBackdrop() {
        return this.mBackdrop;
    }

    @NonNull
    public ContentType getContenttype() {
        return this.mContenttype;
    }

    @NonNull
    public ArrayList<String> getDirectors() {
        return this.mDirectors;
    }

    @Nullable
    public String getDubbedlng() {
        return this.mDubbedlng;
    }

    public boolean getFvod() {
        return this.mFvod;
    }

    @Nullable
    public String getGenre() {
        return this.mGenre;
    }

    @Nullable
    public String getHdcrid() {
        return this.mHdcrid;
    }

    @Nullable
    public String getHometeam() {
        return this.mHometeam;
    }

    @Nullable
    public String getHometeamlogo() {
        return this.mHometeamlogo;
    }

    @NonNull
    public String getImageposter() {
        return this.mImageposter;
    }

    @Nullable
    public String getImagestill() {
        return this.mImagestill;
    }

    @Nullable
    public Integer getKijkwijzer() {
        return this.mKijkwijzer;
    }

    @Nullable
    public Integer getKijkwijzerAge() {
        return this.mKijkwijzerAge;
    }

    @NonNull
    public HashSet<KijkWijzerItem> getKijkwijzeritems() {
        return this.mKijkwijzeritems;
    }

    @NonNull
    public String getLysisid() {
        return this.mLysisid;
    }

    @Nullable
    public String getMainlanguage() {
        return this.mMainlanguage;
    }

    @NonNull
    public String getMapurl() {
        return this.mMapurl;
    }

    @Nullable
    public String getMatchday() {
        return this.mMatchday;
    }

    @Nullable
    public String getNextepisodeid() {
        return this.mNextepisodeid;
    }

    public int getPopularity() {
        return this.mPopularity;
    }

    public float getPpvprice() {
        return this.mPpvprice;
    }

    public boolean getPropadult() {
        return this.mPropadult;
    }

    public long getProplength() {
        return this.mProplength;
    }

    @Nullable
    public Integer getRankingplatform() {
        return this.mRankingplatform;
    }

    @Nullable
    public String getSeasoncrid() {
        return this.mSeasoncrid;
    }

    @Nullable
    public String getSeasonstill() {
        return this.mSeasonstill;
    }

    /**
     * Returns the live set; the field being final prevents swapping the set, not changing its
     * contents.
     */
    @NonNull
    public HashSet<String> getSegments() {
        return this.mSegments;
    }

    public boolean getSellable() {
        return this.mSellable;
    }

    public boolean getSellabletv() {
        return this.mSellabletv;
    }

    @Nullable
    public String getSeriescrid() {
        return this.mSeriescrid;
    }

    @Nullable
    public Integer getSeriesepisode() {
        return this.mSeriesepisode;
    }

    @Nullable
    public String getSeriesinfoid() {
        return this.mSeriesinfoid;
    }

    @Nullable
    public String getSeriesname() {
        return this.mSeriesname;
    }

    @Nullable
    public Integer getSeriesseason() {
        return this.mSeriesseason;
    }

    @Nullable
    public String getSeriesseasondescription() {
        return this.mSeriesseasondescription;
    }

    @Nullable
    public String getSeriesseasonname() {
        return this.mSeriesseasonname;
    }

    @Nullable
    public String getSeriesstill() {
        return this.mSeriesstill;
    }

    @NonNull
    public HashSet<Long> getSubscriptionoasis() {
        return this.mSubscriptionoasis;
    }

    @Nullable
    public String getSubtitlelng() {
        return this.mSubtitlelng;
    }

    public boolean getSvod() {
        return this.mSvod;
    }

    @Nullable
    public String getSynopsislong() {
        return this.mSynopsislong;
    }

    @Nullable
    public String getSynopsisshort() {
        return this.mSynopsisshort;
    }

    @NonNull
    public String getTitle() {
        return this.mTitle;
    }

    @NonNull
    public HashSet<StreamingProtocol> getTrailerlivefor() {
        return this.mTrailerlivefor;
    }

    @Nullable
    public String getTrailerurlhss() {
        return this.mTrailerurlhss;
    }

    public boolean getTvod() {
        return this.mTvod;
    }

    public boolean getValid() {
        return this.mValid;
    }

    @Nullable
    public Date getValidfrom() {
        return this.mValidfrom;
    }

    @Nullable
    public Date getValiduntil() {
        return this.mValiduntil;
    }

    @Nullable
    public String getVisitteam() {
        return this.mVisitteam;
    }

    @Nullable
    public String getVisitteamlogo() {
        return this.mVisitteamlogo;
    }

    @Nullable
    public Whywatch getWhywatch() {
        return this.mWhywatch;
    }

    @Nullable
    public Integer getYearofproduction() {
        return this.mYearofproduction;
    }

    @Override
    public int hashCode() {
        // Builds the usual multiply-by-31 chain, starting from 17 and taking the fields in
        // declaration order. A null nullable field adds 0. For example, with mNextepisodeid null
        // the hash is 17 * 31 + 0 = 527 after the first step, and the next step gives 527 * 31 +
        // mAssettype.hashCode(). Overflow wraps silently in int arithmetic, which is harmless for
        // a hash.
        int hash = 17;
        hash = hash * 31 + (this.mNextepisodeid == null ? 0 : this.mNextepisodeid.hashCode());
        hash = hash * 31 + this.mAssettype.hashCode();
        hash = hash * 31 + (this.mValidfrom == null ? 0 : this.mValidfrom.hashCode());
        hash = hash * 31 + (this.mValiduntil == null ? 0 : this.mValiduntil.hashCode());
        hash = hash * 31 + this.mSubscriptionoasis.hashCode();
        hash = hash * 31 + this.mSegments.hashCode();
        hash = hash * 31 + this.mTitle.hashCode();
        hash = hash * 31 + this.mMapurl.hashCode();
        hash = hash * 31 + this.mImageposter.hashCode();
        hash = hash * 31 + (this.mBackdrop == null ? 0 : this.mBackdrop.hashCode());
        hash = hash * 31 + this.mLysisid.hashCode();
        hash = hash * 31 + (this.mSeriescrid == null ? 0 : this.mSeriescrid.hashCode());
        hash = hash * 31 + (this.mSeasoncrid == null ? 0 : this.mSeasoncrid.hashCode());
        hash = hash * 31 + (this.mImagestill == null ? 0 : this.mImagestill.hashCode());
        hash = hash * 31 + (this.mSeasonstill == null ? 0 : this.mSeasonstill.hashCode());
        hash = hash * 31 + (this.mSeriesstill == null ? 0 : this.mSeriesstill.hashCode());
        hash = hash * 31 + this.mAssetlivefor.hashCode();
        hash = hash * 31 + this.mTrailerlivefor.hashCode();
        hash = hash * 31 + (this.mRankingplatform == null ? 0 : this.mRankingplatform.hashCode());
        hash = hash * 31 + (this.mYearofproduction == null ? 0 : this.mYearofproduction.hashCode());
        hash = hash * 31 + this.mDirectors.hashCode();
        hash = hash * 31 + this.mActors.hashCode();
        hash = hash * 31 + (this.mSynopsisshort == null ? 0 : this.mSynopsisshort.hashCode());
        hash = hash * 31 + (this.mSynopsislong == null ? 0 : this.mSynopsislong.hashCode());
        hash = hash * 31 + (this.mMainlanguage == null ? 0 : this.mMainlanguage.hashCode());
        hash = hash * 31 + (this.mGenre == null ? 0 : this.mGenre.hashCode());
        // Each boolean adds 1 for true and 0 for false before the next multiply by 31.
        hash = hash * 31 + (this.mPropadult ? 1 : 0);
        // Folds the long into 32 bits. For 5400 the upper half is 0, so it adds 5400. For
        // 4294967297 (2^32 + 1), shifting right by 32 gives 1, the XOR gives 4294967296, and the
        // int cast keeps only the low 32 bits, which are 0.
        hash = hash * 31 + (int) (this.mProplength ^ (this.mProplength >>> 32));
        hash = hash * 31 + (this.mSubtitlelng == null ? 0 : this.mSubtitlelng.hashCode());
        hash = hash * 31 + (this.mDubbedlng == null ? 0 : this.mDubbedlng.hashCode());
        hash = hash * 31 + (this.mKijkwijzer == null ? 0 : this.mKijkwijzer.hashCode());
        // Uses the float's IEEE bit pattern as an int, so 1.0f adds 1065353216 and equal bit
        // patterns always add the same amount.
        hash = hash * 31 + Float.floatToIntBits(this.mPpvprice);
        hash = hash * 31 + (this.mSeriesinfoid == null ? 0 : this.mSeriesinfoid.hashCode());
        hash = hash * 31 + (this.mSeriesname == null ? 0 : this.mSeriesname.hashCode());
        hash = hash * 31 + (this.mSeriesseason == null ? 0 : this.mSeriesseason.hashCode());
        hash = hash * 31 + (this.mSeriesepisode == null ? 0 : this.mSeriesepisode.hashCode());
        hash = hash * 31 + (this.mSeriesseasonname == null ? 0 : this.mSeriesseasonname.hashCode());
        hash = hash * 31 + (this.mSeriesseasondescription == null ? 0 : this.mSeriesseasondescription.hashCode());
        hash = hash * 31 + (this.mTrailerurlhss == null ? 0 : this.mTrailerurlhss.hashCode());
        hash = hash * 31 + (this.mSellable ? 1 : 0);
        hash = hash * 31 + (this.mSellabletv ? 1 : 0);
        hash = hash * 31 + (this.mMatchday == null ? 0 : this.mMatchday.hashCode());
        hash = hash * 31 + (this.mHometeam == null ? 0 : this.mHometeam.hashCode());
        hash = hash * 31 + (this.mHometeamlogo == null ? 0 : this.mHometeamlogo.hashCode());
        hash = hash * 31 + (this.mVisitteam == null ? 0 : this.mVisitteam.hashCode());
        hash = hash * 31 + (this.mVisitteamlogo == null ? 0 : this.mVisitteamlogo.hashCode());
        hash = hash * 31 + (this.mFvod ? 1 : 0);
        hash = hash * 31 + (this.mSvod ? 1 : 0);
        hash = hash * 31 + (this.mTvod ? 1 : 0);
        // Delegates to Whywatch.hashCode, so the result depends on how that type hashes its own
        // fields.
        hash = hash * 31 + (this.mWhywatch == null ? 0 : this.mWhywatch.hashCode());
        hash = hash * 31 + (this.mHdcrid == null ? 0 : this.mHdcrid.hashCode());
        hash = hash * 31 + (this.mKijkwijzerAge == null ? 0 : this.mKijkwijzerAge.hashCode());
        // Enum.hashCode is the identity hash of the constant. It is stable within one process but
        // can differ between runs, so this Vod hash must not be stored or sent across processes as
        // a key.
        hash = hash * 31 + this.mContenttype.hashCode();
        hash = hash * 31 + (this.mValid ? 1 : 0);
        // HashSet.hashCode is the sum of its element hashes, which makes it independent of
        // iteration order and consistent with set equality.
        hash = hash * 31 + this.mKijkwijzeritems.hashCode();
        hash = hash * 31 + this.mPopularity;
        return hash;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares all fields in groups and returns false as soon as one group has a mismatch, so
        // the cheapest rejection happens early. Only the final group can return true.
        boolean equal = true;
        boolean lastFieldsMatch = false;
        // instanceof is false for null, so equals(null) returns false. Because Vod is final,
        // passing this check means obj is exactly a Vod, which keeps equals symmetric.
        if (!(obj instanceof Vod)) {
            return false;
        }
        Vod vod = (Vod) obj;
        String str = this.mNextepisodeid;
        // Each nullable field uses the same null-safe test: two nulls match, a single null does
        // not, and otherwise String.equals decides. With this side null and the other "x", the
        // first disjunct fails because the other side is not null, the second fails because str is
        // null, and the method returns false.
        if (!(((str == null && vod.mNextepisodeid == null) || (str != null && str.equals(vod.mNextepisodeid))) && this.mAssettype.equals(vod.mAssettype))) {
            return false;
        }
        Date validfrom = this.mValidfrom;
        // The Dates match only when both are null or their millisecond values are equal.
        if (!((validfrom == null && vod.mValidfrom == null) || (validfrom != null && validfrom.equals(vod.mValidfrom)))) {
            return false;
        }
        Date date = this.mValiduntil;
        // Non-null fields such as mTitle call equals directly, relying on the constructor having
        // received non-null values for them.
        if (!(((date == null && vod.mValiduntil == null) || (date != null && date.equals(vod.mValiduntil))) && this.mSubscriptionoasis.equals(vod.mSubscriptionoasis) && this.mSegments.equals(vod.mSegments) && this.mTitle.equals(vod.mTitle) && this.mMapurl.equals(vod.mMapurl) && this.mImageposter.equals(vod.mImageposter))) {
            return false;
        }
        String str2 = this.mBackdrop;
        if (!(((str2 == null && vod.mBackdrop == null) || (str2 != null && str2.equals(vod.mBackdrop))) && this.mLysisid.equals(vod.mLysisid))) {
            return false;
        }
        String str3 = this.mSeriescrid;
        // The local is reused by assignment inside the condition. str3 becomes mSeasoncrid only
        // after the mSeriescrid test has passed, because && evaluates left to right and stops at
        // the first false. The same reuse recurs below for other pairs of nullable fields.
        if (!(((str3 == null && vod.mSeriescrid == null) || (str3 != null && str3.equals(vod.mSeriescrid))) && (((str3 = this.mSeasoncrid) == null && vod.mSeasoncrid == null) || (str3 != null && str3.equals(vod.mSeasoncrid))))) {
            return false;
        }
        String str4 = this.mImagestill;
        if (!(((str4 == null && vod.mImagestill == null) || (str4 != null && str4.equals(vod.mImagestill))) && (((str4 = this.mSeasonstill) == null && vod.mSeasonstill == null) || (str4 != null && str4.equals(vod.mSeasonstill))))) {
            return false;
        }
        String str5 = this.mSeriesstill;
        // HashSet.equals compares contents regardless of order, matching how the sets are rebuilt
        // after parcelling.
        if (!(((str5 == null && vod.mSeriesstill == null) || (str5 != null && str5.equals(vod.mSeriesstill))) && this.mAssetlivefor.equals(vod.mAssetlivefor) && this.mTrailerlivefor.equals(vod.mTrailerlivefor))) {
            return false;
        }
        Integer num = this.mRankingplatform;
        // num is reassigned to mYearofproduction mid-condition just as str3 was. Integer.equals
        // compares values, so two separately boxed 2001s match. The lists after it compare in
        // order.
        if (!(((num == null && vod.mRankingplatform == null) || (num != null && num.equals(vod.mRankingplatform))) && (((num = this.mYearofproduction) == null && vod.mYearofproduction == null) || (num != null && num.equals(vod.mYearofproduction))) && this.mDirectors.equals(vod.mDirectors) && this.mActors.equals(vod.mActors))) {
            return false;
        }
        String str6 = this.mSynopsisshort;
        if (!(((str6 == null && vod.mSynopsisshort == null) || (str6 != null && str6.equals(vod.mSynopsisshort))) && (((str6 = this.mSynopsislong) == null && vod.mSynopsislong == null) || (str6 != null && str6.equals(vod.mSynopsislong))))) {
            return false;
        }
        String str7 = this.mMainlanguage;
        // The boolean and long fields are primitives and are compared with == once the two
        // nullable strings have matched.
        if (!(((str7 == null && vod.mMainlanguage == null) || (str7 != null && str7.equals(vod.mMainlanguage))) && (((str7 = this.mGenre) == null && vod.mGenre == null) || (str7 != null && str7.equals(vod.mGenre))) && this.mPropadult == vod.mPropadult && this.mProplength == vod.mProplength)) {
            return false;
        }
        String str8 = this.mSubtitlelng;
        if (!(((str8 == null && vod.mSubtitlelng == null) || (str8 != null && str8.equals(vod.mSubtitlelng))) && (((str8 = this.mDubbedlng) == null && vod.mDubbedlng == null) || (str8 != null && str8.equals(vod.mDubbedlng))))) {
            return false;
        }
        Integer num2 = this.mKijkwijzer;
        // The Integer goes through the null-safe test; the float is a primitive and is compared
        // with ==.
        if (!(((num2 == null && vod.mKijkwijzer == null) || (num2 != null && num2.equals(vod.mKijkwijzer))) && this.mPpvprice == vod.mPpvprice)) {
            return false;
        }
        String str9 = this.mSeriesinfoid;
        if (!(((str9 == null && vod.mSeriesinfoid == null) || (str9 != null && str9.equals(vod.mSeriesinfoid))) && (((str9 = this.mSeriesname) == null && vod.mSeriesname == null) || (str9 != null && str9.equals(vod.mSeriesname))))) {
            return false;
        }
        Integer num3 = this.mSeriesseason;
        if (!(((num3 == null && vod.mSeriesseason == null) || (num3 != null && num3.equals(vod.mSeriesseason))) && (((num3 = this.mSeriesepisode) == null && vod.mSeriesepisode == null) || (num3 != null && num3.equals(vod.mSeriesepisode))))) {
            return false;
        }
        String str10 = this.mSeriesseasonname;
        if (!(((str10 == null && vod.mSeriesseasonname == null) || (str10 != null && str10.equals(vod.mSeriesseasonname))) && (((str10 = this.mSeriesseasondescription) == null && vod.mSeriesseasondescription == null) || (str10 != null && str10.equals(vod.mSeriesseasondescription))))) {
            return false;
        }
        String str11 = this.mTrailerurlhss;
        // A differing trailer string or either sellable flag ends the comparison here.
        if (!(((str11 == null && vod.mTrailerurlhss == null) || (str11 != null && str11.equals(vod.mTrailerurlhss))) && this.mSellable == vod.mSellable && this.mSellabletv == vod.mSellabletv)) {
            return false;
        }
        String str12 = this.mMatchday;
        if (!(((str12 == null && vod.mMatchday == null) || (str12 != null && str12.equals(vod.mMatchday))) && (((str12 = this.mHometeam) == null && vod.mHometeam == null) || (str12 != null && str12.equals(vod.mHometeam))))) {
            return false;
        }
        String str13 = this.mHometeamlogo;
        if (!(((str13 == null && vod.mHometeamlogo == null) || (str13 != null && str13.equals(vod.mHometeamlogo))) && (((str13 = this.mVisitteam) == null && vod.mVisitteam == null) || (str13 != null && str13.equals(vod.mVisitteam))))) {
            return false;
        }
        String str14 = this.mVisitteamlogo;
        // The three boolean flags are checked only after the nullable visiting-team logo has
        // matched.
        if (!(((str14 == null && vod.mVisitteamlogo == null) || (str14 != null && str14.equals(vod.mVisitteamlogo))) && this.mFvod == vod.mFvod && this.mSvod == vod.mSvod && this.mTvod == vod.mTvod)) {
            return false;
        }
        Whywatch whywatch = this.mWhywatch;
        // Delegates to Whywatch.equals when this side is non-null, so what counts as equal there
        // is defined by that type.
        if (!((whywatch == null && vod.mWhywatch == null) || (whywatch != null && whywatch.equals(vod.mWhywatch)))) {
            return false;
        }
        String hdcrid = this.mHdcrid;
        if (!((hdcrid == null && vod.mHdcrid == null) || (hdcrid != null && hdcrid.equals(vod.mHdcrid)))) {
            return false;
        }
        Integer num4 = this.mKijkwijzerAge;
        // This is the last nullable check. When mKijkwijzerAge differs, the branch is skipped and
        // the method falls through to the final return false.
        if ((num4 == null && vod.mKijkwijzerAge == null) || (num4 != null && num4.equals(vod.mKijkwijzerAge))) {
            // This is the last group of checks. equal starts true and is cleared only when
            // lastFieldsMatch stays false, so the method returns true exactly when every remaining
            // field matches.
            if (this.mContenttype == vod.mContenttype && this.mValid == vod.mValid && this.mKijkwijzeritems.equals(vod.mKijkwijzeritems) && this.mPopularity == vod.mPopularity) {
                lastFieldsMatch = true;
            }
            if (!lastFieldsMatch) {
                equal = false;
            }
            return equal;
        }
        // Reached only when mKijkwijzerAge differs between the two objects.
        return false;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order as name=value pairs. Null fields print as
        // "null", Dates use Date.toString, collections use their own toString, and mWhywatch uses
        // its toString, so long text such as synopses appears in full.
        return "Vod{mNextepisodeid=" + this.mNextepisodeid + ",mAssettype=" + this.mAssettype + ",mValidfrom=" + this.mValidfrom + ",mValiduntil=" + this.mValiduntil + ",mSubscriptionoasis=" + this.mSubscriptionoasis + ",mSegments=" + this.mSegments + ",mTitle=" + this.mTitle + ",mMapurl=" + this.mMapurl + ",mImageposter=" + this.mImageposter + ",mBackdrop=" + this.mBackdrop + ",mLysisid=" + this.mLysisid + ",mSeriescrid=" + this.mSeriescrid + ",mSeasoncrid=" + this.mSeasoncrid + ",mImagestill=" + this.mImagestill + ",mSeasonstill=" + this.mSeasonstill + ",mSeriesstill=" + this.mSeriesstill + ",mAssetlivefor=" + this.mAssetlivefor + ",mTrailerlivefor=" + this.mTrailerlivefor + ",mRankingplatform=" + this.mRankingplatform + ",mYearofproduction=" + this.mYearofproduction + ",mDirectors=" + this.mDirectors + ",mActors=" + this.mActors + ",mSynopsisshort=" + this.mSynopsisshort + ",mSynopsislong=" + this.mSynopsislong + ",mMainlanguage=" + this.mMainlanguage + ",mGenre=" + this.mGenre + ",mPropadult=" + this.mPropadult + ",mProplength=" + this.mProplength + ",mSubtitlelng=" + this.mSubtitlelng + ",mDubbedlng=" + this.mDubbedlng + ",mKijkwijzer=" + this.mKijkwijzer + ",mPpvprice=" + this.mPpvprice + ",mSeriesinfoid=" + this.mSeriesinfoid + ",mSeriesname=" + this.mSeriesname + ",mSeriesseason=" + this.mSeriesseason + ",mSeriesepisode=" + this.mSeriesepisode + ",mSeriesseasonname=" + this.mSeriesseasonname + ",mSeriesseasondescription=" + this.mSeriesseasondescription + ",mTrailerurlhss=" + this.mTrailerurlhss + ",mSellable=" + this.mSellable + ",mSellabletv=" + this.mSellabletv + ",mMatchday=" + this.mMatchday + ",mHometeam=" + this.mHometeam + ",mHometeamlogo=" + this.mHometeamlogo + ",mVisitteam=" + this.mVisitteam + ",mVisitteamlogo=" + this.mVisitteamlogo + ",mFvod=" + this.mFvod + ",mSvod=" + this.mSvod + ",mTvod=" + this.mTvod + ",mWhywatch=" + this.mWhywatch + ",mHdcrid=" + this.mHdcrid + ",mKijkwijzerAge=" + this.mKijkwijzerAge + ",mContenttype=" + this.mContenttype + ",mValid=" + this.mValid + ",mKijkwijzeritems=" + this.mKijkwijzeritems + ",mPopularity=" + this.mPopularity + "}";
    }

    /**
     * Writes the fields in declaration order, which the Parcel constructor must read in exactly
     * the same order. A new field needs matching, same-position changes in both methods, or every
     * read after it will shift. flags is passed on only to the nested Whywatch write.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Presence marker: 1 followed by the value, or a single 0 byte with nothing after it. The
        // reader consumes the marker first and only then decides whether to read a value.
        if (this.mNextepisodeid != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mNextepisodeid);
        } else {
            parcel.writeByte((byte) 0);
        }
        // @NonNull strings are written with no marker, and the reader calls readString for them
        // unconditionally, so the two sides stay aligned.
        parcel.writeString(this.mAssettype);
        if (this.mValidfrom != null) {
            parcel.writeByte((byte) 1);
            // Only the millisecond value is written; the Date object itself is not parcelled.
            parcel.writeLong(this.mValidfrom.getTime());
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mValiduntil != null) {
            parcel.writeByte((byte) 1);
            parcel.writeLong(this.mValiduntil.getTime());
        } else {
            parcel.writeByte((byte) 0);
        }
        // writeList takes a List, so the set is copied into an ArrayList first. The copy's order
        // follows the HashSet's iteration order, which does not matter because the reader rebuilds
        // a set.
        ArrayList<Long> _mSubscriptionoasis = new ArrayList<>(this.mSubscriptionoasis);
        parcel.writeList(_mSubscriptionoasis);
        ArrayList<String> _mSegments = new ArrayList<>(this.mSegments);
        parcel.writeList(_mSegments);
        parcel.writeString(this.mTitle);
        parcel.writeString(this.mMapurl);
        parcel.writeString(this.mImageposter);
        if (this.mBackdrop != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mBackdrop);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeString(this.mLysisid);
        if (this.mSeriescrid != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriescrid);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeasoncrid != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeasoncrid);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mImagestill != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mImagestill);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeasonstill != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeasonstill);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesstill != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriesstill);
        } else {
            parcel.writeByte((byte) 0);
        }
        ArrayList<StreamingProtocol> _mAssetlivefor = new ArrayList<>(this.mAssetlivefor);
        parcel.writeList(_mAssetlivefor);
        ArrayList<StreamingProtocol> _mTrailerlivefor = new ArrayList<>(this.mTrailerlivefor);
        parcel.writeList(_mTrailerlivefor);
        if (this.mRankingplatform != null) {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mRankingplatform);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mYearofproduction != null) {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mYearofproduction);
        } else {
            parcel.writeByte((byte) 0);
        }
        // The lists are written directly, which keeps their order and so keeps equals results the
        // same after a round trip.
        parcel.writeList(this.mDirectors);
        parcel.writeList(this.mActors);
        if (this.mSynopsisshort != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSynopsisshort);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSynopsislong != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSynopsislong);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mMainlanguage != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mMainlanguage);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mGenre != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mGenre);
        } else {
            parcel.writeByte((byte) 0);
        }
        // Booleans are written as one byte each, because the reader decodes them with readByte()
        // != 0.
        parcel.writeByte(this.mPropadult ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.mProplength);
        if (this.mSubtitlelng != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSubtitlelng);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mDubbedlng != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mDubbedlng);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mKijkwijzer != null) {
            parcel.writeByte((byte) 1);
            // The null check above guarantees the Integer is non-null when writeInt unboxes it.
            parcel.writeInt(this.mKijkwijzer);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeFloat(this.mPpvprice);
        if (this.mSeriesinfoid != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriesinfoid);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesname != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriesname);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesseason != null) {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mSeriesseason);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesepisode != null) {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mSeriesepisode);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesseasonname != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriesseasonname);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mSeriesseasondescription != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mSeriesseasondescription);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mTrailerurlhss != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mTrailerurlhss);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeByte(this.mSellable ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mSellabletv ? (byte) 1 : (byte) 0);
        if (this.mMatchday != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mMatchday);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mHometeam != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mHometeam);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mHometeamlogo != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mHometeamlogo);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mVisitteam != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mVisitteam);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mVisitteamlogo != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mVisitteamlogo);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeByte(this.mFvod ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mSvod ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.mTvod ? (byte) 1 : (byte) 0);
        if (this.mWhywatch != null) {
            parcel.writeByte((byte) 1);
            // The nested object appends its own bytes to this parcel right after its presence
            // byte, and new Whywatch(parcel) on the read side must consume exactly those bytes.
            this.mWhywatch.writeToParcel(parcel, flags);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mHdcrid != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(this.mHdcrid);
        } else {
            parcel.writeByte((byte) 0);
        }
        if (this.mKijkwijzerAge != null) {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mKijkwijzerAge);
        } else {
            parcel.writeByte((byte) 0);
        }
        // Only the ordinal is written. The reader indexes ContentType.values() with it, so both
        // sides must share the same constant order.
        parcel.writeInt(this.mContenttype.ordinal());
        parcel.writeByte(this.mValid ? (byte) 1 : (byte) 0);
        // Same list-copy step as the other sets, applied to the KijkWijzerItem set.
        ArrayList<KijkWijzerItem> _mKijkwijzeritems = new ArrayList<>(this.mKijkwijzeritems);
        parcel.writeList(_mKijkwijzeritems);
        // Last field written; the read side ends on the matching readInt.
        parcel.writeInt(this.mPopularity);
    }

    @Override
    public int describeContents() {
        // Returns 0, the flag value meaning the flattened contents include no file descriptors.
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field. Each readByte consumes one presence or boolean byte,
     * so reading a field out of order would misinterpret every byte after it.
     */
    public Vod(Parcel parcel) {
        // A marker of 0 means the field was null and nothing else was written for it; any other
        // value means a string follows.
        if (parcel.readByte() == 0) {
            this.mNextepisodeid = null;
        } else {
            this.mNextepisodeid = parcel.readString();
        }
        this.mAssettype = parcel.readString();
        if (parcel.readByte() == 0) {
            this.mValidfrom = null;
        } else {
            // Rebuilds the Date from the millisecond long written with getTime().
            this.mValidfrom = new Date(parcel.readLong());
        }
        if (parcel.readByte() == 0) {
            this.mValiduntil = null;
        } else {
            this.mValiduntil = new Date(parcel.readLong());
        }
        // Reads into a temporary list, passing Vod's class loader so that Parcel can resolve
        // element classes, then builds the HashSet the field holds.
        ArrayList<Long> _mSubscriptionoasis = new ArrayList<>();
        parcel.readList(_mSubscriptionoasis, Vod.class.getClassLoader());
        this.mSubscriptionoasis = new HashSet<>(_mSubscriptionoasis);
        ArrayList<String> _mSegments = new ArrayList<>();
        parcel.readList(_mSegments, Vod.class.getClassLoader());
        this.mSegments = new HashSet<>(_mSegments);
        this.mTitle = parcel.readString();
        this.mMapurl = parcel.readString();
        this.mImageposter = parcel.readString();
        if (parcel.readByte() == 0) {
            this.mBackdrop = null;
        } else {
            this.mBackdrop = parcel.readString();
        }
        this.mLysisid = parcel.readString();
        if (parcel.readByte() == 0) {
            this.mSeriescrid = null;
        } else {
            this.mSeriescrid = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeasoncrid = null;
        } else {
            this.mSeasoncrid = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mImagestill = null;
        } else {
            this.mImagestill = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeasonstill = null;
        } else {
            this.mSeasonstill = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesstill = null;
        } else {
            this.mSeriesstill = parcel.readString();
        }
        ArrayList<StreamingProtocol> _mAssetlivefor = new ArrayList<>();
        parcel.readList(_mAssetlivefor, Vod.class.getClassLoader());
        this.mAssetlivefor = new HashSet<>(_mAssetlivefor);
        ArrayList<StreamingProtocol> _mTrailerlivefor = new ArrayList<>();
        parcel.readList(_mTrailerlivefor, Vod.class.getClassLoader());
        this.mTrailerlivefor = new HashSet<>(_mTrailerlivefor);
        if (parcel.readByte() == 0) {
            this.mRankingplatform = null;
        } else {
            this.mRankingplatform = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            this.mYearofproduction = null;
        } else {
            this.mYearofproduction = parcel.readInt();
        }
        // The lists are read straight into fresh ArrayLists that become the fields, so the
        // instance owns them rather than sharing them with the writer.
        this.mDirectors = new ArrayList<>();
        parcel.readList(this.mDirectors, Vod.class.getClassLoader());
        this.mActors = new ArrayList<>();
        parcel.readList(this.mActors, Vod.class.getClassLoader());
        if (parcel.readByte() == 0) {
            this.mSynopsisshort = null;
        } else {
            this.mSynopsisshort = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSynopsislong = null;
        } else {
            this.mSynopsislong = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mMainlanguage = null;
        } else {
            this.mMainlanguage = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mGenre = null;
        } else {
            this.mGenre = parcel.readString();
        }
        // Any nonzero byte reads as true, matching the 1-or-0 byte writeToParcel puts here.
        this.mPropadult = parcel.readByte() != 0;
        this.mProplength = parcel.readLong();
        if (parcel.readByte() == 0) {
            this.mSubtitlelng = null;
        } else {
            this.mSubtitlelng = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mDubbedlng = null;
        } else {
            this.mDubbedlng = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mKijkwijzer = null;
        } else {
            // readInt returns an int that is boxed automatically into the Integer field.
            this.mKijkwijzer = parcel.readInt();
        }
        this.mPpvprice = parcel.readFloat();
        if (parcel.readByte() == 0) {
            this.mSeriesinfoid = null;
        } else {
            this.mSeriesinfoid = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesname = null;
        } else {
            this.mSeriesname = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesseason = null;
        } else {
            this.mSeriesseason = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesepisode = null;
        } else {
            this.mSeriesepisode = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesseasonname = null;
        } else {
            this.mSeriesseasonname = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mSeriesseasondescription = null;
        } else {
            this.mSeriesseasondescription = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mTrailerurlhss = null;
        } else {
            this.mTrailerurlhss = parcel.readString();
        }
        this.mSellable = parcel.readByte() != 0;
        this.mSellabletv = parcel.readByte() != 0;
        if (parcel.readByte() == 0) {
            this.mMatchday = null;
        } else {
            this.mMatchday = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mHometeam = null;
        } else {
            this.mHometeam = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mHometeamlogo = null;
        } else {
            this.mHometeamlogo = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mVisitteam = null;
        } else {
            this.mVisitteam = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mVisitteamlogo = null;
        } else {
            this.mVisitteamlogo = parcel.readString();
        }
        this.mFvod = parcel.readByte() != 0;
        this.mSvod = parcel.readByte() != 0;
        this.mTvod = parcel.readByte() != 0;
        if (parcel.readByte() == 0) {
            this.mWhywatch = null;
        } else {
            // Hands the parcel to Whywatch's constructor, which must consume exactly its own bytes
            // before mHdcrid's presence byte is read.
            this.mWhywatch = new Whywatch(parcel);
        }
        if (parcel.readByte() == 0) {
            this.mHdcrid = null;
        } else {
            this.mHdcrid = parcel.readString();
        }
        if (parcel.readByte() == 0) {
            this.mKijkwijzerAge = null;
        } else {
            this.mKijkwijzerAge = parcel.readInt();
        }
        // Turns the written ordinal back into a constant. An ordinal outside the range of values()
        // throws ArrayIndexOutOfBoundsException, and the object is never built.
        this.mContenttype = ContentType.values()[parcel.readInt()];
        this.mValid = parcel.readByte() != 0;
        ArrayList<KijkWijzerItem> _mKijkwijzeritems = new ArrayList<>();
        parcel.readList(_mKijkwijzeritems, Vod.class.getClassLoader());
        // Rebuilding the set from the list read back gives this instance its own HashSet.
        this.mKijkwijzeritems = new HashSet<>(_mKijkwijzeritems);
        // After this read the parcel position sits just past this Vod's bytes, so a container that
        // parcels several values can read the next one from there.
        this.mPopularity = parcel.readInt();
    }
}
