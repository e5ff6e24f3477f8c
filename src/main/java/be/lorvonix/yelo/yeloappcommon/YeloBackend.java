/*
 * Gives static access to backend details: three URL getters plus the environment, as an enum and
 * as a string, each forwarded to YeloBackendImpl. Three public string constants sit alongside
 * them. A nested CppProxy wraps a native reference and declares native versions of the same static
 * getters.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Yelo backend info, that can change at runtime.
 */
public abstract class YeloBackend {
    /**
     * Compile-time constants, inlined into any class that references them.
     */
    public static final @NonNull String BACKENDCHANGED = "BackendChanged";

    public static final @NonNull String BACKENDCHANGEDFROMBACKEND = "BackendChangedFromBackend";

    public static final @NonNull String BACKENDCHANGEDTOBACKEND = "BackendChangedToBackend";

    public static @NonNull String getApiBaseUrl() {
        return YeloBackendImpl.getApiBaseUrl();
    }

    public static @NonNull String getSSMBaseUrl() {
        return YeloBackendImpl.getSSMBaseUrl();
    }

    public static @NonNull String getPubbaBaseUrl() {
        return YeloBackendImpl.getPubbaBaseUrl();
    }

    public static @NonNull YeloEnvironment getEnvironment() {
        return YeloBackendImpl.getEnvironment();
    }

    public static @NonNull String getEnvironmentString() {
        return YeloBackendImpl.getEnvironmentString();
    }

    /**
     * Holds a native reference like the other proxies but adds no instance methods; it defines
     * only its static natives and the once-only release.
     */
    public static final class CppProxy extends YeloBackend {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet makes the release idempotent: a second call, or finalize running after an
         * explicit call, skips nativeDestroy.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }

        @NonNull
        public static native String getApiBaseUrl();

        @NonNull
        public static native String getSSMBaseUrl();

        @NonNull
        public static native String getPubbaBaseUrl();

        @NonNull
        public static native YeloEnvironment getEnvironment();

        @NonNull
        public static native String getEnvironmentString();
    }
}
