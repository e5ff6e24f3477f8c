/*
 * Value object for recording settings, with four required strings, two optional ones, and
 * value-based equality and hashing. equals and hashCode treat both nullable fields the same way.
 * Two instances with the same strings, including matching nulls, therefore compare equal and hash
 * alike, so they behave correctly as map keys or set members.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UserInfoRecordingSettings {
    
    @NonNull
    public final String mRecordBefore;

    @NonNull
    public final String mRecordAfter;

    @NonNull
    public final String mRecordProtect;

    @NonNull
    public final String mRecordRate;

    @Nullable
    public final String mRecordKeep;

    @Nullable
    public final String mDefaultRecorder;

    public UserInfoRecordingSettings(@NonNull String recordBefore, @NonNull String recordAfter, @NonNull String recordProtect, @NonNull String recordRate, @Nullable String recordKeep, @Nullable String defaultRecorder) {
        this.mRecordBefore = recordBefore;
        this.mRecordAfter = recordAfter;
        this.mRecordProtect = recordProtect;
        this.mRecordRate = recordRate;
        this.mRecordKeep = recordKeep;
        this.mDefaultRecorder = defaultRecorder;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // instanceof also rejects null, so equals(null) returns false without throwing.
        if (!(o instanceof UserInfoRecordingSettings)) {
            return false;
        }
        UserInfoRecordingSettings other = (UserInfoRecordingSettings) o;
        // The four @NonNull fields are compared directly, so they must really be non-null. The two
        // nullable fields match when both are null or both hold equal strings.
        return this.mRecordBefore.equals(other.mRecordBefore) &&
                this.mRecordAfter.equals(other.mRecordAfter) &&
                this.mRecordProtect.equals(other.mRecordProtect) &&
                this.mRecordRate.equals(other.mRecordRate) &&
                (this.mRecordKeep == null && other.mRecordKeep == null || this.mRecordKeep != null && this.mRecordKeep.equals(other.mRecordKeep)) &&
                (this.mDefaultRecorder == null && other.mDefaultRecorder == null || this.mDefaultRecorder != null && this.mDefaultRecorder.equals(other.mDefaultRecorder));
    }

    @Nullable
    public String getDefaultRecorder() {
        return mDefaultRecorder;
    }

    @NonNull
    public String getRecordAfter() {
        return mRecordAfter;
    }

    @NonNull
    public String getRecordBefore() {
        return mRecordBefore;
    }

    @Nullable
    public String getRecordKeep() {
        return mRecordKeep;
    }

    @NonNull
    public String getRecordProtect() {
        return mRecordProtect;
    }

    @NonNull
    public String getRecordRate() {
        return mRecordRate;
    }

    @Override
    public int hashCode() {
        // Folds the six field hashes with multiplier 31, starting from 527 (17 × 31). The result
        // is 527·31^5 + h1·31^5 + h2·31^4 + h3·31^3 + h4·31^2 + h5·31 + h6, wrapping on int
        // overflow. A null optional field contributes 0, which matches how equals treats nulls.
        return 31 * (31 * (31 * (31 * (31 * (527 + this.mRecordBefore.hashCode()) + this.mRecordAfter.hashCode()) + this.mRecordProtect.hashCode()) + this.mRecordRate.hashCode()) + (mRecordKeep == null ? 0 : this.mRecordKeep.hashCode())) + (mDefaultRecorder == null ? 0 : this.mDefaultRecorder.hashCode());
    }

    @Override
    public String toString() {
        return "UserInfoRecordingSettings{" +
                "mRecordBefore=" + mRecordBefore +
                ",mRecordAfter=" + mRecordAfter +
                ",mRecordProtect=" + mRecordProtect +
                ",mRecordRate=" + mRecordRate +
                ",mRecordKeep=" + mRecordKeep +
                ",mDefaultRecorder=" + mDefaultRecorder +
        "}";
    }
}
