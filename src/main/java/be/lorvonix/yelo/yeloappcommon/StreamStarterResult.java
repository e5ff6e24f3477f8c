/*
 * Holds what is needed to start a player after a stream request: stream id, URL and certificate, a
 * playback offset, replay and actual start and end times, location, content owner, a cast logging
 * event, a fast-forward flag and device capabilities. StreamStarterDelegate.onStreamStartSuccess
 * receives it. All fields are final and set in one constructor call, then read through getters or
 * printed with toString. Unlike Stb, it is not Parcelable, so passing it across components needs
 * other handling.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashSet;

public final class StreamStarterResult {

    /**
     * The stream id
     */
    @Nullable
    public final String mStreamId;

    /**
     * The stream url
     */
    @Nullable
    public final String mStreamUrl;

    /**
     * The stream certificate
     */
    @Nullable
    public final String mStreamCertificate;

    /**
     * The offset playback should be based on
     */
    public final int mOffset;

    /**
     * Start time of a replay stream
     */
    @Nullable
    public final Date mReplayStartTime;

    /**
     * End time of a replay stream
     */
    @Nullable
    public final Date mReplayEndTime;

    /**
     * Actual start time of the stream
     */
    @Nullable
    public final Date mActualStartTime;

    /**
     * Actual end time of the stream
     */
    @Nullable
    public final Date mActualEndTime;

    /**
     * The location details
     */
    @NonNull
    public final LocationClass mLocation;

    /**
     * The content owner
     */
    @Nullable
    public final String mContentOwner;

    /**
     * Nullable string with no validation. It is stored and returned exactly as passed in.
     */
    @Nullable
    public final String mCastLoggingEvent;

    /**
     * Is fast forwarding allowed
     */
    public final boolean mFfAllowed;

    /**
     * The caller's HashSet is kept by reference, so changes to that set show through
     * getDeviceCapabilities. Null is allowed.
     */
    @Nullable
    public final HashSet<String> mDeviceCapabilities;

    /**
     * Performs no checks. location is marked NonNull, but a null value would be stored without
     * error.
     */
    public StreamStarterResult(
            @Nullable String streamId,
            @Nullable String streamUrl,
            @Nullable String streamCertificate,
            int offset,
            @Nullable Date replayStartTime,
            @Nullable Date replayEndTime,
            @Nullable Date actualStartTime,
            @Nullable Date actualEndTime,
            @NonNull LocationClass location,
            @Nullable String contentOwner,
            @Nullable String castLoggingEvent,
            boolean ffAllowed,
            @Nullable HashSet<String> deviceCapabilities) {
        this.mStreamId = streamId;
        this.mStreamUrl = streamUrl;
        this.mStreamCertificate = streamCertificate;
        // A primitive int, so unlike the Integer offset given to StreamStarter it can never be
        // null.
        this.mOffset = offset;
        // The Date objects are stored without copying. Because Date is mutable, a caller that
        // changes its instance afterwards changes what this result reports.
        this.mReplayStartTime = replayStartTime;
        this.mReplayEndTime = replayEndTime;
        this.mActualStartTime = actualStartTime;
        this.mActualEndTime = actualEndTime;
        this.mLocation = location;
        this.mContentOwner = contentOwner;
        this.mCastLoggingEvent = castLoggingEvent;
        this.mFfAllowed = ffAllowed;
        this.mDeviceCapabilities = deviceCapabilities;
    }

    /**
     * Returns the stored Date instance itself, not a copy.
     */
    @Nullable
    public Date getActualEndTime() {
        return mActualEndTime;
    }

    @Nullable
    public Date getActualStartTime() {
        return mActualStartTime;
    }

    @Nullable
    public String getCastLoggingEvent() {
        return mCastLoggingEvent;
    }

    @Nullable
    public String getContentOwner() {
        return mContentOwner;
    }

    /**
     * HashSet gives no iteration order, so code reading this should not rely on element order.
     */
    @Nullable
    public HashSet<String> getDeviceCapabilities() {
        return mDeviceCapabilities;
    }

    /**
     * Exposes the fast-forward flag as a plain boolean, so it is always either true or false.
     */
    public boolean getFfAllowed() {
        return mFfAllowed;
    }

    @NonNull
    public LocationClass getLocation() {
        // The only non-null object getter, though that rests on the constructor annotation alone.
        return mLocation;
    }

    public int getOffset() {
        return mOffset;
    }

    @Nullable
    public Date getReplayEndTime() {
        return mReplayEndTime;
    }

    @Nullable
    public Date getReplayStartTime() {
        return mReplayStartTime;
    }

    @Nullable
    public String getStreamCertificate() {
        return mStreamCertificate;
    }

    @Nullable
    public String getStreamId() {
        return mStreamId;
    }

    @Nullable
    public String getStreamUrl() {
        return mStreamUrl;
    }

    /**
     * Lists the fields in declaration order as name=value pairs. Null references print as "null",
     * and each Date prints through Date.toString in the default time zone. For example, a result
     * with only offset 30 and ffAllowed true set begins
     * "StreamStarterResult{mStreamId=null,mStreamUrl=null,mStreamCertificate=null,mOffset=30".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StreamStarterResult{");
        builder.append("mStreamId=");
        builder.append(mStreamId);
        builder.append(",");
        builder.append("mStreamUrl=");
        builder.append(mStreamUrl);
        builder.append(",");
        builder.append("mStreamCertificate=");
        builder.append(mStreamCertificate);
        builder.append(",");
        builder.append("mOffset=");
        builder.append(mOffset);
        builder.append(",");
        builder.append("mReplayStartTime=");
        builder.append(mReplayStartTime);
        builder.append(",");
        builder.append("mReplayEndTime=");
        builder.append(mReplayEndTime);
        builder.append(",");
        builder.append("mActualStartTime=");
        builder.append(mActualStartTime);
        builder.append(",");
        builder.append("mActualEndTime=");
        builder.append(mActualEndTime);
        builder.append(",");
        builder.append("mLocation=");
        // The location prints through its own toString.
        builder.append(mLocation);
        builder.append(",");
        builder.append("mContentOwner=");
        builder.append(mContentOwner);
        builder.append(",");
        builder.append("mCastLoggingEvent=");
        builder.append(mCastLoggingEvent);
        builder.append(",");
        builder.append("mFfAllowed=");
        builder.append(mFfAllowed);
        builder.append(",");
        builder.append("mDeviceCapabilities=");
        // The set prints in HashSet iteration order, so two equal results can print their
        // capabilities differently.
        builder.append(mDeviceCapabilities);
        builder.append("}");
        return builder.toString();
    }
}
