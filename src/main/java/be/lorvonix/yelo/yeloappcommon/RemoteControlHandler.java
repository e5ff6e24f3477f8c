package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RemoteControlHandler : Handles remote control actions for the remote control overlay.
 * <p>
 * While status polling runs, status updates are sent as "{@link #NOTIFYPOLLINGSTATUS}" events.
 * <p>
 */

public abstract class RemoteControlHandler {
    /**
     * Event name for the current polling status.
     */
    public static final @NonNull String NOTIFYPOLLINGSTATUS = "NotifyPollingStatus";
    /**
     * Event name for when the stb polling is finished.
     */
    public static final @NonNull String NOTIFYPOLLINGFINISHED = "NotifyPollingFinished";

    /**
     * The default constructor.
     */
    public RemoteControlHandler() {
    }
    /**
     * Perform a swipe.
     *
     * @param swipeData Information about the swipe.
     * @param delegate A callback function.
     */
    public abstract void doSwipe(@NonNull RemoteControlSwipeData swipeData, @Nullable RemoteControlSwipeDelegate delegate);

    /**
     * Perform a remote control action.
     *
     * @param action The action to perform.
     * @param delegate A callback function.
     */
    public abstract void doRemoteControlAction(@NonNull RemoteControlAction action, @Nullable RemoteControlActionDelegate delegate);
    /**
     * Start monitoring of the status.
     *
     * @param option The polling interval.
     */
    public abstract void startPollingRemoteStatusWithInterval(int option);
    /**
     * Stop monitoring of the status.
     */
    public abstract void stopPollingRemoteStatus();
    /**
     * Do one poll to retrieve the status.
     */
    public abstract void pollStatusOnce();



    /**
     * Gets the stbId.
     *
     * @return the stb ID or null if none is set.
     */
    public abstract @Nullable String getStbId();
    /**
     * Set the stbId.
     *
     * @param stbId Value to set
     */
    public abstract void setStbId(@Nullable String stbId);

    /**
     * Java wrapper around a native handler object. Every override below forwards to a native
     * method along with the stored nativeRef.
     */
    public static final class CppProxy extends RemoteControlHandler
    {
        private final long nativeRef;
        /**
         * Set once by _djinni_private_destroy so the native object is released at most once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, and rejects zero, so every instance holds a nonzero handle. Other Java classes
         * cannot construct one.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        @Override
        public @Nullable String getStbId()
        {
            return native_getStbId(this.nativeRef);
        }

        @Override
        public void setStbId(@Nullable String stbId)
        {
            native_setStbId(this.nativeRef, stbId);
        }

        @Override
        public void doSwipe(@NonNull RemoteControlSwipeData swipeData, @Nullable RemoteControlSwipeDelegate delegate)
        {
            native_doSwipe(this.nativeRef, swipeData, delegate);
        }

        @Override
        public void doRemoteControlAction(@NonNull RemoteControlAction action, @Nullable RemoteControlActionDelegate delegate)
        {
            native_doRemoteControlAction(this.nativeRef, action, delegate);
        }

        /**
         * The interval is passed to native code unchanged, with no unit or range check here.
         */
        @Override
        public void startPollingRemoteStatusWithInterval(int i)
        {
            native_startPollingRemoteStatusWithInterval(this.nativeRef, i);
        }

        @Override
        public void stopPollingRemoteStatus()
        {
            native_stopPollingRemoteStatus(this.nativeRef);
        }

        @Override
        public void pollStatusOnce()
        {
            native_pollStatusOnce(this.nativeRef);
        }


        private native String native_getStbId(long ref);

        private native void native_setStbId(long ref, String stbId);

        private native void native_doSwipe(long ref, RemoteControlSwipeData swipeData, RemoteControlSwipeDelegate delegate);

        private native void native_doRemoteControlAction(long ref, RemoteControlAction action, RemoteControlActionDelegate delegate);

        private native void native_startPollingRemoteStatusWithInterval(long ref, int option);

        private native void native_stopPollingRemoteStatus(long ref);

        private native void native_pollStatusOnce(long ref);

        /**
         * Runs the same release as an explicit call, and the flag turns whichever comes second
         * into a no-op.
         */
        @Override public void finalize() throws Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * getAndSet is atomic, so a call from the finalizer thread racing one from another thread
         * still releases the native object only once.
         */
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

    }}
