package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link KpiHelper}. */
final class KpiHelperImpl {
    private KpiHelperImpl() {
    }

    static void submitStreamErrorEvent(ContentType contentType, long kpiStreamErrorCode, String errorMessage) {
        throw Core.notImplemented();
    }

    static void submitPlayerStartKpiEvent(String contentId) {
        throw Core.notImplemented();
    }

    static void submitPauseResumeEvent() {
        throw Core.notImplemented();
    }

    static void submitPausePlaybackEvent() {
        throw Core.notImplemented();
    }

    static void submitPlayerBitrateChangeEvent(long bitrate) {
        throw Core.notImplemented();
    }

    static void submitTrickPlayEvent(long kpiTrickPlaySpeed, long kpiTrickPlayPosition) {
        throw Core.notImplemented();
    }

    static void submitPlayerBufferingEvent(boolean buffering) {
        throw Core.notImplemented();
    }
}
