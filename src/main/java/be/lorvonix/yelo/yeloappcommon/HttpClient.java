/*
 * Exposes four static HTTP calls (get, post, del and a polled get) that take a URL, optional
 * headers and an optional callback and return nothing, so any outcome has to come back through the
 * HttpClientCallback passed in. get and post hand off to HttpClientImpl, while del and getPolled
 * call the native statics of the nested CppProxy. CppProxy also wraps a native handle: it refuses
 * a zero handle, and an atomic flag makes sure the handle is freed at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/** HTTP client backed by the core */
public abstract class HttpClient {

    /**
     * Static entry points forward straight to statics of the core (of CppProxy for del and
     * getPolled). No instance or handle is involved, so callers never create an HttpClient.
     */
    public static void get(@NonNull String url,
            @Nullable HttpHeaderRequest headersRequest,
            @Nullable HttpClientCallback callback,
            @Nullable String requestLogId) {
        HttpClientImpl.get(url, headersRequest, callback, requestLogId);
    }

    public static void post(@NonNull String url,
            @NonNull String postBody,
            @Nullable HttpHeaderRequest headersRequest,
            @Nullable HttpClientCallback callback) {
        // Unlike get and getPolled, post carries no request log id.
        HttpClientImpl.post(url, postBody, headersRequest, callback);
    }

    public static void del(@NonNull String url,
            @Nullable HttpHeaderRequest headersRequest,
            @Nullable HttpClientCallback callback) {
        CppProxy.del(url, headersRequest, callback);
    }

    public static void getPolled(@NonNull String url,
            @Nullable HttpHeaderRequest headersRequest,
            @Nullable HttpClientCallback callback,
            @NonNull Date since,
            int timeoutMs,
            int pollingIntervalMs,
            @Nullable String requestLogId) {
        // since, timeoutMs and pollingIntervalMs are not checked here, so zero or negative values
        // reach the native call exactly as given.
        CppProxy.getPolled(url, headersRequest, callback, since, timeoutMs, pollingIntervalMs, requestLogId);
    }

    public static final class CppProxy extends HttpClient
    {
        /**
         * Handle to the native object; it is never zero after construction and is passed to
         * nativeDestroy at most once.
         */
        private final long nativeRef;
        /**
         * Starts false and is flipped by the first destroy call, whether that call is explicit or
         * comes from finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so nativeDestroy can never receive zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet lets only the first caller see false and free the handle; repeated or
            // concurrent calls see true and do nothing.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Gives a proxy that was never destroyed explicitly a way to free its handle when it
            // is collected; if it was already destroyed, this call does nothing.
            _djinni_private_destroy();
            super.finalize();
        }

        public static native void get(@NonNull String url,
                @Nullable HttpHeaderRequest headersRequest,
                @Nullable HttpClientCallback callback,
                @Nullable String requestLogId);
        public static native void post(@NonNull String url,
                @NonNull String postBody,
                @Nullable HttpHeaderRequest headersRequest,
                @Nullable HttpClientCallback callback);
        public static native void del(@NonNull String url,
                @Nullable HttpHeaderRequest headersRequest,
                @Nullable HttpClientCallback callback);
        public static native void getPolled(@NonNull String url,
                @Nullable HttpHeaderRequest headersRequest,
                @Nullable HttpClientCallback callback,
                @NonNull Date since,
                int timeoutMs,
                int pollingIntervalMs,
                @Nullable String requestLogId);

        private native void nativeDestroy(long _nativeRef);
    }
}
