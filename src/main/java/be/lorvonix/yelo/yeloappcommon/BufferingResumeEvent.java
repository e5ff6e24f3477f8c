/*
 * Records a buffering-resume event. Chained setters take stream, channel and content strings plus
 * two ints, playbackOffsetBuffering and duration, and submit reports a boolean. Each call is
 * forwarded to native code through CppProxy, which keeps a nonzero handle and passes it to one
 * native method per setter. An atomic flag guards the native release so that nativeDestroy runs at
 * most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class BufferingResumeEvent {
    /**
     * The nullable return means a chain can break; check each result before calling the next
     * setter on it.
     */
    @Nullable
    public abstract BufferingResumeEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract BufferingResumeEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract BufferingResumeEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract BufferingResumeEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract BufferingResumeEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract BufferingResumeEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract BufferingResumeEvent contentOwnerName(@Nullable String contentOwnerName);

    @Nullable
    public abstract BufferingResumeEvent playbackOffsetBuffering(int playbackOffsetBuffering);

    /**
     * Like playbackOffsetBuffering, duration is a primitive int, so neither has a null case,
     * unlike the string setters.
     */
    @Nullable
    public abstract BufferingResumeEvent duration(int duration);

    /**
     * Returns a boolean instead of an event, which makes it the last call of a chain.
     */
    public abstract boolean submit();

    static final class CppProxy extends BufferingResumeEvent
    {
        /**
         * Set once and never zero; each native call receives it first.
         */
        private final long nativeRef;
        /**
         * One-shot flag protecting nativeDestroy from a second call.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Guard clause: a zero handle throws RuntimeException, so no proxy is built around a
            // zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Trace: an explicit destroy sees false and calls nativeDestroy; a later finalize sees
            // true and skips, so nativeDestroy never runs twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Covers proxies that were never destroyed explicitly, then lets super.finalize run.
         */
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final BufferingResumeEvent streamSessionId(@Nullable String streamSessionId)
        {
            // Forwards the handle and the possibly null string; the native result, which may also
            // be null, is returned as is.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native BufferingResumeEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final BufferingResumeEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native BufferingResumeEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final BufferingResumeEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native BufferingResumeEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final BufferingResumeEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native BufferingResumeEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final BufferingResumeEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native BufferingResumeEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final BufferingResumeEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native BufferingResumeEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final BufferingResumeEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native BufferingResumeEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final BufferingResumeEvent playbackOffsetBuffering(int playbackOffsetBuffering)
        {
            return native_playbackOffsetBuffering(this.nativeRef, playbackOffsetBuffering);
        }
        private native BufferingResumeEvent native_playbackOffsetBuffering(long _nativeRef, int playbackOffsetBuffering);

        @Override
        public final BufferingResumeEvent duration(int duration)
        {
            // Passes the int duration to native code with the handle and returns the native
            // method's event.
            return native_duration(this.nativeRef, duration);
        }
        private native BufferingResumeEvent native_duration(long _nativeRef, int duration);

        @Override
        public final boolean submit()
        {
            // The boolean is produced entirely by native_submit.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
