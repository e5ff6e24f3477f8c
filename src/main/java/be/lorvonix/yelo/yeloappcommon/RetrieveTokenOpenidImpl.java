package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link RetrieveTokenOpenid}. */
final class RetrieveTokenOpenidImpl {
    private RetrieveTokenOpenidImpl() {
    }

    /** The app passes the callback's state first, then its code. */
    static RetrieveTokenOpenidExecutor retrieveToken(String accessToken, String idToken, RetrieveTokenOpenidDelegate delegate) {
        return new RetrieveTokenOpenidExecutorImpl(accessToken, idToken, delegate);
    }
}
