package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link Offnet}. */
final class OffnetImpl {
    private OffnetImpl() {
    }

    static LocationChecker createLocationChecker() {
        return new LocationCheckerImpl();
    }
}
