/*
 * Builds and sends a remove-from-list event through a native object: the caller sets the channel
 * name, short name, content id and title with chained calls, each of which returns an event, and
 * then calls submit for a boolean result. In CppProxy each call passes its nativeRef handle and
 * its argument to a matching native method. The proxy releases its native object once, whether
 * through an explicit destroy or through finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RemoveFromMyListEvent {

    public RemoveFromMyListEvent() {
    }

    /**
     * The result may be null, so a chain such as channelName(a).contentId(b).submit() throws
     * NullPointerException if any step returns null.
     */
    public abstract @Nullable RemoveFromMyListEvent channelName(@Nullable String channelName);

    public abstract @Nullable RemoveFromMyListEvent channelShortName(@Nullable String channelShortName);

    public abstract @Nullable RemoveFromMyListEvent contentId(@Nullable String contentId);

    public abstract @Nullable RemoveFromMyListEvent contentTitle(@Nullable String contentTitle);

    public abstract boolean submit();

    public static final class CppProxy extends RemoveFromMyListEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused as a handle, so construction fails at once rather than at a later
            // native call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        @Override
        public @Nullable RemoveFromMyListEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }

        @Override
        public @Nullable RemoveFromMyListEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }

        @Override
        public @Nullable RemoveFromMyListEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }

        @Override
        public @Nullable RemoveFromMyListEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }

        @Override
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }

        private native RemoveFromMyListEvent native_channelName(long ref, String channelName);

        private native RemoveFromMyListEvent native_channelShortName(long ref, String channelShortName);

        private native RemoveFromMyListEvent native_contentId(long ref, String contentId);

        private native RemoveFromMyListEvent native_contentTitle(long ref, String contentTitle);

        private native boolean native_submit(long ref);

        @Override public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public void _djinni_private_destroy()
        {
            // getAndSet makes the release happen at most once: the first call, explicit or from
            // finalize, sees false and runs nativeDestroy, and any later call sees true and skips
            // it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

    }
}
