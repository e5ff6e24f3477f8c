/*
 * Receives one SeriesInfo, which may be null, through onLoad. CppProxy wraps a native
 * implementation through a long handle and sends each onLoad call to it.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class GetSeriesInfoCallback {
    
    public abstract void onLoad(@Nullable SeriesInfo series);

    public static final class CppProxy extends GetSeriesInfoCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Swapping the flag atomically means nativeDestroy runs once at most, whether the
            // first caller is _djinni_private_destroy or finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public void onLoad(SeriesInfo series)
        {
            // Passes the stored handle together with the argument, so the native side knows which
            // object to call.
            native_onLoad(this.nativeRef, series);
        }
        private native void native_onLoad(long _nativeRef, SeriesInfo series);
    }
}
