package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Model class describing an error.
 */
@SuppressWarnings("unused")
public final class Error {

    @Nullable
    public final String mEid;

    @Nullable
    public final String mHref;

    @Nullable
    public final String mStatus;

    @NonNull
    public final String mCode;

    @Nullable
    public final String mTitle;

    @Nullable
    public final String mDetail;

    @Nullable
    public final String mPath;

    @Nullable
    public final String mServer;

    @Nullable
    public final String mSystem;

    @Nullable
    public final ArrayList<String> mCause;

    /**
     * Only code is required. Every other part may be null and is stored as given. The cause list
     * is kept by reference, not copied, so later changes to the caller's list show up in getCause
     * and toString.
     */
    public Error(
            @Nullable String eid,
            @Nullable String href,
            @Nullable String status,
            @NonNull String code,
            @Nullable String title,
            @Nullable String detail,
            @Nullable String path,
            @Nullable String server,
            @Nullable String system,
            @Nullable ArrayList<String> cause) {
        this.mEid = eid;
        this.mHref = href;
        this.mStatus = status;
        this.mCode = code;
        this.mTitle = title;
        this.mDetail = detail;
        this.mPath = path;
        this.mServer = server;
        this.mSystem = system;
        this.mCause = cause;
    }

    /**
     * Returns the same list instance this error holds, so a caller that changes it changes this
     * error too. It may be null rather than empty.
     */
    @Nullable
    public ArrayList<String> getCause() {
        return mCause;
    }

    /** 'code' A code that indicates this error. */
    @NonNull
    public String getCode() {
        return mCode;
    }

    /** 'detail' A text which may clarify more details in regard to the error. */
    @Nullable
    public String getDetail() {
        return mDetail;
    }

    @Nullable
    public String getEid() {
        return mEid;
    }

    /** 'href' A link to information in regard to the error. */
    @Nullable
    public String getHref() {
        return mHref;
    }

    /** The path of the page on which the error occurred (see also the server) */
    @Nullable
    public String getPath() {
        return mPath;
    }

    @Nullable
    public String getServer() {
        return mServer;
    }

    /** 'status' The status code as returned by the web server. */
    @Nullable
    public String getStatus() {
        return mStatus;
    }

    @Nullable
    public String getSystem() {
        return mSystem;
    }

    /** 'title' a textual description of the error. */
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    /**
     * Prints every field in constructor order, with null fields shown as "null".
     */
    @Override
    public String toString() {
        return "Error{" +
                "mEid=" + mEid +
                ",mHref=" + mHref +
                ",mStatus=" + mStatus +
                ",mCode=" + mCode +
                ",mTitle=" + mTitle +
                ",mDetail=" + mDetail +
                ",mPath=" + mPath +
                ",mServer=" + mServer +
                ",mSystem=" + mSystem +
                ",mCause=" + mCause +
        "}";
    }

}
