package be.lorvonix.yelo.yeloappcommon;

/** The core side of UrlMapper. */
final class UrlMapperImpl {

    private UrlMapperImpl() {
    }

    static UrlMapperExecutor create(String url, MapUrlDelegate delegate) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static UrlMapping getLastUrlMapping() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static boolean lastUrlMappingStillValid() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static void clearLastUrlMapping() {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
