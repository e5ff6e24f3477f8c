/*
 * Receives the outcome of an HTTP request: onFailure with an error string, or onResult or
 * onResultSynchronous with a status code, a body and optional headers. CppProxy sends each of the
 * three calls to a native object through its handle.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class HttpCallback {

    public abstract void onFailure(@NonNull String error);

    /**
     * statusCode is a Java short, a signed 16-bit value up to 32767, so a status such as 404 fits
     * with room to spare.
     */
    public abstract void onResult(short statusCode, @NonNull String result, @Nullable HttpHeaderResponse headers);

    public abstract void onResultSynchronous(short statusCode, @NonNull String result, @Nullable HttpHeaderResponse headers);

    public static final class CppProxy extends HttpCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic swap ensures the native object is released only once, even if destroy and
            // finalize both run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public void onFailure(String str)
        {
            native_onFailure(this.nativeRef, str);
        }
        private native void native_onFailure(long _nativeRef, String str);
        public void onResult(short statusCode, String result, HttpHeaderResponse headers)
        {
            // Sends the status, the body and the possibly null headers to the native side along
            // with the stored handle.
            native_onResult(this.nativeRef, statusCode, result, headers);
        }
        private native void native_onResult(long _nativeRef, short statusCode, String result, HttpHeaderResponse headers);
        public void onResultSynchronous(short statusCode, String result, HttpHeaderResponse headers)
        {
            // Works like onResult but goes to a separate native entry point, so the native side
            // receives the two kinds of result separately.
            native_onResultSynchronous(this.nativeRef, statusCode, result, headers);
        }
        private native void native_onResultSynchronous(long _nativeRef, short statusCode, String result, HttpHeaderResponse headers);
    }
}
