/*
 * Holds one channel's data as a value object with final fields and carries it across Android
 * Parcels. The constructor stores each argument as given, including the references to the sets and
 * lists, so the object stays fixed only as long as those collections do. equals and hashCode both
 * use every field with the same null handling, which keeps them consistent for hash-based sets and
 * maps. writeToParcel and the Parcel constructor share one field order and one null-marker scheme,
 * so a change to one must be made to the other at the same position. CREATOR is the entry point
 * Android uses to rebuild instances from a Parcel.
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
 * Declared final, so equals can test with instanceof without breaking symmetry against a subclass
 * that adds fields.
 */
public final class EpgChannel implements Parcelable{

    // fields

    public final int mId;
    /**
     * Each nullable field like this one is written to the Parcel behind a presence byte, so a null
     * value comes back as null on the reading side.
     */
    @Nullable public final String mUrl;
    /**
     * Must be non-null. equals and hashCode call its methods without a null check, and the Parcel
     * code writes it with no presence byte.
     */
    @NonNull public final String mStbuniquename;
    @Nullable public final String mName;
    @Nullable public final String mPvrid;
    /**
     * Boxed so that absence can be held. A plain readInt has no way to return null, and that is
     * why the Parcel code puts a presence byte before it.
     */
    @Nullable public final Integer mPriority;
    @Nullable public final String mSquarelogo;
    @Nullable public final String mRectangularlogo;
    @Nullable public final String mLivethumbnailurl;
    @Nullable public final String mMainlanguage;
    /**
     * Booleans go into the Parcel as one byte, 1 for true and 0 for false. On reading, any nonzero
     * byte counts as true.
     */
    public final boolean mTrickplayFFForbidden;
    public final boolean mRadio;
    /**
     * The sets are held as HashSet but cross the Parcel as lists. The reading constructor rebuilds
     * a HashSet, so only membership is kept, and equals compares the sets by content.
     */
    @NonNull public final HashSet<Long> mOasisid;
    @NonNull public final HashSet<String> mSegments;
    /**
     * Unlike the sets, the lists are compared by equals element by element in order. Two channels
     * with the same endpoints in a different order are not equal.
     */
    @NonNull public final ArrayList<StreamingEndpoint> mPassthroughEndpoints;
    @Nullable public final Integer mReplayperiodott;
    @Nullable public final String mReplaystartofdayott;
    @Nullable public final Integer mReplayperiodstb;
    @Nullable public final String mReplaystartofdaystb;
    @Nullable public final String mSilo;
    public final boolean mReplayable;
    public final boolean mReplayableStb;
    public final boolean mReplayableOtt;
    public final boolean mStreamingEnabledForLive;
    public final boolean mStreamingEnabledForRecording;
    public final boolean mStreamingEnabledForReplay;
    /**
     * Goes through the Parcel as its millisecond value from getTime and comes back through new
     * Date(long), so the restored field is a new Date that equals the original.
     */
    @Nullable public final Date mPassthroughStartDate;
    @Nullable public final Integer mPasstroughPeriod;
    @NonNull public final ArrayList<ChannelTiering> mChannelTierings;
    @NonNull public final HashSet<String> mTags;

    // constructor

    public EpgChannel(int pId,
                      @Nullable String pUrl,
                      @NonNull String pStbuniquename,
                      @Nullable String pName,
                      @Nullable String pPvrid,
                      @Nullable Integer pPriority,
                      @Nullable String pSquarelogo,
                      @Nullable String pRectangularlogo,
                      @Nullable String pLivethumbnailurl, @Nullable String pMainLanguage,
                      boolean pTrickPlayForbiddenFastForward,
                      boolean pRadio,
                      @NonNull HashSet<Long> pOasisId,
                      @NonNull HashSet<String> pSegments,
                      @NonNull ArrayList<StreamingEndpoint> pTouPassThroughEndpoints,
                      @Nullable Integer pReplayperiodott,
                      @Nullable String pReplaystartofdayott,
                      @Nullable Integer pReplayperiodstb,
                      @Nullable String pReplaystartofdaystb,
                      @Nullable String pSilo,
                      boolean pReplayable,
                      boolean pReplayableStb,
                      boolean pReplayableOtt,
                      boolean pStreamingEnabledForLive,
                      boolean pStreamingEnabledForRecording,
                      boolean pStreamingEnabledForReplay,
                      @Nullable Date pTouPassThroughStartDate,
                      @Nullable Integer pTouPassThroughPeriodInMinutes,
                      @NonNull ArrayList<ChannelTiering> pChannelTierings,
                      @NonNull HashSet<String> pTags) {
        // Each argument is assigned as is, with no copy and no null check. The @NonNull parameters
        // must therefore be non-null at the call, and a caller that later changes a passed set or
        // list also changes this channel and its hashCode.
        mId = pId;
        mUrl = pUrl;
        mStbuniquename = pStbuniquename;
        mName = pName;
        mPvrid = pPvrid;
        mPriority = pPriority;
        mSquarelogo = pSquarelogo;
        mRectangularlogo = pRectangularlogo;
        mLivethumbnailurl = pLivethumbnailurl;
        mMainlanguage = pMainLanguage;
        mTrickplayFFForbidden = pTrickPlayForbiddenFastForward;
        mRadio = pRadio;
        mOasisid = pOasisId;
        mSegments = pSegments;
        mPassthroughEndpoints = pTouPassThroughEndpoints;
        mReplayperiodott = pReplayperiodott;
        mReplaystartofdayott = pReplaystartofdayott;
        mReplayperiodstb = pReplayperiodstb;
        mReplaystartofdaystb = pReplaystartofdaystb;
        mSilo = pSilo;
        mReplayable = pReplayable;
        mReplayableStb = pReplayableStb;
        mReplayableOtt = pReplayableOtt;
        mStreamingEnabledForLive = pStreamingEnabledForLive;
        mStreamingEnabledForRecording = pStreamingEnabledForRecording;
        mStreamingEnabledForReplay = pStreamingEnabledForReplay;
        mPassthroughStartDate = pTouPassThroughStartDate;
        mPasstroughPeriod = pTouPassThroughPeriodInMinutes;
        mChannelTierings = pChannelTierings;
        mTags = pTags;
    }

    // getters

    @NonNull
    public ArrayList<ChannelTiering> getChannelTierings() { return mChannelTierings; }

    /**
     * The getters return the fields directly. The collection getters hand out the same mutable
     * objects the channel holds, so changes made through them change the results of equals and
     * hashCode.
     */
    public int getId() { return mId; }

    @Nullable
    public String getLivethumbnailurl() { return mLivethumbnailurl; }

    @Nullable
    public String getMainlanguage() { return mMainlanguage; }

    @Nullable
    public String getName() { return mName; }

    @NonNull
    public HashSet<Long> getOasisid() { return mOasisid; }

    @NonNull
    public ArrayList<StreamingEndpoint> getPassthroughEndpoints() { return mPassthroughEndpoints; }

    @Nullable
    public Date getPassthroughStartDate() { return mPassthroughStartDate; }

    @Nullable
    public Integer getPasstroughPeriod() { return mPasstroughPeriod; }

    @Nullable
    public Integer getPriority() { return mPriority; }

    @Nullable
    public String getPvrid() { return mPvrid; }

    public boolean getRadio() { return mRadio; }

    @Nullable
    public String getRectangularlogo() { return mRectangularlogo; }

    public boolean getReplayable() { return mReplayable; }

    public boolean getReplayableOtt() { return mReplayableOtt; }

    public boolean getReplayableStb() { return mReplayableStb; }

    @Nullable
    public Integer getReplayperiodott() { return mReplayperiodott; }

    @Nullable
    public Integer getReplayperiodstb() { return mReplayperiodstb; }

    @Nullable
    public String getReplaystartofdayott() { return mReplaystartofdayott; }

    @Nullable
    public String getReplaystartofdaystb() { return mReplaystartofdaystb; }

    @NonNull
    public HashSet<String> getSegments() { return mSegments; }

    @Nullable
    public String getSilo() { return mSilo; }

    @Nullable
    public String getSquarelogo() { return mSquarelogo; }

    @NonNull
    public String getStbuniquename() { return mStbuniquename; }

    public boolean getStreamingEnabledForLive() { return mStreamingEnabledForLive; }

    public boolean getStreamingEnabledForRecording() { return mStreamingEnabledForRecording; }

    public boolean getStreamingEnabledForReplay() { return mStreamingEnabledForReplay; }

    @NonNull
    public HashSet<String> getTags() { return mTags; }

    public boolean getTrickplayFFForbidden() { return mTrickplayFFForbidden; }

    @Nullable
    public String getUrl() { return mUrl; }

    // equals / hashcode / toString

    @Override
    public boolean equals(@Nullable Object pObject) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(pObject instanceof EpgChannel)) return false;
        EpgChannel vEpgChannel = (EpgChannel) pObject;
        // The leading true lets every field test start with &&. A nullable field matches when both
        // sides are null, or when this side is non-null and equals the other. Sets compare by
        // content and lists by order.
        return true
                && this.mId == vEpgChannel.mId
                && ((this.mUrl == null && vEpgChannel.mUrl == null) || (this.mUrl != null && this.mUrl.equals(vEpgChannel.mUrl)))
                && this.mStbuniquename.equals(vEpgChannel.mStbuniquename)
                && ((this.mName == null && vEpgChannel.mName == null) || (this.mName != null && this.mName.equals(vEpgChannel.mName)))
                && ((this.mPvrid == null && vEpgChannel.mPvrid == null) || (this.mPvrid != null && this.mPvrid.equals(vEpgChannel.mPvrid)))
                && ((this.mPriority == null && vEpgChannel.mPriority == null) || (this.mPriority != null && this.mPriority.equals(vEpgChannel.mPriority)))
                && ((this.mSquarelogo == null && vEpgChannel.mSquarelogo == null) || (this.mSquarelogo != null && this.mSquarelogo.equals(vEpgChannel.mSquarelogo)))
                && ((this.mRectangularlogo == null && vEpgChannel.mRectangularlogo == null) || (this.mRectangularlogo != null && this.mRectangularlogo.equals(vEpgChannel.mRectangularlogo)))
                && ((this.mLivethumbnailurl == null && vEpgChannel.mLivethumbnailurl == null) || (this.mLivethumbnailurl != null && this.mLivethumbnailurl.equals(vEpgChannel.mLivethumbnailurl)))
                && ((this.mMainlanguage == null && vEpgChannel.mMainlanguage == null) || (this.mMainlanguage != null && this.mMainlanguage.equals(vEpgChannel.mMainlanguage)))
                && this.mTrickplayFFForbidden == vEpgChannel.mTrickplayFFForbidden
                && this.mRadio == vEpgChannel.mRadio
                && this.mOasisid.equals(vEpgChannel.mOasisid)
                && this.mSegments.equals(vEpgChannel.mSegments)
                && this.mPassthroughEndpoints.equals(vEpgChannel.mPassthroughEndpoints)
                && ((this.mReplayperiodott == null && vEpgChannel.mReplayperiodott == null) || (this.mReplayperiodott != null && this.mReplayperiodott.equals(vEpgChannel.mReplayperiodott)))
                && ((this.mReplaystartofdayott == null && vEpgChannel.mReplaystartofdayott == null) || (this.mReplaystartofdayott != null && this.mReplaystartofdayott.equals(vEpgChannel.mReplaystartofdayott)))
                && ((this.mReplayperiodstb == null && vEpgChannel.mReplayperiodstb == null) || (this.mReplayperiodstb != null && this.mReplayperiodstb.equals(vEpgChannel.mReplayperiodstb)))
                && ((this.mReplaystartofdaystb == null && vEpgChannel.mReplaystartofdaystb == null) || (this.mReplaystartofdaystb != null && this.mReplaystartofdaystb.equals(vEpgChannel.mReplaystartofdaystb)))
                && ((this.mSilo == null && vEpgChannel.mSilo == null) || (this.mSilo != null && this.mSilo.equals(vEpgChannel.mSilo)))
                && this.mReplayable == vEpgChannel.mReplayable
                && this.mReplayableStb == vEpgChannel.mReplayableStb
                && this.mReplayableOtt == vEpgChannel.mReplayableOtt
                && this.mStreamingEnabledForLive == vEpgChannel.mStreamingEnabledForLive
                && this.mStreamingEnabledForRecording == vEpgChannel.mStreamingEnabledForRecording
                && this.mStreamingEnabledForReplay == vEpgChannel.mStreamingEnabledForReplay
                && ((this.mPassthroughStartDate == null && vEpgChannel.mPassthroughStartDate == null) || (this.mPassthroughStartDate != null && this.mPassthroughStartDate.equals(vEpgChannel.mPassthroughStartDate)))
                && ((this.mPasstroughPeriod == null && vEpgChannel.mPasstroughPeriod == null) || (this.mPasstroughPeriod != null && this.mPasstroughPeriod.equals(vEpgChannel.mPasstroughPeriod)))
                && this.mChannelTierings.equals(vEpgChannel.mChannelTierings)
                && this.mTags.equals(vEpgChannel.mTags);
    }

    /**
     * Folds in the same fields, in the same order, that equals compares, so any two equal channels
     * produce equal hash codes.
     */
    @Override
    public int hashCode() {
        // Starts at 17, and each field is folded in as 31 times the running value plus that
        // field's hash, with int overflow wrapping silently. For example, with mId 5 the first
        // step gives 31*17+5 = 532.
        int hashCode = 17;
        hashCode = 31 * hashCode + this.mId;
        // A null field adds 0, which matches the rule in equals that two nulls count as equal.
        hashCode = 31 * hashCode + (this.mUrl == null ? 0 : this.mUrl.hashCode());
        hashCode = 31 * hashCode + this.mStbuniquename.hashCode();
        hashCode = 31 * hashCode + (this.mName == null ? 0 : this.mName.hashCode());
        hashCode = 31 * hashCode + (this.mPvrid == null ? 0 : this.mPvrid.hashCode());
        hashCode = 31 * hashCode + (this.mPriority == null ? 0 : this.mPriority.hashCode());
        hashCode = 31 * hashCode + (this.mSquarelogo == null ? 0 : this.mSquarelogo.hashCode());
        hashCode = 31 * hashCode + (this.mRectangularlogo == null ? 0 : this.mRectangularlogo.hashCode());
        hashCode = 31 * hashCode + (this.mLivethumbnailurl == null ? 0 : this.mLivethumbnailurl.hashCode());
        hashCode = 31 * hashCode + (this.mMainlanguage == null ? 0 : this.mMainlanguage.hashCode());
        // A boolean adds 1 for true or 0 for false.
        hashCode = 31 * hashCode + (this.mTrickplayFFForbidden ? 1 : 0);
        hashCode = 31 * hashCode + (this.mRadio ? 1 : 0);
        hashCode = 31 * hashCode + this.mOasisid.hashCode();
        hashCode = 31 * hashCode + this.mSegments.hashCode();
        hashCode = 31 * hashCode + this.mPassthroughEndpoints.hashCode();
        hashCode = 31 * hashCode + (this.mReplayperiodott == null ? 0 : this.mReplayperiodott.hashCode());
        hashCode = 31 * hashCode + (this.mReplaystartofdayott == null ? 0 : this.mReplaystartofdayott.hashCode());
        hashCode = 31 * hashCode + (this.mReplayperiodstb == null ? 0 : this.mReplayperiodstb.hashCode());
        hashCode = 31 * hashCode + (this.mReplaystartofdaystb == null ? 0 : this.mReplaystartofdaystb.hashCode());
        hashCode = 31 * hashCode + (this.mSilo == null ? 0 : this.mSilo.hashCode());
        hashCode = 31 * hashCode + (this.mReplayable ? 1 : 0);
        hashCode = 31 * hashCode + (this.mReplayableStb ? 1 : 0);
        hashCode = 31 * hashCode + (this.mReplayableOtt ? 1 : 0);
        hashCode = 31 * hashCode + (this.mStreamingEnabledForLive ? 1 : 0);
        hashCode = 31 * hashCode + (this.mStreamingEnabledForRecording ? 1 : 0);
        hashCode = 31 * hashCode + (this.mStreamingEnabledForReplay ? 1 : 0);
        hashCode = 31 * hashCode + (this.mPassthroughStartDate == null ? 0 : this.mPassthroughStartDate.hashCode());
        hashCode = 31 * hashCode + (this.mPasstroughPeriod == null ? 0 : this.mPasstroughPeriod.hashCode());
        hashCode = 31 * hashCode + this.mChannelTierings.hashCode();
        hashCode = 31 * hashCode + this.mTags.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        // Prints every field as name=value in declaration order, comma-separated inside
        // EpgChannel{...}. StringBuilder.append shows null fields as the text null, and the
        // collections appear through their own toString.
        return new StringBuilder()
                .append("EpgChannel{")
                .append("mId=").append(mId)
                .append(",mUrl=").append(mUrl)
                .append(",mStbuniquename=").append(mStbuniquename)
                .append(",mName=").append(mName)
                .append(",mPvrid=").append(mPvrid)
                .append(",mPriority=").append(mPriority)
                .append(",mSquarelogo=").append(mSquarelogo)
                .append(",mRectangularlogo=").append(mRectangularlogo)
                .append(",mLivethumbnailurl=").append(mLivethumbnailurl)
                .append(",mMainlanguage=").append(mMainlanguage)
                .append(",mTrickplayFFForbidden=").append(mTrickplayFFForbidden)
                .append(",mRadio=").append(mRadio)
                .append(",mOasisid=").append(mOasisid)
                .append(",mSegments=").append(mSegments)
                .append(",mPassthroughEndpoints=").append(mPassthroughEndpoints)
                .append(",mReplayperiodott=").append(mReplayperiodott)
                .append(",mReplaystartofdayott=").append(mReplaystartofdayott)
                .append(",mReplayperiodstb=").append(mReplayperiodstb)
                .append(",mReplaystartofdaystb=").append(mReplaystartofdaystb)
                .append(",mSilo=").append(mSilo)
                .append(",mReplayable=").append(mReplayable)
                .append(",mReplayableStb=").append(mReplayableStb)
                .append(",mReplayableOtt=").append(mReplayableOtt)
                .append(",mStreamingEnabledForLive=").append(mStreamingEnabledForLive)
                .append(",mStreamingEnabledForRecording=").append(mStreamingEnabledForRecording)
                .append(",mStreamingEnabledForReplay=").append(mStreamingEnabledForReplay)
                .append(",mPassthroughStartDate=").append(mPassthroughStartDate)
                .append(",mPasstroughPeriod=").append(mPasstroughPeriod)
                .append(",mChannelTierings=").append(mChannelTierings)
                .append(",mTags=").append(mTags)
                .append("}")
                .toString();
    }

    // parcelable implementation

    @Override
    public void writeToParcel(Parcel pParcel, int pParcelableFlags) {
        // The write order here is the wire format. A Parcel carries no field names, and the
        // reading constructor consumes values in exactly this sequence, so changing one side
        // without the other shifts every later read.
        pParcel.writeInt(mId);
        // Presence byte pattern: a 1 followed by the value when present, and a lone 0 when null.
        // For example, a null mUrl takes one byte, and the next value written is mStbuniquename.
        if (mUrl != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mUrl);
        } else {
            pParcel.writeByte((byte) 0);
        }
        // Written with no presence byte because the field is declared non-null. The reader takes
        // it unconditionally in the same position.
        pParcel.writeString(mStbuniquename);
        if (mName != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mName);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mPvrid != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mPvrid);
        } else {
            pParcel.writeByte((byte) 0);
        }
        // writeInt unboxes the Integer, and the null check above prevents a NullPointerException
        // from that unboxing.
        if (mPriority != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeInt(mPriority);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mSquarelogo != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mSquarelogo);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mRectangularlogo != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mRectangularlogo);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mLivethumbnailurl != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mLivethumbnailurl);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mMainlanguage != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mMainlanguage);
        } else {
            pParcel.writeByte((byte) 0);
        }
        pParcel.writeByte(mTrickplayFFForbidden ? (byte)1 : (byte)0);
        pParcel.writeByte(mRadio ? (byte)1 : (byte)0);
        // writeList needs a List, so the set is first copied into a new ArrayList whose order
        // follows the set's iteration order. The same copy is used for the segments and tags.
        pParcel.writeList(new ArrayList<>(mOasisid));
        pParcel.writeList(new ArrayList<>(mSegments));
        // Written directly because it is already an ArrayList. writeList encodes each element by
        // its runtime type, so the elements must be of a type a Parcel can write.
        pParcel.writeList(mPassthroughEndpoints);
        if (mReplayperiodott != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeInt(mReplayperiodott);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mReplaystartofdayott != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mReplaystartofdayott);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mReplayperiodstb != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeInt(mReplayperiodstb);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mReplaystartofdaystb != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mReplaystartofdaystb);
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mSilo != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeString(mSilo);
        } else {
            pParcel.writeByte((byte) 0);
        }
        pParcel.writeByte(mReplayable ? (byte)1 : (byte)0);
        pParcel.writeByte(mReplayableStb ? (byte)1 : (byte)0);
        pParcel.writeByte(mReplayableOtt ? (byte)1 : (byte)0);
        pParcel.writeByte(mStreamingEnabledForLive ? (byte)1 : (byte)0);
        pParcel.writeByte(mStreamingEnabledForRecording ? (byte)1 : (byte)0);
        pParcel.writeByte(mStreamingEnabledForReplay ? (byte)1 : (byte)0);
        if (mPassthroughStartDate != null) {
            pParcel.writeByte((byte) 1);
            // Only the millisecond timestamp is stored, and the reader builds a new Date from it.
            pParcel.writeLong(mPassthroughStartDate.getTime());
        } else {
            pParcel.writeByte((byte) 0);
        }
        if (mPasstroughPeriod != null) {
            pParcel.writeByte((byte) 1);
            pParcel.writeInt(mPasstroughPeriod);
        } else {
            pParcel.writeByte((byte) 0);
        }
        pParcel.writeList(mChannelTierings);
        pParcel.writeList(new ArrayList<>(mTags));
    }

    /**
     * Returns 0, declaring that the written Parcel holds no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR uses this reading constructor. It must consume the Parcel in exactly the order
     * writeToParcel produced, with one read for each write, including every presence byte.
     */
    public EpgChannel(Parcel pParcel) {
        mId = pParcel.readInt();
        // A 0 byte marks null, and nothing else follows for this field. Any other byte means the
        // value comes next.
        if (pParcel.readByte() == 0) {
            mUrl = null;
        } else {
            mUrl = pParcel.readString();
        }
        // No presence byte is read here, matching the unconditional write of this field.
        mStbuniquename = pParcel.readString();
        if (pParcel.readByte() == 0) {
            mName = null;
        } else {
            mName = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mPvrid = null;
        } else {
            mPvrid = pParcel.readString();
        }
        // Integers use the same marker, and readInt supplies the value only when the byte is
        // nonzero.
        if (pParcel.readByte() == 0) {
            mPriority = null;
        } else {
            mPriority = pParcel.readInt();
        }
        if (pParcel.readByte() == 0) {
            mSquarelogo = null;
        } else {
            mSquarelogo = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mRectangularlogo = null;
        } else {
            mRectangularlogo = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mLivethumbnailurl = null;
        } else {
            mLivethumbnailurl = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mMainlanguage = null;
        } else {
            mMainlanguage = pParcel.readString();
        }
        // Any nonzero byte reads as true, so the 1 written for true round-trips to true.
        mTrickplayFFForbidden = pParcel.readByte() != 0;
        mRadio = pParcel.readByte() != 0;
        // readList fills a fresh list, using EpgChannel's class loader to resolve element classes
        // recorded in the Parcel. The list then becomes a HashSet, so repeated elements would
        // collapse into one.
        ArrayList<Long> vOasisIds = new ArrayList<>();
        pParcel.readList(vOasisIds, EpgChannel.class.getClassLoader());
        mOasisid = new HashSet<>(vOasisIds);
        ArrayList<String> vSegments = new ArrayList<>();
        pParcel.readList(vSegments, EpgChannel.class.getClassLoader());
        mSegments = new HashSet<>(vSegments);
        // The endpoint list is filled in place, so the written order is kept, and equals depends
        // on that order.
        mPassthroughEndpoints = new ArrayList<>();
        pParcel.readList(mPassthroughEndpoints, EpgChannel.class.getClassLoader());
        if (pParcel.readByte() == 0) {
            mReplayperiodott = null;
        } else {
            mReplayperiodott = pParcel.readInt();
        }
        if (pParcel.readByte() == 0) {
            mReplaystartofdayott = null;
        } else {
            mReplaystartofdayott = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mReplayperiodstb = null;
        } else {
            mReplayperiodstb = pParcel.readInt();
        }
        if (pParcel.readByte() == 0) {
            mReplaystartofdaystb = null;
        } else {
            mReplaystartofdaystb = pParcel.readString();
        }
        if (pParcel.readByte() == 0) {
            mSilo = null;
        } else {
            mSilo = pParcel.readString();
        }
        mReplayable = pParcel.readByte() != 0;
        mReplayableStb = pParcel.readByte() != 0;
        mReplayableOtt = pParcel.readByte() != 0;
        mStreamingEnabledForLive = pParcel.readByte() != 0;
        mStreamingEnabledForRecording = pParcel.readByte() != 0;
        mStreamingEnabledForReplay = pParcel.readByte() != 0;
        if (pParcel.readByte() == 0) {
            mPassthroughStartDate = null;
        } else {
            // Rebuilds the Date from the millisecond value written by getTime.
            mPassthroughStartDate = new Date(pParcel.readLong());
        }
        if (pParcel.readByte() == 0) {
            mPasstroughPeriod = null;
        } else {
            mPasstroughPeriod = pParcel.readInt();
        }
        // Filled in place like the endpoints, keeping the element order from writing.
        mChannelTierings = new ArrayList<>();
        pParcel.readList(mChannelTierings, EpgChannel.class.getClassLoader());
        ArrayList<String> vTags = new ArrayList<>();
        pParcel.readList(vTags, EpgChannel.class.getClassLoader());
        mTags = new HashSet<>(vTags);
    }

    /**
     * Android looks up this static CREATOR field on Parcelable types to rebuild them from a
     * Parcel.
     */
    public static final Creator<EpgChannel> CREATOR = new Creator<EpgChannel>() {
        @Override
        public EpgChannel createFromParcel(Parcel pIn) {
            // Delegates to the reading constructor, which leaves the Parcel positioned just after
            // this channel's last field.
            return new EpgChannel(pIn);
        }

        @Override
        public EpgChannel[] newArray(int pSize) {
            // Returns an array of the requested size with every slot null, ready to be filled by
            // the caller.
            return new EpgChannel[pSize];
        }
    };
}
