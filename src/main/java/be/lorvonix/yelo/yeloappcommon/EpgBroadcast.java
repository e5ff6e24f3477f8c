/*
 * Holds the guide data for one broadcast in final fields and carries it between Android components
 * through a Parcel. The all-values constructor stores each argument as given, and the getters
 * return those same instances. equals and hashCode go over the same fields in the same order: two
 * nulls count as equal and a null hashes to 0, so equal objects always get equal hashes.
 * writeToParcel and the Parcel constructor are a matched pair: a one-byte presence flag comes
 * before each nullable value, dates travel as epoch milliseconds and the two sets travel as lists,
 * so any field added to or moved in one must change the same way in the other. CREATOR is the hook
 * Android calls to rebuild instances from a Parcel.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * The class is final, so equals can test with instanceof and no subclass can make the comparison
 * asymmetric. Every field is public and final, so reading a field directly gives the same object
 * as its getter. Final fixes only the reference: the dates, lists and sets it points to can still
 * be changed by anyone who holds them.
 */
public final class EpgBroadcast implements Parcelable {

    /**
     * mCrid and mImiid are required. equals and hashCode call methods on them directly, and
     * writeToParcel writes them with no presence byte, so the reader expects a string in that
     * position every time.
     */
    public final @NonNull String mCrid;
    public final @NonNull String mImiid;
    /**
     * A boxed Integer, so null means absent. In the parcel it takes one flag byte plus an int when
     * present, and 12 is written as flag 1 followed by the int 12.
     */
    public final @Nullable Integer mChannelid;
    public final @Nullable String mChannelname;
    public final @Nullable String mChannelpvrid;
    public final @Nullable String mEventpvrid;
    /**
     * mTitle is required in the same way as mCrid: it is compared, hashed and parcelled with no
     * null handling.
     */
    public final @NonNull String mTitle;
    public final @Nullable String mPoster;
    /**
     * mStarttime and mEndtime must not be null, because writeToParcel calls getTime on them and
     * equals and hashCode call methods on them. A Date can be changed after construction, and
     * doing so changes this object's equals and hashCode results, which matters while the object
     * sits in a HashSet or is a HashMap key.
     */
    public final @NonNull Date mStarttime;
    public final @NonNull Date mEndtime;
    public final @Nullable Date mActualstart;
    public final @Nullable Date mActualend;
    public final @Nullable Date mRecstarttime;
    public final @Nullable Date mRecendtime;
    /**
     * The only boxed Long id field. It is parcelled as a flag byte plus a long, while the other
     * id-like fields nearby are strings written with writeString.
     */
    public final @Nullable Long mSerieid;
    public final @Nullable String mSeriescrid;
    public final @Nullable String mSeasoncrid;
    public final @Nullable String mType;
    public final @Nullable String mEpgbackportrait;
    public final @Nullable String mEpgbacklandscape;
    /**
     * Set equality ignores element order. The set is written as an ArrayList copy and rebuilt as a
     * new HashSet when read, so the set comes back equal but its iteration order may differ. Its
     * elements must be values Parcel.writeValue can write and readList can rebuild with this
     * class's loader.
     */
    public final @NonNull HashSet<EpgBlackout> mBlackout;
    /**
     * A primitive, so there is no absent state. It is parcelled as one byte holding 1 or 0, and
     * the reader treats any non-zero byte as true.
     */
    public final boolean mFlagreplayott;
    public final @Nullable Date mEndreplaywindowott;
    public final boolean mFlagreplaystb;
    public final @Nullable Date mEndreplaywindowstb;
    public final @Nullable String mMapurl;
    public final @Nullable Integer mStandardid;
    public final @Nullable String mUrl;
    public final @Nullable String mImage;
    public final @Nullable String mShortdescription;
    public final @Nullable Integer mSeason;
    public final @Nullable Integer mEpisode;
    public final @Nullable Integer mKijkwijzer;
    public final @Nullable Integer mYear;
    public final @Nullable String mShortsynopsis;
    public final @Nullable String mSeriemmcode;
    public final @Nullable String mHeadertitle;
    public final @Nullable String mHeaderdescription;
    public final @Nullable String mHeaderpicture;
    public final @Nullable String mLanguage;
    public final @Nullable String mDubbedlng;
    public final boolean mIshd;
    public final boolean mIslive;
    /**
     * These lists compare in order, so two broadcasts listing the same names in a different order
     * are not equal and usually hash differently.
     */
    public final @NonNull ArrayList<String> mDirectors;
    public final @NonNull ArrayList<String> mActors;
    public final @NonNull ArrayList<String> mAnchors;
    /**
     * A nested object written inline. After its flag byte, its own writeToParcel writes into this
     * same parcel, and new Whywatch(source) must read back exactly that many bytes, or every field
     * read after it here is misaligned.
     */
    public final @Nullable Whywatch mWhywatch;
    public final @Nullable String mSubtitle;
    public final @Nullable String mMediumsynopsis;
    public final @Nullable String mLongsynopsis;
    public final @Nullable String mFormat;
    public final @Nullable String mFormatlabel;
    public final @Nullable String mContentlabel;
    public final @Nullable String mSubtitlelng;
    /**
     * Primitive longs with no presence flag, so a value of zero looks the same as a value never
     * supplied. hashCode folds the high and low halves of each into one int.
     */
    public final long mDurationInSeconds;
    public final long mRecPreTimeInSeconds;
    /**
     * Required like mStarttime. writeToParcel calls getTime on it with no null check, and the
     * reader always rebuilds it as a new Date.
     */
    public final @NonNull Date mTechnicalStartTime;
    /**
     * A second required string, compared and hashed directly and written with no presence byte,
     * near the end of the parcel layout.
     */
    public final @NonNull String mCridImii;
    public final @Nullable String mLongestSynopsis;
    public final @Nullable Integer mKijkwijzerAge;
    /**
     * Handled like mBlackout: set equality that ignores order, written as a list copy and rebuilt
     * as a HashSet when read.
     */
    public final @NonNull HashSet<KijkWijzerItem> mKijkwijzeritems;
    public final @Nullable Integer mEpcnt;
    public final @Nullable Integer mReplaycnt;
    public final @Nullable String mSeriecrid;

    public EpgBroadcast(final @NonNull String crid, final @NonNull String imiid, final @Nullable Integer channelid, final @Nullable String channelname, final @Nullable String channelpvrid, final @Nullable String eventpvrid,
                        final @NonNull String title, final @Nullable String poster, final @NonNull Date starttime, final @NonNull Date endtime, final @Nullable Date actualstart, final @Nullable Date actualend,
                        final @Nullable Date recstarttime, final @Nullable Date recendtime, final @Nullable Long serieid, final @Nullable String seriescrid, final @Nullable String seasoncrid,
                        final @Nullable String type, final @Nullable String epgbackportrait, final @Nullable String epgbacklandscape,
                        final @NonNull HashSet<EpgBlackout> blackout,
                        final boolean flagreplayott, final @Nullable Date endreplaywindowott, final boolean flagreplaystb, final @Nullable Date endreplaywindowstb,
                        final @Nullable String mapurl, final @Nullable Integer standardid, final @Nullable String url, final @Nullable String image,
                        final @Nullable String shortdescription, final @Nullable Integer season, final @Nullable Integer episode, final @Nullable Integer kijkwijzer,
                        final @Nullable Integer year, final @Nullable String shortsynopsis, final @Nullable String seriemmcode, final @Nullable String headertitle,
                        final @Nullable String headerdescription, final @Nullable String headerpicture, final @Nullable String language, final @Nullable String dubbedlng, final boolean ishd,
                        final boolean islive, final @NonNull ArrayList<String> directors, final @NonNull ArrayList<String> actors, final @NonNull ArrayList<String> anchors, final @Nullable Whywatch whywatch,
                        final @Nullable String subtitle, final @Nullable String mediumsynopsis, final @Nullable String longsynopsis, final @Nullable String format,
                        final @Nullable String formatlabel, final @Nullable String contentlabel, final @Nullable String subtitlelng, final long durationInSeconds, final long recPreTimeInSeconds,
                        final @NonNull Date technicalStartTime, final @NonNull String cridImii, final @Nullable String longestSynopsis, final @Nullable Integer kijkwijzerAge,
                        final @NonNull HashSet<KijkWijzerItem> kijkwijzeritems, final @Nullable Integer epcnt, final @Nullable Integer replaycnt, final @Nullable String seriecrid) {

        mCrid = crid;
        mImiid = imiid;
        mChannelid = channelid;
        mChannelname = channelname;
        mChannelpvrid = channelpvrid;
        mEventpvrid = eventpvrid;
        mTitle = title;
        mPoster = poster;
        mStarttime = starttime;
        mEndtime = endtime;
        mActualstart = actualstart;
        mActualend = actualend;
        mRecstarttime = recstarttime;
        mRecendtime = recendtime;
        mSerieid = serieid;
        mSeriescrid = seriescrid;
        mSeasoncrid = seasoncrid;
        mType = type;
        mEpgbackportrait = epgbackportrait;
        mEpgbacklandscape = epgbacklandscape;
        // Keeps the caller's set instance itself, so this object and the caller see the same
        // contents from then on.
        mBlackout = blackout;
        mFlagreplayott = flagreplayott;
        mEndreplaywindowott = endreplaywindowott;
        mFlagreplaystb = flagreplaystb;
        mEndreplaywindowstb = endreplaywindowstb;
        mMapurl = mapurl;
        mStandardid = standardid;
        mUrl = url;
        mImage = image;
        mShortdescription = shortdescription;
        mSeason = season;
        mEpisode = episode;
        mKijkwijzer = kijkwijzer;
        mYear = year;
        mShortsynopsis = shortsynopsis;
        mSeriemmcode = seriemmcode;
        mHeadertitle = headertitle;
        mHeaderdescription = headerdescription;
        mHeaderpicture = headerpicture;
        mLanguage = language;
        mDubbedlng = dubbedlng;
        mIshd = ishd;
        mIslive = islive;
        // The three list arguments are kept by reference, like the sets, and their order is
        // significant for equality.
        mDirectors = directors;
        mActors = actors;
        mAnchors = anchors;
        mWhywatch = whywatch;
        mSubtitle = subtitle;
        mMediumsynopsis = mediumsynopsis;
        mLongsynopsis = longsynopsis;
        mFormat = format;
        mFormatlabel = formatlabel;
        mContentlabel = contentlabel;
        mSubtitlelng = subtitlelng;
        mDurationInSeconds = durationInSeconds;
        mRecPreTimeInSeconds = recPreTimeInSeconds;
        mTechnicalStartTime = technicalStartTime;
        mCridImii = cridImii;
        mLongestSynopsis = longestSynopsis;
        mKijkwijzerAge = kijkwijzerAge;
        mKijkwijzeritems = kijkwijzeritems;
        mEpcnt = epcnt;
        mReplaycnt = replaycnt;
        mSeriecrid = seriecrid;
    }

    /**
     * Returns the stored list instance, not a copy. Adding to it or removing from it changes this
     * broadcast and its hashCode.
     */
    public @NonNull ArrayList<String> getActors() {
        return mActors;
    }

    public @Nullable Date getActualend() {
        return mActualend;
    }

    public @Nullable Date getActualstart() {
        return mActualstart;
    }

    public @NonNull ArrayList<String> getAnchors() {
        return mAnchors;
    }

    /**
     * Returns the live set. Changing it while this object is held in a hash-based collection moves
     * this object's hash without re-indexing the collection.
     */
    public @NonNull HashSet<EpgBlackout> getBlackout() {
        return mBlackout;
    }

    public @Nullable Integer getChannelid() {
        return mChannelid;
    }

    public @Nullable String getChannelname() {
        return mChannelname;
    }

    public @Nullable String getChannelpvrid() {
        return mChannelpvrid;
    }

    public @Nullable String getContentlabel() {
        return mContentlabel;
    }

    public @NonNull String getCrid() {
        return mCrid;
    }

    public @NonNull String getCridImii() {
        return mCridImii;
    }

    public @NonNull ArrayList<String> getDirectors() {
        return mDirectors;
    }

    public @Nullable String getDubbedlng() {
        return mDubbedlng;
    }

    /**
     * Returns the stored value unchanged; nothing here converts or derives it.
     */
    public long getDurationInSeconds() {
        return mDurationInSeconds;
    }

    public @Nullable Date getEndreplaywindowott() {
        return mEndreplaywindowott;
    }

    public @Nullable Date getEndreplaywindowstb() {
        return mEndreplaywindowstb;
    }

    /**
     * Returns the stored Date object. Calling setTime on it changes this broadcast's end time in
     * place.
     */
    public @NonNull Date getEndtime() {
        return mEndtime;
    }

    public @Nullable Integer getEpcnt() {
        return mEpcnt;
    }

    public @Nullable String getEpgbacklandscape() {
        return mEpgbacklandscape;
    }

    public @Nullable String getEpgbackportrait() {
        return mEpgbackportrait;
    }

    public @Nullable Integer getEpisode() {
        return mEpisode;
    }

    public @Nullable String getEventpvrid() {
        return mEventpvrid;
    }

    /**
     * A plain boolean getter using the get prefix; the flag cannot be null.
     */
    public boolean getFlagreplayott() {
        return mFlagreplayott;
    }

    public boolean getFlagreplaystb() {
        return mFlagreplaystb;
    }

    public @Nullable String getFormat() {
        return mFormat;
    }

    public @Nullable String getFormatlabel() {
        return mFormatlabel;
    }

    public @Nullable String getHeaderdescription() {
        return mHeaderdescription;
    }

    public @Nullable String getHeaderpicture() {
        return mHeaderpicture;
    }

    public @Nullable String getHeadertitle() {
        return mHeadertitle;
    }

    public @Nullable String getImage() {
        return mImage;
    }

    public @NonNull String getImiid() {
        return mImiid;
    }

    public boolean getIshd() {
        return mIshd;
    }

    public boolean getIslive() {
        return mIslive;
    }

    public @Nullable Integer getKijkwijzer() {
        return mKijkwijzer;
    }

    public @Nullable Integer getKijkwijzerAge() {
        return mKijkwijzerAge;
    }

    /**
     * Returns the live set, shared the same way as getBlackout.
     */
    public @NonNull HashSet<KijkWijzerItem> getKijkwijzeritems() {
        return mKijkwijzeritems;
    }

    public @Nullable String getLanguage() {
        return mLanguage;
    }

    public @Nullable String getLongestSynopsis() {
        return mLongestSynopsis;
    }

    public @Nullable String getLongsynopsis() {
        return mLongsynopsis;
    }

    public @Nullable String getMapurl() {
        return mMapurl;
    }

    public @Nullable String getMediumsynopsis() {
        return mMediumsynopsis;
    }

    public @Nullable String getPoster() {
        return mPoster;
    }

    public long getRecPreTimeInSeconds() {
        return mRecPreTimeInSeconds;
    }

    public @Nullable Date getRecendtime() {
        return mRecendtime;
    }

    public @Nullable Date getRecstarttime() {
        return mRecstarttime;
    }

    public @Nullable Integer getReplaycnt() {
        return mReplaycnt;
    }

    public @Nullable Integer getSeason() {
        return mSeason;
    }

    public @Nullable String getSeasoncrid() {
        return mSeasoncrid;
    }

    public @Nullable String getSeriecrid() {
        return mSeriecrid;
    }

    public @Nullable Long getSerieid() {
        return mSerieid;
    }

    public @Nullable String getSeriemmcode() {
        return mSeriemmcode;
    }

    public @Nullable String getSeriescrid() {
        return mSeriescrid;
    }

    public @Nullable String getShortdescription() {
        return mShortdescription;
    }

    public @Nullable String getShortsynopsis() {
        return mShortsynopsis;
    }

    public @Nullable Integer getStandardid() {
        return mStandardid;
    }

    public @NonNull Date getStarttime() {
        return mStarttime;
    }

    public @Nullable String getSubtitle() {
        return mSubtitle;
    }

    public @Nullable String getSubtitlelng() {
        return mSubtitlelng;
    }

    /**
     * Returns the stored required Date; callers may rely on it being set only as far as the
     * constructor was given a non-null value.
     */
    public @NonNull Date getTechnicalStartTime() {
        return mTechnicalStartTime;
    }

    public @NonNull String getTitle() {
        return mTitle;
    }

    public @Nullable String getType() {
        return mType;
    }

    public @Nullable String getUrl() {
        return mUrl;
    }

    public @Nullable Whywatch getWhywatch() {
        return mWhywatch;
    }

    public @Nullable Integer getYear() {
        return mYear;
    }

    @Override
    public boolean equals(final @Nullable Object o) {

        // instanceof is false for null, so equals(null) returns false with no separate check.
        // Since the class is final, the test also rules out subclasses.
        if (!(o instanceof EpgBroadcast)) {
            return false;
        }

        // The cast cannot fail, because the instanceof test above has already passed.
        final EpgBroadcast other = (EpgBroadcast) o;

        // Each nullable field uses the test "both null, or this one non-null and equal to the
        // other", which behaves like Objects.equals; required fields are compared directly. Dates
        // match on their millisecond value, sets ignore order, lists respect it, and Whywatch uses
        // its own equals. The && chain stops at the first difference, so two broadcasts with
        // different mCrid values return after one comparison. Any field added here must also go
        // into hashCode, or equal objects could hash differently.
        return mCrid.equals(other.mCrid)
                && mImiid.equals(other.mImiid)
                && (((mChannelid == null) && (other.mChannelid == null)) || ((mChannelid != null) && mChannelid.equals(other.mChannelid)))
                && (((mChannelname == null) && (other.mChannelname == null)) || ((mChannelname != null) && mChannelname.equals(other.mChannelname)))
                && (((mChannelpvrid == null) && (other.mChannelpvrid == null)) || ((mChannelpvrid != null) && mChannelpvrid.equals(other.mChannelpvrid)))
                && (((mEventpvrid == null) && (other.mEventpvrid == null)) || ((mEventpvrid != null) && mEventpvrid.equals(other.mEventpvrid)))
                && mTitle.equals(other.mTitle)
                && (((mPoster == null) && (other.mPoster == null)) || ((mPoster != null) && mPoster.equals(other.mPoster)))
                && mStarttime.equals(other.mStarttime)
                && mEndtime.equals(other.mEndtime)
                && (((mActualstart == null) && (other.mActualstart == null)) || ((mActualstart != null) && mActualstart.equals(other.mActualstart)))
                && (((mActualend == null) && (other.mActualend == null)) || ((mActualend != null) && mActualend.equals(other.mActualend)))
                && (((mRecstarttime == null) && (other.mRecstarttime == null)) || ((mRecstarttime != null) && mRecstarttime.equals(other.mRecstarttime)))
                && (((mRecendtime == null) && (other.mRecendtime == null)) || ((mRecendtime != null) && mRecendtime.equals(other.mRecendtime)))
                && (((mSerieid == null) && (other.mSerieid == null)) || ((mSerieid != null) && mSerieid.equals(other.mSerieid)))
                && (((mSeriescrid == null) && (other.mSeriescrid == null)) || ((mSeriescrid != null) && mSeriescrid.equals(other.mSeriescrid)))
                && (((mSeasoncrid == null) && (other.mSeasoncrid == null)) || ((mSeasoncrid != null) && mSeasoncrid.equals(other.mSeasoncrid)))
                && (((mType == null) && (other.mType == null)) || ((mType != null) && mType.equals(other.mType)))
                && (((mEpgbackportrait == null) && (other.mEpgbackportrait == null)) || ((mEpgbackportrait != null) && mEpgbackportrait.equals(other.mEpgbackportrait)))
                && (((mEpgbacklandscape == null) && (other.mEpgbacklandscape == null)) || ((mEpgbacklandscape != null) && mEpgbacklandscape.equals(other.mEpgbacklandscape)))
                && mBlackout.equals(other.mBlackout)
                && (mFlagreplayott == other.mFlagreplayott)
                && (((mEndreplaywindowott == null) && (other.mEndreplaywindowott == null)) || ((mEndreplaywindowott != null) && mEndreplaywindowott.equals(other.mEndreplaywindowott)))
                && (mFlagreplaystb == other.mFlagreplaystb)
                && (((mEndreplaywindowstb == null) && (other.mEndreplaywindowstb == null)) || ((mEndreplaywindowstb != null) && mEndreplaywindowstb.equals(other.mEndreplaywindowstb)))
                && (((mMapurl == null) && (other.mMapurl == null)) || ((mMapurl != null) && mMapurl.equals(other.mMapurl)))
                && (((mStandardid == null) && (other.mStandardid == null)) || ((mStandardid != null) && mStandardid.equals(other.mStandardid)))
                && (((mUrl == null) && (other.mUrl == null)) || ((mUrl != null) && mUrl.equals(other.mUrl)))
                && (((mImage == null) && (other.mImage == null)) || ((mImage != null) && mImage.equals(other.mImage)))
                && (((mShortdescription == null) && (other.mShortdescription == null)) || ((mShortdescription != null) && mShortdescription.equals(other.mShortdescription)))
                && (((mSeason == null) && (other.mSeason == null)) || ((mSeason != null) && mSeason.equals(other.mSeason)))
                && (((mEpisode == null) && (other.mEpisode == null)) || ((mEpisode != null) && mEpisode.equals(other.mEpisode)))
                && (((mKijkwijzer == null) && (other.mKijkwijzer == null)) || ((mKijkwijzer != null) && mKijkwijzer.equals(other.mKijkwijzer)))
                && (((mYear == null) && (other.mYear == null)) || ((mYear != null) && mYear.equals(other.mYear)))
                && (((mShortsynopsis == null) && (other.mShortsynopsis == null)) || ((mShortsynopsis != null) && mShortsynopsis.equals(other.mShortsynopsis)))
                && (((mSeriemmcode == null) && (other.mSeriemmcode == null)) || ((mSeriemmcode != null) && mSeriemmcode.equals(other.mSeriemmcode)))
                && (((mHeadertitle == null) && (other.mHeadertitle == null)) || ((mHeadertitle != null) && mHeadertitle.equals(other.mHeadertitle)))
                && (((mHeaderdescription == null) && (other.mHeaderdescription == null)) || ((mHeaderdescription != null) && mHeaderdescription.equals(other.mHeaderdescription)))
                && (((mHeaderpicture == null) && (other.mHeaderpicture == null)) || ((mHeaderpicture != null) && mHeaderpicture.equals(other.mHeaderpicture)))
                && (((mLanguage == null) && (other.mLanguage == null)) || ((mLanguage != null) && mLanguage.equals(other.mLanguage)))
                && (((mDubbedlng == null) && (other.mDubbedlng == null)) || ((mDubbedlng != null) && mDubbedlng.equals(other.mDubbedlng)))
                && (mIshd == other.mIshd)
                && (mIslive == other.mIslive)
                && mDirectors.equals(other.mDirectors)
                && mActors.equals(other.mActors)
                && mAnchors.equals(other.mAnchors)
                && (((mWhywatch == null) && (other.mWhywatch == null)) || ((mWhywatch != null) && mWhywatch.equals(other.mWhywatch)))
                && (((mSubtitle == null) && (other.mSubtitle == null)) || ((mSubtitle != null) && mSubtitle.equals(other.mSubtitle)))
                && (((mMediumsynopsis == null) && (other.mMediumsynopsis == null)) || ((mMediumsynopsis != null) && mMediumsynopsis.equals(other.mMediumsynopsis)))
                && (((mLongsynopsis == null) && (other.mLongsynopsis == null)) || ((mLongsynopsis != null) && mLongsynopsis.equals(other.mLongsynopsis)))
                && (((mFormat == null) && (other.mFormat == null)) || ((mFormat != null) && mFormat.equals(other.mFormat)))
                && (((mFormatlabel == null) && (other.mFormatlabel == null)) || ((mFormatlabel != null) && mFormatlabel.equals(other.mFormatlabel)))
                && (((mContentlabel == null) && (other.mContentlabel == null)) || ((mContentlabel != null) && mContentlabel.equals(other.mContentlabel)))
                && (((mSubtitlelng == null) && (other.mSubtitlelng == null)) || ((mSubtitlelng != null) && mSubtitlelng.equals(other.mSubtitlelng)))
                && (mDurationInSeconds == other.mDurationInSeconds)
                && (mRecPreTimeInSeconds == other.mRecPreTimeInSeconds)
                && mTechnicalStartTime.equals(other.mTechnicalStartTime)
                && mCridImii.equals(other.mCridImii)
                && (((mLongestSynopsis == null) && (other.mLongestSynopsis == null)) || ((mLongestSynopsis != null) && mLongestSynopsis.equals(other.mLongestSynopsis)))
                && (((mKijkwijzerAge == null) && (other.mKijkwijzerAge == null)) || ((mKijkwijzerAge != null) && mKijkwijzerAge.equals(other.mKijkwijzerAge)))
                && mKijkwijzeritems.equals(other.mKijkwijzeritems)
                && (((mEpcnt == null) && (other.mEpcnt == null)) || ((mEpcnt != null) && mEpcnt.equals(other.mEpcnt)))
                && (((mReplaycnt == null) && (other.mReplaycnt == null)) || ((mReplaycnt != null) && mReplaycnt.equals(other.mReplaycnt)))
                && (((mSeriecrid == null) && (other.mSeriecrid == null)) || ((mSeriecrid != null) && mSeriecrid.equals(other.mSeriecrid)));
    }

    /**
     * Builds the hash by repeated multiply-by-31-and-add over the same fields that equals
     * compares, in the same order, so objects that are equal always produce the same value. int
     * overflow simply wraps, and that does not break the contract.
     */
    @Override
    public int hashCode() {

        // The non-zero seed means leading fields that contribute 0 still change the result. After
        // the first step, a contribution of 0 gives 31 * 17 + 0 = 527 rather than 0.
        int result = 17;
        // Required fields are hashed directly, with no null test, matching how equals compares
        // them.
        result = 31 * result + mCrid.hashCode();
        result = 31 * result + mImiid.hashCode();
        // A null contributes 0, the same as a value whose own hash is 0; equals still tells the
        // two apart. An Integer hashes to its own value, so channel 12 adds 12 here.
        result = 31 * result + (((mChannelid == null) ? 0 : mChannelid.hashCode()));
        result = 31 * result + (((mChannelname == null) ? 0 : mChannelname.hashCode()));
        result = 31 * result + (((mChannelpvrid == null) ? 0 : mChannelpvrid.hashCode()));
        result = 31 * result + (((mEventpvrid == null) ? 0 : mEventpvrid.hashCode()));
        // The title is required and hashed directly, like mCrid and mImiid.
        result = 31 * result + mTitle.hashCode();
        result = 31 * result + (((mPoster == null) ? 0 : mPoster.hashCode()));
        // A Date's hash comes from its millisecond value, so two Date objects for the same instant
        // contribute the same amount.
        result = 31 * result + mStarttime.hashCode();
        result = 31 * result + mEndtime.hashCode();
        result = 31 * result + (((mActualstart == null) ? 0 : mActualstart.hashCode()));
        result = 31 * result + (((mActualend == null) ? 0 : mActualend.hashCode()));
        result = 31 * result + (((mRecstarttime == null) ? 0 : mRecstarttime.hashCode()));
        result = 31 * result + (((mRecendtime == null) ? 0 : mRecendtime.hashCode()));
        // A Long hashes by folding its halves, so a small serie id such as 42 contributes 42.
        result = 31 * result + (((mSerieid == null) ? 0 : mSerieid.hashCode()));
        result = 31 * result + (((mSeriescrid == null) ? 0 : mSeriescrid.hashCode()));
        result = 31 * result + (((mSeasoncrid == null) ? 0 : mSeasoncrid.hashCode()));
        result = 31 * result + (((mType == null) ? 0 : mType.hashCode()));
        result = 31 * result + (((mEpgbackportrait == null) ? 0 : mEpgbackportrait.hashCode()));
        result = 31 * result + (((mEpgbacklandscape == null) ? 0 : mEpgbacklandscape.hashCode()));
        // A HashSet's hash is the sum of its element hashes, so it does not depend on iteration
        // order, which keeps it in line with set equality.
        result = 31 * result + mBlackout.hashCode();
        // Booleans contribute 1 or 0 rather than Boolean.hashCode's 1231 or 1237. Any fixed
        // mapping works here, because equals compares the flags directly.
        result = 31 * result + (mFlagreplayott ? 1 : 0);
        result = 31 * result + (((mEndreplaywindowott == null) ? 0 : mEndreplaywindowott.hashCode()));
        result = 31 * result + (mFlagreplaystb ? 1 : 0);
        result = 31 * result + (((mEndreplaywindowstb == null) ? 0 : mEndreplaywindowstb.hashCode()));
        result = 31 * result + (((mMapurl == null) ? 0 : mMapurl.hashCode()));
        result = 31 * result + (((mStandardid == null) ? 0 : mStandardid.hashCode()));
        result = 31 * result + (((mUrl == null) ? 0 : mUrl.hashCode()));
        result = 31 * result + (((mImage == null) ? 0 : mImage.hashCode()));
        result = 31 * result + (((mShortdescription == null) ? 0 : mShortdescription.hashCode()));
        result = 31 * result + (((mSeason == null) ? 0 : mSeason.hashCode()));
        result = 31 * result + (((mEpisode == null) ? 0 : mEpisode.hashCode()));
        result = 31 * result + (((mKijkwijzer == null) ? 0 : mKijkwijzer.hashCode()));
        result = 31 * result + (((mYear == null) ? 0 : mYear.hashCode()));
        result = 31 * result + (((mShortsynopsis == null) ? 0 : mShortsynopsis.hashCode()));
        result = 31 * result + (((mSeriemmcode == null) ? 0 : mSeriemmcode.hashCode()));
        result = 31 * result + (((mHeadertitle == null) ? 0 : mHeadertitle.hashCode()));
        result = 31 * result + (((mHeaderdescription == null) ? 0 : mHeaderdescription.hashCode()));
        result = 31 * result + (((mHeaderpicture == null) ? 0 : mHeaderpicture.hashCode()));
        result = 31 * result + (((mLanguage == null) ? 0 : mLanguage.hashCode()));
        result = 31 * result + (((mDubbedlng == null) ? 0 : mDubbedlng.hashCode()));
        result = 31 * result + (mIshd ? 1 : 0);
        result = 31 * result + (mIslive ? 1 : 0);
        // A List's hash depends on element order, matching the order-sensitive list comparison in
        // equals.
        result = 31 * result + mDirectors.hashCode();
        result = 31 * result + mActors.hashCode();
        result = 31 * result + mAnchors.hashCode();
        // Delegates to Whywatch's own hashCode when present, so that class's hashCode must agree
        // with its equals for this method to hold.
        result = 31 * result + (((mWhywatch == null) ? 0 : mWhywatch.hashCode()));
        result = 31 * result + (((mSubtitle == null) ? 0 : mSubtitle.hashCode()));
        result = 31 * result + (((mMediumsynopsis == null) ? 0 : mMediumsynopsis.hashCode()));
        result = 31 * result + (((mLongsynopsis == null) ? 0 : mLongsynopsis.hashCode()));
        result = 31 * result + (((mFormat == null) ? 0 : mFormat.hashCode()));
        result = 31 * result + (((mFormatlabel == null) ? 0 : mFormatlabel.hashCode()));
        result = 31 * result + (((mContentlabel == null) ? 0 : mContentlabel.hashCode()));
        result = 31 * result + (((mSubtitlelng == null) ? 0 : mSubtitlelng.hashCode()));
        // Folds the long into an int by XOR-ing its high and low 32 bits, as Long.hashCode does.
        // 3600 has a zero high half and stays 3600. 4294967297, which is 2 to the 32 plus 1,
        // becomes 4294967297 ^ 1 = 4294967296, and the cast to int leaves 0.
        result = 31 * result + ((int) (mDurationInSeconds ^ (mDurationInSeconds >>> 32)));
        result = 31 * result + ((int) (mRecPreTimeInSeconds ^ (mRecPreTimeInSeconds >>> 32)));
        result = 31 * result + mTechnicalStartTime.hashCode();
        result = 31 * result + mCridImii.hashCode();
        result = 31 * result + (((mLongestSynopsis == null) ? 0 : mLongestSynopsis.hashCode()));
        result = 31 * result + (((mKijkwijzerAge == null) ? 0 : mKijkwijzerAge.hashCode()));
        // Uses the same order-independent set hash as mBlackout.
        result = 31 * result + mKijkwijzeritems.hashCode();
        result = 31 * result + (((mEpcnt == null) ? 0 : mEpcnt.hashCode()));
        result = 31 * result + (((mReplaycnt == null) ? 0 : mReplaycnt.hashCode()));
        result = 31 * result + (((mSeriecrid == null) ? 0 : mSeriecrid.hashCode()));

        // The accumulated value after the last field; adding a field means adding a step for it
        // here and a clause in equals.
        return result;
    }

    /**
     * Builds a debug text listing each field as name=value in declaration order. Nulls print as
     * "null", collections through their own toString and dates through Date.toString in the
     * default time zone. Synopsis texts go in whole, so the output can be long. The text is not
     * meant to be parsed back; the parcel methods are the round-trip path.
     */
    @Override
    public String toString() {
        return new StringBuilder("EpgBroadcast{")
            .append("mCrid=").append(mCrid)
            .append(",mImiid=").append(mImiid)
            .append(",mChannelid=").append(mChannelid)
            .append(",mChannelname=").append(mChannelname)
            .append(",mChannelpvrid=").append(mChannelpvrid)
            .append(",mEventpvrid=").append(mEventpvrid)
            .append(",mTitle=").append(mTitle)
            .append(",mPoster=").append(mPoster)
            .append(",mStarttime=").append(mStarttime)
            .append(",mEndtime=").append(mEndtime)
            .append(",mActualstart=").append(mActualstart)
            .append(",mActualend=").append(mActualend)
            .append(",mRecstarttime=").append(mRecstarttime)
            .append(",mRecendtime=").append(mRecendtime)
            .append(",mSerieid=").append(mSerieid)
            .append(",mSeriescrid=").append(mSeriescrid)
            .append(",mSeasoncrid=").append(mSeasoncrid)
            .append(",mType=").append(mType)
            .append(",mEpgbackportrait=").append(mEpgbackportrait)
            .append(",mEpgbacklandscape=").append(mEpgbacklandscape)
            .append(",mBlackout=").append(mBlackout)
            .append(",mFlagreplayott=").append(mFlagreplayott)
            .append(",mEndreplaywindowott=").append(mEndreplaywindowott)
            .append(",mFlagreplaystb=").append(mFlagreplaystb)
            .append(",mEndreplaywindowstb=").append(mEndreplaywindowstb)
            .append(",mMapurl=").append(mMapurl)
            .append(",mStandardid=").append(mStandardid)
            .append(",mUrl=").append(mUrl)
            .append(",mImage=").append(mImage)
            .append(",mShortdescription=").append(mShortdescription)
            .append(",mSeason=").append(mSeason)
            .append(",mEpisode=").append(mEpisode)
            .append(",mKijkwijzer=").append(mKijkwijzer)
            .append(",mYear=").append(mYear)
            .append(",mShortsynopsis=").append(mShortsynopsis)
            .append(",mSeriemmcode=").append(mSeriemmcode)
            .append(",mHeadertitle=").append(mHeadertitle)
            .append(",mHeaderdescription=").append(mHeaderdescription)
            .append(",mHeaderpicture=").append(mHeaderpicture)
            .append(",mLanguage=").append(mLanguage)
            .append(",mDubbedlng=").append(mDubbedlng)
            .append(",mIshd=").append(mIshd)
            .append(",mIslive=").append(mIslive)
            .append(",mDirectors=").append(mDirectors)
            .append(",mActors=").append(mActors)
            .append(",mAnchors=").append(mAnchors)
            .append(",mWhywatch=").append(mWhywatch)
            .append(",mSubtitle=").append(mSubtitle)
            .append(",mMediumsynopsis=").append(mMediumsynopsis)
            .append(",mLongsynopsis=").append(mLongsynopsis)
            .append(",mFormat=").append(mFormat)
            .append(",mFormatlabel=").append(mFormatlabel)
            .append(",mContentlabel=").append(mContentlabel)
            .append(",mSubtitlelng=").append(mSubtitlelng)
            .append(",mDurationInSeconds=").append(mDurationInSeconds)
            .append(",mRecPreTimeInSeconds=").append(mRecPreTimeInSeconds)
            .append(",mTechnicalStartTime=").append(mTechnicalStartTime)
            .append(",mCridImii=").append(mCridImii)
            .append(",mLongestSynopsis=").append(mLongestSynopsis)
            .append(",mKijkwijzerAge=").append(mKijkwijzerAge)
            .append(",mKijkwijzeritems=").append(mKijkwijzeritems)
            .append(",mEpcnt=").append(mEpcnt)
            .append(",mReplaycnt=").append(mReplaycnt)
            .append(",mSeriecrid=").append(mSeriecrid)
            .append("}")
            .toString();
    }

    /**
     * Returns 0, the Parcelable way of reporting no special objects such as file descriptors in
     * the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order. The Parcel constructor reads in that same order
     * with no tags or lengths, so position alone identifies each value. The flags argument is used
     * only when it is passed on to Whywatch.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Required strings are written bare, with no presence byte; the reader reads them back
        // unconditionally.
        dest.writeString(mCrid);
        dest.writeString(mImiid);
        // The presence-flag pattern repeated below: byte 1 then the value, or byte 0 alone. A
        // channel id of 12 becomes [1][12]; a null becomes [0], and the reader then skips the
        // value read.
        if (mChannelid != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mChannelid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mChannelname != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mChannelname);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mChannelpvrid != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mChannelpvrid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mEventpvrid != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mEventpvrid);
        } else {
            dest.writeByte((byte) 0);
        }
        // The title is another bare string with no flag, sitting between the event id and the
        // poster.
        dest.writeString(mTitle);
        if (mPoster != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mPoster);
        } else {
            dest.writeByte((byte) 0);
        }
        // Dates are written as epoch milliseconds from getTime. The reader builds new Date
        // objects, so restored dates are distinct objects but compare equal. No time zone is
        // involved, because a Date is an instant.
        dest.writeLong(mStarttime.getTime());
        dest.writeLong(mEndtime.getTime());
        // Nullable dates follow the flag pattern: byte 1 plus the milliseconds, or byte 0 alone.
        if (mActualstart != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mActualstart.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        if (mActualend != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mActualend.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        if (mRecstarttime != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mRecstarttime.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        if (mRecendtime != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mRecendtime.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        // The boxed Long is unboxed by writeLong after the flag, which is safe here because the
        // null case was handled above.
        if (mSerieid != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mSerieid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSeriescrid != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSeriescrid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSeasoncrid != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSeasoncrid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mType != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mType);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mEpgbackportrait != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mEpgbackportrait);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mEpgbacklandscape != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mEpgbacklandscape);
        } else {
            dest.writeByte((byte) 0);
        }
        // The set is copied into an ArrayList because writeList takes a List. The written order is
        // whatever the set iterates, which does not matter once the reader rebuilds a set.
        dest.writeList(new ArrayList<>(mBlackout));
        // A primitive boolean is written as a single byte with no presence flag, since it cannot
        // be absent.
        dest.writeByte(mFlagreplayott ? (byte) 1 : (byte) 0);
        if (mEndreplaywindowott != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mEndreplaywindowott.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        // Written between the ott window date and the stb window date, so the reader must read the
        // flag byte first, then the presence byte.
        dest.writeByte(mFlagreplaystb ? (byte) 1 : (byte) 0);
        if (mEndreplaywindowstb != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(mEndreplaywindowstb.getTime());
        } else {
            dest.writeByte((byte) 0);
        }
        if (mMapurl != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mMapurl);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mStandardid != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mStandardid);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mUrl != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mUrl);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mImage != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mImage);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mShortdescription != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mShortdescription);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSeason != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mSeason);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mEpisode != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mEpisode);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mKijkwijzer != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mKijkwijzer);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mYear != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mYear);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mShortsynopsis != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mShortsynopsis);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSeriemmcode != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSeriemmcode);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mHeadertitle != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mHeadertitle);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mHeaderdescription != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mHeaderdescription);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mHeaderpicture != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mHeaderpicture);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mLanguage != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mLanguage);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mDubbedlng != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mDubbedlng);
        } else {
            dest.writeByte((byte) 0);
        }
        // Two bare boolean bytes in a row; the reader consumes them in this same order.
        dest.writeByte(mIshd ? (byte) 1 : (byte) 0);
        dest.writeByte(mIslive ? (byte) 1 : (byte) 0);
        // The lists are written in place. writeList stores each element through writeValue, which
        // handles String elements.
        dest.writeList(mDirectors);
        dest.writeList(mActors);
        dest.writeList(mAnchors);
        // After the flag, Whywatch writes its own content directly into this parcel, with no
        // length prefix, so its reader must consume exactly what its writer produced.
        if (mWhywatch != null) {
            dest.writeByte((byte) 1);
            mWhywatch.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSubtitle != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSubtitle);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mMediumsynopsis != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mMediumsynopsis);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mLongsynopsis != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mLongsynopsis);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mFormat != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mFormat);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mFormatlabel != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mFormatlabel);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mContentlabel != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mContentlabel);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mSubtitlelng != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSubtitlelng);
        } else {
            dest.writeByte((byte) 0);
        }
        // Primitive longs are written bare, in this order, and read back with readLong in the same
        // order.
        dest.writeLong(mDurationInSeconds);
        dest.writeLong(mRecPreTimeInSeconds);
        // The required technical start time is written as milliseconds with no flag, so it must
        // not be null.
        dest.writeLong(mTechnicalStartTime.getTime());
        dest.writeString(mCridImii);
        if (mLongestSynopsis != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mLongestSynopsis);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mKijkwijzerAge != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mKijkwijzerAge);
        } else {
            dest.writeByte((byte) 0);
        }
        // Same list-copy approach as mBlackout, for the second set.
        dest.writeList(new ArrayList<>(mKijkwijzeritems));
        if (mEpcnt != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mEpcnt);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mReplaycnt != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(mReplaycnt);
        } else {
            dest.writeByte((byte) 0);
        }
        // The last value written. The reader's final read must match it, so new fields are safest
        // added at the end of both methods together.
        if (mSeriecrid != null) {
            dest.writeByte((byte) 1);
            dest.writeString(mSeriecrid);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    /**
     * Android finds this public static field by name when rebuilding an EpgBroadcast from a
     * Parcel.
     */
    public static final Creator<EpgBroadcast> CREATOR = new Creator<EpgBroadcast>() {
        @Override
        public EpgBroadcast createFromParcel(final Parcel source) {
            // Delegates to the Parcel constructor, which holds all the read logic.
            return new EpgBroadcast(source);
        }

        @Override
        public EpgBroadcast[] newArray(final int size) {
            // Returns an array of nulls of the requested size, for Parcel's typed-array reads.
            return new EpgBroadcast[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. A mismatch in count, order or type shifts every later
     * read and silently corrupts the remaining fields or causes an exception. Because the fields
     * are final, each if/else pair below must assign its field exactly once, which the compiler's
     * definite-assignment check enforces.
     */
    public EpgBroadcast(final Parcel source) {
        // Required strings are read with no preceding flag, matching the bare writes.
        mCrid = source.readString();
        mImiid = source.readString();
        // Only a 0 byte means absent; any other byte means a value follows.
        if (source.readByte() == (byte) 0) {
            mChannelid = null;
        } else {
            // readInt returns a primitive, which is autoboxed into the Integer field.
            mChannelid = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mChannelname = null;
        } else {
            mChannelname = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mChannelpvrid = null;
        } else {
            mChannelpvrid = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mEventpvrid = null;
        } else {
            mEventpvrid = source.readString();
        }
        mTitle = source.readString();
        if (source.readByte() == (byte) 0) {
            mPoster = null;
        } else {
            mPoster = source.readString();
        }
        // Rebuilds each required date from the long that was written with getTime.
        mStarttime = new Date(source.readLong());
        mEndtime = new Date(source.readLong());
        if (source.readByte() == (byte) 0) {
            mActualstart = null;
        } else {
            mActualstart = new Date(source.readLong());
        }
        if (source.readByte() == (byte) 0) {
            mActualend = null;
        } else {
            mActualend = new Date(source.readLong());
        }
        if (source.readByte() == (byte) 0) {
            mRecstarttime = null;
        } else {
            mRecstarttime = new Date(source.readLong());
        }
        if (source.readByte() == (byte) 0) {
            mRecendtime = null;
        } else {
            mRecendtime = new Date(source.readLong());
        }
        if (source.readByte() == (byte) 0) {
            mSerieid = null;
        } else {
            // readLong is autoboxed into the Long field.
            mSerieid = source.readLong();
        }
        if (source.readByte() == (byte) 0) {
            mSeriescrid = null;
        } else {
            mSeriescrid = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mSeasoncrid = null;
        } else {
            mSeasoncrid = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mType = null;
        } else {
            mType = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mEpgbackportrait = null;
        } else {
            mEpgbackportrait = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mEpgbacklandscape = null;
        } else {
            mEpgbacklandscape = source.readString();
        }
        // A temporary list is filled by readList and then turned into a HashSet. Elements that are
        // equal would collapse into one, though a list written from a set cannot contain such
        // duplicates.
        final ArrayList<EpgBlackout> blackouts = new ArrayList<>();
        // The class loader is passed so readList can create element types from this app's code;
        // EpgBroadcast's own loader is used for that.
        source.readList(blackouts, EpgBroadcast.class.getClassLoader());
        mBlackout = new HashSet<>(blackouts);
        // Any non-zero byte reads as true, matching the 1 or 0 written.
        mFlagreplayott = source.readByte() != (byte) 0;
        if (source.readByte() == (byte) 0) {
            mEndreplaywindowott = null;
        } else {
            mEndreplaywindowott = new Date(source.readLong());
        }
        // This flag byte must be read before the presence byte of the stb window date, in the same
        // order they were written.
        mFlagreplaystb = source.readByte() != (byte) 0;
        if (source.readByte() == (byte) 0) {
            mEndreplaywindowstb = null;
        } else {
            mEndreplaywindowstb = new Date(source.readLong());
        }
        if (source.readByte() == (byte) 0) {
            mMapurl = null;
        } else {
            mMapurl = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mStandardid = null;
        } else {
            mStandardid = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mUrl = null;
        } else {
            mUrl = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mImage = null;
        } else {
            mImage = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mShortdescription = null;
        } else {
            mShortdescription = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mSeason = null;
        } else {
            mSeason = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mEpisode = null;
        } else {
            mEpisode = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mKijkwijzer = null;
        } else {
            mKijkwijzer = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mYear = null;
        } else {
            mYear = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mShortsynopsis = null;
        } else {
            mShortsynopsis = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mSeriemmcode = null;
        } else {
            mSeriemmcode = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mHeadertitle = null;
        } else {
            mHeadertitle = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mHeaderdescription = null;
        } else {
            mHeaderdescription = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mHeaderpicture = null;
        } else {
            mHeaderpicture = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mLanguage = null;
        } else {
            mLanguage = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mDubbedlng = null;
        } else {
            mDubbedlng = source.readString();
        }
        mIshd = source.readByte() != (byte) 0;
        mIslive = source.readByte() != (byte) 0;
        // Each list is created first, because readList adds into the list it is given rather than
        // returning a new one.
        mDirectors = new ArrayList<>();
        source.readList(mDirectors, EpgBroadcast.class.getClassLoader());
        mActors = new ArrayList<>();
        source.readList(mActors, EpgBroadcast.class.getClassLoader());
        mAnchors = new ArrayList<>();
        source.readList(mAnchors, EpgBroadcast.class.getClassLoader());
        if (source.readByte() == (byte) 0) {
            mWhywatch = null;
        } else {
            // Whywatch's Parcel constructor reads its own portion, starting right after the flag
            // byte read just above.
            mWhywatch = new Whywatch(source);
        }
        if (source.readByte() == (byte) 0) {
            mSubtitle = null;
        } else {
            mSubtitle = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mMediumsynopsis = null;
        } else {
            mMediumsynopsis = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mLongsynopsis = null;
        } else {
            mLongsynopsis = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mFormat = null;
        } else {
            mFormat = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mFormatlabel = null;
        } else {
            mFormatlabel = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mContentlabel = null;
        } else {
            mContentlabel = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mSubtitlelng = null;
        } else {
            mSubtitlelng = source.readString();
        }
        // Read in the same order the two longs were written.
        mDurationInSeconds = source.readLong();
        mRecPreTimeInSeconds = source.readLong();
        // The required technical start time is read from bare milliseconds.
        mTechnicalStartTime = new Date(source.readLong());
        // A bare string read, matching the unflagged write.
        mCridImii = source.readString();
        if (source.readByte() == (byte) 0) {
            mLongestSynopsis = null;
        } else {
            mLongestSynopsis = source.readString();
        }
        if (source.readByte() == (byte) 0) {
            mKijkwijzerAge = null;
        } else {
            mKijkwijzerAge = source.readInt();
        }
        // Rebuilds the second set the same way as mBlackout.
        final ArrayList<KijkWijzerItem> kijkWijzerItems = new ArrayList<>();
        source.readList(kijkWijzerItems, EpgBroadcast.class.getClassLoader());
        mKijkwijzeritems = new HashSet<>(kijkWijzerItems);
        if (source.readByte() == (byte) 0) {
            mEpcnt = null;
        } else {
            mEpcnt = source.readInt();
        }
        if (source.readByte() == (byte) 0) {
            mReplaycnt = null;
        } else {
            mReplaycnt = source.readInt();
        }
        // The final read. The parcel position after it marks the end of this object's data, so
        // anything added to writeToParcel must be added here in the same place.
        if (source.readByte() == (byte) 0) {
            mSeriecrid = null;
        } else {
            mSeriecrid = source.readString();
        }
    }
}
