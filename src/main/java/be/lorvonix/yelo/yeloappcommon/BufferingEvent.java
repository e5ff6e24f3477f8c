/*
 * Builds a buffering event through chained setters for stream, channel and content strings and an
 * int playbackOffsetBuffering, then calls submit for a boolean result. The nested CppProxy holds a
 * nonzero native handle. It passes that handle with each argument to a matching native method and
 * calls nativeDestroy at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class BufferingEvent {
    /**
     * Each setter's nullable event result is what the next call in a chain runs on, so callers
     * need a null check between steps.
     */
    @Nullable
    public abstract BufferingEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract BufferingEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract BufferingEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract BufferingEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract BufferingEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract BufferingEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract BufferingEvent contentOwnerName(@Nullable String contentOwnerName);

    @Nullable
    public abstract BufferingEvent playbackOffsetBuffering(int playbackOffsetBuffering);

    /**
     * Ends a chain, since it returns a boolean rather than another event.
     */
    public abstract boolean submit();

    static final class CppProxy extends BufferingEvent
    {
        /**
         * Native handle used by every method of this proxy; it is set once in the constructor.
         */
        private final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy, so the release path is taken only
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle fails fast with a RuntimeException rather than producing a proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // The atomic getAndSet matters when destroy and finalize race: only the call that
            // flips false to true reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws Throwable
        {
            // Delegates to the same guarded destroy, so collection calls nativeDestroy only if
            // nothing called it before.
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final BufferingEvent streamSessionId(@Nullable String streamSessionId)
        {
            // The string, possibly null, goes with the handle to native code, and the native
            // result is returned unchanged.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native BufferingEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final BufferingEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native BufferingEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final BufferingEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native BufferingEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final BufferingEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native BufferingEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final BufferingEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native BufferingEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final BufferingEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native BufferingEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final BufferingEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native BufferingEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final BufferingEvent playbackOffsetBuffering(int playbackOffsetBuffering)
        {
            // Takes a primitive int, so unlike the string setters it has no null case.
            return native_playbackOffsetBuffering(this.nativeRef, playbackOffsetBuffering);
        }
        private native BufferingEvent native_playbackOffsetBuffering(long _nativeRef, int playbackOffsetBuffering);

        @Override
        public final boolean submit()
        {
            // The result comes straight from the native method.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
