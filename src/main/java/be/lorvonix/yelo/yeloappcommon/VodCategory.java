/*
 * Holds one VOD category as a record of twenty-two fields, the last a list of child categories of
 * the same type, so instances form a tree. An instance comes either from the field-by-field
 * constructor or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must walk
 * the fields in the same order, with a presence byte before each nullable value. equals, hashCode
 * and toString each cover every field and recurse into the child list. The fields are final, but
 * the two sets and the child list are mutable collections shared with whoever passed them in.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public final class VodCategory implements Parcelable { 
    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, so that constructor must stay in step with writeToParcel.
     */
    public static final Creator<VodCategory> CREATOR = new Creator<VodCategory>() {
        @Override
        public VodCategory[] newArray(int size)
        {
            return new VodCategory[size];
        }
    
        @Override
        public VodCategory createFromParcel(Parcel p)
        {
            return new VodCategory(p);
        }
    };

    public final long mId;

    @NonNull
    public final String mName;

    @Nullable
    public final Long mParentid;

    @Nullable
    public final String mImageposter;

    @Nullable
    public final String mBackground;

    @Nullable
    public final String mFullurl;

    public final boolean mIspassion;

    @Nullable
    public final Date mValidFrom;

    @Nullable
    public final Integer mRankingplatform;

    @Nullable
    public final String mSeriesinfoid;

    @Nullable
    public final String mSeriescrid;

    /**
     * Held as a set, but written to a Parcel as a list and rebuilt as a set, so element order is
     * never relied on.
     */
    @NonNull
    public final HashSet<Long> mSubscriptionoasis;

    @NonNull
    public final HashSet<String> mSegments;

    @Nullable
    public final String mGenre;

    public final boolean mHintlarger;

    public final boolean mFvod;

    public final boolean mSvod;

    public final boolean mTvod;

    public final boolean mPuretvod;

    @NonNull
    public final CategorySort mSort;

    public final int mPopularity;

    /**
     * Child categories. equals, hashCode, toString and parceling all recurse through this list, so
     * their cost grows with the total number of nodes in the tree. The tree must contain no
     * cycles, since each of these walks would otherwise never end.
     */
    @NonNull
    public final ArrayList<VodCategory> mSubCategories;

    public VodCategory(
            long Id,
            @NonNull String Name,
            @Nullable Long Parentid,
            @Nullable String Imageposter,
            @Nullable String Background,
            @Nullable String Fullurl,
            boolean Ispassion,
            @Nullable Date ValidFrom,
            @Nullable Integer Rankingplatform,
            @Nullable String Seriesinfoid,
            @Nullable String Seriescrid,
            @NonNull HashSet<Long> Subscriptionoasis,
            @NonNull HashSet<String> Segments,
            @Nullable String Genre,
            boolean Hintlarger,
            boolean Fvod,
            boolean Svod,
            boolean Tvod,
            boolean Puretvod,
            @NonNull CategorySort Sort,
            int Popularity,
            @NonNull ArrayList<VodCategory> SubCategories) {
        // Every argument is stored by reference, not copied. Later changes the caller makes to the
        // passed sets or list show through this object and change its equals and hashCode results.
        this.mId = Id;
        this.mName = Name;
        this.mParentid = Parentid;
        this.mImageposter = Imageposter;
        this.mBackground = Background;
        this.mFullurl = Fullurl;
        this.mIspassion = Ispassion;
        this.mValidFrom = ValidFrom;
        this.mRankingplatform = Rankingplatform;
        this.mSeriesinfoid = Seriesinfoid;
        this.mSeriescrid = Seriescrid;
        this.mSubscriptionoasis = Subscriptionoasis;
        this.mSegments = Segments;
        this.mGenre = Genre;
        this.mHintlarger = Hintlarger;
        this.mFvod = Fvod;
        this.mSvod = Svod;
        this.mTvod = Tvod;
        this.mPuretvod = Puretvod;
        this.mSort = Sort;
        this.mPopularity = Popularity;
        this.mSubCategories = SubCategories;
    }

    public long getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @Nullable
    public Long getParentid() {
        return mParentid;
    }

    @Nullable
    public String getImageposter() {
        return mImageposter;
    }

    @Nullable
    public String getBackground() {
        return mBackground;
    }

    @Nullable
    public String getFullurl() {
        return mFullurl;
    }

    public boolean getIspassion() {
        return mIspassion;
    }

    @Nullable
    public Date getValidFrom() {
        return mValidFrom;
    }

    @Nullable
    public Integer getRankingplatform() {
        return mRankingplatform;
    }

    @Nullable
    public String getSeriesinfoid() {
        return mSeriesinfoid;
    }

    @Nullable
    public String getSeriescrid() {
        return mSeriescrid;
    }

    /**
     * Returns the stored set itself, so a caller that mutates it changes this category.
     */
    @NonNull
    public HashSet<Long> getSubscriptionoasis() {
        return mSubscriptionoasis;
    }

    @NonNull
    public HashSet<String> getSegments() {
        return mSegments;
    }

    @Nullable
    public String getGenre() {
        return mGenre;
    }

    public boolean getHintlarger() {
        return mHintlarger;
    }

    public boolean getFvod() {
        return mFvod;
    }

    public boolean getSvod() {
        return mSvod;
    }

    public boolean getTvod() {
        return mTvod;
    }

    public boolean getPuretvod() {
        return mPuretvod;
    }

    @NonNull
    public CategorySort getSort() {
        return mSort;
    }

    public int getPopularity() {
        return mPopularity;
    }

    @NonNull
    public ArrayList<VodCategory> getSubCategories() {
        return mSubCategories;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof is false for null, so a null argument returns false without a separate check.
        if (!(obj instanceof VodCategory)) {
            return false;
        }
        final VodCategory other = (VodCategory)obj;
        // A nullable field matches when both sides are null or both are equal, and mSort uses ==
        // because it is an enum constant. The two sets compare regardless of order, while
        // mSubCategories compares element by element in order, calling this method for each child.
        return
            this.mId == other.mId &&
            this.mName.equals(other.mName) &&
            (this.mParentid == null && other.mParentid == null || this.mParentid != null && this.mParentid.equals(other.mParentid)) &&
            (this.mImageposter == null && other.mImageposter == null || this.mImageposter != null && this.mImageposter.equals(other.mImageposter)) &&
            (this.mBackground == null && other.mBackground == null || this.mBackground != null && this.mBackground.equals(other.mBackground)) &&
            (this.mFullurl == null && other.mFullurl == null || this.mFullurl != null && this.mFullurl.equals(other.mFullurl)) &&
            this.mIspassion == other.mIspassion &&
            (this.mValidFrom == null && other.mValidFrom == null || this.mValidFrom != null && this.mValidFrom.equals(other.mValidFrom)) &&
            (this.mRankingplatform == null && other.mRankingplatform == null || this.mRankingplatform != null && this.mRankingplatform.equals(other.mRankingplatform)) &&
            (this.mSeriesinfoid == null && other.mSeriesinfoid == null || this.mSeriesinfoid != null && this.mSeriesinfoid.equals(other.mSeriesinfoid)) &&
            (this.mSeriescrid == null && other.mSeriescrid == null || this.mSeriescrid != null && this.mSeriescrid.equals(other.mSeriescrid)) &&
            this.mSubscriptionoasis.equals(other.mSubscriptionoasis) &&
            this.mSegments.equals(other.mSegments) &&
            (this.mGenre == null && other.mGenre == null || this.mGenre != null && this.mGenre.equals(other.mGenre)) &&
            this.mHintlarger == other.mHintlarger &&
            this.mFvod == other.mFvod &&
            this.mSvod == other.mSvod &&
            this.mTvod == other.mTvod &&
            this.mPuretvod == other.mPuretvod &&
            this.mSort == other.mSort &&
            this.mPopularity == other.mPopularity &&
            this.mSubCategories.equals(other.mSubCategories);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with the 17/31 scheme, using 0 for null
        // and 1 or 0 for booleans. Objects that are equal under equals therefore get equal hashes.
        int hash = 17;
        // Folds the long into an int the way Long.hashCode does. For mId = 0x100000002, mId >>> 32
        // is 1, the XOR gives 0x100000003, and the cast keeps the low 32 bits, which is 3.
        hash = 31 * hash + ((int) (mId ^ (mId >>> 32)));
        hash = 31 * hash + mName.hashCode();
        hash = 31 * hash + (null == mParentid ? 0 : mParentid.hashCode());
        hash = 31 * hash + (null == mImageposter ? 0 : mImageposter.hashCode());
        hash = 31 * hash + (null == mBackground ? 0 : mBackground.hashCode());
        hash = 31 * hash + (null == mFullurl ? 0 : mFullurl.hashCode());
        hash = 31 * hash + (mIspassion ? 1 : 0);
        hash = 31 * hash + (null == mValidFrom ? 0 : mValidFrom.hashCode());
        hash = 31 * hash + (null == mRankingplatform ? 0 : mRankingplatform.hashCode());
        hash = 31 * hash + (null == mSeriesinfoid ? 0 : mSeriesinfoid.hashCode());
        hash = 31 * hash + (null == mSeriescrid ? 0 : mSeriescrid.hashCode());
        hash = 31 * hash + mSubscriptionoasis.hashCode();
        hash = 31 * hash + mSegments.hashCode();
        hash = 31 * hash + (null == mGenre ? 0 : mGenre.hashCode());
        hash = 31 * hash + (mHintlarger ? 1 : 0);
        hash = 31 * hash + (mFvod ? 1 : 0);
        hash = 31 * hash + (mSvod ? 1 : 0);
        hash = 31 * hash + (mTvod ? 1 : 0);
        hash = 31 * hash + (mPuretvod ? 1 : 0);
        // The hashCode of an enum constant is identity-based, so the resulting hash is only
        // comparable within one process.
        hash = 31 * hash + mSort.hashCode();
        hash = 31 * hash + mPopularity;
        hash = 31 * hash + mSubCategories.hashCode();
        return hash;
    }

    @Override
    @NonNull
    public String toString() {
        // Produces VodCategory{name=value,...} with no trailing comma. Nulls print as null, and
        // mSubCategories prints each child's own toString, nested.
        StringBuilder sb = new StringBuilder();
        sb.append("VodCategory").append("{");
        sb.append("mId").append("=").append(this.mId).append(",");
        sb.append("mName").append("=").append(this.mName).append(",");
        sb.append("mParentid").append("=").append(this.mParentid).append(",");
        sb.append("mImageposter").append("=").append(this.mImageposter).append(",");
        sb.append("mBackground").append("=").append(this.mBackground).append(",");
        sb.append("mFullurl").append("=").append(this.mFullurl).append(",");
        sb.append("mIspassion").append("=").append(this.mIspassion).append(",");
        sb.append("mValidFrom").append("=").append(this.mValidFrom).append(",");
        sb.append("mRankingplatform").append("=").append(this.mRankingplatform).append(",");
        sb.append("mSeriesinfoid").append("=").append(this.mSeriesinfoid).append(",");
        sb.append("mSeriescrid").append("=").append(this.mSeriescrid).append(",");
        sb.append("mSubscriptionoasis").append("=").append(this.mSubscriptionoasis).append(",");
        sb.append("mSegments").append("=").append(this.mSegments).append(",");
        sb.append("mGenre").append("=").append(this.mGenre).append(",");
        sb.append("mHintlarger").append("=").append(this.mHintlarger).append(",");
        sb.append("mFvod").append("=").append(this.mFvod).append(",");
        sb.append("mSvod").append("=").append(this.mSvod).append(",");
        sb.append("mTvod").append("=").append(this.mTvod).append(",");
        sb.append("mPuretvod").append("=").append(this.mPuretvod).append(",");
        sb.append("mSort").append("=").append(this.mSort).append(",");
        sb.append("mPopularity").append("=").append(this.mPopularity).append(",");
        sb.append("mSubCategories").append("=").append(this.mSubCategories);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This is the layout that VodCategory(Parcel) reads back. Each nullable field is a
        // presence byte, 1 for present and 0 for absent, followed by the value only when present;
        // booleans are single bytes. Adding or moving a field here needs the same change in the
        // Parcel constructor, or every later field is misread.
        dest.writeLong(mId);
        dest.writeString(mName);
        if (mParentid != null)
        {
            dest.writeByte((byte)1);
            dest.writeLong(mParentid);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mImageposter != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mImageposter);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mBackground != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mBackground);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mFullurl != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mFullurl);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        dest.writeByte(mIspassion ? (byte)1 : 0);
        if (mValidFrom != null)
        {
            dest.writeByte((byte)1);
            // The Date is reduced to epoch milliseconds with getTime and rebuilt with new
            // Date(long) on the reading side.
            dest.writeLong(mValidFrom.getTime());
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mRankingplatform != null)
        {
            dest.writeByte((byte)1);
            dest.writeInt(mRankingplatform);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mSeriesinfoid != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mSeriesinfoid);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        if (mSeriescrid != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mSeriescrid);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        // writeList needs a List, so each set is copied into an ArrayList. Its order follows
        // HashSet iteration and is arbitrary, which does not matter because the reader turns it
        // back into a set.
        dest.writeList(new ArrayList<Long>(mSubscriptionoasis));
        dest.writeList(new ArrayList<String>(mSegments));
        if (mGenre != null)
        {
            dest.writeByte((byte)1);
            dest.writeString(mGenre);
        }
        else
        {
            dest.writeByte((byte)0);
        }
        dest.writeByte(mHintlarger ? (byte)1 : 0);
        dest.writeByte(mFvod ? (byte)1 : 0);
        dest.writeByte(mSvod ? (byte)1 : 0);
        dest.writeByte(mTvod ? (byte)1 : 0);
        dest.writeByte(mPuretvod ? (byte)1 : 0);
        // The enum is stored by ordinal and read back with CategorySort.values()[ordinal], so both
        // sides rely on the same constant order. Inserting or reordering constants changes which
        // value a stored ordinal maps to.
        dest.writeInt(mSort.ordinal());
        dest.writeInt(mPopularity);
        // writeList writes each child as a VodCategory through this same method, recursively.
        dest.writeList(mSubCategories);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A presence byte of 0 yields
     * null, and any other value means the field's value follows.
     */
    public VodCategory(Parcel p) {
        mId = p.readLong();
        mName = p.readString();
        if (p.readByte() == 0) {
            mParentid = null;
        } else {
            mParentid = p.readLong();
        }
        if (p.readByte() == 0) {
            mImageposter = null;
        } else {
            mImageposter = p.readString();
        }
        if (p.readByte() == 0) {
            mBackground = null;
        } else {
            mBackground = p.readString();
        }
        if (p.readByte() == 0) {
            mFullurl = null;
        } else {
            mFullurl = p.readString();
        }
        mIspassion = p.readByte() != 0;
        if (p.readByte() == 0) {
            mValidFrom = null;
        } else {
            mValidFrom = new Date(p.readLong());
        }
        if (p.readByte() == 0) {
            mRankingplatform = null;
        } else {
            mRankingplatform = p.readInt();
        }
        if (p.readByte() == 0) {
            mSeriesinfoid = null;
        } else {
            mSeriesinfoid = p.readString();
        }
        if (p.readByte() == 0) {
            mSeriescrid = null;
        } else {
            mSeriescrid = p.readString();
        }
        ArrayList<Long> subscriptionoasisList = new ArrayList<Long>();
        // Reads into a temporary list, then copies it into a HashSet to restore the field's set
        // type.
        p.readList(subscriptionoasisList, VodCategory.class.getClassLoader());
        mSubscriptionoasis = new HashSet<Long>(subscriptionoasisList);
        ArrayList<String> segmentsList = new ArrayList<String>();
        p.readList(segmentsList, VodCategory.class.getClassLoader());
        mSegments = new HashSet<String>(segmentsList);
        if (p.readByte() == 0) {
            mGenre = null;
        } else {
            mGenre = p.readString();
        }
        mHintlarger = p.readByte() != 0;
        mFvod = p.readByte() != 0;
        mSvod = p.readByte() != 0;
        mTvod = p.readByte() != 0;
        mPuretvod = p.readByte() != 0;
        // An ordinal outside the range of CategorySort.values() throws
        // ArrayIndexOutOfBoundsException here.
        mSort = CategorySort.values()[p.readInt()];
        mPopularity = p.readInt();
        mSubCategories = new ArrayList<VodCategory>();
        // The class loader of VodCategory lets readList resolve the element class, so each child
        // is rebuilt through CREATOR and this constructor, recursively.
        p.readList(mSubCategories, VodCategory.class.getClassLoader());
    }
}
