/*
 * Abstract HTTP client. Each request method takes a URL and an optional header, and reports its
 * outcome through an optional HttpCallback.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public abstract class Http {

    public abstract void clearCache();

    public abstract void del(@NonNull String url, @Nullable HttpHeaderRequest header, @Nullable HttpCallback callback);

    /**
     * get is the only method that takes a client cache timeout, as a long in milliseconds, and a
     * saveTemp flag.
     */
    public abstract void get(@NonNull String url, @Nullable HttpHeaderRequest header, long urlCacheClientTimeoutInMilliseconds, boolean saveTemp, @Nullable HttpCallback callback);

    public abstract void post(@NonNull String url, @NonNull String body, @Nullable HttpHeaderRequest header, @Nullable HttpCallback callback);

    public abstract void postSynchronous(@NonNull String url, @NonNull String body, @Nullable HttpHeaderRequest header, @Nullable HttpCallback callback);
}
