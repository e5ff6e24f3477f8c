/*
 * Assembles a playback-start event from chained setters: stream, channel and content strings, a
 * nullable Integer duration and a method string. It is sent with submit, which returns a boolean.
 * CppProxy forwards each call with its nonzero native handle to a native method. A flag lets
 * nativeDestroy run only once, whether from _djinni_private_destroy or finalize.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class StartPlaybackEvent {
    /**
     * Results are nullable events, so a chain needs a null check at each step.
     */
    @Nullable
    public abstract StartPlaybackEvent streamSessionId(@Nullable String streamSessionId);

    @Nullable
    public abstract StartPlaybackEvent streamURL(@Nullable String streamURL);

    @Nullable
    public abstract StartPlaybackEvent channelShortName(@Nullable String channelShortName);

    @Nullable
    public abstract StartPlaybackEvent channelName(@Nullable String channelName);

    @Nullable
    public abstract StartPlaybackEvent contentId(@Nullable String contentId);

    @Nullable
    public abstract StartPlaybackEvent contentTitle(@Nullable String contentTitle);

    @Nullable
    public abstract StartPlaybackEvent contentOwnerName(@Nullable String contentOwnerName);

    /**
     * Takes a boxed Integer, not an int as in the resume events, so null is a valid argument here.
     */
    @Nullable
    public abstract StartPlaybackEvent duration(@Nullable Integer duration);

    /**
     * Takes a nullable string, like the stream, channel and content setters.
     */
    @Nullable
    public abstract StartPlaybackEvent method(@Nullable String method);

    /**
     * Boolean return, so submit is the final call of a chain.
     */
    public abstract boolean submit();

    static final class CppProxy extends StartPlaybackEvent
    {
        /**
         * Handle passed first to each native method; it is nonzero by construction.
         */
        private final long nativeRef;
        /**
         * Records that nativeDestroy has run, so it runs only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Fails with RuntimeException on zero before the handle is stored.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy()
        {
            // Example: destroy and then finalize; the first getAndSet returns false and calls
            // nativeDestroy, and the second returns true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs on collection and routes through the guarded destroy, so a proxy destroyed earlier
         * is not released again.
         */
        protected final void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public final StartPlaybackEvent streamSessionId(@Nullable String streamSessionId)
        {
            // Forwards the handle and the nullable string; the native method's event, possibly
            // null, is the return value.
            return native_streamSessionId(this.nativeRef, streamSessionId);
        }
        private native StartPlaybackEvent native_streamSessionId(long _nativeRef, String streamSessionId);

        @Override
        public final StartPlaybackEvent streamURL(@Nullable String streamURL)
        {
            return native_streamURL(this.nativeRef, streamURL);
        }
        private native StartPlaybackEvent native_streamURL(long _nativeRef, String streamURL);

        @Override
        public final StartPlaybackEvent channelShortName(@Nullable String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native StartPlaybackEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public final StartPlaybackEvent channelName(@Nullable String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native StartPlaybackEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public final StartPlaybackEvent contentId(@Nullable String contentId)
        {
            return native_contentId(this.nativeRef, contentId);
        }
        private native StartPlaybackEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public final StartPlaybackEvent contentTitle(@Nullable String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native StartPlaybackEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public final StartPlaybackEvent contentOwnerName(@Nullable String contentOwnerName)
        {
            return native_contentOwnerName(this.nativeRef, contentOwnerName);
        }
        private native StartPlaybackEvent native_contentOwnerName(long _nativeRef, String contentOwnerName);

        @Override
        public final StartPlaybackEvent duration(@Nullable Integer duration)
        {
            // The Integer object, or null, is passed as is to native_duration; no unboxing happens
            // on the Java side.
            return native_duration(this.nativeRef, duration);
        }
        private native StartPlaybackEvent native_duration(long _nativeRef, Integer duration);

        @Override
        public final StartPlaybackEvent method(@Nullable String method)
        {
            return native_method(this.nativeRef, method);
        }
        private native StartPlaybackEvent native_method(long _nativeRef, String method);

        @Override
        public final boolean submit()
        {
            // The result comes solely from native_submit.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
