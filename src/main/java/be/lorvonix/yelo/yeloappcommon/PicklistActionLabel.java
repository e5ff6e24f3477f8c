/*
 * Value type pairing a label and an action string with a double; equals and hashCode use all three
 * fields.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PicklistActionLabel {

    public final String mLabel;
    public final String mAction;
    public final double mValue;

    /**
     * Label and action must be non-null, because equals and hashCode dereference them and would
     * throw NullPointerException.
     */
    public PicklistActionLabel(
            @NonNull String label,
            @NonNull String action,
            double value) {
        this.mLabel = label;
        this.mAction = action;
        this.mValue = value;
    }

    @NonNull
    public String getLabel() {
        return mLabel;
    }

    @NonNull
    public String getAction() {
        return mAction;
    }

    public double getValue() {
        return mValue;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof PicklistActionLabel))
            return false;
        PicklistActionLabel other = (PicklistActionLabel)obj;
        return this.mLabel.equals(other.mLabel) &&
                this.mAction.equals(other.mAction) &&
                this.mValue == other.mValue;
    }

    @Override
    public int hashCode() {
        // Example: label "a", action "b" and value 0.0 give 17*31+97=624, then 624*31+98=19442,
        // then 19442*31+0=602702.
        int hashCode = 17;
        hashCode = hashCode * 31 + this.mLabel.hashCode();
        hashCode = hashCode * 31 + this.mAction.hashCode();
        hashCode = hashCode * 31 + ((Double)this.mValue).hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        return "PicklistActionLabel{" +
                "mLabel=" + mLabel + "," +
                "mAction=" + mAction + "," +
                "mValue=" + mValue +
                "}";
    }

}
