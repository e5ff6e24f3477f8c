/*
 * Carries the metadata of one watchlist asset: a type, identifiers, a channel, a start time, a
 * duration, a title and series or season details. The constructor stores its nine arguments in
 * final fields without checks, and each getter returns its field unchanged. toString lists every
 * field for logging. Identifier fields are nullable, so callers must check them before use.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 *  Basic meta-data of a watchlist asset.
 */
public final class WatchlistAssetMeta {
    public final AssetClass mAssetType;
    public final String mAssetId;
    public final String mChannelShortName;
    /**
     * The constructor stores the caller's Date reference, and getStartTime returns that same
     * instance.
     */
    public final Date mStartTime;
    /**
     * As a primitive int this field can never be null, unlike the string and date fields, so it
     * has no absent state.
     */
    public final int mDuration;
    public final String mTitle;
    public final String mSeriesId;
    public final String mSeasonId;
    /**
     * Also a primitive int, so it is always present even when the series and season ids are null.
     */
    public final int mSeasonNumber;

    /**
     * Arguments land in the matching fields in parameter order, and a null assetId, seriesId or
     * seasonId is accepted as is.
     */
    public WatchlistAssetMeta(@NonNull AssetClass assetType,
                              @Nullable String assetId,
                              @Nullable String channelShortName,
                              @Nullable Date startTime,
                              int duration,
                              @Nullable String title,
                              @Nullable String seriesId,
                              @Nullable String seasonId,
                              int seasonNumber) {
        this.mAssetType = assetType;
        this.mAssetId = assetId;
        this.mChannelShortName = channelShortName;
        this.mStartTime = startTime;
        this.mDuration = duration;
        this.mTitle = title;
        this.mSeriesId = seriesId;
        this.mSeasonId = seasonId;
        this.mSeasonNumber = seasonNumber;
    }

    /**
     *  Unique asset identifier if asset is an event.
     */
    @Nullable
    public String getAssetId() {
        return mAssetId;
    }

    /**
     *  Asset class type.
     */
    @NonNull
    public AssetClass getAssetType() {
        return mAssetType;
    }

    /**
     *  Unique channel identifier if asset is an event.
     */
    @Nullable
    public String getChannelShortName() {
        return mChannelShortName;
    }

    /**
     *  Length of asset.
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     *  Unique season identifier if asset is a series.
     */
    @Nullable
    public String getSeasonId() {
        return mSeasonId;
    }

    /**
     *  Season number if asset is a series.
     */
    public int getSeasonNumber() {
        return mSeasonNumber;
    }

    /**
     *  Unique series identifier if asset is a series.
     */
    @Nullable
    public String getSeriesId() {
        return mSeriesId;
    }

    /**
     *  Time asset starts.
     */
    @Nullable
    public Date getStartTime() {
        return mStartTime;
    }

    /**
     *  Asset's title.
     */
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and mStartTime prints through Date.toString, for
        // example ",mAssetId=null,mDuration=0".
        return "WatchlistAssetMeta{" +
                "mAssetType=" + mAssetType +
                ",mAssetId=" + mAssetId +
                ",mChannelShortName=" + mChannelShortName +
                ",mStartTime=" + mStartTime +
                ",mDuration=" + mDuration +
                ",mTitle=" + mTitle +
                ",mSeriesId=" + mSeriesId +
                ",mSeasonId=" + mSeasonId +
                ",mSeasonNumber=" + mSeasonNumber +
                "}";
    }
}
