/*
 * Starts playback streams of five kinds: a live channel, a recording, a replay of a broadcast, a
 * VOD trailer or a VOD item. Every submit method needs content and a StreamTarget, and it also
 * takes an optional ActionSource and an optional StreamStarterDelegate. The recording, replay and
 * VOD methods also take a nullable Integer offset. The trailer and live methods take none. Each
 * returns a boolean. The delegate's callbacks carry either a StreamStarterResult or a URL string
 * with errors. CppProxy implements each method by forwarding to native code with its handle.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances are obtained from Stream.createStreamStarter.
 */
public abstract class StreamStarter {
    /**
     * Starts a live stream
     */
    public abstract boolean submitLive(@NonNull EpgChannel channel, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate);

    /**
     * Starts a stream for a recording.
     */
    public abstract boolean submitRecording(@NonNull Recording recording, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate);

    /**
     * Starts a replay
     */
    public abstract boolean submitReplay(@NonNull EpgBroadcast broadcast, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate);

    /**
     * Starts a vod trailer stream.
     */
    public abstract boolean submitTrailer(@NonNull Vod vod, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate);

    /**
     * Starts a vod stream.
     */
    public abstract boolean submitVod(@NonNull Vod vod, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate);

    /**
     * Every method passes the handle first and the caller's arguments unchanged after it.
     */
    public static final class CppProxy extends StreamStarter
    {
        /**
         * Handle to the native starter, set once and checked to be nonzero.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once, whether it is triggered explicitly or from
         * finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle before any native call can use it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic getAndSet lets only the first caller see false and release the native
            // object.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Acts as a fallback release during garbage collection, then defers to
            // Object.finalize.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean submitLive(EpgChannel channel, ActionSource source, StreamTarget target, StreamStarterDelegate delegate)
        {
            // Passes the nullable source and delegate through as they are. Their handling when
            // null is native.
            return native_submitLive(this.nativeRef, channel, source, target, delegate);
        }
        private native boolean native_submitLive(long _nativeRef, EpgChannel channel, ActionSource source, StreamTarget target, StreamStarterDelegate delegate);

        @Override
        public boolean submitRecording(Recording recording, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate)
        {
            // A null offset is handed on as null, not converted to 0.
            return native_submitRecording(this.nativeRef, recording, offset, source, target, delegate);
        }
        private native boolean native_submitRecording(long _nativeRef, Recording recording, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate);

        @Override
        public boolean submitReplay(EpgBroadcast broadcast, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate)
        {
            // Same argument order as submitRecording, with a broadcast in place of the recording.
            return native_submitReplay(this.nativeRef, broadcast, offset, source, target, delegate);
        }
        private native boolean native_submitReplay(long _nativeRef, EpgBroadcast broadcast, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate);

        @Override
        public boolean submitTrailer(Vod vod, ActionSource source, StreamTarget target, StreamStarterDelegate delegate)
        {
            // No offset parameter, so the native side alone decides where trailer playback starts.
            return native_submitTrailer(this.nativeRef, vod, source, target, delegate);
        }
        private native boolean native_submitTrailer(long _nativeRef, Vod vod, ActionSource source, StreamTarget target, StreamStarterDelegate delegate);

        @Override
        public boolean submitVod(Vod vod, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate)
        {
            // The boolean returned is the native call's result.
            return native_submitVod(this.nativeRef, vod, offset, source, target, delegate);
        }
        private native boolean native_submitVod(long _nativeRef, Vod vod, Integer offset, ActionSource source, StreamTarget target, StreamStarterDelegate delegate);
    }
}
