package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Request a recording
 */
public abstract class CreateRecordingEvent {
    /**
     * Sets the content id for this recording, when the id is for serie, then all future episodes will be recorded too.
     * In fact a serie is also an available content with an id
     * @param id the id of the program to record.
     */
    @Nullable
    public abstract CreateRecordingEvent contentId(@Nullable String id);

    /**
     * Sets the channel name for this recording, to be used when the instant recording is for a channel.
     * @param name the name of the channel to record.
     */
    @Nullable
    public abstract CreateRecordingEvent channelName(@Nullable String name);

    /**
     * Sets the channel short name for this recording, to be used when the instant recording is for a channel.
     * @param shortName the short name of the channel to record.
     */
    @Nullable
    public abstract CreateRecordingEvent channelShortName(@Nullable String shortName);

    /**
     * @param title the content title which was being watched at the recording moment in yelo.
     */
    @Nullable
    public abstract CreateRecordingEvent contentTitle(@Nullable String title);

    /**
     * @param mac the set top box mac address. Yelo obtains it from the box when scheduling instant recordings.
     */
    @Nullable
    public abstract CreateRecordingEvent stbMAC(@Nullable String mac);

    /**
     * @param cas the set top box cas. Yelo obtains it from the box when scheduling instant recordings.
     */
    @Nullable
    public abstract CreateRecordingEvent stbCAS(@Nullable String cas);

    /**
     * Submits the request to server.
     */
    public abstract boolean submit();

    /**
     * A native-backed builder; each setter forwards to native code with this object's reference.
     */
    public static final class CppProxy extends CreateRecordingEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero reference is rejected because every native call passes it back.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object at most once, so a later finalize does nothing.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each setter returns a nullable CreateRecordingEvent, so chained calls must handle null.
         */
        @Override
        @Nullable
        public CreateRecordingEvent contentId(@Nullable String id)
        {
            return native_contentId(this.nativeRef, id);
        }
        private native CreateRecordingEvent native_contentId(long _nativeRef, String id);

        /**
         * channelName and channelShortName serve instant recordings of a channel rather than a
         * program id.
         */
        @Override
        @Nullable
        public CreateRecordingEvent channelName(@Nullable String name)
        {
            return native_channelName(this.nativeRef, name);
        }
        private native CreateRecordingEvent native_channelName(long _nativeRef, String name);

        @Override
        @Nullable
        public CreateRecordingEvent channelShortName(@Nullable String shortName)
        {
            return native_channelShortName(this.nativeRef, shortName);
        }
        private native CreateRecordingEvent native_channelShortName(long _nativeRef, String shortName);

        @Override
        @Nullable
        public CreateRecordingEvent contentTitle(@Nullable String title)
        {
            return native_contentTitle(this.nativeRef, title);
        }
        private native CreateRecordingEvent native_contentTitle(long _nativeRef, String title);

        /**
         * MAC and CAS are read from the set top box and apply to instant recordings.
         */
        @Override
        @Nullable
        public CreateRecordingEvent stbMAC(@Nullable String mac)
        {
            return native_stbMAC(this.nativeRef, mac);
        }
        private native CreateRecordingEvent native_stbMAC(long _nativeRef, String mac);

        @Override
        @Nullable
        public CreateRecordingEvent stbCAS(@Nullable String cas)
        {
            return native_stbCAS(this.nativeRef, cas);
        }
        private native CreateRecordingEvent native_stbCAS(long _nativeRef, String cas);

        /**
         * Call this after the setters. The boolean comes straight from native code.
         */
        @Override
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
