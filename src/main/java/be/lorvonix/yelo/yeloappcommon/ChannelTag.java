package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

//
// Tag used in the EPG channel list
//
public final class ChannelTag {
    /**
     * Label for this tag
     */
    @NonNull
    public final String mLabel;
    /**
     * Tag to show with the label in the EPG channel list
     */
    @NonNull
    public final String mTag;

    /**
     * Keeps both strings as given. There is no equals or hashCode, so instances compare by
     * identity.
     */
    public ChannelTag(
            @NonNull String label,
            @NonNull String tag)
    {
        this.mLabel = label;
        this.mTag = tag;
    }

    @NonNull
    public String getLabel() {
        return mLabel;
    }

    @NonNull
    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("ChannelTag{");
        sb.append("mLabel=").append(mLabel);
        sb.append(",mTag=").append(mTag);
        sb.append("}");
        return sb.toString();
    }

}
