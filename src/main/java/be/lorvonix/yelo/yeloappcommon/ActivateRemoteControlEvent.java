package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/** Sent when remote control is activated */
public abstract class ActivateRemoteControlEvent {
    /**
     * send the event to the trackers, returns true if the event is triggered
     */
    public abstract boolean submit();

    /**
     * set stb CAS
     * @param stbCAS the CAS of the STB
     * @return builder for chaining
     */
    public abstract @Nullable ActivateRemoteControlEvent stbCAS(final @Nullable String stbCAS);

    /**
     * set stb MAC
     * @param stbMAC the MAC of the STB
     * @return builder for chaining
     */
    public abstract @Nullable ActivateRemoteControlEvent stbMAC(final @Nullable String stbMAC);

    /**
     * Wraps a native object handle; each call forwards to native code with that handle.
     */
    public static final class CppProxy extends ActivateRemoteControlEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so every proxy points at a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet lets only the first caller free the native object, even across threads or
            // after finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Releases the native object if nobody called _djinni_private_destroy explicitly.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean submit()
        {
            return native_submit(this.nativeRef);
        }
        private native boolean native_submit(long _nativeRef);

        @Override
        public ActivateRemoteControlEvent stbCAS(final String stbCAS)
        {
            // The returned object comes from native code and may be null, as the abstract
            // signature allows.
            return native_stbCAS(this.nativeRef, stbCAS);
        }
        private native ActivateRemoteControlEvent native_stbCAS(long _nativeRef, String stbCAS);

        @Override
        public ActivateRemoteControlEvent stbMAC(final String stbMAC)
        {
            return native_stbMAC(this.nativeRef, stbMAC);
        }
        private native ActivateRemoteControlEvent native_stbMAC(long _nativeRef, String stbMAC);
    }
}
