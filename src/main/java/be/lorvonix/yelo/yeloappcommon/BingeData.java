/*
 * Declares the binge-playback queries answered by the core: whether to autoplay, the next
 * broadcast or VOD, a view model, and three progress checks. The static factories forward to
 * BingeDataImpl. CppProxy answers every query by passing its native handle, plus the progress
 * value where there is one, to a matching native method.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binge playback data held by the core. Both factories return nothing, so the BingeData reaches the
 * caller through the delegate's dataLoaded, which may pass null.
 */
public abstract class BingeData {
    /**
     * Hands both arguments straight to BingeDataImpl; there is no result here.
     */
    public static void createForEpg(@NonNull EpgBroadcast broadcast, @Nullable BingeDataDelegate delegate){
        BingeDataImpl.createForEpg(broadcast,delegate);
    }
    /**
     * bingeData is optional and is handed to the core along with the VOD.
     */
    public static void createForVod(@NonNull Vod vod, @Nullable BingeDataDelegate delegate, @Nullable BingeData bingeData){
        BingeDataImpl.createForVod(vod,delegate,bingeData);
    }

    /**
     * Each abstract query below is answered by the core through CppProxy.
     */
    public abstract boolean autoplay ();

    /**
     * May be null; the core decides when a next broadcast exists.
     */
    @Nullable
    public abstract EpgBroadcast getNextBroadcast ();

    /**
     * May be null, like getNextBroadcast.
     */
    @Nullable
    public abstract Vod getNextVod ();

    /**
     * Expected non-null; it carries the title, episode and poster strings.
     */
    @NonNull
    public abstract BingeViewModel getViewModel ();

    public abstract boolean hasNextStream ();

    /**
     * The three progress checks take the same long progress value and return the core's verdict
     * for that position.
     */
    public abstract boolean inEndCreditsAtProgress ( long progress);

    public abstract boolean inForceBingeShowTimeAtProgress ( long progress);

    public abstract boolean shouldStopPlayback ( long progress);

    /**
     * Holds a non-zero native handle and forwards every query to a native method with it. Release
     * happens at most once, through _djinni_private_destroy or finalize.
     */
    public static final class CppProxy extends BingeData
    {
        private final long nativeRef;
        /**
         * Guards release: getAndSet lets only the first destroy call reach nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle, so every proxy method works on a real native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native side if it was not already destroyed explicitly.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Native entry points behind the static factories on BingeData.
         */
        public static native void createForEpg( EpgBroadcast broadcast,  BingeDataDelegate delegate);

        public static native void createForVod( Vod vod,  BingeDataDelegate delegate,  BingeData bingeData);

        @Override
        public boolean autoplay ()
        {
            return native_autoplay(this.nativeRef);
        }
        private native boolean native_autoplay (long _nativeRef);

        @Override
        public EpgBroadcast getNextBroadcast ()
        {
            return native_getNextBroadcast(this.nativeRef);
        }
        private native EpgBroadcast native_getNextBroadcast (long _nativeRef);

        @Override
        public Vod getNextVod ()
        {
            return native_getNextVod(this.nativeRef);
        }
        private native Vod native_getNextVod (long _nativeRef);

        @Override
        public BingeViewModel getViewModel ()
        {
            return native_getViewModel(this.nativeRef);
        }
        private native BingeViewModel native_getViewModel (long _nativeRef);

        @Override
        public boolean hasNextStream ()
        {
            return native_hasNextStream(this.nativeRef);
        }
        private native boolean native_hasNextStream (long _nativeRef);

        @Override
        public boolean inEndCreditsAtProgress ( long progress)
        {
            return native_inEndCreditsAtProgress(this.nativeRef, progress);
        }
        private native boolean native_inEndCreditsAtProgress (long _nativeRef,  long progress);

        @Override
        public boolean inForceBingeShowTimeAtProgress ( long progress)
        {
            return native_inForceBingeShowTimeAtProgress(this.nativeRef, progress);
        }
        private native boolean native_inForceBingeShowTimeAtProgress (long _nativeRef,  long progress);

        @Override
        public boolean shouldStopPlayback ( long progress)
        {
            return native_shouldStopPlayback(this.nativeRef, progress);
        }
        private native boolean native_shouldStopPlayback (long _nativeRef,  long progress);
    }
}
