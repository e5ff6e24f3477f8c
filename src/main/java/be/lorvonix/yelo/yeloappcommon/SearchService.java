/*
 * Static entry points for search: getSearchResults passes a term and a delegate to
 * SearchServiceImpl, while cancelAllSearches calls the native static method on CppProxy. CppProxy
 * also declares a native static getSearchResults. Like the other proxies, it wraps a native handle
 * that it releases at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchService {

    public SearchService() {
    }

    public static void cancelAllSearches()
    {
        // Calls the native static method directly, so no instance or handle is needed.
        CppProxy.cancelAllSearches();
    }

    public static void getSearchResults(@NonNull String searchTerm, @Nullable SearchTaskDelegate delegate)
    {
        SearchServiceImpl.getSearchResults(searchTerm, delegate);
    }

    public static final class CppProxy extends SearchService
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public static native void cancelAllSearches();

        public static native void getSearchResults(@NonNull String searchTerm, @Nullable SearchTaskDelegate delegate);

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
