package be.lorvonix.yelo4.settings;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Enumeration of the offnet streaming quality levels.
 *
 */
public enum OffnetStreamingQualityEnum {
    /**
     * These values must match the option values built in OffnetHelper and the stored preference
     * value.
     */
    HIGH(1),
    LOW(2);

    /**
     * The value assigned to this quality level.
     */
    private int mValue;

    /**
     * Constructs a new instance.
     *
     * @param value The value assigned to this quality level.
     */
    OffnetStreamingQualityEnum(int value) {
        this.mValue = value;
    }

    /**
     * Labels match case-insensitively. A null, empty or unrecognised label maps to HIGH.
     */
    public static OffnetStreamingQualityEnum fromValue(@Nullable String label) {
        if (TextUtils.isEmpty(label)) {
            return OffnetStreamingQualityEnum.HIGH;
        }
        else if (label.equalsIgnoreCase("highQuality")) {
            return OffnetStreamingQualityEnum.HIGH;
        }
        else if (label.equalsIgnoreCase("lowQuality")) {
            return OffnetStreamingQualityEnum.LOW;
        }
        else {
            return OffnetStreamingQualityEnum.HIGH;
        }
    }

    /**
     * Returns the value assigned to this quality level.
     * @return The value of this quality level.
     */
    public int getValue() {
        return this.mValue;
    }
}
