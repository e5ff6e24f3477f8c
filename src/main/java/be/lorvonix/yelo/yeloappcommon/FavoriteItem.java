/*
 * Immutable record of one favorite (watchlist) entry. The constructor sets each field once, and
 * they are all final. Each getter returns its field as it is, and toString prints every field in
 * declaration order. The Date and WatchlistAssetMeta fields keep the objects that were passed in,
 * so a getter returns the same instance the caller supplied.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/** Model class that holds information for a favorite item. */
@SuppressWarnings("unused")
public final class FavoriteItem{
    
    /** Entity assetType */
    @NonNull
    public final AssetClass mAssetType;

    /** Entity assetId */
    @Nullable
    public final String mAssetId;

    /** Entity channelShortName */
    @Nullable
    public final String mChannelShortName;

    /** Entity grouping */
    @NonNull
    public final FavoriteGrouping mGrouping;

    /** Entity user */
    @Nullable
    public final String mUser;

    /** Entity stb */
    @Nullable
    public final String mStb;

    /** Entity actionTime */
    @SuppressWarnings("unused")
    @Nullable
    public final Date mActionTime;

    /** Entity dateCreated */
    @Nullable
    public final Date mDateCreated;

    /**
     * A primitive int, so unlike the other optional fields it cannot be null and has no separate
     * "absent" value. Whatever number the caller passes, including zero or a negative one, is
     * stored without a check.
     */
    @SuppressWarnings("unused")
    public final int mAge;

    /** Entity groupValue */
    @Nullable
    public final String mAssetGroup;

    /** Contains meta information about this asset item */
    @SuppressWarnings("unused")
    @Nullable
    public final WatchlistAssetMeta mAssetMeta;

    public FavoriteItem(
            @NonNull AssetClass assetType,
            @Nullable String assetId,
            @Nullable String channelShortName,
            @NonNull FavoriteGrouping grouping,
            @Nullable String user,
            @Nullable String stb,
            @Nullable Date actionTime,
            @Nullable Date dateCreated,
            int age,
            @Nullable String assetGroup,
            @Nullable WatchlistAssetMeta assetMeta) {
        this.mAssetType = assetType;
        this.mAssetId = assetId;
        this.mChannelShortName = channelShortName;
        this.mGrouping = grouping;
        this.mUser = user;
        this.mStb = stb;
        // This keeps the caller's Date object itself. Because Date is mutable, a later change to
        // that object shows up in getActionTime and toString.
        this.mActionTime = actionTime;
        this.mDateCreated = dateCreated;
        this.mAge = age;
        this.mAssetGroup = assetGroup;
        this.mAssetMeta = assetMeta;
    }

    /** Entity actionTime */
    @SuppressWarnings("unused")
    @Nullable
    public Date getActionTime() {
        return mActionTime;
    }

    @SuppressWarnings("unused")
    public int getAge() {
        return mAge;
    }

    /** Entity groupValue */
    @Nullable
    public String getAssetGroup() {
        return mAssetGroup;
    }

    /** Entity assetId */
    @Nullable
    public String getAssetId() {
        return mAssetId;
    }

    /** Contains meta information about this asset item */
    @Nullable
    public WatchlistAssetMeta getAssetMeta() {
        return mAssetMeta;
    }

    /** Entity assetType */
    @NonNull
    public AssetClass getAssetType() {
        return mAssetType;
    }

    /** Entity channelShortName */
    @Nullable
    public String getChannelShortName() {
        return mChannelShortName;
    }

    /** Entity dateCreated */
    @Nullable
    public Date getDateCreated() {
        return mDateCreated;
    }

    /** Entity grouping */
    @NonNull
    public FavoriteGrouping getGrouping() {
        return mGrouping;
    }

    /** Entity stb */
    @Nullable
    public String getStb() {
        return mStb;
    }

    /** Entity user */
    @Nullable
    public String getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", for example ",mAssetId=null". Dates print with
        // Date.toString, which uses the default time zone. mAssetMeta prints with its own
        // toString.
        return "FavoriteItem{" +
                "mAssetType=" + mAssetType +
                ",mAssetId=" + mAssetId +
                ",mChannelShortName=" + mChannelShortName +
                ",mGrouping=" + mGrouping +
                ",mUser=" + mUser +
                ",mStb=" + mStb +
                ",mActionTime=" + mActionTime +
                ",mDateCreated=" + mDateCreated +
                ",mAge=" + mAge +
                ",mAssetGroup=" + mAssetGroup +
                ",mAssetMeta=" + mAssetMeta +
        "}";
    }

}
