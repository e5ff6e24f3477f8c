/*
 * Receives a whole list of EpgBroadcast objects in one onLoad call. Its CppProxy forwards that
 * call through a stored native handle.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public abstract class GetEpgBroadcastsCallback {
    
    public abstract void onLoad(@NonNull ArrayList<EpgBroadcast> epgBroadcasts);

    public static final class CppProxy extends GetEpgBroadcastsCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Throws for a zero handle before any field is set, so no proxy ever holds a zero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic flag lets only the first destroy call, whether made directly or from
            // finalize, release the native object. Any later call does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        public void onLoad(ArrayList<EpgBroadcast> epgBroadcasts)
        {
            // The list reference goes to the native side as it is; this method makes no copy and
            // no null check.
            native_onLoad(this.nativeRef, epgBroadcasts);
        }
        private native void native_onLoad(long _nativeRef, ArrayList<EpgBroadcast> epgBroadcasts);
    }
}
