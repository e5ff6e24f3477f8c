/*
 * Holds one Stb's id, name, MAC address, hardware type, capability list and free disk space in
 * final fields, and lets Android move it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order. The id is written bare. Each other
 * field is preceded by a marker byte, 1 when a value follows and 0 when it is null. Android
 * rebuilds instances through CREATOR, which calls the Parcel constructor.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class Stb implements Parcelable {

    /**
     * The only field written to a parcel without a marker byte before it.
     */
    @NonNull
    public final String mStbId;

    @Nullable
    public final String mName;

    @Nullable
    public final String mMacAddress;

    @Nullable
    public final String mHardwareType;

    /**
     * The constructor stores the caller's list without copying it, and the getter returns that
     * same list. Final fixes only the reference, so the list's contents can still change after
     * construction.
     */
    @Nullable
    public final ArrayList<CapabilitiesEnum> mCapabilities;

    /**
     * A boxed Double, so a missing value can be null. When present, it is parceled as a primitive
     * double after a marker byte of 1.
     */
    @Nullable
    public final Double mFreeDiskSpace;

    public Stb(
            @NonNull String stbId,
            @Nullable String name,
            @Nullable String macAddress,
            @Nullable String hardwareType,
            @Nullable ArrayList<CapabilitiesEnum> capabilities,
            @Nullable Double freeDiskSpace) {
        this.mStbId = stbId;
        this.mName = name;
        this.mMacAddress = macAddress;
        this.mHardwareType = hardwareType;
        this.mCapabilities = capabilities;
        this.mFreeDiskSpace = freeDiskSpace;
    }

    @NonNull
    public String getStbId() {
        return mStbId;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public String getMacAddress() {
        return mMacAddress;
    }

    @Nullable
    public String getHardwareType() {
        return mHardwareType;
    }

    @Nullable
    public ArrayList<CapabilitiesEnum> getCapabilities() {
        return mCapabilities;
    }

    @Nullable
    public Double getFreeDiskSpace() {
        return mFreeDiskSpace;
    }

    /**
     * Null fields appear as the text "null", because StringBuilder.append writes that for a null
     * reference.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Stb{");
        builder.append("mStbId=");
        builder.append(mStbId);
        builder.append(",");
        builder.append("mName=");
        builder.append(mName);
        builder.append(",");
        builder.append("mMacAddress=");
        builder.append(mMacAddress);
        builder.append(",");
        builder.append("mHardwareType=");
        builder.append(mHardwareType);
        builder.append(",");
        builder.append("mCapabilities=");
        builder.append(mCapabilities);
        builder.append(",");
        builder.append("mFreeDiskSpace=");
        builder.append(mFreeDiskSpace);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field needs special parcel handling, such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mStbId);
        // For example, with name "Box" and a null MAC address, the parcel holds the id, then byte
        // 1 and "Box", then byte 0 with no string after it.
        if(mName != null) {
            out.writeByte((byte)1);
            out.writeString(mName);
        } else {
            out.writeByte((byte)0);
        }
        if(mMacAddress != null) {
            out.writeByte((byte)1);
            out.writeString(mMacAddress);
        } else {
            out.writeByte((byte)0);
        }
        if(mHardwareType != null) {
            out.writeByte((byte)1);
            out.writeString(mHardwareType);
        } else {
            out.writeByte((byte)0);
        }
        if(mCapabilities != null) {
            out.writeByte((byte)1);
            // writeList records each element with its type, so readList on the other side can
            // rebuild the capability values.
            out.writeList(mCapabilities);
        } else {
            out.writeByte((byte)0);
        }
        if(mFreeDiskSpace != null) {
            out.writeByte((byte)1);
            out.writeDouble(mFreeDiskSpace);
        } else {
            out.writeByte((byte)0);
        }
    }

    /**
     * Reads must mirror writeToParcel exactly. A marker byte of 0 means null and no payload
     * follows. Reading one field out of order would shift every later read.
     */
    public Stb(Parcel in) {
        mStbId = in.readString();
        if(in.readByte() == 0) {
            mName = null;
        } else {
            mName = in.readString();
        }
        if(in.readByte() == 0) {
            mMacAddress = null;
        } else {
            mMacAddress = in.readString();
        }
        if(in.readByte() == 0) {
            mHardwareType = null;
        } else {
            mHardwareType = in.readString();
        }
        if(in.readByte() == 0) {
            mCapabilities = null;
        } else {
            mCapabilities = new ArrayList<CapabilitiesEnum>();
            // A fresh list is filled in place, and Stb's class loader is passed so the element
            // types written by writeList can be resolved.
            in.readList(mCapabilities, Stb.class.getClassLoader());
        }
        if(in.readByte() == 0) {
            mFreeDiskSpace = null;
        } else {
            mFreeDiskSpace = in.readDouble();
        }
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel Stb values. newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<Stb> CREATOR
            = new Parcelable.Creator<Stb>() {
        public Stb createFromParcel(Parcel in) {
            return new Stb(in);
        }

        public Stb[] newArray(int size) {
            return new Stb[size];
        }
    };
}
