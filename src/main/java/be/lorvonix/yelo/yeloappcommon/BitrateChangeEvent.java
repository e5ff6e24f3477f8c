/*
 * Collects the fields of a bitrate-change event through chained setters: stream, channel and
 * content strings plus the int oldBitRate. It ends with submit, which reports a boolean. CppProxy
 * implements every method by calling a native method with its stored handle. It calls
 * nativeDestroy at most once, through _djinni_private_destroy or finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used to signal a switch between bitrate levels.
 */
@SuppressWarnings("unused")
public abstract class BitrateChangeEvent {
    /**
     * Setters return an event instead of void so calls can chain, but the result is marked
     * nullable, so a chain should check it.
     */
    @Nullable
    public abstract BitrateChangeEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract BitrateChangeEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract BitrateChangeEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract BitrateChangeEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract BitrateChangeEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract BitrateChangeEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract BitrateChangeEvent contentOwnerName(@Nullable String contentOwnerName);

    @Nullable
    public abstract BitrateChangeEvent oldBitRate(int oldBitRate);

    /**
     * Returns a boolean, not an event, so no further setter can be chained after it.
     */
    public abstract boolean submit();

    static final class CppProxy extends BitrateChangeEvent
    {
        /**
         * Handle given as the first argument to each native call; it is final and never zero after
         * construction.
         */
        private final long nativeRef;
        /**
         * Flag that keeps nativeDestroy to one call per proxy, across threads and the finalizer.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here is what lets the other methods use nativeRef without checking
            // it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Example: the first call reads false, sets true and calls nativeDestroy; a second
            // call reads true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Calls nativeDestroy when the proxy is collected if destroy was never called; after an
         * explicit call, the flag makes this a no-op.
         */
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final BitrateChangeEvent streamSessionId(@Nullable String streamSessionId)
        {
            // Returns whatever event the native method gives back, which may be null.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native BitrateChangeEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final BitrateChangeEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native BitrateChangeEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final BitrateChangeEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native BitrateChangeEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final BitrateChangeEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native BitrateChangeEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final BitrateChangeEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native BitrateChangeEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final BitrateChangeEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native BitrateChangeEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final BitrateChangeEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native BitrateChangeEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final BitrateChangeEvent oldBitRate(int oldBitRate)
        {
            // The primitive int cannot be null, so every call passes a concrete value to native
            // code.
            return native_oldBitRate(this.nativeRef, oldBitRate);
        }
        private native BitrateChangeEvent native_oldBitRate(long _nativeRef, int oldBitRate);

        @Override
        public final boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
