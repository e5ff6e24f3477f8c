/*
 * A value with final fields for one recording as the backend's recordings list describes it: the
 * broadcast event's ids, times and title, the recording options, the recording's own times,
 * bookmark and state, and the box it belongs to. Every field may be null. Each field is set once
 * by one of two constructors: one takes the values directly and one reads them back from a Parcel.
 * writeToParcel and Recording(Parcel) share one layout, a presence byte before each of the 21
 * fields in declaration order, so a Recording can cross an Intent and come back with its nulls
 * intact.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A recording on a set-top box: the event it records, its recording settings, its times, its
 * bookmark (in seconds) and its state. Parcelable so it can go into an Intent.
 */
public final class Recording implements Parcelable {

    /**
     * The backend id of the recording. RecordingsHandlerImpl sends it in recordingIds for update,
     * cancel, stop and delete, and recordingWithId matches on it.
     */
    @Nullable
    public final String mRecordingId;

    /**
     * Matched exactly by RecordingsHandlerImpl.recordingsForEventPvrId.
     */
    @Nullable
    public final String mEventPvrId;

    /**
     * Matched exactly by RecordingsHandlerImpl.recordingsForEventCrid, so several recordings can
     * share one value.
     */
    @Nullable
    public final String mEventCrid;

    @Nullable
    public final String mEventImiid;

    /**
     * The start of the broadcast. The recording card uses it as the lower end of its progress bar
     * and, with mEventDuration, to compute the upper end.
     */
    @Nullable
    public final Date mEventPrintedStartTime;

    /**
     * The length of the broadcast in seconds; the card multiplies it by 1000 before adding it to
     * the start's milliseconds.
     */
    @Nullable
    public final Integer mEventDuration;

    /**
     * Shown as the card title, and put in the ConflictsAdded error when a create ends in a
     * conflict.
     */
    @Nullable
    public final String mEventTitle;

    @Nullable
    public final String mEventSeriesCrid;

    @Nullable
    public final String mEventSeriesId;

    @Nullable
    public final String mEventLegacyMasterId;

    @Nullable
    public final Integer mRecordBeforeMargin;

    @Nullable
    public final Integer mRecordAfterMargin;

    /**
     * The record options are kept as strings and sent back to the backend unchanged by
     * RecordingsHandlerImpl.json.
     */
    @Nullable
    public final String mRecordRate;

    @Nullable
    public final String mRecordProtect;

    @Nullable
    public final String mRecordKeep;

    /**
     * The channel as the box names it; the card passes it to EpgImpl.getChannelFromStbName to find
     * the channel name it shows.
     */
    @Nullable
    public final String mEventChannel;

    /**
     * The start of the recording itself, used as the card's progress start value. Unlike the event
     * fields, RecordingsHandlerImpl.json does not send it back.
     */
    @Nullable
    public final Date mRecordingStartTime;

    @Nullable
    public final Date mRecordingEndTime;

    /**
     * The bookmark in seconds; only updateRecording sends it to the backend.
     */
    @Nullable
    public final Integer mBookmark;

    /**
     * Written to a Parcel by ordinal, so the parcel depends on the order of the enum's constants.
     */
    @Nullable
    public final RecordingRecordingState mRecordingState;

    /**
     * The id of the set-top box holding the recording. The cache filters on it, and the card looks
     * the box up by it in edit mode.
     */
    @Nullable
    public final String mStbId;

    /**
     * Stores each argument as given, with no checks, so any mix of nulls is allowed. The argument
     * order is the order in which RecordingsCacheImpl.recording passes the JSON values.
     */
    public Recording(
            @Nullable String recordingId,
            @Nullable String eventPvrId,
            @Nullable String eventCrid,
            @Nullable String eventImiid,
            @Nullable Date eventPrintedStartTime,
            @Nullable Integer eventDuration,
            @Nullable String eventTitle,
            @Nullable String eventSeriesCrid,
            @Nullable String eventSeriesId,
            @Nullable String eventLegacyMasterId,
            @Nullable Integer recordBeforeMargin,
            @Nullable Integer recordAfterMargin,
            @Nullable String recordRate,
            @Nullable String recordProtect,
            @Nullable String recordKeep,
            @Nullable String eventChannel,
            @Nullable Date recordingStartTime,
            @Nullable Date recordingEndTime,
            @Nullable Integer bookmark,
            @Nullable RecordingRecordingState recordingState,
            @Nullable String stbId) {
        this.mRecordingId = recordingId;
        this.mEventPvrId = eventPvrId;
        this.mEventCrid = eventCrid;
        this.mEventImiid = eventImiid;
        this.mEventPrintedStartTime = eventPrintedStartTime;
        this.mEventDuration = eventDuration;
        this.mEventTitle = eventTitle;
        this.mEventSeriesCrid = eventSeriesCrid;
        this.mEventSeriesId = eventSeriesId;
        this.mEventLegacyMasterId = eventLegacyMasterId;
        this.mRecordBeforeMargin = recordBeforeMargin;
        this.mRecordAfterMargin = recordAfterMargin;
        this.mRecordRate = recordRate;
        this.mRecordProtect = recordProtect;
        this.mRecordKeep = recordKeep;
        this.mEventChannel = eventChannel;
        this.mRecordingStartTime = recordingStartTime;
        this.mRecordingEndTime = recordingEndTime;
        this.mBookmark = bookmark;
        this.mRecordingState = recordingState;
        this.mStbId = stbId;
    }

    /**
     * The getters return the fields as stored, with no defaults put in for null.
     */
    @Nullable
    public String getRecordingId() {
        return mRecordingId;
    }

    @Nullable
    public String getEventPvrId() {
        return mEventPvrId;
    }

    @Nullable
    public String getEventCrid() {
        return mEventCrid;
    }

    @Nullable
    public String getEventImiid() {
        return mEventImiid;
    }

    @Nullable
    public Date getEventPrintedStartTime() {
        return mEventPrintedStartTime;
    }

    @Nullable
    public Integer getEventDuration() {
        return mEventDuration;
    }

    @Nullable
    public String getEventTitle() {
        return mEventTitle;
    }

    @Nullable
    public String getEventSeriesCrid() {
        return mEventSeriesCrid;
    }

    @Nullable
    public String getEventSeriesId() {
        return mEventSeriesId;
    }

    @Nullable
    public String getEventLegacyMasterId() {
        return mEventLegacyMasterId;
    }

    @Nullable
    public Integer getRecordBeforeMargin() {
        return mRecordBeforeMargin;
    }

    @Nullable
    public Integer getRecordAfterMargin() {
        return mRecordAfterMargin;
    }

    @Nullable
    public String getRecordRate() {
        return mRecordRate;
    }

    @Nullable
    public String getRecordProtect() {
        return mRecordProtect;
    }

    @Nullable
    public String getRecordKeep() {
        return mRecordKeep;
    }

    @Nullable
    public String getEventChannel() {
        return mEventChannel;
    }

    @Nullable
    public Date getRecordingStartTime() {
        return mRecordingStartTime;
    }

    @Nullable
    public Date getRecordingEndTime() {
        return mRecordingEndTime;
    }

    @Nullable
    public Integer getBookmark() {
        return mBookmark;
    }

    @Nullable
    public RecordingRecordingState getRecordingState() {
        return mRecordingState;
    }

    @Nullable
    public String getStbId() {
        return mStbId;
    }

    /**
     * Lists every field in declaration order. A null prints as null, and dates use Date.toString,
     * so the text depends on the default time zone.
     */
    @Override
    public String toString() {
        return "Recording{" +
                "mRecordingId=" + mRecordingId +
                ",mEventPvrId=" + mEventPvrId +
                ",mEventCrid=" + mEventCrid +
                ",mEventImiid=" + mEventImiid +
                ",mEventPrintedStartTime=" + mEventPrintedStartTime +
                ",mEventDuration=" + mEventDuration +
                ",mEventTitle=" + mEventTitle +
                ",mEventSeriesCrid=" + mEventSeriesCrid +
                ",mEventSeriesId=" + mEventSeriesId +
                ",mEventLegacyMasterId=" + mEventLegacyMasterId +
                ",mRecordBeforeMargin=" + mRecordBeforeMargin +
                ",mRecordAfterMargin=" + mRecordAfterMargin +
                ",mRecordRate=" + mRecordRate +
                ",mRecordProtect=" + mRecordProtect +
                ",mRecordKeep=" + mRecordKeep +
                ",mEventChannel=" + mEventChannel +
                ",mRecordingStartTime=" + mRecordingStartTime +
                ",mRecordingEndTime=" + mRecordingEndTime +
                ",mBookmark=" + mBookmark +
                ",mRecordingState=" + mRecordingState +
                ",mStbId=" + mStbId +
        "}";
    }

    /**
     * Returns 0 because the parcel holds only bytes, ints, longs and strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: a Recording with only mRecordingId set to r1 writes byte 1, then the string r1,
     * then twenty 0 bytes, one for each remaining field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match Recording(Parcel). Each nullable field is preceded
        // by a presence byte: 1 and then the value, or 0 alone.
        if (mRecordingId != null) {
            out.writeByte((byte) 1);
            out.writeString(mRecordingId);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventPvrId != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventPvrId);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventCrid != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventCrid);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventImiid != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventImiid);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventPrintedStartTime != null) {
            out.writeByte((byte) 1);
            // A Date travels as its epoch milliseconds from getTime, so the instant survives
            // exactly; no time zone is stored, since a Date has none.
            out.writeLong(mEventPrintedStartTime.getTime());
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventDuration != null) {
            out.writeByte((byte) 1);
            // The Integer is unboxed to a plain int here; the presence byte is what keeps null
            // apart from 0.
            out.writeInt(mEventDuration);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventTitle != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventTitle);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventSeriesCrid != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventSeriesCrid);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventSeriesId != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventSeriesId);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventLegacyMasterId != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventLegacyMasterId);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordBeforeMargin != null) {
            out.writeByte((byte) 1);
            out.writeInt(mRecordBeforeMargin);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordAfterMargin != null) {
            out.writeByte((byte) 1);
            out.writeInt(mRecordAfterMargin);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordRate != null) {
            out.writeByte((byte) 1);
            out.writeString(mRecordRate);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordProtect != null) {
            out.writeByte((byte) 1);
            out.writeString(mRecordProtect);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordKeep != null) {
            out.writeByte((byte) 1);
            out.writeString(mRecordKeep);
        } else {
            out.writeByte((byte) 0);
        }
        if (mEventChannel != null) {
            out.writeByte((byte) 1);
            out.writeString(mEventChannel);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordingStartTime != null) {
            out.writeByte((byte) 1);
            out.writeLong(mRecordingStartTime.getTime());
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordingEndTime != null) {
            out.writeByte((byte) 1);
            out.writeLong(mRecordingEndTime.getTime());
        } else {
            out.writeByte((byte) 0);
        }
        if (mBookmark != null) {
            out.writeByte((byte) 1);
            out.writeInt(mBookmark);
        } else {
            out.writeByte((byte) 0);
        }
        if (mRecordingState != null) {
            out.writeByte((byte) 1);
            // The state travels as its ordinal, e.g. TN_PROGRESS as 2, and Recording(Parcel) turns
            // it back with values()[index]. Adding or reordering constants changes which state an
            // existing parcel reads as.
            out.writeInt(mRecordingState.ordinal());
        } else {
            out.writeByte((byte) 0);
        }
        if (mStbId != null) {
            out.writeByte((byte) 1);
            out.writeString(mStbId);
        } else {
            out.writeByte((byte) 0);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A presence byte of 0 gives
     * null, and any other value means a value follows. A single read out of step would shift every
     * later field.
     */
    public Recording(Parcel in) {
        if (in.readByte() == 0) {
            mRecordingId = null;
        } else {
            mRecordingId = in.readString();
        }
        if (in.readByte() == 0) {
            mEventPvrId = null;
        } else {
            mEventPvrId = in.readString();
        }
        if (in.readByte() == 0) {
            mEventCrid = null;
        } else {
            mEventCrid = in.readString();
        }
        if (in.readByte() == 0) {
            mEventImiid = null;
        } else {
            mEventImiid = in.readString();
        }
        if (in.readByte() == 0) {
            mEventPrintedStartTime = null;
        } else {
            // Rebuilds the Date from the epoch milliseconds that writeToParcel wrote.
            mEventPrintedStartTime = new Date(in.readLong());
        }
        if (in.readByte() == 0) {
            mEventDuration = null;
        } else {
            mEventDuration = in.readInt();
        }
        if (in.readByte() == 0) {
            mEventTitle = null;
        } else {
            mEventTitle = in.readString();
        }
        if (in.readByte() == 0) {
            mEventSeriesCrid = null;
        } else {
            mEventSeriesCrid = in.readString();
        }
        if (in.readByte() == 0) {
            mEventSeriesId = null;
        } else {
            mEventSeriesId = in.readString();
        }
        if (in.readByte() == 0) {
            mEventLegacyMasterId = null;
        } else {
            mEventLegacyMasterId = in.readString();
        }
        if (in.readByte() == 0) {
            mRecordBeforeMargin = null;
        } else {
            mRecordBeforeMargin = in.readInt();
        }
        if (in.readByte() == 0) {
            mRecordAfterMargin = null;
        } else {
            mRecordAfterMargin = in.readInt();
        }
        if (in.readByte() == 0) {
            mRecordRate = null;
        } else {
            mRecordRate = in.readString();
        }
        if (in.readByte() == 0) {
            mRecordProtect = null;
        } else {
            mRecordProtect = in.readString();
        }
        if (in.readByte() == 0) {
            mRecordKeep = null;
        } else {
            mRecordKeep = in.readString();
        }
        if (in.readByte() == 0) {
            mEventChannel = null;
        } else {
            mEventChannel = in.readString();
        }
        if (in.readByte() == 0) {
            mRecordingStartTime = null;
        } else {
            mRecordingStartTime = new Date(in.readLong());
        }
        if (in.readByte() == 0) {
            mRecordingEndTime = null;
        } else {
            mRecordingEndTime = new Date(in.readLong());
        }
        if (in.readByte() == 0) {
            mBookmark = null;
        } else {
            mBookmark = in.readInt();
        }
        if (in.readByte() == 0) {
            mRecordingState = null;
        } else {
            // Indexes the enum's constants by the written ordinal; an index outside them throws
            // ArrayIndexOutOfBoundsException.
            mRecordingState = RecordingRecordingState.values()[in.readInt()];
        }
        if (in.readByte() == 0) {
            mStbId = null;
        } else {
            mStbId = in.readString();
        }
    }

    /**
     * Android uses this to rebuild a Recording from a Parcel, for example when reading it back out
     * of an Intent's extras.
     */
    public static final Parcelable.Creator<Recording> CREATOR
            = new Parcelable.Creator<Recording>() {
        public Recording createFromParcel(Parcel in) {
            return new Recording(in);
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };
}
