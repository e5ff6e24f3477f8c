/*
 * Exposes four app-config keys for the viewed thresholds and a static view-state lookup for a
 * bookmark at a given progress and duration. The lookup forwards to BookmarkHelperImpl. CppProxy
 * declares the native lookup and wraps a native handle, releasing it at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BookmarkHelper {
    /**
     * Config keys: percentage and time thresholds for treating an item as fully viewed, and for
     * treating it as partially viewed.
     */
    @NonNull
    public static final String APPCONFIGFULLYVIEWEDPERCENTAGE = "discover.percentageToViewComplete";
    @NonNull
    public static final String APPCONFIGFULLYVIEWEDTIME = "discover.timeToViewComplete";
    @NonNull
    public static final String APPCONFIGPARTIALLYVIEWEDPERCENTAGE = "discover.percentageToPartiallyViewed";
    @NonNull
    public static final String APPCONFIGPARTIALLYVIEWEDTIME = "discover.timeToPartiallyViewed";
    /**
     * Delegates to the core. item may be null, while a non-null view state is always expected
     * back.
     */
    @NonNull
    public static WatchlistBookmarkViewState viewStateForBookmarkItem(@Nullable BookmarkItem item, int progress, int duration){
        return BookmarkHelperImpl.viewStateForBookmarkItem(item,progress,duration);
    }

    /**
     * Carries the native lookup and releases its non-zero handle once, guarded by destroyed.
     */
    public static final class CppProxy extends BookmarkHelper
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
            // Only the first destroy call, whether explicit or from finalize, reaches
            // nativeDestroy.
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
         * Native counterpart of viewStateForBookmarkItem, with the same nullability on item and
         * result.
         */
        @NonNull
        public static native WatchlistBookmarkViewState viewStateForBookmarkItem( @Nullable BookmarkItem item,  int progress,  int duration);
    }
}
