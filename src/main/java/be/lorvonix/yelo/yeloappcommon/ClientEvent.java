/*
 * Static entry point for building client analytics events and flushing them to the back-end. Each
 * factory method forwards its arguments unchanged to ClientEventImpl and returns the event object
 * it yields, which may be null; the caller then fills in that event and submits it. flush passes a
 * delegate along and returns a ClientEventFlushExecutor, whose execute starts the task. The string
 * constants are AppConfig keys for enabling events and for sizing and ageing the queues. CppProxy
 * repeats the static API as native methods around a native handle.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Declares no instance methods, so its role is the static API; CppProxy, declared below, is the
 * subclass that carries native state.
 */
public abstract class ClientEvent {
    //
    // Get parameter names from AppConfig
    //
    /**
     * Parameter for enabling client events
     */
    @NonNull
    public static final String APPCONFIGEVENTSENABLED = "clientParameters.logNewAPI";
    /**
     * Parameter of log queue max size
     */
    @NonNull
    public static final String APPCONFIGEVENTSQUEUEMAXSIZE = "clientParameters.eventsBatchSize";
    /**
     * Parameter of log queue max age
     */
    @NonNull
    public static final String APPCONFIGEVENTSQUEUEMAXAGE = "clientParameters.flushEventsPeriod";
    /**
     * Parameter of persistent events queue max size
     */
    @NonNull
    public static final String APPCONFIGPERSISTENTEVENTSQUEUEMAXSIZE = "clientParameters.eventsQueueSize";

    //
    // Event creation
    //
    /**
     * Creates event for opening the app
     */
    @Nullable
    public static OpenAppEvent createOpenApp()
    {
        // The result may be null, so callers must check it before calling setters or submit on it.
        return ClientEventImpl.createOpenApp();
    }

    /**
     * Creates event for viewing current page
     */
    @Nullable
    public static PageViewEvent createPageView()
    {
        return ClientEventImpl.createPageView();
    }

    /**
     * Creates event for logging in
     */
    @Nullable
    public static UserLoginEvent createUserLogin()
    {
        return ClientEventImpl.createUserLogin();
    }

    /**
     * Creates event for adding an item to the watchlist
     */
    @Nullable
    public static AddToMyListEvent createAddToMyList(
            @NonNull MyListEntryType myListEntryType,
            @NonNull ContentType contentType)
    {
        // Both enum arguments are required and are passed unchanged to the core.
        return ClientEventImpl.createAddToMyList(
            myListEntryType,
            contentType);
    }

    /**
     * Creates event for removing an item from the watchlist
     */
    @Nullable
    public static RemoveFromMyListEvent createRemoveFromMyList(
            @NonNull MyListEntryType myListEntryType,
            @NonNull ContentType contentType)
    {
        // Same argument contract as createAddToMyList, used for the matching removal event.
        return ClientEventImpl.createRemoveFromMyList(
            myListEntryType,
            contentType);
    }

    /**
     * Creates event for starting a recording
     */
    @Nullable
    public static CreateRecordingEvent createRecording(
            @Nullable String contentId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> capabilities)
    {
        // contentId may be null, while the capability list is required and is passed straight
        // through.
        return ClientEventImpl.createRecording(
            contentId,
            capabilities);
    }

    /**
     * Creates event for activating the remote control via the visor
     */
    @Nullable
    public static ActivateRemoteControlEvent createActivateRemoteControl(
            @Nullable String stbId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> capabilities)
    {
        // Same shape as createRecording: a nullable id plus a required capability list.
        return ClientEventImpl.createActivateRemoteControl(
            stbId,
            capabilities);
    }

    /**
     * Creates event for invoking the swipe function in playback
     */
    @Nullable
    public static SwipeActionEvent createSwipeAction(
            @NonNull be.lorvonix.yelo.yeloappcommon.ContentType action,
            @Nullable String contentId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> stbCapabilities)
    {
        // action is typed as ContentType rather than as a separate action enum, so the swipe is
        // expressed as one of the content kinds such as TN_LIVE or TN_REPLAY.
        return ClientEventImpl.createSwipeAction(
            action,
            contentId,
            stbCapabilities);
    }

    /**
     * Creates event for stopping playback
     */
    @Nullable
    public static StopPlaybackEvent createStopPlayback(int watchDurationInPercent)
    {
        // No range check on the percentage happens in this method.
        return ClientEventImpl.createStopPlayback(watchDurationInPercent);
    }

    /**
     * Creates DRM event
     */
    @Nullable
    public static DrmEvent createDrmEvent(
            @NonNull String drmReasonId)
    {
        return ClientEventImpl.createDrmEvent(
            drmReasonId);
    }

    /**
     * Creates event for button click
     */
    @Nullable
    public static UiActionEvent createUiAction(
            @NonNull UiActionUiControlType uiActionUiControlType,
            @Nullable String uiActionValue)
    {
        // The control type is required, while the value may be null.
        return ClientEventImpl.createUiAction(
            uiActionUiControlType,
            uiActionValue);
    }

    /**
     * Create event for network change
     */
    @Nullable
    public static NetworkChangeEvent createNetworkChangeEvent(
            @Nullable Location location,
            @Nullable NetworkType networkType)
    {
        // Both arguments may be null, so an event can be created with the location or the network
        // type unknown.
        return ClientEventImpl.createNetworkChangeEvent(
            location,
            networkType);
    }

    /**
     * Create event for requesting message of the day
     */
    @Nullable
    public static BroadcastMsgGetEvent createBroadcastMsgGet(
            @Nullable String deviceType)
    {
        return ClientEventImpl.createBroadcastMsgGet(
            deviceType);
    }

    /**
     * Create event for updating message of the day
     */
    @Nullable
    public static BroadcastMsgAckEvent createBroadcastMsgAck(
            @Nullable String messageId)
    {
        // The returned BroadcastMsgAckEvent is sent separately by calling its submit.
        return ClientEventImpl.createBroadcastMsgAck(
            messageId);
    }

    //
    // Event flushing
    //
    /**
     * Flush generated client events to the back-end
     */
    @Nullable
    public static ClientEventFlushExecutor flush(
            @Nullable ClientEventFlushDelegate delegate)
    {
        // Callers must null-check the executor and then call execute on it to start the
        // cancellable flush task; the delegate receives the outcome.
        return ClientEventImpl.flush(
            delegate);
    }

    /**
     * Wraps a native object handle; its private constructor means no Java code outside this class
     * can create one.
     */
    public static final class CppProxy extends ClientEvent
    {
        private final long nativeRef;
        /**
         * Becomes true on the first destroy, so the native object is released once even if destroy
         * and finalize both run.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every constructed proxy refers to a native
            // object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // Only the caller that sees false from getAndSet calls nativeDestroy; every later call
            // is a no-op.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Goes through the same guarded destroy, so an earlier explicit destroy makes this
            // step do nothing before Object.finalize runs.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * These static natives mirror the public static factories one for one, with the same
         * parameters and nullability.
         */
        @Nullable
        public static native OpenAppEvent createOpenApp();

        @Nullable
        public static native PageViewEvent createPageView();

        @Nullable
        public static native UserLoginEvent createUserLogin();

        @Nullable
        public static native AddToMyListEvent createAddToMyList(
            @NonNull MyListEntryType myListEntryType,
            @NonNull ContentType contentType);

        @Nullable
        public static native RemoveFromMyListEvent createRemoveFromMyList(
            @NonNull MyListEntryType myListEntryType,
            @NonNull ContentType contentType);

        @Nullable
        public static native CreateRecordingEvent createRecording(
            @Nullable String contentId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> capabilities);

        @Nullable
        public static native ActivateRemoteControlEvent createActivateRemoteControl(
            @Nullable String stbId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> capabilities);

        @Nullable
        public static native SwipeActionEvent createSwipeAction(
            @NonNull be.lorvonix.yelo.yeloappcommon.ContentType action,
            @Nullable String contentId,
            @NonNull ArrayList<be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum> stbCapabilities);

        @Nullable
        public static native StopPlaybackEvent createStopPlayback(int watchDurationInPercent);

        @Nullable
        public static native DrmEvent createDrmEvent(
            @NonNull String drmReasonId);

        @Nullable
        public static native UiActionEvent createUiAction(
            @NonNull UiActionUiControlType uiActionUiControlType,
            @Nullable String uiActionValue);

        @Nullable
        public static native NetworkChangeEvent createNetworkChangeEvent(
            @Nullable Location location,
            @Nullable NetworkType networkType);

        @Nullable
        public static native BroadcastMsgGetEvent createBroadcastMsgGet(
            @Nullable String deviceType);

        @Nullable
        public static native BroadcastMsgAckEvent createBroadcastMsgAck(
            @Nullable String messageId);

        @Nullable
        public static native ClientEventFlushExecutor flush(
            @Nullable ClientEventFlushDelegate delegate);

        /**
         * Frees the native object behind nativeRef; in this class it is called only from
         * _djinni_private_destroy.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
