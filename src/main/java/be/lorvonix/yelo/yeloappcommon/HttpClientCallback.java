package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Http Client callback */
public abstract class HttpClientCallback {
    /**
     * Response callback
     *
     * @param isSuccess - true implies that the operation was successful
     * @param statusCode - HTTP status code
     * @param responseBody - response body in string form
     * @param responseHeaders - headers from the response
     */
    public abstract void onResponse(boolean isSuccess,
            short statusCode,
            @Nullable String responseBody,
            @NonNull HttpHeaderResponse responseHeaders);
}
