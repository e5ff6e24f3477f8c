/*
 * Immutable set of optional request headers (content type, accept format, accept language,
 * authorization token and device ID) that is passed to the HttpClient calls. Each field is set
 * once by the constructor, may be null, and is returned as stored by its getter.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Data structure for HTTP headers */
public final class HttpHeaderRequest {
    
    /** Media type of the request content */
    public final HttpMediaType mContentType;
    
    /** Accepted media type */
    public final HttpMediaType mAcceptFormat;
    
    /** Accepted language */
    public final YeloLanguage mAcceptLanguage;
    
    /** Authorization token */
    public final String mAuthorization;
    
    /** Yelo device ID */
    public final String mXYeloDeviceId;
    
    /**
     * Nothing is validated: nulls and empty strings are stored exactly as given.
     */
    public HttpHeaderRequest(
            @Nullable HttpMediaType contentType,
            @Nullable HttpMediaType acceptFormat,
            @Nullable YeloLanguage acceptLanguage,
            @Nullable String authorization,
            @Nullable String XYeloDeviceId) {
        this.mContentType = contentType;
        this.mAcceptFormat = acceptFormat;
        this.mAcceptLanguage = acceptLanguage;
        this.mAuthorization = authorization;
        this.mXYeloDeviceId = XYeloDeviceId;
    }
    
    /** Media type of the request content */
    @Nullable
    public HttpMediaType getContentType() {
        return mContentType;
    }
    
    /** Accepted media type */
    @Nullable
    public HttpMediaType getAcceptFormat() {
        return mAcceptFormat;
    }
    
    /** Accepted language */
    @Nullable
    public YeloLanguage getAcceptLanguage() {
        return mAcceptLanguage;
    }
    
    /** Authorization token */
    @Nullable
    public String getAuthorization() {
        return mAuthorization;
    }
    
    /** Yelo device ID */
    @Nullable
    public String getXYeloDeviceId() {
        return mXYeloDeviceId;
    }
    
    /**
     * Each field is appended through StringBuilder.append(Object), so a null field prints as the
     * text null, e.g. mContentType=null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HttpHeaderRequest{");
        sb.append("mContentType=").append(mContentType);
        sb.append(",mAcceptFormat=").append(mAcceptFormat);
        sb.append(",mAcceptLanguage=").append(mAcceptLanguage);
        sb.append(",mAuthorization=").append(mAuthorization);
        sb.append(",mXYeloDeviceId=").append(mXYeloDeviceId);
        sb.append("}");
        return sb.toString();
    }

}
