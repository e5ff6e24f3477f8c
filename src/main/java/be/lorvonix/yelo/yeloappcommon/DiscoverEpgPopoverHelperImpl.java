package be.lorvonix.yelo.yeloappcommon;

/** The core side of DiscoverEpgPopoverHelper. */
final class DiscoverEpgPopoverHelperImpl {

    private DiscoverEpgPopoverHelperImpl() {
    }

    static DiscoverEpgPopoverHelper create(EpgBroadcast broadcast, Recording recording, boolean isFavorite) {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
