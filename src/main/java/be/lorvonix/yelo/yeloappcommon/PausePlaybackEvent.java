/*
 * Describes a pause in playback through chained setters for stream, channel and content strings
 * and an int playbackOffsetPause, with submit returning a boolean. CppProxy stores a native handle
 * and forwards every setter and submit to a native method with that handle. It calls nativeDestroy
 * once, whether through an explicit destroy or finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class PausePlaybackEvent {
    /**
     * Setters hand back an event so calls can be chained; because the result is nullable, callers
     * should test it before the next call.
     */
    @Nullable
    public abstract PausePlaybackEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract PausePlaybackEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract PausePlaybackEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract PausePlaybackEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract PausePlaybackEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract PausePlaybackEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract PausePlaybackEvent contentOwnerName(@Nullable String contentOwnerName);

    @Nullable
    public abstract PausePlaybackEvent playbackOffsetPause(int playbackOffsetPause);

    /**
     * Returns a boolean, so nothing can be chained after it.
     */
    public abstract boolean submit();

    static final class CppProxy extends PausePlaybackEvent
    {
        /**
         * Handle identifying the native object; it is final and nonzero.
         */
        private final long nativeRef;
        /**
         * Set by the first destroy; later destroys read true and do nothing.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Throws at once on a zero handle, before any field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Example: if two threads call destroy together, both run getAndSet, but only the one
            // that reads false calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Calls nativeDestroy on collection unless destroy already ran, then calls super.finalize.
         */
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final PausePlaybackEvent streamSessionId(@Nullable String streamSessionId)
        {
            // The string may be null; it and the handle go to native code, whose returned event is
            // handed back.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native PausePlaybackEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final PausePlaybackEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native PausePlaybackEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final PausePlaybackEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native PausePlaybackEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final PausePlaybackEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native PausePlaybackEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final PausePlaybackEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native PausePlaybackEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final PausePlaybackEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native PausePlaybackEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final PausePlaybackEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native PausePlaybackEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final PausePlaybackEvent playbackOffsetPause(int playbackOffsetPause)
        {
            // Primitive int parameter, so no null check or unboxing is needed before the native
            // call.
            return native_playbackOffsetPause(this.nativeRef, playbackOffsetPause);
        }
        private native PausePlaybackEvent native_playbackOffsetPause(long _nativeRef, int playbackOffsetPause);

        @Override
        public final boolean submit()
        {
            // Whatever boolean native_submit returns is the result.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
