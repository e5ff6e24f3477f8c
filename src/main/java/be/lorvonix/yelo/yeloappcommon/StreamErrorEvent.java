/*
 * Represents a stream error report whose fields are set through chained calls and then sent with
 * submit. The nested CppProxy holds a handle to a native object and passes each setter and submit,
 * with that handle, to a matching native method. Each setter returns an event, which may be null,
 * so a chain should carry on with the returned value. The native object is freed once, by
 * whichever comes first: an explicit destroy call or finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StreamErrorEvent {
    @Nullable
    public abstract StreamErrorEvent streamSessionId(@Nullable String streamSessionId);
    @Nullable
    public abstract StreamErrorEvent streamURL(@Nullable String url);
    @Nullable
    public abstract StreamErrorEvent channelShortName(@Nullable String shortName);
    @Nullable
    public abstract StreamErrorEvent channelName(@Nullable String channelName);
    @Nullable
    public abstract StreamErrorEvent contentId(@Nullable String contentId);
    @Nullable
    public abstract StreamErrorEvent contentTitle(@Nullable String contentTitle);
    @Nullable
    public abstract StreamErrorEvent contentOwnerName(@Nullable String contentOwnerName);
    /**
     * Takes a plain int, so unlike the string setters it cannot be given null.
     */
    @Nullable
    public abstract StreamErrorEvent playbackOffset(int offset);
    public abstract boolean submit();

    /**
     * Wraps a native object identified by nativeRef; every override below does no work in Java and
     * only hands that handle to its native counterpart.
     */
    static final class CppProxy extends StreamErrorEvent {
        /**
         * Set to true by the first release, so that nativeDestroy runs at most once even when
         * destroy and finalize run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle is rejected at construction, because every native call below would
            // receive it.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy() {
            // getAndSet reads and sets the flag in one atomic step, so only the first caller sees
            // false and frees the native object; later calls, including the one from finalize, do
            // nothing.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected final void finalize() throws Throwable {
            // Frees the native object when the garbage collector finalizes the proxy, for owners
            // that never called destroy themselves.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final StreamErrorEvent streamSessionId(String streamSessionId) {
            // Returns whatever event the native call produces; the abstract declaration allows it
            // to be null.
            return native_streamSessionId(nativeRef, streamSessionId);
        }

        @Override
        public final StreamErrorEvent streamURL(String url) {
            return native_streamURL(nativeRef, url);
        }

        @Override
        public final StreamErrorEvent channelShortName(String shortName) {
            return native_channelShortName(nativeRef, shortName);
        }

        @Override
        public final StreamErrorEvent channelName(String channelName) {
            return native_channelName(nativeRef, channelName);
        }

        @Override
        public final StreamErrorEvent contentId(String contentId) {
            return native_contentId(nativeRef, contentId);
        }

        @Override
        public final StreamErrorEvent contentTitle(String contentTitle) {
            return native_contentTitle(nativeRef, contentTitle);
        }

        @Override
        public final StreamErrorEvent contentOwnerName(String contentOwnerName) {
            return native_contentOwnerName(nativeRef, contentOwnerName);
        }

        @Override
        public final StreamErrorEvent playbackOffset(int offset) {
            return native_playbackOffset(nativeRef, offset);
        }

        @Override
        public final boolean submit() {
            // Returns the boolean the native side produces for this handle.
            return native_submit(nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        private native StreamErrorEvent native_channelName(long nativeRef, String channelName);

        private native StreamErrorEvent native_channelShortName(long nativeRef, String shortName);

        private native StreamErrorEvent native_contentId(long nativeRef, String contentId);

        private native StreamErrorEvent native_contentOwnerName(long nativeRef, String contentOwnerName);

        private native StreamErrorEvent native_contentTitle(long nativeRef, String contentTitle);

        private native StreamErrorEvent native_playbackOffset(long nativeRef, int offset);

        private native StreamErrorEvent native_streamSessionId(long nativeRef, String streamSessionId);

        private native StreamErrorEvent native_streamURL(long nativeRef, String url);

        private native boolean native_submit(long nativeRef);
    }
}
