/*
 * Reports a pause-resume event. Chained setters take stream, channel and content strings plus the
 * ints playbackOffsetPause and duration, and submit returns a boolean. The nested CppProxy stores
 * a nonzero native handle and sends it with each argument to a matching native method. It calls
 * nativeDestroy at most once through an atomic flag checked in _djinni_private_destroy, which
 * finalize also calls.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class PausePlaybackResumeEvent {
    /**
     * Every setter is declared nullable, so a chain that dereferences each result without a check
     * can throw NullPointerException.
     */
    @Nullable
    public abstract PausePlaybackResumeEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract PausePlaybackResumeEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract PausePlaybackResumeEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract PausePlaybackResumeEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract PausePlaybackResumeEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract PausePlaybackResumeEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract PausePlaybackResumeEvent contentOwnerName(@Nullable String contentOwnerName);

    @Nullable
    public abstract PausePlaybackResumeEvent playbackOffsetPause(int playbackOffsetPause);

    /**
     * duration, like playbackOffsetPause, is a primitive int, so both always carry a value.
     */
    @Nullable
    public abstract PausePlaybackResumeEvent duration(int duration);

    /**
     * The boolean return ends a chain, as no setter can follow it.
     */
    public abstract boolean submit();

    static final class CppProxy extends PausePlaybackResumeEvent
    {
        /**
         * Native handle passed first to every native call; it is assigned once and never zero.
         */
        private final long nativeRef;
        /**
         * Tracks whether nativeDestroy has run, so it runs only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws RuntimeException, and no proxy is created for it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // getAndSet reads and sets in one step: the first caller gets false and calls
            // nativeDestroy, and every later caller gets true and returns.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Calls nativeDestroy when the proxy is collected without an earlier destroy, then runs
         * super.finalize.
         */
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final PausePlaybackResumeEvent streamSessionId(@Nullable String streamSessionId)
        {
            // Passes the handle and the nullable string to native code and returns the native
            // result unchanged.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native PausePlaybackResumeEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final PausePlaybackResumeEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native PausePlaybackResumeEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final PausePlaybackResumeEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native PausePlaybackResumeEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final PausePlaybackResumeEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native PausePlaybackResumeEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final PausePlaybackResumeEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native PausePlaybackResumeEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final PausePlaybackResumeEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native PausePlaybackResumeEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final PausePlaybackResumeEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native PausePlaybackResumeEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final PausePlaybackResumeEvent playbackOffsetPause(int playbackOffsetPause)
        {
            return native_playbackOffsetPause(this.nativeRef, playbackOffsetPause);
        }
        private native PausePlaybackResumeEvent native_playbackOffsetPause(long _nativeRef, int playbackOffsetPause);

        @Override
        public final PausePlaybackResumeEvent duration(int duration)
        {
            // duration goes to native_duration as a plain int alongside the handle.
            return native_duration(this.nativeRef, duration);
        }
        private native PausePlaybackResumeEvent native_duration(long _nativeRef, int duration);

        @Override
        public final boolean submit()
        {
            // The result is whatever native_submit returns.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
