package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds stream event names and configuration and settings keys, plus static entry points for
 * starting and stopping streams.
 */
public abstract class Stream {

    /**
     * The string value, not the constant name, is what gets matched, so change a value only
     * together with every place that uses it.
     */
    @NonNull
    public static final String STREAMKEEPALIVEFAILED = "StreamKeepaliveFailed";

    @NonNull
    public static final String STREAMKEEPALIVEFAILEDERROR = "StreamKeepaliveFailedError";

    @NonNull
    public static final String VODBOOKMARKUPDATED = "VODBookmarkUpdated";

    @NonNull
    public static final String EPGBOOKMARKUPDATED = "EPGBookmarkUpdated";

    /**
     * Dotted paths into a global configuration. The constant names differ from the keys:
     * KEEPALIVETIMEOUT reads streamIdleTimeout and KEEPALIVERETRIES reads robustness.
     */
    @NonNull
    public static final String GLOBALCONFIGSTREAMKEEPALIVETIMEOUT = "streamParameters.streamIdleTimeout";

    @NonNull
    public static final String GLOBALCONFIGSTREAMKEEPALIVERETRIES = "streamParameters.robustness";

    @NonNull
    public static final String GLOBALCONFIGSTREAMREPLAYAFTERPAUSINGLIVEOFFSET = "player.playerLivePausedResumeOffset";

    /**
     * Settings key of the stream certificate
     */
    @NonNull
    public static final String SETTINGSSTREAMCERTIFICATE = "stream/certificate";

    /**
     * Settings key of the stream id
     */
    @NonNull
    public static final String SETTINGSSTREAMID = "stream/id";

    /**
     * Settings key of the stream item id
     */
    @NonNull
    public static final String SETTINGSSTREAMITEMID = "stream/item_id";

    /**
     * Settings key of the stream offset
     */
    @NonNull
    public static final String SETTINGSSTREAMOFFSET = "stream/offset";

    /**
     * Settings key of the stream type
     */
    @NonNull
    public static final String SETTINGSSTREAMTYPE = "stream/type";

    /**
     * Settings key of the stream url
     */
    @NonNull
    public static final String SETTINGSSTREAMURL = "stream/url";

    /**
     * Creates a stream starter
     */
    @Nullable
    public static StreamStarter createStreamStarter()  {
        // May return null per the annotation. Each call asks the core for a starter.
        return StreamImpl.createStreamStarter();
    }

    public static void stopStream()  {
        // Static, so no Stream instance is needed to stop playback.
        StreamImpl.stopStream();
    }

    public static final class CppProxy extends Stream
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused; release below runs at most once.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Nullable
        public static native StreamStarter createStreamStarter();

        public static native void stopStream();
    }
}
