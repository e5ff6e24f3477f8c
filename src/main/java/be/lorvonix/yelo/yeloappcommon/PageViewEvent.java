/*
 * Setter-style methods pass page, context and campaign values to a native event, and submit()
 * returns a success flag. Each setter returns a PageViewEvent, so calls can be chained, for
 * example event.pageContext(p, c).campaignId(id).submit(). CppProxy forwards every call with its
 * native handle to a JNI method and returns whatever that method yields.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class PageViewEvent {
    public abstract boolean submit();

    /**
     * Both arguments are nullable, and page and context are set together in one call.
     */
    @Nullable
    public abstract PageViewEvent pageContext(@Nullable String page, @Nullable String context);

    @Nullable
    public abstract PageViewEvent campaignId(@Nullable String value);

    @Nullable
    public abstract PageViewEvent campaignType(@Nullable String value);

    public static final class CppProxy extends PageViewEvent
    {

        private final long nativeRef;

        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would reach submit and every setter, so it is rejected up front.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first destroy, whether explicit or from finalize, frees the native object.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        @Override
        public PageViewEvent pageContext(String page, String context)
        {
            // The abstract contract marks the returned event @Nullable, so chaining on it throws
            // NullPointerException if native code returns null.
            return native_pageContext(this.nativeRef, page, context);
        }
        private native PageViewEvent native_pageContext(long _nativeRef, String page, String context);

        @Override
        public PageViewEvent campaignId(String value)
        {
            return native_campaignId(this.nativeRef, value);
        }
        private native PageViewEvent native_campaignId(long _nativeRef, String value);

        @Override
        public PageViewEvent campaignType(String value)
        {
            return native_campaignType(this.nativeRef, value);
        }
        private native PageViewEvent native_campaignType(long _nativeRef, String value);
    }
}
