/*
 * Receives a single EpgBroadcast, which may be null, through onLoad. Java code can subclass it
 * directly. CppProxy instead wraps a native object through a long handle and sends each onLoad
 * call to that object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class GetEpgBroadcastCallback {
    
    public abstract void onLoad(@Nullable EpgBroadcast epgBroadcast);

    public static final class CppProxy extends GetEpgBroadcastCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction, so every proxy that exists holds a
            // non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) makes sure nativeDestroy runs at most once, even if an explicit
            // destroy call and finalize both run, or run at the same time on different threads.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public void onLoad(EpgBroadcast epgBroadcast)
        {
            native_onLoad(this.nativeRef, epgBroadcast);
        }
        private native void native_onLoad(long _nativeRef, EpgBroadcast epgBroadcast);
    }
}
