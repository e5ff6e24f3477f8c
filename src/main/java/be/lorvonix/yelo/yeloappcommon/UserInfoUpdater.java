/*
 * Defines how user info is read and written: channel favorites, the last agreed disclaimer version
 * and recording settings, plus commit and cache invalidation. Retrieve methods report their
 * results through the matching delegate, and commit reports success or failure through
 * UserInfoCommitDelegate. Store and retrieve methods return a nullable UserInfoUpdater, which lets
 * calls be written as a chain. CppProxy forwards each call, together with its native handle, to
 * the native method of the same name prefixed with native_.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserInfoUpdater {

    /**
     * The outcome goes to the delegate instead of being returned.
     */
    public abstract void commit(@Nullable UserInfoCommitDelegate commitDelegate);
    public abstract void invalidateCache();
    public abstract @Nullable UserInfoUpdater retrieveChannelFavorites(@Nullable UserInfoChannelFavoritesDelegate callback);
    public abstract @Nullable UserInfoUpdater retrieveLastAgreedDisclaimerVersion(@Nullable UserInfoDisclaimerVersionDelegate callback);
    public abstract @Nullable UserInfoUpdater retrieveRecordingSettings(@Nullable UserInfoRecordingSettingsDelegate callback);
    /**
     * The argument is a HashSet, so duplicate entries collapse before they reach the
     * implementation.
     */
    public abstract @Nullable UserInfoUpdater storeChannelFavorites(@NonNull HashSet<Integer> channelFavorites);
    public abstract @Nullable UserInfoUpdater storeLastAgreedDisclaimerVersion(int version);
    public abstract @Nullable UserInfoUpdater storeRecordingSettings(@NonNull UserInfoRecordingSettings recordingSettings);

    public static final class CppProxy extends UserInfoUpdater
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here means every native_ call below receives a non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // The flag flips only once, so nativeDestroy is called at most once across explicit
            // destroy and finalization.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Finalization releases the handle when _djinni_private_destroy was not called
            // earlier; the flag turns a second release into a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void commit(UserInfoCommitDelegate delegate)
        {
            // The overriding methods drop the nullability annotations but pass their arguments
            // through unchanged, including null.
            native_commit(this.nativeRef, delegate);
        }
        private native void native_commit(long _nativeRef, UserInfoCommitDelegate delegate);

        @Override
        public void invalidateCache()
        {
            native_invalidateCache(this.nativeRef);
        }
        private native void native_invalidateCache(long _nativeRef);

        @Override
        public UserInfoUpdater retrieveChannelFavorites(UserInfoChannelFavoritesDelegate callback)
        {
            // Returns whatever the native side returns, which the base declaration allows to be
            // null.
            return native_retrieveChannelFavorites(this.nativeRef, callback);
        }
        private native UserInfoUpdater native_retrieveChannelFavorites(long _nativeRef, UserInfoChannelFavoritesDelegate callback);

        @Override
        public UserInfoUpdater retrieveLastAgreedDisclaimerVersion(UserInfoDisclaimerVersionDelegate callback)
        {
            return native_retrieveLastAgreedDisclaimerVersion(this.nativeRef, callback);
        }
        private native UserInfoUpdater native_retrieveLastAgreedDisclaimerVersion(long _nativeRef, UserInfoDisclaimerVersionDelegate callback);

        @Override
        public UserInfoUpdater retrieveRecordingSettings(UserInfoRecordingSettingsDelegate callback)
        {
            return native_retrieveRecordingSettings(this.nativeRef, callback);
        }
        private native UserInfoUpdater native_retrieveRecordingSettings(long _nativeRef, UserInfoRecordingSettingsDelegate callback);

        @Override
        public UserInfoUpdater storeChannelFavorites(HashSet<Integer> channelFavorites)
        {
            return native_storeChannelFavorites(this.nativeRef, channelFavorites);
        }
        private native UserInfoUpdater native_storeChannelFavorites(long _nativeRef, HashSet<Integer> channelFavorites);

        @Override
        public UserInfoUpdater storeLastAgreedDisclaimerVersion(int version)
        {
            // The int goes to native code as is; the Java side does no range check.
            return native_storeLastAgreedDisclaimerVersion(this.nativeRef, version);
        }
        private native UserInfoUpdater native_storeLastAgreedDisclaimerVersion(long _nativeRef, int version);

        @Override
        public UserInfoUpdater storeRecordingSettings(UserInfoRecordingSettings recordingSettings)
        {
            return native_storeRecordingSettings(this.nativeRef, recordingSettings);
        }
        private native UserInfoUpdater native_storeRecordingSettings(long _nativeRef, UserInfoRecordingSettings recordingSettings);

        private native void nativeDestroy(long nativeRef);
    }
}
