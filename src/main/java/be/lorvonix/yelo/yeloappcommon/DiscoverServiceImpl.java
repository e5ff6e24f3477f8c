package be.lorvonix.yelo.yeloappcommon;

/** The core side of DiscoverService. */
final class DiscoverServiceImpl {

    private DiscoverServiceImpl() {
    }

    static Discover getDiscoverForSegment(String segmentName) {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
