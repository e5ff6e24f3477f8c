package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link PrepareOpenid}. */
final class PrepareOpenidImpl {
    private PrepareOpenidImpl() {
    }

    static PrepareOpenidExecutor retrieveUri(PrepareOpenidDelegate listener) {
        throw Core.notImplemented();
    }
}
