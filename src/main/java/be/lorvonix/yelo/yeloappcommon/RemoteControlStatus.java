/*
 * Holds one immutable snapshot of a remote status: a device status value, position, duration,
 * speed, minimum age and an optional volume. The constructor only copies its arguments, so no
 * range checks apply, and each getter returns the same value as its public final field.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RemoteControlStatus {

    public final @NonNull DeviceOnlineInfoStatus mStatus;
    public final int mPosition;
    public final int mDuration;
    public final double mSpeed;
    public final int mMinimumAge;
    /**
     * A boxed Double, so null can mark a missing volume; a primitive double could not be told
     * apart from 0.0.
     */
    public final @Nullable Double mVolume;

    public RemoteControlStatus(
            @NonNull DeviceOnlineInfoStatus status,
            int position,
            int duration,
            double speed,
            int minimumAge,
            @Nullable Double volume)
    {
        this.mStatus = status;
        this.mPosition = position;
        this.mDuration = duration;
        this.mSpeed = speed;
        this.mMinimumAge = minimumAge;
        this.mVolume = volume;
    }

    public @NonNull DeviceOnlineInfoStatus getStatus() {
        return mStatus;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public int getMinimumAge() {
        return mMinimumAge;
    }

    public @Nullable Double getVolume() {
        return mVolume;
    }

    @Override
    public String toString() {
        // Prints each field as name=value, joined by commas, e.g.
        // RemoteControlStatus{mStatus=...,mPosition=12,...}.
        return "RemoteControlStatus{" +
                "mStatus=" + mStatus +
                "," + "mPosition=" + mPosition +
                "," + "mDuration=" + mDuration +
                "," + "mSpeed=" + mSpeed +
                "," + "mMinimumAge=" + mMinimumAge +
                "," + "mVolume=" + mVolume +
                "}";
    }
}
