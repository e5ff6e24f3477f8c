package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link RetrieveTokenOpenid}. */
final class RetrieveTokenOpenidImpl {
    private RetrieveTokenOpenidImpl() {
    }

    static RetrieveTokenOpenidExecutor retrieveToken(String accessToken, String idToken, RetrieveTokenOpenidDelegate delegate) {
        throw Core.notImplemented();
    }
}
