/*
 * Entry point for retrieving a token from an access token and an id token. The static
 * retrieveToken hands both strings and a delegate to RetrieveTokenOpenidImpl and returns the
 * executor it gets back, which may be null; that executor's execute and cancel control the work.
 * CppProxy holds a native handle, declares a native static retrieveToken and releases its native
 * object at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RetrieveTokenOpenid {

    public RetrieveTokenOpenid() {
    }

    /**
     * The executor may be null, so check it before calling execute or cancel on it.
     */
    public static @Nullable RetrieveTokenOpenidExecutor retrieveToken(@NonNull String accessToken, @NonNull String idToken, @Nullable RetrieveTokenOpenidDelegate delegate) {
        return RetrieveTokenOpenidImpl.retrieveToken(accessToken, idToken, delegate);
    }

    public static final class CppProxy extends RetrieveTokenOpenid
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public static native @Nullable RetrieveTokenOpenidExecutor retrieveToken(@NonNull String accessToken, @NonNull String idToken, @Nullable RetrieveTokenOpenidDelegate delegate);

        @Override public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

    }}
