package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings interface
 *
 * <p>This interface provides a key-value store for settings.
 */
public abstract class Settings
{

    //----------------------------------------------------------------------
    // Predefined properties
    //----------------------------------------------------------------------

    // Property names

    /**
     * Unique device id
     */
    @NonNull
    public static final String YELOUNIQUEDEVICEID = "YeloUniqueDeviceId";

    /**
     * Yelo generated id
     */
    @NonNull
    public static final String YELOGENERATEDID = "YeloGeneratedId";

    /**
     * Yelo account name
     */
    @NonNull
    public static final String YELOACCOUNTNAME = "YeloAccountName";

    /**
     * Yelo account password
     */
    @NonNull
    public static final String YELOACCOUNTPASSWORD = "YeloAccountPassword";

    /**
     * Retrieve a value with the given key.
     *
     * @return Corresponding value for key. Null if not present
     */
    @Nullable
    public abstract String get(@NonNull String key);

    /**
     * Store or overwrite a value with the given key in the store
     */
    public abstract void put(@NonNull String key, @NonNull String value);

    /**
     * Remove a value from the store given the specified key
     */
    public abstract void del(@NonNull String key);

    /**
     * Clear all key-value entries in the store.
     */
    public abstract void clear();
    
    /**
     * Java side of a store kept in native code. Each method forwards to a native call with the
     * stored handle.
     */
    public static final class CppProxy extends Settings
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle has no native object behind it, so the proxy is refused.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet lets only the first caller free the native object. That holds when
            // explicit destroy, finalize or several threads race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String get(String key)
        {
            // Per the contract of get, a missing key yields null rather than an empty string.
            return native_get(this.nativeRef, key);
        }
        private native String native_get(long _nativeRef, String key);

        @Override
        public void put(String key, String value)
        {
            // Overwrites any value already stored under the same key.
            native_put(this.nativeRef, key, value);
        }
        private native void native_put(long _nativeRef, String key, String value);

        @Override
        public void del(String key)
        {
            native_del(this.nativeRef, key);
        }
        private native void native_del(long _nativeRef, String key);

        @Override
        public void clear()
        {
            // Removes every entry, including the predefined keys declared above.
            native_clear(this.nativeRef);
        }
        private native void native_clear(long _nativeRef);
    }
}
