package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers over Stb values. Every call is forwarded unchanged to the core (to CppProxy
 * for filteredOnCapability and stbHasHDCapability), so all behaviour, including null handling,
 * is defined there.
 */
public abstract class StbHelper {
    /**
     * This method will compare two stb's.
     */
    public static boolean equalStbs(@NonNull Stb lhs, @NonNull Stb rhs) {
         return StbHelperImpl.equalStbs(lhs,rhs);
     }

    /**
     * This method will filter based on a capability.
     */
    @Nullable
    public static ArrayList<Stb> filteredOnCapability(@Nullable ArrayList<Stb> stbs, @NonNull CapabilitiesEnum capability) {
         // Both the input list and the result may be null per the annotations; only the capability
         // is required.
         return CppProxy.filteredOnCapability(stbs,capability);
     }

    /**
     * Helper method to get the name of the stb or its mac address.
     */
    @Nullable
    public static String nameOrMacAdress(@NonNull Stb stb) {
         return StbHelperImpl.nameOrMacAdress(stb);
     }

    /**
     * Helper method to get the name of the stb or its prefixed mac address.
     */
    @Nullable
    public static String nameOrPrefixedMacAdress(@NonNull Stb stb) {
         return StbHelperImpl.nameOrPrefixedMacAdress(stb);
     }

    /**
     * This method will sort a stb list.
     */
    @Nullable
    public static ArrayList<Stb> sortStbs(@Nullable ArrayList<Stb> stbs) {
         // Whether the result is a new list or the input reordered is decided by the core.
         return StbHelperImpl.sortStbs(stbs);
     }

    /**
     * Helper method to check whether an stb has the HD capability or not.
     */
    public static boolean stbHasHDCapability(@NonNull Stb device) {
         return CppProxy.stbHasHDCapability(device);
     }

    /**
     * Helper method to check whether an stb has the recorder capability
     */
    public static boolean stbHasRecorderCapability(@NonNull Stb device) {
         return StbHelperImpl.stbHasRecorderCapability(device);
     }

    /**
     * Helper method to check whether an stb has the replay capability
     */
    public static boolean stbHasReplayCapability(@NonNull Stb device) {
         return StbHelperImpl.stbHasReplayCapability(device);
     }

    /**
     * Helper method to check whether an stb has the swipe capability or not.
     */
    public static boolean stbHasSwipeCapability(@NonNull Stb device) {
         return StbHelperImpl.stbHasSwipeCapability(device);
     }

    /**
     * Wraps a native handle. The static helpers are called without any instance of it.
     */
    public static final class CppProxy extends StbHelper
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so every proxy holds a usable reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the release happen at most once, whether it comes from an explicit
            // call, from finalize, or from two threads at once.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Fallback release when the proxy is collected without an explicit destroy.
            _djinni_private_destroy();
            super.finalize();
        }

        public static native boolean equalStbs(@NonNull Stb lhs, @NonNull Stb rhs);

        @Nullable
        public static native ArrayList<Stb> filteredOnCapability(@Nullable ArrayList<Stb> stbs, @NonNull CapabilitiesEnum capability);

        @Nullable
        public static native String nameOrMacAdress(@NonNull Stb stb);

        @Nullable
        public static native String nameOrPrefixedMacAdress(@NonNull Stb stb);

        @Nullable
        public static native ArrayList<Stb> sortStbs(@Nullable ArrayList<Stb> stbs);

        public static native boolean stbHasHDCapability(@NonNull Stb device);

        public static native boolean stbHasRecorderCapability(@NonNull Stb device);

        public static native boolean stbHasReplayCapability(@NonNull Stb device);

        public static native boolean stbHasSwipeCapability(@NonNull Stb device);
    }
}
