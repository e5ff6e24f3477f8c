package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link Stream}. */
final class StreamImpl {
    private StreamImpl() {
    }

    static StreamStarter createStreamStarter() {
        throw Core.notImplemented();
    }

    static void stopStream() {
        throw Core.notImplemented();
    }
}
