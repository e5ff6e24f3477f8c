package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/** user has added content to 'my list' */
public abstract class AddToMyListEvent {

    /** send the event to the trackers, returns true if the event is triggered */
    public abstract boolean submit();

    /**
     * set the content id of the content
     * @param contentId the id of the content
     * @return builder for chaining
     */
    public abstract @Nullable AddToMyListEvent contentId(final @Nullable String contentId);

    /**
     * set the content title of the content
     * @param contentTitle the title of the content
     * @return builder for chaining
     */
    public abstract @Nullable AddToMyListEvent contentTitle(final @Nullable String contentTitle);

    /**
     * set the name of the content's channel
     * @param channelName the name of the channel
     * @return builder for chaining
     */
    public abstract @Nullable AddToMyListEvent channelName(final @Nullable String channelName);

    /**
     * set the content's channel short name of the channel
     * @param channelShortName short name of the channel
     * @return builder for chaining
     */
    public abstract @Nullable AddToMyListEvent channelShortName(final @Nullable String channelShortName);

    /**
     * set the playback offset
     * @param offset duration of the offset
     * @return builder for chaining
     */
    public abstract @Nullable AddToMyListEvent playbackOffset(int offset);

    /**
     * Wraps a native object handle; every setter and submit forwards to native code with that
     * handle.
     */
    public static final class CppProxy extends AddToMyListEvent
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so a constructed proxy always has a native object behind
            // it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet ensures nativeDestroy runs at most once, whether reached by an explicit
            // call or by finalize, from any thread.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Frees the native object if it was never destroyed explicitly.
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
        public AddToMyListEvent contentId(final String contentId)
        {
            // Each setter returns the object native code hands back, which may be null, so chained
            // calls should check it.
            return native_contentId(this.nativeRef, contentId);
        }
        private native AddToMyListEvent native_contentId(long _nativeRef, String contentId);

        @Override
        public AddToMyListEvent contentTitle(final String contentTitle)
        {
            return native_contentTitle(this.nativeRef, contentTitle);
        }
        private native AddToMyListEvent native_contentTitle(long _nativeRef, String contentTitle);

        @Override
        public AddToMyListEvent channelName(final String channelName)
        {
            return native_channelName(this.nativeRef, channelName);
        }
        private native AddToMyListEvent native_channelName(long _nativeRef, String channelName);

        @Override
        public AddToMyListEvent channelShortName(final String channelShortName)
        {
            return native_channelShortName(this.nativeRef, channelShortName);
        }
        private native AddToMyListEvent native_channelShortName(long _nativeRef, String channelShortName);

        @Override
        public AddToMyListEvent playbackOffset(int playbackOffset)
        {
            // The offset goes to native code unchanged; no range is checked here.
            return native_playbackOffset(this.nativeRef, playbackOffset);
        }
        private native AddToMyListEvent native_playbackOffset(long _nativeRef, int playbackOffset);
    }
}
