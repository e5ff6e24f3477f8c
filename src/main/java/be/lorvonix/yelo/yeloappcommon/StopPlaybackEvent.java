/*
 * Describes a stop-playback event as a builder. casted, method, playbackOffsetEnd and
 * streamSessionId each return a StopPlaybackEvent, so calls can be chained before submit, which
 * returns a boolean. The returned event is Nullable, so callers should check it before chaining.
 * CppProxy implements every method by passing its native handle to a matching native method.
 * Storage of the values and the outcome of submit are therefore decided on the native side.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StopPlaybackEvent {
    /**
     * Casted method of the stop event
     */
    @Nullable
    public abstract StopPlaybackEvent casted(boolean v);

    /**
     * Method method of the stop event
     */
    @Nullable
    public abstract StopPlaybackEvent method(@Nullable String v);

    /**
     * Last playback offset of the stop event
     */
    @Nullable
    public abstract StopPlaybackEvent playbackOffsetEnd(int v);

    /**
     * Method streamSessionId of the stop event
     */
    @Nullable
    public abstract StopPlaybackEvent streamSessionId(@Nullable String v);

    /**
     * Method submit of the stop event
     */
    public abstract boolean submit();

    public static final class CppProxy extends StopPlaybackEvent
    {
        /**
         * Handle to the native object, fixed at construction and never zero.
         */
        private final long nativeRef;
        /**
         * Flips to true on the first destroy call, so the native object is released at most once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would point at no native object, so construction fails at once.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic, so explicit destruction, a second call or a concurrent call
            // cannot run nativeDestroy twice.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native object when the proxy is garbage collected, if nothing destroyed
            // it earlier.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public StopPlaybackEvent casted(boolean v)
        {
            // Each setter passes the handle along with the value. The returned event comes from
            // native code, whether or not it is this proxy.
            return native_casted(this.nativeRef, v);
        }
        private native StopPlaybackEvent native_casted(long _nativeRef, boolean v);

        @Override
        public StopPlaybackEvent method(String v)
        {
            return native_method(this.nativeRef, v);
        }
        private native StopPlaybackEvent native_method(long _nativeRef, String v);

        @Override
        public StopPlaybackEvent playbackOffsetEnd(int v)
        {
            return native_playbackOffsetEnd(this.nativeRef, v);
        }
        private native StopPlaybackEvent native_playbackOffsetEnd(long _nativeRef, int v);

        @Override
        public StopPlaybackEvent streamSessionId(String v)
        {
            return native_streamSessionId(this.nativeRef, v);
        }
        private native StopPlaybackEvent native_streamSessionId(long _nativeRef, String v);

        @Override
        public boolean submit()
        {
            // The boolean result is whatever the native submit reports.
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);
    }
}
