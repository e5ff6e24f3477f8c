/*
 * Builds a bookmark update in native code. Each setter sends one value to native code with the
 * handle and returns an UpdateBookmarkEvent, so calls can be chained before submit(). The Java
 * wrapper stores none of these values itself, only nativeRef. Every setter's return is @Nullable,
 * so a chain has to handle a null from any step. CppProxy frees the native object at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

abstract public class UpdateBookmarkEvent {
    abstract public @Nullable UpdateBookmarkEvent channelShortName(@Nullable String channelShortName);

    abstract public @Nullable UpdateBookmarkEvent channelName(@Nullable String channelName);

    abstract public @Nullable UpdateBookmarkEvent contentId(@Nullable String contentId);

    abstract public @Nullable UpdateBookmarkEvent contentTitle(@Nullable String contentTitle);

    /**
     * The offset is an int count of seconds with no range check in Java; a negative value reaches
     * native code as is.
     */
    abstract public @Nullable UpdateBookmarkEvent playbackOffset(int offsetInSeconds);

    /**
     * Call this after the setters; the values sent so far live in the native object, not in this
     * wrapper.
     */
    abstract public boolean submit();

    static final class CppProxy extends UpdateBookmarkEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Every native method here gets this handle as its first argument, so a zero handle is
            // refused before any of them can run.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet, so nativeDestroy runs once even if
            // destroy and finalize race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            // An event that is never destroyed by hand is still freed when it is collected; after
            // an explicit destroy this call does nothing.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final UpdateBookmarkEvent channelShortName(String channelShortName)
        {
            // The setter returns whatever object native code hands back. It need not be this
            // proxy, so a chain should keep the returned value.
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native UpdateBookmarkEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final UpdateBookmarkEvent channelName(String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native UpdateBookmarkEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final UpdateBookmarkEvent contentId(String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native UpdateBookmarkEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final UpdateBookmarkEvent contentTitle(String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native UpdateBookmarkEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final UpdateBookmarkEvent playbackOffset(int offsetInSeconds)
        {
            // The int goes to native code unchanged, for example 90 for one and a half minutes.
            return native_playbackOffset(this.nativeRef, offsetInSeconds);
        }
        private native UpdateBookmarkEvent native_playbackOffset(long _nativeRef, int offsetInSeconds);

        @Override
        public final boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
