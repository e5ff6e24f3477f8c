/*
 * Bundles what the remote control shows as one immutable object: a required status snapshot,
 * optional broadcast, channel, recording and Vod references, a required title and description,
 * optional date and time strings, and required states for the forward, rewind and pause buttons.
 * The constructor keeps the references it is given without checks or copies, so the held objects
 * are shared with the caller. Each getter returns the same reference as its public final field.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RemoteControlViewmodel {

    /**
     * Required; getStatus returns this nested status snapshot, not a button state.
     */
    public final @NonNull RemoteControlStatus mStatus;
    /**
     * Each of the four content references may be null on its own; nothing here requires that
     * exactly one is set, so readers null-check each one.
     */
    public final @Nullable EpgBroadcast mEpg;
    public final @Nullable EpgChannel mChannel;
    public final @Nullable Recording mRec;
    public final @Nullable Vod mVod;
    public final @NonNull String mTitle;
    public final @NonNull String mDescription;
    /**
     * Date and time arrive as ready-made strings and may be null, while title and description are
     * always non-null.
     */
    public final @Nullable String mDate;
    public final @Nullable String mTime;
    public final @NonNull RemoteButtonState mFwdState;
    public final @NonNull RemoteButtonState mRewState;
    public final @NonNull RemoteButtonState mPauseState;

    public RemoteControlViewmodel(
            @NonNull RemoteControlStatus status,
            @Nullable EpgBroadcast epg,
            @Nullable EpgChannel channel,
            @Nullable Recording rec,
            @Nullable Vod vod,
            @NonNull String title,
            @NonNull String description,
            @Nullable String date,
            @Nullable String time,
            @NonNull RemoteButtonState fwdState,
            @NonNull RemoteButtonState rewState,
            @NonNull RemoteButtonState pauseState)
    {
        this.mStatus = status;
        this.mEpg = epg;
        this.mChannel = channel;
        this.mRec = rec;
        this.mVod = vod;
        this.mTitle = title;
        this.mDescription = description;
        this.mDate = date;
        this.mTime = time;
        this.mFwdState = fwdState;
        this.mRewState = rewState;
        this.mPauseState = pauseState;
    }

    public @Nullable EpgChannel getChannel() {
        return mChannel;
    }

    public @Nullable String getDate() {
        return mDate;
    }

    public @NonNull String getDescription() {
        return mDescription;
    }

    public @Nullable EpgBroadcast getEpg() {
        return mEpg;
    }

    public @NonNull RemoteButtonState getFwdState() {
        return mFwdState;
    }

    public @NonNull RemoteButtonState getPauseState() {
        return mPauseState;
    }

    public @Nullable Recording getRec() {
        return mRec;
    }

    public @NonNull RemoteButtonState getRewState() {
        return mRewState;
    }

    public @NonNull RemoteControlStatus getStatus() {
        return mStatus;
    }

    public @Nullable String getTime() {
        return mTime;
    }

    public @NonNull String getTitle() {
        return mTitle;
    }

    public @Nullable Vod getVod() {
        return mVod;
    }

    @Override
    public String toString() {
        // Nests the status's own toString, so the output includes the full RemoteControlStatus
        // text.
        return "RemoteControlViewmodel{" +
                "mStatus=" + mStatus +
                "," + "mEpg=" + mEpg +
                "," + "mChannel=" + mChannel +
                "," + "mRec=" + mRec +
                "," + "mVod=" + mVod +
                "," + "mTitle=" + mTitle +
                "," + "mDescription=" + mDescription +
                "," + "mDate=" + mDate +
                "," + "mTime=" + mTime +
                "," + "mFwdState=" + mFwdState +
                "," + "mRewState=" + mRewState +
                "," + "mPauseState=" + mPauseState +
                "}";
    }
}
