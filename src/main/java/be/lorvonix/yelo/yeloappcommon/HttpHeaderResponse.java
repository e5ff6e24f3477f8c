package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Data structure for HTTP headers */
public final class HttpHeaderResponse {
    
    /** Date header of the response */
    public final String mDate;
    
    /** Location header of the response */
    public final String mLocation;
    
    /**
     * Both headers are kept as raw strings, may be null and are not parsed; the date stays text.
     */
    public HttpHeaderResponse(
            @Nullable String date,
            @Nullable String location) {
        this.mDate = date;
        this.mLocation = location;
    }
    
    /** Date header of the response */
    @Nullable
    public String getDate() {
        return mDate;
    }
    
    /** Location header of the response */
    @Nullable
    public String getLocation() {
        return mLocation;
    }
    
    /**
     * Null headers print as "null". No equals is defined, so comparison is by identity.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HttpHeaderResponse{");
        sb.append("mDate=").append(mDate);
        sb.append(",mLocation=").append(mLocation);
        sb.append("}");
        return sb.toString();
    }

}
