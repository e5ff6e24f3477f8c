/*
 * Carries the arguments of one swipe as an immutable bundle: optional identifiers for a live
 * channel, a replay broadcast, a Vod, a trailer and a recording with its stb id, plus a replay
 * pre-time, an offset, a duration and a bookmark flag. The constructor stores each argument
 * unchanged and checks nothing, so several identifiers may be set at once, or all may be null.
 * Each getter returns the same value as its public final field.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public final class RemoteControlSwipeData {

    public final @Nullable String mLiveChannelShortName;
    public final @Nullable String mReplayBroadcastCridImiid;
    /**
     * The ints cannot be null, so unlike the String identifiers they are always present; this
     * class sets no unit or range for them.
     */
    public final int mReplayBroadcastPreTime;
    public final @Nullable String mVodCrid;
    public final @Nullable String mTrailerCrid;
    public final @Nullable String mRecordingId;
    public final @Nullable String mRecordingStbId;
    public final int mOffset;
    public final int mDuration;
    /**
     * A primitive boolean, so it is always present; read it back with getShouldDownloadBookmark.
     */
    public final boolean mShouldDownloadBookmark;

    public RemoteControlSwipeData(
            @Nullable String liveChannelShortName,
            @Nullable String replayBroadcastCridImiid,
            int replayBroadcastPreTime,
            @Nullable String vodCrid,
            @Nullable String trailerCrid,
            @Nullable String recordingId,
            @Nullable String recordingStbId,
            int offset,
            int duration,
            boolean shouldDownloadBookmark)
    {

        this.mLiveChannelShortName = liveChannelShortName;

        this.mReplayBroadcastCridImiid = replayBroadcastCridImiid;
        this.mReplayBroadcastPreTime = replayBroadcastPreTime;
        this.mVodCrid = vodCrid;
        this.mTrailerCrid = trailerCrid;
        this.mRecordingId = recordingId;
        this.mRecordingStbId = recordingStbId;
        this.mOffset = offset;
        this.mDuration = duration;
        this.mShouldDownloadBookmark = shouldDownloadBookmark;

    }

    public int getDuration() {
        return mDuration;
    }

    public @Nullable String getLiveChannelShortName() {
        return mLiveChannelShortName;
    }

    public int getOffset() {
        return mOffset;
    }

    public @Nullable String getRecordingId() {
        return mRecordingId;
    }

    public @Nullable String getRecordingStbId() {
        return mRecordingStbId;
    }

    public @Nullable String getReplayBroadcastCridImiid() {
        return mReplayBroadcastCridImiid;
    }

    public int getReplayBroadcastPreTime() {
        return mReplayBroadcastPreTime;
    }

    /**
     * This boolean getter is named with get rather than is, like the other accessors here.
     */
    public boolean getShouldDownloadBookmark() {return mShouldDownloadBookmark;}

    public @Nullable String getTrailerCrid() {return mTrailerCrid;}

    public @Nullable String getVodCrid() {
        return mVodCrid;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, printing a null identifier as the text null.
        return "RemoteControlSwipeData{" +
                "mLiveChannelShortName=" + mLiveChannelShortName +
                "," + "mReplayBroadcastCridImiid=" + mReplayBroadcastCridImiid +
                "," + "mReplayBroadcastPreTime=" + mReplayBroadcastPreTime +
                "," + "mVodCrid=" + mVodCrid +
                "," + "mTrailerCrid=" + mTrailerCrid +
                "," + "mRecordingId=" + mRecordingId +
                "," + "mRecordingStbId=" + mRecordingStbId +
                "," + "mOffset=" + mOffset +
                "," + "mDuration=" + mDuration +
                "," + "mShouldDownloadBookmark=" + mShouldDownloadBookmark +
                "}";
    }
}
