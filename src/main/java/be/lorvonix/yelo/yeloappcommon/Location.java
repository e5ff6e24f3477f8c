/*
 * Immutable description of where the user is connecting from: a LocationClass plus IP address, ISP
 * and country strings, all marked non-null. It is the value handed to
 * LocationCheckerDelegate.onLocationCheckSuccess. The getters return the stored values unchanged.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/** The user location. */
public final class Location {
    /** Location class. */
    @NonNull
    public final LocationClass mLocationClass;
    
    /** IP address. */
    @NonNull
    public final String mIpAddress;
    
    /** The user ISP. */
    @NonNull
    public final String mIsp;
    
    /** The country. */
    @NonNull
    public final String mCountry;
    
    public Location(
            @NonNull LocationClass locationClass,
            @NonNull String ipAddress,
            @NonNull String isp,
            @NonNull String country) {
        this.mLocationClass = locationClass;
        this.mIpAddress = ipAddress;
        this.mIsp = isp;
        this.mCountry = country;
    }
    
    /** Location class. */
    @NonNull
    public LocationClass getLocationClass() {
        return mLocationClass;
    }
    
    /** IP address. */
    @NonNull
    public String getIpAddress() {
        return mIpAddress;
    }
    
    /** The user ISP. */
    @NonNull
    public String getIsp() {
        return mIsp;
    }
    
    /** The country. */
    @NonNull
    public String getCountry() {
        return mCountry;
    }
    
    /**
     * Prints every field as given, including the IP address.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Location{");
        sb.append("mLocationClass=").append(mLocationClass);
        sb.append(",mIpAddress=").append(mIpAddress);
        sb.append(",mIsp=").append(mIsp);
        sb.append(",mCountry=").append(mCountry);
        sb.append("}");
        return sb.toString();
    }

}
