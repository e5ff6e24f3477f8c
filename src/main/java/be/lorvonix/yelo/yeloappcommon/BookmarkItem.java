/*
 * Immutable record of one bookmark passed between Java and the core. It holds the asset kind and
 * id, user, stb, offset, reference, two timestamps, visibility state, age, group, whether the next
 * episode is known, and optional watchlist metadata. Fields are public final and mirrored by
 * getters. The annotations mark which values may be absent.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public final class BookmarkItem {
    
    /**
     * Never null per annotation, unlike the asset id, which may be missing.
     */
    @NonNull
    public final AssetClass mAssetType;
    @Nullable
    public final String mAssetId;
    @Nullable
    public final String mUser;
    @Nullable
    public final String mStb;
    /**
     * Primitive int, so it is always present and defaults to no sentinel here.
     */
    public final int mOffset;
    @NonNull
    public final BookmarkReference mReference;
    /**
     * Both Date fields keep the caller's object without copying. Changing that Date later also
     * changes this record and what getActionTime and getDateCreated return.
     */
    @Nullable
    public final Date mActionTime;
    @Nullable
    public final Date mDateCreated;
    /**
     * Hidden or visible; required.
     */
    @NonNull
    public final BookmarkBookmarkState mBookmarkState;
    public final int mAge;
    @Nullable
    public final String mAssetGroup;
    /**
     * A plain flag, present even when mAssetMeta is null.
     */
    public final boolean mNextEpisodeKnown;
    @Nullable
    public final WatchlistAssetMeta mAssetMeta;

    public BookmarkItem(
        @NonNull AssetClass assetType,
        @Nullable String assetId,
        @Nullable String user,
        @Nullable String stb,
        int offset,
        @NonNull BookmarkReference reference,
        @Nullable Date actionTime,
        @Nullable Date dateCreated,
        @NonNull BookmarkBookmarkState bookmarkState,
        int age,
        @Nullable String assetGroup,
        boolean nextEpisodeKnown,
        @Nullable WatchlistAssetMeta assetMeta)
    {
        this.mAssetType = assetType;
        this.mAssetId = assetId;
        this.mUser = user;
        this.mStb = stb;
        this.mOffset = offset;
        this.mReference = reference;
        this.mActionTime = actionTime;
        this.mDateCreated = dateCreated;
        this.mBookmarkState = bookmarkState;
        this.mAge = age;
        this.mAssetGroup = assetGroup;
        this.mNextEpisodeKnown = nextEpisodeKnown;
        this.mAssetMeta = assetMeta;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    @Nullable
    public Date getActionTime() {
        return mActionTime;
    }

    public int getAge() {
        return mAge;
    }

    @Nullable
    public String getAssetGroup() {
        return mAssetGroup;
    }

    @Nullable
    public String getAssetId() {
        return mAssetId;
    }

    @Nullable
    public WatchlistAssetMeta getAssetMeta() {
        return mAssetMeta;
    }

    @NonNull
    public AssetClass getAssetType() {
        return mAssetType;
    }

    @NonNull
    public BookmarkBookmarkState getBookmarkState() {
        return mBookmarkState;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    @Nullable
    public Date getDateCreated() {
        return mDateCreated;
    }

    public boolean getNextEpisodeKnown() {
        return mNextEpisodeKnown;
    }

    public int getOffset() {
        return mOffset;
    }

    @NonNull
    public BookmarkReference getReference() {
        return mReference;
    }

    @Nullable
    public String getStb() {
        return mStb;
    }

    @Nullable
    public String getUser() {
        return mUser;
    }

    /**
     * Renders every field in declaration order, for example
     * BookmarkItem{mAssetType=TN_VOD,mAssetId=null,...}. Null values print as "null", and nested
     * objects and dates use their own toString.
     */
    @Override
    public String toString() {
        return "BookmarkItem{" +
                "mAssetType=" + mAssetType +
                "," + "mAssetId=" + mAssetId +
                "," + "mUser=" + mUser +
                "," + "mStb=" + mStb +
                "," + "mOffset=" + mOffset +
                "," + "mReference=" + mReference +
                "," + "mActionTime=" + mActionTime +
                "," + "mDateCreated=" + mDateCreated +
                "," + "mBookmarkState=" + mBookmarkState +
                "," + "mAge=" + mAge +
                "," + "mAssetGroup=" + mAssetGroup +
                "," + "mNextEpisodeKnown=" + mNextEpisodeKnown +
                "," + "mAssetMeta=" + mAssetMeta +
        "}";
    }

}
