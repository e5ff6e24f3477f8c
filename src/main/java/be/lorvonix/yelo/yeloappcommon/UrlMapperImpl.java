package be.lorvonix.yelo.yeloappcommon;

/** The core side of UrlMapper. */
final class UrlMapperImpl {
    /** The last mapping a mapper executor answered, kept until it is cleared. */
    private static volatile UrlMapping sLastUrlMapping;

    private UrlMapperImpl() {
    }

    static UrlMapperExecutor create(String url, MapUrlDelegate delegate) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static UrlMapping getLastUrlMapping() {
        return sLastUrlMapping;
    }

    static boolean lastUrlMappingStillValid() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static void clearLastUrlMapping() {
        sLastUrlMapping = null;
    }
}
