/*
 * Static entry points for reporting playback KPI events: stream errors, player start, pause and
 * resume, bitrate changes, trick play and buffering. Every method hands its arguments on to
 * KpiHelperImpl. The nested CppProxy declares a native static to match each submit method and
 * wraps a native handle with a destroy that runs at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility methods for submitting KPI events.
 */
public abstract class KpiHelper {
    /**
     * Every submit method forwards its arguments unchanged to the matching static of the core and
     * returns nothing, so no result or error reaches the caller.
     */
    public static void submitStreamErrorEvent(
        @Nullable ContentType contentType,
        long kpiStreamErrorCode,
        @NonNull String errorMessage) {
        // contentType may be null, and errorMessage is passed on without any check, even when
        // empty.
        KpiHelperImpl.submitStreamErrorEvent(contentType, kpiStreamErrorCode, errorMessage);
    }

    public static void submitPlayerStartKpiEvent(
        @Nullable String contentId) {
        KpiHelperImpl.submitPlayerStartKpiEvent(contentId);
    }

    /**
     * Takes no arguments, so the event carries no content ID or position from this side.
     */
    public static void submitPauseResumeEvent() {
        KpiHelperImpl.submitPauseResumeEvent();
    }

    public static void submitPausePlaybackEvent() {
        KpiHelperImpl.submitPausePlaybackEvent();
    }

    public static void submitPlayerBitrateChangeEvent(
        long bitrate) {
        KpiHelperImpl.submitPlayerBitrateChangeEvent(bitrate);
    }

    public static void submitTrickPlayEvent(
        long kpiTrickPlaySpeed,
        long kpiTrickPlayPosition) {
        // Speed and position are passed as raw longs; nothing here checks or converts them.
        KpiHelperImpl.submitTrickPlayEvent(kpiTrickPlaySpeed, kpiTrickPlayPosition);
    }

    public static void submitPlayerBufferingEvent(
        boolean buffering) {
        KpiHelperImpl.submitPlayerBufferingEvent(buffering);
    }

    public static final class CppProxy extends KpiHelper
    {
        /**
         * Native handle; it is never zero once the constructor returns.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so that explicit destroy and finalize together free the handle only
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero keeps nativeDestroy from ever being called with an empty handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // Only the first caller sees false and frees the handle.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native void submitStreamErrorEvent(
            @Nullable ContentType contentType,
            long kpiStreamErrorCode,
            @NonNull String errorMessage);
        public static native void submitPlayerStartKpiEvent(
            @Nullable String contentId);
        public static native void submitPauseResumeEvent();
        public static native void submitPausePlaybackEvent();
        public static native void submitPlayerBitrateChangeEvent(
            long bitrate);
        public static native void submitTrickPlayEvent(
            long kpiTrickPlaySpeed,
            long kpiTrickPlayPosition);
        public static native void submitPlayerBufferingEvent(
            boolean buffering);

        private native void nativeDestroy(long _nativeRef);
    }
}
