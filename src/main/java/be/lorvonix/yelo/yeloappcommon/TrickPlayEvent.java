/*
 * Represents a trick-play report built through chained setters and sent with submit. It has the
 * same string fields as the stream error event but no playback offset. The nested CppProxy stores
 * a native handle and passes it, with each argument, to a native method. The native object is
 * freed once, by the first of an explicit destroy call or finalization, and an atomic flag
 * prevents a second release.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TrickPlayEvent {
    @Nullable
    public abstract TrickPlayEvent streamSessionId(@Nullable String streamSessionId);
    @Nullable
    public abstract TrickPlayEvent streamURL(@Nullable String url);
    @Nullable
    public abstract TrickPlayEvent channelShortName(@Nullable String shortName);
    @Nullable
    public abstract TrickPlayEvent channelName(@Nullable String channelName);
    @Nullable
    public abstract TrickPlayEvent contentId(@Nullable String contentId);
    @Nullable
    public abstract TrickPlayEvent contentTitle(@Nullable String contentTitle);
    @Nullable
    public abstract TrickPlayEvent contentOwnerName(@Nullable String contentOwnerName);
    public abstract boolean submit();

    /**
     * Wraps a native object identified by nativeRef; each override only hands the handle and its
     * argument to native code.
     */
    static final class CppProxy extends TrickPlayEvent {
        /**
         * Records whether the native object has already been freed, so that a later destroy or
         * finalize skips nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle would reach every native call, so it is refused before the field is
            // set.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy() {
            // Only the caller that flips the flag from false to true frees the native object;
            // concurrent or repeated calls see true and return.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected final void finalize() throws Throwable {
            // Finalization falls back to the same guarded destroy, so an explicit earlier destroy
            // makes this a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final TrickPlayEvent streamSessionId(String streamSessionId) {
            // The event returned comes from native code and, per the declaration, may be null;
            // chained calls should use it.
            return native_streamSessionId(nativeRef, streamSessionId);
        }

        @Override
        public final TrickPlayEvent streamURL(String url) {
            return native_streamURL(nativeRef, url);
        }

        @Override
        public final TrickPlayEvent channelShortName(String shortName) {
            return native_channelShortName(nativeRef, shortName);
        }

        @Override
        public final TrickPlayEvent channelName(String channelName) {
            return native_channelName(nativeRef, channelName);
        }

        @Override
        public final TrickPlayEvent contentId(String contentId) {
            return native_contentId(nativeRef, contentId);
        }

        @Override
        public final TrickPlayEvent contentTitle(String contentTitle) {
            return native_contentTitle(nativeRef, contentTitle);
        }

        @Override
        public final TrickPlayEvent contentOwnerName(String contentOwnerName) {
            return native_contentOwnerName(nativeRef, contentOwnerName);
        }

        @Override
        public final boolean submit() {
            // Returns the boolean the native side produces for this handle.
            return native_submit(nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        private native TrickPlayEvent native_channelName(long nativeRef, String channelName);

        private native TrickPlayEvent native_channelShortName(long nativeRef, String shortName);

        private native TrickPlayEvent native_contentId(long nativeRef, String contentId);

        private native TrickPlayEvent native_contentOwnerName(long nativeRef, String contentOwnerName);

        private native TrickPlayEvent native_contentTitle(long nativeRef, String contentTitle);

        private native TrickPlayEvent native_streamSessionId(long nativeRef, String streamSessionId);

        private native TrickPlayEvent native_streamURL(long nativeRef, String url);

        private native boolean native_submit(long nativeRef);
    }
}
