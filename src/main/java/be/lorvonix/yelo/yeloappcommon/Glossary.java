/*
 * Looks up localized text by key. The static localizedString is the entry point and passes the key
 * to GlossaryImpl. CppProxy declares a native static version of the same lookup and also manages a
 * native handle that is released once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for retrieving localized string values by their resource name.
 */
@SuppressWarnings("unused")
public abstract class Glossary {
    
    /**
	    Returns the localized string value with the <code>key</code> name from the glossary.
	 */
    @NonNull
    public static String localizedString(@NonNull final String key) {
        // The result comes from GlossaryImpl and is returned unchanged. Nothing here caches
        // results or supplies a fallback for an unknown key.
        return GlossaryImpl.localizedString(key);
    }

    public static final class CppProxy extends Glossary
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
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Declared static, so it does not use nativeRef and needs no proxy instance.
         */
        @NonNull
        public static native String localizedString(@NonNull String key);
    }
}
