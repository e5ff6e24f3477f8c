/*
 * Both requests go through the shared Core.http, and each wraps the caller's callback in a
 * Forward, which turns the three HttpCallback outcomes into one onResponse call. Success is judged
 * here from the status code alone, so callers never see the transport error text.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Java core behind {@link HttpClient}: a request over the given {@link Http}, answered to the
 * HttpClientCallback as it came. A transport failure answers status 0 with no body.
 */
final class HttpClientImpl {
    private HttpClientImpl() {
    }

    static void get(String url, HttpHeaderRequest headersRequest, HttpClientCallback callback, String requestLogId) {
        // The 0 and false arguments are passed to Core.http unchanged; their meaning lies with
        // Http.
        Core.http.get(url, headersRequest, 0, false, new Forward(callback));
    }

    static void post(String url, String postBody, HttpHeaderRequest headersRequest, HttpClientCallback callback) {
        Core.http.post(url, postBody, headersRequest, new Forward(callback));
    }

    private static final class Forward extends HttpCallback {
        private final HttpClientCallback callback;

        Forward(HttpClientCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(@NonNull String error) {
            // The error text is dropped; the caller gets success false and an empty header object
            // rather than null headers.
            if (callback != null) callback.onResponse(false, (short) 0, null, new HttpHeaderResponse(null, null));
        }

        @Override
        public void onResult(short statusCode, @NonNull String result, @Nullable HttpHeaderResponse headers) {
            // Success covers 200 through 299 only, so 204 gives true and 304 gives false; missing
            // headers become an empty HttpHeaderResponse so callers need no null check.
            if (callback != null) callback.onResponse(statusCode >= 200 && statusCode < 300, statusCode, result,
                    headers == null ? new HttpHeaderResponse(null, null) : headers);
        }

        @Override
        public void onResultSynchronous(short statusCode, @NonNull String result, @Nullable HttpHeaderResponse headers) {
            // A synchronous result is answered the same way, on the thread that delivered it.
            onResult(statusCode, result, headers);
        }
    }
}
