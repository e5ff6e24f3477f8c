/*
 * Gives typed read access to a key-based global configuration, where most lookups take a key and a
 * default. The abstract class fixes the contract, and CppProxy implements every method by passing
 * its native reference, the key and any default straight to a private native method, so the lookup
 * and any fallback happen in native code. YeloApi exposes an instance through getGlobalConfig. As
 * with the other proxies, the native object is released at most once, on an explicit destroy call
 * or at finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The receiving end of the global config.
 * Clients can obtain different typed values through string keys, each with a default value.
 */
public abstract class YeloGlobalConfig {
    /**
     * Only a presence test; pairing it with a typed getter lets callers tell a stored value that
     * equals the default apart from a missing key.
     */
    public abstract boolean contains(@NonNull String key);

    /**
     * Primitive getters cannot return null, so the default value is their only fallback result.
     */
    public abstract int integerForKey(@NonNull String key, int defaultValue);

    /**
     * Object-typed getters accept a null default, so they may return null and callers must handle
     * that.
     */
    public abstract @Nullable ArrayList<Integer> integerArrayForKey(@NonNull String key, @Nullable ArrayList<Integer> defaultValue);

    public abstract long longForKey(@NonNull String key, long defaultValue);

    public abstract float floatForKey(@NonNull String key, float defaultValue);

    public abstract double doubleForKey(@NonNull String key, double defaultValue);

    public abstract @Nullable String stringForKey(@NonNull String key, @Nullable String defaultValue);

    /**
     * Retrieves a URL for a key, handling the localization.
     */
    public abstract @Nullable String localizedUrlForKey(@NonNull String key, @Nullable String defaultValue);

    /**
     * Retrieves a string stored under objectKey inside the object stored for key.
     */
    public abstract @Nullable String stringInsideObjectForKey(@NonNull String key,
                                                              @NonNull String objectKey,
                                                              @Nullable String defaultValue);

    public abstract @Nullable ArrayList<String> stringArrayForKey(@NonNull String key, @Nullable ArrayList<String> defaultValue);

    public abstract @Nullable ArrayList<HashMap<String, String>> stringMapArrayForKey(@NonNull String key, @Nullable ArrayList<HashMap<String, String>> defaultValue);

    /**
     * @param name the name of the picklist
     */
    public abstract @Nullable Picklist picklistForKey(@NonNull String key, @NonNull String name);

    public abstract boolean boolForKey(@NonNull String key, boolean defaultValue);

    /**
     * Implementation of the cpp proxy pattern.
     */
    public static final class CppProxy extends YeloGlobalConfig {
        /**
         * Handle to the native config object; the constructor ensures it is never zero.
         */
        private final long nativeRef;
        /**
         * Guards the release so that nativeDestroy runs at most once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so only this class and native code can construct proxies; a zero reference
         * throws a RuntimeException.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // Atomic swap: of any number of calls, explicit or from finalize, only the first sees
            // false and performs the release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

        /**
         * Releases the native object at garbage collection if it was not released explicitly.
         */
        @Override
        public void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int integerForKey(String key, int defaultValue) {
            // Each override below passes nativeRef, key and default unchanged, with no Java-side
            // caching or validation, so a null key reaches native code.
            return this.native_integerForKey(this.nativeRef, key, defaultValue);
        }

        private native int native_integerForKey(long _nativeRef, String key, int defaultValue);

        @Override
        public ArrayList<Integer> integerArrayForKey(String key, ArrayList<Integer> defaultValue) {
            return this.native_integerArrayForKey(this.nativeRef, key, defaultValue);
        }

        private native ArrayList<Integer> native_integerArrayForKey(long _nativeRef, String key, ArrayList<Integer> defaultValue);

        @Override
        public boolean boolForKey(String key, boolean defaultValue) {
            return this.native_boolForKey(this.nativeRef, key, defaultValue);
        }

        private native boolean native_boolForKey(long _nativeRef, String key, boolean defaultValue);

        @Override
        public ArrayList<String> stringArrayForKey(String key, ArrayList<String> defaultValue) {
            return this.native_stringArrayForKey(this.nativeRef, key, defaultValue);
        }

        private native ArrayList<String> native_stringArrayForKey(long _nativeRef, String key, ArrayList<String> defaultValue);

        @Override
        public String stringInsideObjectForKey(String key, String objectKey, String defaultValue) {
            return this.native_stringInsideObjectForKey(this.nativeRef, key, objectKey, defaultValue);
        }

        private native String native_stringInsideObjectForKey(long _nativeRef, String key, String objectKey, String defaultValue);

        @Override
        public long longForKey(String key, long defaultValue) {
            return this.native_longForKey(this.nativeRef, key, defaultValue);
        }

        private native long native_longForKey(long _nativeRef, String key, long defaultValue);

        @Override
        public float floatForKey(String key, float defaultValue) {
            return this.native_floatForKey(this.nativeRef, key, defaultValue);
        }

        private native float native_floatForKey(long _nativeRef, String key, float defaultValue);

        @Override
        public double doubleForKey(String key, double defaultValue) {
            return this.native_doubleForKey(this.nativeRef, key, defaultValue);
        }

        private native double native_doubleForKey(long _nativeRef, String key, double defaultValue);

        @Override
        public String stringForKey(String key, String defaultValue) {
            return this.native_stringForKey(this.nativeRef, key, defaultValue);
        }

        private native String native_stringForKey(long _nativeRef, String key, String defaultValue);

        @Override
        public String localizedUrlForKey(String key, String defaultValue) {
            // No language argument is passed here, so localization depends on state held natively.
            return this.native_localizedUrlForKey(this.nativeRef, key, defaultValue);
        }

        private native String native_localizedUrlForKey(long _nativeRef, String key, String defaultValue);

        @Override
        public ArrayList<HashMap<String, String>> stringMapArrayForKey(String key, ArrayList<HashMap<String, String>> defaultValue) {
            return this.native_stringMapArrayForKey(this.nativeRef, key, defaultValue);
        }

        private native ArrayList<HashMap<String, String>> native_stringMapArrayForKey(long _nativeRef, String key, ArrayList<HashMap<String, String>> defaultValue);

        @Override
        public boolean contains(String key) {
            // Only the key is passed; there is no default, because the boolean result is the whole
            // answer.
            return this.native_contains(this.nativeRef, key);
        }

        private native boolean native_contains(long _nativeRef, String key);

        @Override
        public Picklist picklistForKey(String key, String name) {
            // Unlike the getters, this takes a picklist name in place of a default, and its result
            // may be null, which callers must handle.
            return this.native_picklistForKey(this.nativeRef, key, name);
        }

        private native Picklist native_picklistForKey(long _nativeRef, String key, String name);
    }
}
