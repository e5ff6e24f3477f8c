/*
 * Immutable holder for a message made of an id, a title and three optional texts. It implements
 * Parcelable so it can be passed between Android components. The public final fields are set once,
 * either by the five-argument constructor or by reading a Parcel through CREATOR. The getters just
 * return those fields. writeToParcel and the Parcel constructor share one field layout, so a
 * change to either must be mirrored in the other.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Used to display an informative message
 */
public final class BroadcastMessage implements Parcelable {

    /**
     * Unique ID to identify the message. Each new message will have a unique ID
     */
    @NonNull
    public final String mMessageId;

    /**
     * Top title of the message
     */
    @NonNull
    public final String mTitle;

    /**
     * Subtitle of the message
     */
    @Nullable
    public final String mSubtitle;

    /**
     * Helptext to provide additional guidance to the user to solve the alert situation by himself
     */
    @Nullable
    public final String mHelpLabel;

    /**
     * URL of web page where the user will be pushed for additional guidance
     */
    @Nullable
    public final String mHelpUrl;

    public BroadcastMessage(@NonNull String messageId, @NonNull String title, @Nullable String subtitle, @Nullable String helpLabel, @Nullable String helpUrl) {
        this.mMessageId = messageId;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mHelpLabel = helpLabel;
        this.mHelpUrl = helpUrl;
    }

    @Nullable
    public String getHelpLabel() {
        return mHelpLabel;
    }

    @Nullable
    public String getHelpUrl() {
        return mHelpUrl;
    }

    @NonNull
    public String getMessageId() {
        return mMessageId;
    }

    @Nullable
    public String getSubtitle() {
        return mSubtitle;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("BroadcastMessage{");
        sb.append("mMessageId=").append(mMessageId);
        sb.append(",mTitle=").append(mTitle);
        sb.append(",mSubtitle=").append(mSubtitle);
        sb.append(",mHelpLabel=").append(mHelpLabel);
        sb.append(",mHelpUrl=").append(mHelpUrl);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two non-null fields go first with no presence marker, and the reader takes them back
        // in the same order.
        out.writeString(mMessageId);
        out.writeString(mTitle);
        // Each nullable field is preceded by a presence byte: 1 followed by the string, or 0
        // alone. For a null subtitle, a help label "x" and a null URL, the sequence after the
        // title is 0, 1, "x", 0.
        if (this.mSubtitle != null) {
            out.writeByte((byte) 1);
            out.writeString(mSubtitle);
        } else {
            out.writeByte((byte) 0);
        }
        if (this.mHelpLabel != null) {
            out.writeByte((byte) 1);
            out.writeString(mHelpLabel);
        } else {
            out.writeByte((byte) 0);
        }
        if (this.mHelpUrl != null) {
            out.writeByte((byte) 1);
            out.writeString(mHelpUrl);
        } else {
            out.writeByte((byte) 0);
        }
    }

    public static final Creator<BroadcastMessage> CREATOR = new Creator<BroadcastMessage>() {
        @Override
        public BroadcastMessage createFromParcel(Parcel in) {
            return new BroadcastMessage(in);
        }

        @Override
        public BroadcastMessage[] newArray(int size) {
            return new BroadcastMessage[size];
        }
    };

    public BroadcastMessage(Parcel in) {
        mMessageId = in.readString();
        mTitle = in.readString();
        // Any nonzero byte counts as present, and only then is a string read. Reading in a
        // different order than writeToParcel would shift every later field.
        if (in.readByte() == 0) {
            mSubtitle = null;
        } else {
            mSubtitle = in.readString();
        }
        if (in.readByte() == 0) {
            mHelpLabel = null;
        } else {
            mHelpLabel = in.readString();
        }
        if (in.readByte() == 0) {
            mHelpUrl = null;
        } else {
            mHelpUrl = in.readString();
        }
    }
}
